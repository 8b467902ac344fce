package app.menu;

import app.dialogs.CategoryDialogFragment;
import app.dialogs.RenameCategoryDialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.menu2.OrdersFragment;
import app.menu2.ProductListFragment;

import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import app.database.DatabaseQueries;

import app.menu.holders.AddViewHolder;
import app.menu.holders.CartItemHolder;
import app.menu.holders.EmptyHintHolder;
import app.menu.holders.EmptyViewHolder;
import app.menu.holders.TitleViewHolder;

import app.order.Category;

import app.touch.DragHelperCallback;

import ui.ToastUtil;
import android.view.LayoutInflater;

import app.printing.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drawer list of categories. It mixes headers, category rows, add rows, empty rows and a hint row.
 * In editable server mode it also supports deleting empty categories and reordering them by drag
 * and drop.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListChangeCallbacks.ListChangeListener,
        ItemGestureCallbacks.ItemGestureListener, DragHelperCallback.DragListener {

    /**
     * Current main activity
     */
    private final MainActivity activity;


    /**
     * List of all categories
     */
    private ArrayList<Category> categories;


    /**
     * ItemTouchHelper for dragging and swiping
     */
    private final ItemTouchHelper touchHelper;


    /**
     * Executor for background thread
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Drag'n'drop helpers
     */
    private int dragStartPosition;
    /**
     * -1 means no move has happened during the current drag. clearView then skips the database
     * update.
     */
    private int dragTargetPosition = -1;
    /**
     * Snapshot taken when a drag starts. It is kept because onMove reorders categories in place
     * and the original indexes would be lost.
     */
    private ArrayList<Category> itemsBeforeDrag;


    /**
     * Constructor
     *
     * @param activitySource  Activity context
     * @param categoryList List of all categories
     */
    public CategoryAdapter(MainActivity activitySource, ArrayList<Category> categoryList) {
        /* Enable stable ids */
        setHasStableIds(true);
        /* Set current context */
        this.activity = activitySource;
        /* Initialize category list */
        this.categories = categoryList;
        /* Set up ItemTouchHelper with drag callback */
        this.touchHelper = new ItemTouchHelper(new DragHelperCallback(this));
        // Drag gestures are tracked on the activity's main list, so this adapter's drag callbacks
        // only fire for rows there.
        this.touchHelper.attachToRecyclerView(activitySource.getMainList());
    }


    /**
     * Bind views to list
     *
     * @param holder RecyclerView holder
     * @param pad Position
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pad) {
        // The view type follows the category id. Ids below -9223372035854775808 give -1 (empty),
        // other negative ids give 2 (add), parents give 0, id 0 gives 3 (hint), and everything
        // else gives 1.
        switch (this.getItemViewType(pad)) {

            case -1:

                /* Get the category for this row */
                final Category category = categories.get(pad);
                /* Cast to empty view holder and set category title */
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                emptyHolder.getTextView().setText(category.getName());
                break;

            case 0:

                /* Get the category for this row */
                final Category headerCategory = categories.get(pad);
                /* Set up view holder with title items */
                final TitleViewHolder titleHolder = (TitleViewHolder) holder;

                // Headers are editable only when preference "d287" is on, "715b" is "server" and
                // the activity's selected id is -1. The same three checks gate counts, delete and
                // drag below.
                if (PrefsStore.getBoolean(titleHolder.root().getContext(), "d287")
                   && PrefsStore.getString(titleHolder.root().getContext(), "715b").equals("server")
                   && ((MainActivity)titleHolder.root().getContext()).getSelectedId() == -1) {
                    /* Set up category menu if edit capability is enabled */
                    titleHolder.root().setOnClickListener(new View.OnClickListener() {
                        /**
                         * Handle on click events
                         *
                         * @param view Current view
                         */
                        @Override
                        public final void onClick(View view) {
                            /* Return if validation fails */
                            if (titleHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                            /* Get the current category requested */
                            final Category category = categories.get(titleHolder.getBindingAdapterPosition());
                            /* Ignore duplicate dialog calls */
                            if (!((MainActivity)titleHolder.root().getContext()).isDialogShown("MenuParentCategoryEditDialog")) {
                                /* Bundle arguments for category id */
                                Bundle bundle = new Bundle();
                                // A header's own id is passed as the parent id for the rename
                                // dialog.
                                bundle.putLong("parent_category_id", category.getCategoryId());
                                /* Show new rename category dialog */
                                RenameCategoryDialog renameCategoryDialog = new RenameCategoryDialog();
                                renameCategoryDialog.setArguments(bundle);
                                renameCategoryDialog.show(((MainActivity)titleHolder.root().getContext()).getSupportFragmentManager(), "MenuParentCategoryEditDialog");
                            }
                        }
                    });
                    titleHolder.titleView().setText(headerCategory.getName());
                } else {
                    // The listener is cleared because holders are recycled and would otherwise
                    // keep the editable listener from an earlier bind.
                    titleHolder.root().setOnClickListener(null);
                    titleHolder.titleView().setText(headerCategory.getName());
                }
                break;

            case 1:

                /* Get the category for this row */
                final Category itemCategory = categories.get(pad);
                /* Set up view holder with category items */
                final CartItemHolder cartHolder = (CartItemHolder) holder;

                /* Set up view margins */
                RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) cartHolder.root().getLayoutParams();
                // The bottom margin depends on the next row's type. The last-row check comes first
                // so getItemViewType(pad+1) never reads past the end of the list.
                itemParams.setMargins(0, 0, 0, pad == categories.size()-1
                        ? (int) CartHelpers.dimenPx(cartHolder, R.dimen.menu_child_spacer_wide)
                        : getItemViewType(pad+1) == 0
                        ? (int) CartHelpers.dimenPx(cartHolder, R.dimen.menu_child_spacer_element)
                        : getItemViewType(pad+1) == -1
                        ? (int) CartHelpers.dimenPx(cartHolder, R.dimen.menu_empty_wide)
                        : 0 /* Custom view type */
                );
                /* Set horizontal padding from dimensions */
                cartHolder.root().setPadding((int) CartHelpers.dimenPx(cartHolder, R.dimen.menu_view_padding), 0,(int) CartHelpers.dimenPx(cartHolder, R.dimen.menu_view_padding),0);

                /* Set on click interaction methods */
                cartHolder.root().setOnClickListener(new View.OnClickListener() {
                    /**
                     * Handle on click events
                     *
                     * @param view Current view
                     */
                    @Override
                    public final void onClick(View view) {
                        /* Return if validation fails */
                        if (cartHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                        /* Get the current category requested */
                        final Category category = categories.get(cartHolder.getBindingAdapterPosition());
                        /* We ensure, that we are in menu fragment */
                        Fragment orderOverview = ((MainActivity)cartHolder.root().getContext()).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                        // When a product list is already shown, the menu scrolls to the category
                        // or is replaced, and then the drawer closes. Otherwise a new product list
                        // is opened.
                        if (orderOverview instanceof ProductListFragment) {
                            if (((ProductListFragment)orderOverview).getRecyclerView() != null) {
                                if (((ProductListFragment)orderOverview).getRecyclerView().getAdapter() instanceof MenuAdapter) {
                                    /* Get the current menu adapter */
                                    MenuAdapter adapter = (MenuAdapter)((ProductListFragment)orderOverview).getRecyclerView().getAdapter();
                                    /* Check if the adapter is set */
                                    if (adapter != null) {
                                        /* Scroll to category header */
                                        adapter.scrollToCategory(category.getCategoryId());
                                    }
                                } else {
                                    /* Bundle arguments for category id */
                                    Bundle bundle = new Bundle();
                                    // A product list exists but holds a different adapter, so a
                                    // fresh one is opened for this category.
                                    bundle.putLong("category_id", category.getCategoryId());
                                    /* Swap fragment */
                                    Fragment fragment = new ProductListFragment();
                                    fragment.setArguments(bundle);
                                    ((MainActivity)cartHolder.root().getContext()).showMainFragment(fragment);
                                }
                            }

                            /* Finally close drawer menu */
                            DrawerLayout drawer = ((MainActivity)cartHolder.root().getContext()).findViewById(R.id.main_drawer_layout);
                            drawer.closeDrawers();


                        } else {
                            /* Bundle arguments for category id */
                            Bundle bundle = new Bundle();
                            bundle.putLong("category_id", category.getCategoryId());
                            /* Create a new product list fragment */
                            Fragment fragment = new ProductListFragment();
                            fragment.setArguments(bundle);
                            /* Show the fragment */
                            ((MainActivity)cartHolder.root().getContext()).showMainFragment(fragment);
                        }
                    }
                });

                /* Show category icon */
                cartHolder.imageView().setVisibility(View.VISIBLE);
                cartHolder.imageView().setImageResource(itemCategory.getIconResId());
                /* Show category title */
                cartHolder.nameText().setText(itemCategory.getName());

                if (
                    /* Show item count only for editable server menus and a non-zero count */
                    PrefsStore.getBoolean(activity, "d287")
                 && PrefsStore.getString(activity, "715b").equals("server")
                 && activity.getSelectedId() == -1L
                 && itemCategory.getItemCount() > 0) {

                    // Count colors by item count: 25 uses the over-20 color, 15 the over-12 color,
                    // and 12 the default drawer text color.
                    cartHolder.nameText().setTypeface(Typeface.DEFAULT_BOLD);
                    cartHolder.quantityText().setPadding(0,0, (int) CartHelpers.dimenPx(cartHolder, R.dimen.spacer_x04_dp) ,0);
                    cartHolder.quantityText().setVisibility(View.VISIBLE);
                    cartHolder.quantityText().setText(String.valueOf(itemCategory.getItemCount()));
                    cartHolder.quantityText().setTypeface(Typeface.DEFAULT_BOLD);
                    /* Pick the count color by thresholds 12 and 20 */
                    cartHolder.quantityText().setTextColor(
                        itemCategory.getItemCount() > 20
                            ? ContextCompat.getColor(activity, R.color.drawer_category_items_over_20)
                            : itemCategory.getItemCount() > 12
                            ? ContextCompat.getColor(activity, R.color.drawer_category_items_over_12)
                            : ContextCompat.getColor(activity, R.color.drawer_text)
                    );
                } else {

                    cartHolder.nameText().setTypeface(Typeface.DEFAULT);
                    // The count is hidden with GONE, so it takes no space and the title can use
                    // the full width.
                    cartHolder.quantityText().setVisibility(View.GONE);
                }

                if (
                    /* Show delete button only for empty categories of editable server menus */
                     PrefsStore.getBoolean(activity, "d287")
                  && PrefsStore.getString(activity, "715b").equals("server")
                  && activity.getSelectedId() == -1L
                  && itemCategory.getItemCount() == 0) {

                    /* Set horizontal padding from dimensions */
                    cartHolder.getDeleteButton().setPadding((int) CartHelpers.dimenPx(cartHolder, R.dimen.spacer_x06_dp), 0, (int) CartHelpers.dimenPx(cartHolder, R.dimen.spacer_x06_dp),0);
                    // Only categories with zero items get a delete button, so a delete never
                    // removes a category that still holds items.
                    cartHolder.getDeleteButton().setVisibility(View.VISIBLE);
                    cartHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            /* Return if validation fails */
                            if (cartHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                            /* Get the current category requested */
                            final Category category = categories.get(cartHolder.getBindingAdapterPosition());
                            /* Execute database delete operation on background thread */
                            executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    // Runs on the single-thread executor, so deletes run one at a
                                    // time in click order. The category was read on the UI thread
                                    // before queuing, so later rebinds cannot change which one is
                                    // deleted.
                                    final boolean result = DatabaseQueries.deleteCategory(category);
                                    /* Ensure the context is not null before running UI thread */
                                    if (cartHolder.root().getContext() != null) {
                                        /* Run callback on UI thread */
                                        ((MainActivity)cartHolder.root().getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // The UI work is posted back to the main thread
                                                // because views and fragments may only be touched
                                                // there.
                                                if (result) {
                                                    /* Update drawer list */
                                                    ((MainActivity) cartHolder.root().getContext()).setupDrawerAndList();

                                                    /* Update active product list */
                                                    Fragment fragment = ((MainActivity) cartHolder.root().getContext()).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                                                    // The open product list is refreshed so it stops
                                                    // showing the deleted category.
                                                    if (fragment instanceof ProductListFragment) ((ProductListFragment)fragment).refreshItems();

                                                    /* Display success message */
                                                    ToastUtil.showToast(cartHolder.root().getContext(), R.string.notify_delete);
                                                } else {
                                                    /* Display error message */
                                                    ToastUtil.showToast(cartHolder.root().getContext(), R.string.error_deleting);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                } else {
                    /* Hide delete button */
                    cartHolder.getDeleteButton().setVisibility(View.GONE);
                }

                if (
                    /* Enable menu sorting for editable and enabled server menus */
                     PrefsStore.getBoolean(activity, "d287")
                  && PrefsStore.getString(activity, "715b").equals("server")
                  && activity.getSelectedId() == -1L) {

                    // The drag handle appears only in editable server mode with no selected id,
                    // the same rule as the count and delete button.
                    cartHolder.getDragHandle().setVisibility(View.VISIBLE);
                    cartHolder.getDragHandle().setOnLongClickListener(new View.OnLongClickListener() {
                        /**
                         * Handle on long click events
                         *
                         * @param view Current view
                         */
                        @Override
                        public final boolean onLongClick(View view) {
                            touchHelper.startDrag(cartHolder);
                            // Returning true consumes the long press, so no other click handling
                            // runs for it.
                            return true;
                        }
                    });
                } else {
                    cartHolder.getDragHandle().setVisibility(View.GONE);
                }

                break;

            case 2:

                /* Set up view holder for adding a category */
                final AddViewHolder addHolder = (AddViewHolder) holder;

                /* Set up view margins */
                RecyclerView.LayoutParams addParams = (RecyclerView.LayoutParams) addHolder.root().getLayoutParams();
                // Same margin rule as category rows, but the dimensions are read directly from the
                // row's resources.
                addParams.setMargins(0, 0, 0, pad == categories.size()-1
                        ? (int) addHolder.root().getContext().getResources().getDimension(R.dimen.menu_child_spacer_wide)
                        : getItemViewType(pad+1) == 0
                        ? (int) addHolder.root().getContext().getResources().getDimension(R.dimen.menu_child_spacer_element)
                        : getItemViewType(pad+1) == -1
                        ? (int) addHolder.root().getContext().getResources().getDimension(R.dimen.menu_empty_wide)
                        : 0 /* CustomImpl view type */
                );
                /* Set horizontal padding from dimensions */
                addHolder.root().setPadding((int) addHolder.root().getContext().getResources().getDimension(R.dimen.menu_view_padding), 0,
                        (int) addHolder.root().getContext().getResources().getDimension(R.dimen.menu_view_padding),0);

                /* Set on click interaction methods */
                addHolder.root().setOnClickListener(new View.OnClickListener() {
                    /**
                     * Handle on click events
                     *
                     * @param view Current view
                     */
                    @Override
                        public final void onClick(View view) {
                        /* Return if validation fails */
                        if (addHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                        /* Get the current category requested */
                        final Category category = categories.get(addHolder.getBindingAdapterPosition());
                        /* Ignore duplicate dialog calls */
                        if (!((MainActivity)addHolder.root().getContext()).isDialogShown("MenuCategoryAddDialog")) {
                            /* Bundle arguments for category id */
                            Bundle bundle = new Bundle();
                            // The new category is created under the add row's parent, so each add
                            // row adds to its own section.
                            bundle.putLong("parent_category_id", category.getParentId());
                            /* Show new category dialog for the given parent */
                            CategoryDialogFragment categoryDialogFragment = new CategoryDialogFragment();
                            categoryDialogFragment.setArguments(bundle);
                            categoryDialogFragment.show(((MainActivity)addHolder.root().getContext()).getSupportFragmentManager(), "MenuCategoryAddDialog");
                        }
                    }
                });

                /* Show add category title */
                addHolder.getLabel().setText(R.string.newCategoryTitle);
                break;

            case 3:
                /* Show the hint text */
                EmptyHintHolder emptyHintHolder = (EmptyHintHolder) holder;
                // Hint rows only show a fixed text and have no listeners.
                emptyHintHolder.getHintView().setText(R.string.hint_order_assistant);
                break;
        }
    }


    /**
     * The parameter is the view type returned by getItemViewType.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pad) {
        /* Inflate the appropriate layout based on the view type */
        switch (pad) {

            case -1:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itememptyholder, parent, false));

            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemtitleholder, parent, false));

            case 1:
                return new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemcartholder, parent, false));

            case 2:
                return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemaddholder, parent, false));

            /* Any other view type */
            default:
                // Type 3 (hint) and any unknown type fall back to the hint layout.
                return new EmptyHintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itememptyhintholder, parent, false));
        }
    }


    /**
     * Move item and update adapter data
     *
     * @param recyclerView Recycler view as parent
     * @param viewHolder The view holder, which was moved
     * @param target The view holder, which was moved over
     */
    @Override
    public final boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        /* Return false for unsupported view types */
        if (!(viewHolder instanceof CartItemHolder)) return false;
        /* Create temporary swap position */
        int swapPosition;
        /* Set new swap position */
        if (target.getBindingAdapterPosition() < viewHolder.getBindingAdapterPosition()) {
            // When moving up, the row above the target becomes the neighbour. With the target at 0
            // this is -1. The holder lookup then gives null or a non-category holder and the move
            // is refused.
            swapPosition = target.getBindingAdapterPosition()-1;
        } else {
            /* Moving down compares with the target itself */
            swapPosition = target.getBindingAdapterPosition();
        }
        /* Get the view holder next to the drop position */
        RecyclerView.ViewHolder swapHolder = recyclerView.findViewHolderForAdapterPosition(swapPosition);
        /* Only categories may be sorted, return if no list item is present */
        if (!(swapHolder instanceof TitleViewHolder) && !(swapHolder instanceof CartItemHolder)) return false;

        /* Get the item parent ids */
        long startParent = categories.get(viewHolder.getBindingAdapterPosition()).getParentId();
        // Dropping next to a header puts the item under that header, so the header's own id is the
        // new parent.
        long endParent = (swapHolder instanceof TitleViewHolder)
            ? categories.get(swapPosition).getCategoryId()
            : categories.get(swapPosition).getParentId();
        // A move is refused when either parent id is above 10 and the two differ. For example, 3
        // to 7 is allowed, 12 to 12 is allowed, and 3 to 12 is refused.
        if ((startParent > 10 || endParent > 10)
            /* Allow move if items are already in the same category */
            && !(startParent == endParent)) {
            return false;
        }

        /* Update drag target position */
        dragTargetPosition = target.getBindingAdapterPosition();

        /* Check if the item is moving to a higher position */
        if (viewHolder.getBindingAdapterPosition() < target.getBindingAdapterPosition()) {
            /* From top to bottom of the list */
            for (int i = viewHolder.getBindingAdapterPosition(); i < target.getBindingAdapterPosition(); i++) {
                // Swapping one step at a time shifts the rows in between by one and keeps their
                // order. For example, 2 to 5 moves the rows at 3, 4 and 5 up by one.
                Collections.swap(categories, i, i + 1);
            }
        } else {
            /* From bottom to top of the list */
            for (int i = viewHolder.getBindingAdapterPosition(); i > target.getBindingAdapterPosition(); i--) {
                // Same as above in the other direction. The rows between target and start each
                // move down by one.
                Collections.swap(categories, i, i - 1);
            }
        }
        /* Notify adapter about the move */
        notifyItemMoved(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        /* Confirm the move */
        return true;
    }


    /**
     * Tap on the pinned header
     *
     * @param pad Position
     */
    @Override
    public final void onItemClick(int pad) {
        /* No action needed */
    }


    /**
     * Custom default clear view implementation
     *
     * @param viewHolder The released view holder
     */
    @Override
    public final void clearView(RecyclerView.ViewHolder viewHolder) {
        // Only category rows are restyled or saved. Headers and other rows are never dragged.
        if (viewHolder instanceof CartItemHolder) {
            /* Cast the holder */
            CartItemHolder holder = (CartItemHolder) viewHolder;
            /* Set default row background */
            ((CartItemHolder)holder).root().setBackgroundColor(
                    ContextCompat.getColor(activity, R.color.menuBackground2)
            );
            /* Set default row elevation */
            holder.root().setElevation(0.0f);
            /* Submit category change to database */
            if (dragStartPosition != -1 && dragTargetPosition != -1 && dragStartPosition != dragTargetPosition) {
                // Both indexes point into the pre-drag snapshot. The first is the dragged
                // category, the second the category that held the drop slot when the drag began.
                DatabaseQueries.moveCategory(itemsBeforeDrag.get(dragStartPosition), itemsBeforeDrag.get(dragTargetPosition));
                /* Reset drawer  */
                ((MainActivity) activity).setupDrawerAndList();
                /* Update active fragment list content */
                Fragment fragment = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment instanceof OrdersFragment) ((OrdersFragment)fragment).loadOrders();
                if (fragment instanceof ProductListFragment) ((ProductListFragment)fragment).refreshItems();
            }
            /* Reset drag target and start position */
            dragTargetPosition = -1;
            // Both positions are reset so a later release without a move does not save again.
            dragStartPosition = -1;
        }
    }


    /**
     * Custom selection colors on menu reordering
     *
     * @param viewHolder The selected view holder
     */
    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int pad) {
        /* Ignore the idle state and other holders */
        if (pad == ItemTouchHelper.ACTION_STATE_IDLE || !(viewHolder instanceof CartItemHolder)) {
            // The idle state marks the end of a drag, so neither the snapshot nor the start
            // position is taken then.
            return;
        }
        /* Set drag start position */
        dragStartPosition = viewHolder.getBindingAdapterPosition();
        /* Save list before drag */
        itemsBeforeDrag = new ArrayList<>(categories);
        /* Cast the holder */
        CartItemHolder holder = (CartItemHolder) viewHolder;
        /* Set drag selection background */
        holder.root().setBackgroundColor(
                ContextCompat.getColor(activity, R.color.menuBackground1)
        );
        /* Set drag selection elevation */
        holder.root().setElevation(1.0f);
    }


    /**
     * Provides a clean method to call for data updates
     *
     * @param categoryList List of all categories
     */
    public final void updateItems(final ArrayList<Category> categoryList) {
        // The diff is computed against the current list before it is replaced. The list is
        // assigned before dispatch so rebinds read the new data.
        final DiffUtil.DiffResult diffUtil = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public final int getOldListSize() {
                return categories.size();
            }
            @Override
            public final int getNewListSize() {
                return categoryList.size();
            }
            @Override
            public final boolean areContentsTheSame(int oldPosition, int newPosition) {
                // Reports false for every pair.
                return false;
            }
            @Override
            public final boolean areItemsTheSame(int oldPosition, int newPosition) {
                // Rows are matched only by category id, so a moved category is tracked as the same
                // row.
                return categoryList.get(newPosition).getCategoryId() == categories.get(oldPosition).getCategoryId();
            }
        });
        /* Assign new list */
        categories = categoryList;
        /* Dispatch the differences to this adapter */
        diffUtil.dispatchUpdatesTo(this);
    }


    /**
     * Bind an empty view for the given position
     *
     * @param view The view to bind
     * @param pad The position in the list
     */
    @Override
    public final void bindEmptyHeader(View view, int pad) {
        /* Create an EmptyViewHolder directly */
        EmptyViewHolder holder = new EmptyViewHolder(view);
        /* Bind the data to the view holder */
        onBindViewHolder(holder, pad);
    }


    /**
     * Bind a title view for the given position
     *
     * @param view The view to bind
     * @param pad The position in the list
     */
    @Override
    public final void bindTitleHeader(View view, int pad) {
        /* Create a TitleViewHolder directly */
        TitleViewHolder holder = new TitleViewHolder(view);
        /* Bind the data to the view holder */
        onBindViewHolder(holder, pad);
    }


    @Override
    public final void onListChanged() {
        /* No action needed */
    }


    /**
     * Return the item id
     *
     * @param pad Position
     * @return returns the item id for the given position
     */
    @Override
    public final long getItemId(int pad) {
        /* Implement stable ids for rows */
        return categories.get(pad).getCategoryId();
    }


    /**
     * Return the number of items
     *
     * @return returns total number of displayed items
     */
    @Override
    public final int getItemCount() {
        /* Return number of rows */
        return categories.size();
    }


    /**
     * Return the item view type-based viewType attribute for the given position
     *
     * @param pad Position
     * @return returns the viewType for the given position
     */
    @Override
    public final int getItemViewType(int pad) {
        /* Define view type for row */
        return this.categories.get(pad).getCategoryId() < -9223372035854775808L
            /* Empty view */
            ? -1
            : this.categories.get(pad).getCategoryId() < 0
            /* Add category view */
            ? 2
            /* Parent category header */
            : this.categories.get(pad).isRootCategory() ? 0
            /* Hint view */
            : this.categories.get(pad).getCategoryId() == 0 ? 3
            /* Category view block */
            : 1;
    }


    /**
     *
     * Check if long click gesture is allowed by item position
     *
     * @param recyclerView Recycler view as parent
     * @param viewHolder The view holder, which was moved
     *
     * @return returns whether dragging is allowed for the holder
     */
    @Override
    public final boolean canDragItem(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        /* Return, if editable server menu is enabled */
        return PrefsStore.getBoolean(recyclerView.getContext(), "d287")
            && PrefsStore.getString(recyclerView.getContext(), "715b").equals("server")
            && viewHolder instanceof CartItemHolder;
    }
}
