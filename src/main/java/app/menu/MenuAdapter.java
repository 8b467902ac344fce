/*
 * Binds a menu list of Order rows to a RecyclerView, choosing each row's layout from its order id
 * and switching between two modes. The edit mode applies when preference d287 is true, preference
 * 715b is "server" and the activity has no selected id (-1). In edit mode, item and category rows
 * open edit dialogs, rows can be deleted, and item rows can be dragged to reorder them in the
 * database. Otherwise, item rows add or remove orders for the selected session. Database writes
 * run on one background executor and post UI refreshes back through MainActivity.runOnUiThread.
 * updateItems replaces the list through a DiffUtil pass.
 */
package app.menu;

import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;
import app.database.DatabaseQueries;
import app.dialogs.AutoCompleteDialog;
import app.dialogs.CategoryDialog;
import app.dialogs.AddItemDialog;
import app.dialogs.CategoryEditDialog;
import app.dialogs.ComplementDialogFragment;
import app.dialogs.EditCategoryDialog;
import app.dialogs.EditItemDialog;
import app.dialogs.EditItemDialogFragment;
import app.dialogs.EditItemDialogFragment2;
import app.dialogs.OrderComplementsDialogFragment;
import app.menu.holders.AddViewHolder;
import app.menu.holders.CartItemHolder;
import app.menu.holders.EmptyHintHolder;
import app.menu.holders.EmptyViewHolder;
import app.menu.holders.TitleViewHolder;
import app.menu2.ProductListFragment;
import app.order.Category;
import app.order.Item;
import app.order.Order;
import app.printing.PrefsStore;
import app.touch.DragHelperCallback;
import ui.ToastUtil;
import android.view.LayoutInflater;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.MainActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the list adapter and also as the listener for list changes, item gestures and drag
 * callbacks. The drag callbacks share the dragFromPosition, dragToPosition and snapshotItems
 * fields, so a drag has to run in order: onSelectedChanged, then onItemMove, then clearView.
 */
public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListChangeCallbacks.ListChangeListener, ItemGestureCallbacks.ItemGestureListener, DragHelperCallback.DragListener {
    /**
     * Created in the constructor around a DragHelperCallback that calls back into this adapter.
     * The drag-handle long-press listener also uses it to start a drag by hand.
     */
    private final ItemTouchHelper dragHelper;
    /**
     * Supplies the RecyclerView, the activity, the starting category and the refreshItems and
     * updateOrderButton callbacks that every database write ends with.
     */
    private final ProductListFragment host;
    /**
     * Rows in display order. The order id of each row encodes its view type, and getItemId returns
     * that same id. The list is reordered in place while a drag is running, and updateItems
     * replaces it.
     */
    private ArrayList<Order> items;
    /**
     * Adapter position where the current drag started, captured in onSelectedChanged. It is reset
     * to -1 in clearView.
     */
    private int dragFromPosition;
    /**
     * Last target position accepted by onItemMove. It stays -1 when no move was accepted, which
     * tells clearView to skip the database reorder.
     */
    private int dragToPosition = -1;
    /**
     * Copy of items taken when a drag starts. Because onItemMove swaps rows in items as the drag
     * goes on, clearView reads the original rows at the start and end positions from this copy.
     */
    private ArrayList<Order> snapshotItems;
    /**
     * A single thread, so inserts, decrements and deletes run one at a time in the order the
     * clicks queued them.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Stable ids are switched on first, while the adapter is still unattached. items must be
     * assigned before scrollToCategory, because the scroll search reads the list.
     */
    public MenuAdapter(ProductListFragment host, ArrayList<Order> items) {
        setHasStableIds(true);
        this.host = host;
        this.items = items;
        // Jumps to the host's current category, if one is set, before any rows are drawn.
        scrollToCategory(host.getCategoryId());
        ItemTouchHelper dragHelper = new ItemTouchHelper(new DragHelperCallback(this));
        this.dragHelper = dragHelper;
        dragHelper.attachToRecyclerView(host.getRecyclerView());
    }

    /**
     * Called by the drag callback when a row is picked up. Action state 0 is the idle state of
     * ItemTouchHelper, so the method returns early at the end of a gesture.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder cartHolder, int actionState) {
        // A detached fragment has no activity to resolve colours from, so nothing is done.
        if (this.host.getActivity() == null || actionState == 0) {
            return;
        }
        if (cartHolder instanceof CartItemHolder) {
            CartItemHolder cartItemHolder = (CartItemHolder) cartHolder;
            cartItemHolder.root().setBackgroundColor(ContextCompat.getColor(this.host.getActivity(), 2131034224));
            cartItemHolder.root().setElevation(1.0f);
            // Records where the drag starts and freezes the pre-drag order. Together these let
            // clearView map both ends of the drag to the original rows.
            this.dragFromPosition = cartHolder.getBindingAdapterPosition();
            this.snapshotItems = new ArrayList<>(this.items);
        }
    }

    /**
     * Runs when the dragged row is released. It restores the row's normal colour and flat
     * elevation, then persists the move when the row actually changed position.
     */
    @Override
    public void clearView(RecyclerView.ViewHolder cartHolder) {
        if (this.host.getActivity() == null || !(cartHolder instanceof CartItemHolder)) {
            return;
        }
        CartItemHolder cartItemHolder = (CartItemHolder) cartHolder;
        cartItemHolder.root().setBackgroundColor(ContextCompat.getColor(this.host.getActivity(), 2131034412));
        cartItemHolder.root().setElevation(0.0f);
        // The reorder is written only when a start was recorded, a move was accepted and the two
        // positions differ. Dropping a row back on its own spot writes nothing.
        int from = this.dragFromPosition;
        if (from != -1) {
            int to = this.dragToPosition;
            if (to != -1 && from != to) {
                // Both items are looked up in the pre-drag snapshot. For example, dragging from
                // position 3 to 6 moves snapshot row 3's item relative to snapshot row 6's item,
                // even though items now holds different rows at those positions.
                DatabaseQueries.moveItem(this.snapshotItems.get(from).getItem(), this.snapshotItems.get(this.dragToPosition).getItem());
                // Reloads the list from the database and rebuilds the activity's drawer, so the
                // saved order replaces the order swapped in memory.
                this.host.refreshItems();
                ((MainActivity) this.host.getActivity()).setupDrawerAndList();
            }
        }
        // Both markers are cleared so the next drag starts fresh.
        this.dragToPosition = -1;
        this.dragFromPosition = -1;
    }

    /**
     * Decides whether a dragged item row may pass over the target row. If it may, the row is moved
     * in items and the move is animated. Returning false leaves the list unchanged for that step.
     */
    @Override
    public boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (!(source instanceof CartItemHolder)) {
            return false;
        }
        // Picks the row that would sit just above the dropped row. When moving up it is the row
        // before the target; when moving down it is the target itself. For example, source 5 to
        // target 4 checks row 3, and source 5 to target 6 checks row 6.
        int rearrangePosition = target.getBindingAdapterPosition() < source.getBindingAdapterPosition() ? target.getBindingAdapterPosition() - 1 : target.getBindingAdapterPosition();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(rearrangePosition);
        // A row may only land directly below a category title or another item row. Any other row
        // type there rejects the step.
        if (!(viewHolder instanceof TitleViewHolder) && !(viewHolder instanceof CartItemHolder)) {
            return false;
        }
        // These parent ids limit moves between groups. When either parent id is above 10, the two
        // must be equal. When both are 10 or below, the row may cross between those parents.
        long sourceId = this.items.get(source.getBindingAdapterPosition()).getItem().getCategory().getParentId();
        long targetId = this.items.get(rearrangePosition).getItem().getCategory().getParentId();
        if (sourceId > 10 || targetId > 10) {
            if (sourceId != targetId) {
                return false;
            }
        }
        // Only the latest accepted target is kept, and clearView uses it as the final drop
        // position.
        this.dragToPosition = target.getBindingAdapterPosition();
        // Adjacent swaps bubble the dragged row one step at a time, which keeps the relative order
        // of the rows in between. For example, 2 to 5 swaps (2,3), (3,4) and (4,5).
        if (source.getBindingAdapterPosition() < target.getBindingAdapterPosition()) {
            for (int p = source.getBindingAdapterPosition(); p < target.getBindingAdapterPosition(); p++) {
                Collections.swap(this.items, p, p + 1);
            }
        } else {
            for (int p = source.getBindingAdapterPosition(); p > target.getBindingAdapterPosition(); p--) {
                Collections.swap(this.items, p, p - 1);
            }
        }
        // The holders' positions are read again here but have not been updated yet, so these are
        // still the source and target positions of this step.
        notifyItemMoved(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }

    /**
     * Handles a gesture click on a row by index. It opens the category edit dialog only in edit
     * mode with no selected id.
     */
    @Override
    public void onItemClick(int index) {
        // Both preferences must match the edit-mode values; otherwise the click is ignored.
        if (this.host.getActivity() == null || !PrefsStore.getBoolean(this.host.getActivity(), "d287") || !PrefsStore.getString(this.host.getActivity(), "715b").equals("server")) {
            return;
        }
        // When an id is selected in the activity, the menu is in ordering use, so category editing
        // is blocked.
        if (((MainActivity) this.host.getActivity()).getSelectedId() != -1) {
            return;
        }
        this.host.getRecyclerView().playSoundEffect(0);
        Order clickedItem = this.items.get(index);
        // The tag check stops a second copy of the dialog opening on repeated clicks.
        if (((MainActivity) this.host.getActivity()).isDialogShown("MenuCategoryEditDialog")) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("category_id", clickedItem.getItem().getCategory().getCategoryId());
        EditCategoryDialog dialog = new EditCategoryDialog();
        dialog.setArguments(args);
        dialog.show(this.host.getActivity().getSupportFragmentManager(), "MenuCategoryEditDialog");
    }

    @Override
    public void onListChanged() {
    }

    /**
     * Lets the list-change listener draw a title row into a view it owns, reusing the normal
     * binding. The row at position must be a title row, because onBindViewHolder casts the holder
     * by that row's view type.
     */
    @Override
    public void bindTitleHeader(View v, int position) {
        onBindViewHolder(new TitleViewHolder(v), position);
    }

    /**
     * Same as bindTitleHeader, but for a type -1 row, which needs an EmptyViewHolder.
     */
    @Override
    public void bindEmptyHeader(View v, int position) {
        onBindViewHolder(new EmptyViewHolder(v), position);
    }

    /**
     * Dragging is allowed only for item rows and only while both edit-mode preferences hold.
     * Unlike the click handlers, this check ignores the activity's selected id.
     */
    @Override
    public boolean canDragItem(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return PrefsStore.getBoolean(recyclerView.getContext(), "d287") && PrefsStore.getString(recyclerView.getContext(), "715b").equals("server") && (viewHolder instanceof CartItemHolder);
    }

    /**
     * Below the existing rule, the thresholds sit 1,000,000,000 and 2,000,000,000 above
     * Long.MIN_VALUE. Ids under the first give -1, ids under the second give 2, other negatives
     * give 0 (title), zero gives 3 and positives give 1 (item).
     */
    @Override
    public int getItemViewType(int position) {
        // The id range of each row selects its view type.
        if (this.items.get(position).getOrderId() < -9223372035854775808L) {
            return -1;
        }
        if (this.items.get(position).getOrderId() < -9223372034854775808L) {
            return 2;
        }
        if (this.items.get(position).getOrderId() < 0) {
            return 0;
        }
        return this.items.get(position).getOrderId() == 0 ? 3 : 1;
    }

    /**
     * Inflates a layout for each view type from getItemViewType. Types -1, 0, 1 and 2 have their
     * own holders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427380, parent, false));
        }
        if (viewType == 0) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427384, parent, false));
        }
        if (viewType == 1) {
            return new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(2131427381, parent, false));
        }
        if (viewType == 2) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427382, parent, false));
        }
        // Type 3, and any other value, falls through to the hint holder.
        return new EmptyHintHolder(LayoutInflater.from(parent.getContext()).inflate(2131427379, parent, false));
    }

    /**
     * Binds one row according to its view type. Every branch resets the listeners, visibility and
     * text it uses, because holders are recycled between rows of the same type and would otherwise
     * keep the previous row's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int num;
        int viewType = getItemViewType(position);
        if (viewType != -1) {
            if (viewType != 0) {
                if (viewType != 1) {
                    if (viewType != 2) {
                        // A type 3 row only shows a fixed hint string.
                        if (viewType == 3) {
                            EmptyHintHolder emptyHintHolder = (EmptyHintHolder) holder;
                            emptyHintHolder.getHintView().setText(2131755314);
                            return;
                        }
                        return;
                    }
                    // Type 2 is the add row that closes a group. Its bottom margin depends on the
                    // row after it, the same way as for item rows.
                    AddViewHolder addViewHolder = (AddViewHolder) holder;
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) addViewHolder.root().getLayoutParams();
                    // The bottom margin depends on the next row's type. One dimension is used
                    // before a title row and another before a type -1 row. There is no gap before
                    // any other row, and a separate dimension applies after the last row.
                    if (position != this.items.size() - 1) {
                        int nextPosition = position + 1;
                        if (getItemViewType(nextPosition) == 0) {
                            num = (int) addViewHolder.root().getContext().getResources().getDimension(2131099841);
                        } else if (getItemViewType(nextPosition) == -1) {
                            num = (int) addViewHolder.root().getContext().getResources().getDimension(2131099850);
                        } else {
                            num = 0;
                        }
                    } else {
                        num = (int) addViewHolder.root().getContext().getResources().getDimension(2131099855);
                    }
                    // The margin is applied to the existing layout params object, so it takes
                    // effect on the next layout pass.
                    layoutParams.setMargins(0, 0, 0, num);
                    addViewHolder.root().setPadding((int) addViewHolder.root().getContext().getResources().getDimension(2131099842), 0, (int) addViewHolder.root().getContext().getResources().getDimension(2131099842), 0);
                    addViewHolder.root().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click can arrive after the row has been removed, when the holder
                            // has no position; reading items at -1 would throw.
                            if (addViewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Order clickedItem = MenuAdapter.this.items.get(addViewHolder.getBindingAdapterPosition());
                            Bundle args = new Bundle();
                            args.putLong("category_id", clickedItem.getItem().getCategory().getCategoryId());
                            args.putLong("parent_category_id", clickedItem.getItem().getCategory().getParentId());
                            // The category predicates choose which add dialog opens. The dialogs
                            // get the row's category id and parent id, and each is guarded by its
                            // own tag so it opens at most once.
                            if (clickedItem.getItem().getCategory().hasParentInMenuRange() && !((MainActivity) addViewHolder.root().getContext()).isDialogShown("MenuItemAddDialog")) {
                                AddItemDialog dialog = new AddItemDialog();
                                dialog.setArguments(args);
                                dialog.show(((MainActivity) addViewHolder.root().getContext()).getSupportFragmentManager(), "MenuItemAddDialog");
                            }
                            if (clickedItem.getItem().getCategory().isUnderParent11Or13() && !((MainActivity) addViewHolder.root().getContext()).isDialogShown("MenuMessageAddDialog")) {
                                CategoryEditDialog dialog2 = new CategoryEditDialog();
                                dialog2.setArguments(args);
                                dialog2.show(((MainActivity) addViewHolder.root().getContext()).getSupportFragmentManager(), "MenuMessageAddDialog");
                            }
                            if (clickedItem.getItem().getCategory().isUnderParent12() && !((MainActivity) addViewHolder.root().getContext()).isDialogShown("MenuComplementAddDialog")) {
                                CategoryDialog dialog3 = new CategoryDialog();
                                dialog3.setArguments(args);
                                dialog3.show(((MainActivity) addViewHolder.root().getContext()).getSupportFragmentManager(), "MenuComplementAddDialog");
                            }
                        }
                    });
                    addViewHolder.getLabel().setText(2131755322);
                    return;
                }
                // Type 1 is an item row. Edit mode is checked first, and the other mode's binding
                // follows after this block.
                Order item = this.items.get(position);
                CartItemHolder cartItemHolder = (CartItemHolder) holder;
                // The same three conditions as onItemClick decide edit mode. Since they are read
                // on every bind, switching modes takes effect the next time a row is rebound.
                if (PrefsStore.getBoolean(cartItemHolder.root().getContext(), "d287") && PrefsStore.getString(cartItemHolder.root().getContext(), "715b").equals("server") && ((MainActivity) cartItemHolder.root().getContext()).getSelectedId() == -1) {
                    RecyclerView.LayoutParams layoutParams2 = (RecyclerView.LayoutParams) cartItemHolder.root().getLayoutParams();
                    if (position != this.items.size() - 1) {
                        int nextPosition = position + 1;
                        if (getItemViewType(nextPosition) == 0) {
                            num = (int) CartHelpers.dimenPx(cartItemHolder, 2131099841);
                        } else if (getItemViewType(nextPosition) == -1) {
                            num = (int) CartHelpers.dimenPx(cartItemHolder, 2131099850);
                        } else {
                            num = 0;
                        }
                    } else {
                        num = (int) CartHelpers.dimenPx(cartItemHolder, 2131099855);
                    }
                    layoutParams2.setMargins(0, 0, 0, num);
                    cartItemHolder.root().setPadding((int) CartHelpers.dimenPx(cartItemHolder, 2131099842), 0, (int) CartHelpers.dimenPx(cartItemHolder, 2131099842), 0);
                    // In edit mode, clicking the row opens the item edit dialog chosen by the
                    // category predicates, passing the item id.
                    cartItemHolder.root().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Order clickedItem = MenuAdapter.this.items.get(cartItemHolder.getBindingAdapterPosition());
                            Bundle args = new Bundle();
                            args.putLong("item_id", clickedItem.getItem().getItemId());
                            if (clickedItem.getItem().getCategory().hasParentInMenuRange() && !((MainActivity) cartItemHolder.root().getContext()).isDialogShown("MenuItemEditDialog")) {
                                EditItemDialogFragment2 dialog = new EditItemDialogFragment2();
                                dialog.setArguments(args);
                                dialog.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "MenuItemEditDialog");
                            }
                            if (clickedItem.getItem().getCategory().isUnderParent11Or13() && !((MainActivity) cartItemHolder.root().getContext()).isDialogShown("MenuMessageEditDialog")) {
                                EditItemDialog dialog2 = new EditItemDialog();
                                dialog2.setArguments(args);
                                dialog2.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "MenuMessageEditDialog");
                            }
                            if (clickedItem.getItem().getCategory().isUnderParent12() && !((MainActivity) cartItemHolder.root().getContext()).isDialogShown("MenuComplementEditDialog")) {
                                EditItemDialogFragment dialog3 = new EditItemDialogFragment();
                                dialog3.setArguments(args);
                                dialog3.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "MenuComplementEditDialog");
                            }
                        }
                    });
                    // The icon and name are always shown in edit mode. An unavailable item gets a
                    // colour filter and a different name colour, and the filter is cleared for
                    // available items so a recycled holder does not keep it.
                    cartItemHolder.imageView().setVisibility(View.VISIBLE);
                    cartItemHolder.imageView().setImageResource(item.getItem().getCategory().getIconResId());
                    // Availability only affects colour here. Unlike the ordering mode, the row can
                    // still be edited when the item is unavailable.
                    if (!item.getItem().isAvailable()) {
                        cartItemHolder.imageView().setColorFilter(ContextCompat.getColor(cartItemHolder.root().getContext(), 2131034223));
                    } else {
                        cartItemHolder.imageView().clearColorFilter();
                    }
                    cartItemHolder.nameText().setVisibility(View.VISIBLE);
                    cartItemHolder.nameText().setText(item.getItem().getName());
                    TextView nameText = cartItemHolder.nameText();
                    Context applicationContext = cartItemHolder.root().getContext();
                    int color;
                    if (item.getItem().isAvailable()) {
                        color = 2131034146;
                    } else {
                        color = 2131034223;
                    }
                    nameText.setTextColor(ContextCompat.getColor(applicationContext, color));
                    cartItemHolder.nameText().setTypeface(Typeface.DEFAULT);
                    cartItemHolder.getStatusIcon().setVisibility(View.GONE);
                    bindQuantity(cartItemHolder, item);
                    cartItemHolder.getDeleteButton().setPadding((int) CartHelpers.dimenPx(cartItemHolder, 2131099845), 0, (int) CartHelpers.dimenPx(cartItemHolder, 2131099845), 0);
                    cartItemHolder.getDeleteButton().setVisibility(View.VISIBLE);
                    // In edit mode, the delete button removes the item from the database after
                    // first deleting its paid orders. Both calls run on the background executor.
                    cartItemHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Order PaidOrders = MenuAdapter.this.items.get(cartItemHolder.getBindingAdapterPosition());
                            if (PaidOrders.getItem().getCategory().hasParentInMenuRange()) {
                                // The UI is updated only after the delete finishes. A successful
                                // delete reloads the list and drawer and shows the success
                                // message; a failed one shows the failure message. Each category
                                // branch has its own pair of messages.
                                app.menu.MenuAdapter.this.backgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DatabaseQueries.deletePaidOrdersForItem(cartItemHolder.root().getContext(), PaidOrders.getItem());
                                        final boolean success = DatabaseQueries.deleteItem(PaidOrders.getItem());
                                        // The null check on the view's context comes before the
                                        // cast to MainActivity, which posts the result back to the
                                        // UI thread.
                                        if (cartItemHolder.root().getContext() != null) {
                                            ((MainActivity) cartItemHolder.root().getContext()).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (success) {
                                                        MenuAdapter.this.host.refreshItems();
                                                        ((MainActivity) cartItemHolder.root().getContext()).setupDrawerAndList();
                                                        ToastUtil.showToast(cartItemHolder.root().getContext(), 2131755337);
                                                        return;
                                                    }
                                                    ToastUtil.showToast(cartItemHolder.root().getContext(), 2131755336);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            // Same delete sequence as above, with the message pair for this
                            // category predicate.
                            if (PaidOrders.getItem().getCategory().isUnderParent11Or13()) {
                                app.menu.MenuAdapter.this.backgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DatabaseQueries.deletePaidOrdersForItem(cartItemHolder.root().getContext(), PaidOrders.getItem());
                                        final boolean success = DatabaseQueries.deleteItem(PaidOrders.getItem());
                                        if (cartItemHolder.root().getContext() != null) {
                                            ((MainActivity) cartItemHolder.root().getContext()).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (success) {
                                                        MenuAdapter.this.host.refreshItems();
                                                        ((MainActivity) cartItemHolder.root().getContext()).setupDrawerAndList();
                                                        ToastUtil.showToast(cartItemHolder.root().getContext(), 2131755345);
                                                        return;
                                                    }
                                                    ToastUtil.showToast(cartItemHolder.root().getContext(), 2131755344);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            // Same delete sequence, with the message pair for this category
                            // predicate.
                            if (PaidOrders.getItem().getCategory().isUnderParent12()) {
                                app.menu.MenuAdapter.this.backgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DatabaseQueries.deletePaidOrdersForItem(cartItemHolder.root().getContext(), PaidOrders.getItem());
                                        final boolean success = DatabaseQueries.deleteItem(PaidOrders.getItem());
                                        if (cartItemHolder.root().getContext() != null) {
                                            ((MainActivity) cartItemHolder.root().getContext()).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (success) {
                                                        MenuAdapter.this.host.refreshItems();
                                                        ((MainActivity) cartItemHolder.root().getContext()).setupDrawerAndList();
                                                        ToastUtil.showToast(cartItemHolder.root().getContext(), 2131755313);
                                                        return;
                                                    }
                                                    ToastUtil.showToast(cartItemHolder.root().getContext(), 2131755312);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Only edit mode shows the drag handle. A long press starts the drag directly,
                    // and the drag then goes through canDragItem and onItemMove.
                    cartItemHolder.getDragHandle().setVisibility(View.VISIBLE);
                    cartItemHolder.getDragHandle().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MenuAdapter.this.dragHelper.startDrag(cartItemHolder);
                            return true;
                        }
                    });
                    // The details line is hidden and cleared first, so it appears only when there
                    // is a description or a complement category to show.
                    cartItemHolder.detailsText().setVisibility(View.GONE);
                    cartItemHolder.detailsText().setPadding(0, 0, 0, (int) CartHelpers.dimenPx(cartItemHolder, 2131099849));
                    cartItemHolder.detailsText().setText("");
                    // In edit mode, the description comes first when it is not empty.
                    if (!item.getItem().getDescription().isEmpty()) {
                        cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                        cartItemHolder.detailsText().setText(item.getItem().getDescription());
                    }
                    // Each of the five complement slots holds a category id, with -1 meaning
                    // empty. The first found category goes on a new line after the description, or
                    // stands alone when there is none.
                    if (item.getItem().getComplementIds()[0] != -1) {
                        Category complement = DatabaseQueries.findCategory(cartItemHolder.root().getContext(), item.getItem().getComplementIds()[0]);
                        if (complement != null) {
                            cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                            cartItemHolder.detailsText().setText(cartItemHolder.detailsText().getText().toString().isEmpty() ? complement.getName() : cartItemHolder.detailsText().getText().toString() + System.lineSeparator() + complement.getName());
                        }
                    }
                    // Slots 1 to 4 are appended with " + ". For example, a description D plus
                    // categories A and B in slots 0 and 1 gives "D", a line break, then "A + B".
                    if (item.getItem().getComplementIds()[1] != -1) {
                        Category complement2 = DatabaseQueries.findCategory(cartItemHolder.root().getContext(), item.getItem().getComplementIds()[1]);
                        if (complement2 != null) {
                            TextView detailsText = cartItemHolder.detailsText();
                            detailsText.setText(detailsText.getText().toString() + " + " + complement2.getName());
                        }
                    }
                    if (item.getItem().getComplementIds()[2] != -1) {
                        Category complement3 = DatabaseQueries.findCategory(cartItemHolder.root().getContext(), item.getItem().getComplementIds()[2]);
                        if (complement3 != null) {
                            TextView detailsText2 = cartItemHolder.detailsText();
                            detailsText2.setText(detailsText2.getText().toString() + " + " + complement3.getName());
                        }
                    }
                    if (item.getItem().getComplementIds()[3] != -1) {
                        Category complement4 = DatabaseQueries.findCategory(cartItemHolder.root().getContext(), item.getItem().getComplementIds()[3]);
                        if (complement4 != null) {
                            TextView detailsText3 = cartItemHolder.detailsText();
                            detailsText3.setText(detailsText3.getText().toString() + " + " + complement4.getName());
                        }
                    }
                    // The last slot ends the edit-mode binding, whether or not its category was
                    // found.
                    if (item.getItem().getComplementIds()[4] != -1) {
                        Category complement5 = DatabaseQueries.findCategory(cartItemHolder.root().getContext(), item.getItem().getComplementIds()[4]);
                        if (complement5 != null) {
                            TextView detailsText4 = cartItemHolder.detailsText();
                            detailsText4.setText(detailsText4.getText().toString() + " + " + complement5.getName());
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Ordering mode for item rows: the same bottom-margin rule as for the add row.
                RecyclerView.LayoutParams layoutParams3 = (RecyclerView.LayoutParams) cartItemHolder.root().getLayoutParams();
                if (position != this.items.size() - 1) {
                    int nextPosition = position + 1;
                    if (getItemViewType(nextPosition) == 0) {
                        num = (int) CartHelpers.dimenPx(cartItemHolder, 2131099841);
                    } else if (getItemViewType(nextPosition) == -1) {
                        num = (int) CartHelpers.dimenPx(cartItemHolder, 2131099850);
                    } else {
                        num = 0;
                    }
                } else {
                    num = (int) CartHelpers.dimenPx(cartItemHolder, 2131099855);
                }
                layoutParams3.setMargins(0, 0, 0, num);
                cartItemHolder.root().setPadding((int) CartHelpers.dimenPx(cartItemHolder, 2131099842), 0, (int) CartHelpers.dimenPx(cartItemHolder, 2131099842), 0);
                // Clicking the row adds one of this item to the selected session's order, or opens
                // complement selection first when the item has complements.
                cartItemHolder.root().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Order clickedItem = MenuAdapter.this.items.get(cartItemHolder.getBindingAdapterPosition());
                        // Unavailable items cannot be ordered; a message is shown instead.
                        if (!clickedItem.getItem().isAvailable()) {
                            ToastUtil.showToast(cartItemHolder.root().getContext(), 2131755326);
                            return;
                        }
                        // While the complement selection dialog is open, further clicks are
                        // ignored so that no order is added behind it.
                        if (((MainActivity) cartItemHolder.root().getContext()).isDialogShown("MenuComplementSelectDialog")) {
                            return;
                        }
                        // An item whose first complement slot is set, on a row whose id is at most
                        // Long.MAX_VALUE minus 1,000,000,000, opens selection at index 0. It
                        // starts from an empty five-slot array of -1 values rather than from this
                        // row's choices.
                        if (clickedItem.getItem().getComplementIds()[0] != -1 && clickedItem.getOrderId() <= 9223372035854775807L) {
                            Bundle args = new Bundle();
                            args.putLong("menu_item_id", clickedItem.getItem().getItemId());
                            args.putInt("order_complement_index", 0);
                            args.putLongArray("order_complements", new long[]{-1, -1, -1, -1, -1});
                            OrderComplementsDialogFragment dialog = new OrderComplementsDialogFragment();
                            dialog.setArguments(args);
                            dialog.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "MenuComplementSelectDialog");
                            return;
                        }
                        // The count is raised and redrawn before the database write, so the row
                        // updates at once. The insert then runs in the background with the row's
                        // item and complement ids.
                        clickedItem.setQuantity(clickedItem.getQuantity() + 1);
                        app.menu.MenuAdapter.this.bindQuantity(cartItemHolder, clickedItem);
                        // After the insert, only the host's order button is refreshed. The list
                        // itself is not reloaded.
                        MenuAdapter.this.backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseQueries.insertOrder(cartItemHolder.root().getContext(), new Order(((MainActivity) cartItemHolder.root().getContext()).getSelectedSession(), clickedItem.getItem(), clickedItem.getComplementIds()));
                                if (cartItemHolder.root().getContext() != null) {
                                    ((MainActivity) cartItemHolder.root().getContext()).runOnUiThread(MenuAdapter.this.host::updateOrderButton);
                                }
                            }
                        });
                    }
                });
                // Rows whose id exceeds Long.MAX_VALUE minus that id, meaning ids above
                // Long.MAX_VALUE / 2 (for example 5,000,000,000,000,000,000), keep their icon
                // space but hide it (4 is INVISIBLE); other rows show it (0 is VISIBLE).
                cartItemHolder.imageView().setVisibility(item.getOrderId() > 9223372036854775807L - item.getOrderId() ? 4 : 0);
                cartItemHolder.imageView().setImageResource(item.getItem().getCategory().getIconResId());
                if (!item.getItem().isAvailable()) {
                    cartItemHolder.imageView().setColorFilter(ContextCompat.getColor(cartItemHolder.root().getContext(), 2131034223));
                } else {
                    cartItemHolder.imageView().clearColorFilter();
                }
                // The same upper-half id test removes the name completely (8 is GONE), so those
                // rows show only their details line.
                cartItemHolder.nameText().setVisibility(item.getOrderId() > 9223372036854775807L - item.getOrderId() ? 8 : 0);
                cartItemHolder.nameText().setText(item.getItem().getName());
                TextView nameText2 = cartItemHolder.nameText();
                Context context = cartItemHolder.root().getContext();
                int color;
                if (item.getItem().isAvailable()) {
                    color = 2131034146;
                } else {
                    color = 2131034223;
                }
                nameText2.setTextColor(ContextCompat.getColor(context, color));
                // The status icon opens the note dialog. A row without a note gets the add dialog;
                // a row with a note gets the edit dialog, which also receives the order id.
                cartItemHolder.getStatusIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Order clickedItem = MenuAdapter.this.items.get(cartItemHolder.getBindingAdapterPosition());
                        // The note text decides which dialog opens, and each dialog has its own
                        // tag guard.
                        if (clickedItem.getNote().isEmpty()) {
                            if (((MainActivity) cartItemHolder.root().getContext()).isDialogShown("OrderNoteAddDialog")) {
                                return;
                            }
                            Bundle args = new Bundle();
                            args.putLong("menu_item_id", clickedItem.getItem().getItemId());
                            // The complement ids are cloned, so the dialog's arguments do not
                            // share the array held by this Order.
                            args.putLongArray("order_complements", clickedItem.getComplementIds().clone());
                            ComplementDialogFragment dialog = new ComplementDialogFragment();
                            dialog.setArguments(args);
                            dialog.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "OrderNoteAddDialog");
                            return;
                        }
                        if (((MainActivity) cartItemHolder.root().getContext()).isDialogShown("OrderNoteEditDialog")) {
                            return;
                        }
                        // The edit variant passes the order id as well as the item id and the
                        // complement ids.
                        Bundle args2 = new Bundle();
                        args2.putLong("order_id", clickedItem.getOrderId());
                        args2.putLong("menu_item_id", clickedItem.getItem().getItemId());
                        args2.putLongArray("order_complements", clickedItem.getComplementIds().clone());
                        AutoCompleteDialog dialog2 = new AutoCompleteDialog();
                        dialog2.setArguments(args2);
                        dialog2.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "OrderNoteEditDialog");
                    }
                });
                // Quantity binding sets the padding, name weight, status icon, quantity or price
                // text and delete-button visibility. It therefore runs after the general row
                // setup.
                MenuAdapter.this.bindQuantity(cartItemHolder, item);
                // In this mode the delete button acts as a minus button, with asymmetric padding.
                cartItemHolder.getDeleteButton().setPadding((int) CartHelpers.dimenPx(cartItemHolder, 2131099849), 0, (int) CartHelpers.dimenPx(cartItemHolder, 2131099843), 0);
                // Each press lowers the count by one, redraws it and then removes one matching
                // temporary order in the background.
                cartItemHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Order clickedItem = MenuAdapter.this.items.get(cartItemHolder.getBindingAdapterPosition());
                        // The count is changed locally before the database call, so the row reacts
                        // without waiting for the write.
                        clickedItem.setQuantity(clickedItem.getQuantity() - 1);
                        app.menu.MenuAdapter.this.bindQuantity(cartItemHolder, clickedItem);
                        MenuAdapter.this.backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseQueries.decrementTempOrder(cartItemHolder.root().getContext(), clickedItem);
                                if (cartItemHolder.root().getContext() != null) {
                                    ((MainActivity) cartItemHolder.root().getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When the count reaches zero on a row that carries
                                            // complements or a note, the whole list is reloaded.
                                            // Otherwise only the order button is refreshed.
                                            if (clickedItem.getQuantity() == 0 && (clickedItem.getComplementIds()[0] != -1 || !clickedItem.getNote().isEmpty())) {
                                                MenuAdapter.this.host.refreshItems();
                                            } else {
                                                MenuAdapter.this.host.updateOrderButton();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                // Dragging is an edit-mode feature, so the handle is hidden here.
                cartItemHolder.getDragHandle().setVisibility(View.GONE);
                cartItemHolder.detailsText().setVisibility(View.GONE);
                // Upper-half id rows, which have no name, get extra top padding on the details
                // line. All rows keep the same bottom padding.
                cartItemHolder.detailsText().setPadding(0, item.getOrderId() > 9223372036854775807L - item.getOrderId() ? (int) CartHelpers.dimenPx(cartItemHolder, 2131099847) : 0, 0, (int) CartHelpers.dimenPx(cartItemHolder, 2131099849));
                cartItemHolder.detailsText().setText("");
                // The description is shown only for rows outside the upper id half.
                if (!item.getItem().getDescription().isEmpty() && item.getOrderId() <= 9223372036854775807L - item.getOrderId()) {
                    cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                    cartItemHolder.detailsText().setText(item.getItem().getDescription());
                }
                // In this mode the complement slots hold item ids. A found first complement
                // replaces any description instead of being appended to it.
                if (item.getComplementIds()[0] != -1) {
                    Item complement6 = DatabaseQueries.getItem(cartItemHolder.root().getContext(), item.getComplementIds()[0]);
                    if (complement6 != null) {
                        cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                        cartItemHolder.detailsText().setText(complement6.getName());
                    }
                }
                // Slots 1 to 4 go to PriceTextBuilder.setLabelText with the " + " separator, the
                // complement item and the details view.
                if (item.getComplementIds()[1] != -1) {
                    Item complement7 = DatabaseQueries.getItem(cartItemHolder.root().getContext(), item.getComplementIds()[1]);
                    if (complement7 != null) {
                        PriceTextBuilder.setLabelText(cartItemHolder, new StringBuilder(), " + ", complement7, cartItemHolder.detailsText());
                    }
                }
                if (item.getComplementIds()[2] != -1) {
                    Item complement8 = DatabaseQueries.getItem(cartItemHolder.root().getContext(), item.getComplementIds()[2]);
                    if (complement8 != null) {
                        PriceTextBuilder.setLabelText(cartItemHolder, new StringBuilder(), " + ", complement8, cartItemHolder.detailsText());
                    }
                }
                if (item.getComplementIds()[3] != -1) {
                    Item complement9 = DatabaseQueries.getItem(cartItemHolder.root().getContext(), item.getComplementIds()[3]);
                    if (complement9 != null) {
                        PriceTextBuilder.setLabelText(cartItemHolder, new StringBuilder(), " + ", complement9, cartItemHolder.detailsText());
                    }
                }
                if (item.getComplementIds()[4] != -1) {
                    Item complement10 = DatabaseQueries.getItem(cartItemHolder.root().getContext(), item.getComplementIds()[4]);
                    if (complement10 != null) {
                        PriceTextBuilder.setLabelText(cartItemHolder, new StringBuilder(), " + ", complement10, cartItemHolder.detailsText());
                    }
                }
                // A note is put on its own line after any complement text, or stands alone when
                // the details line is empty.
                if (!item.getNote().isEmpty()) {
                    cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                    cartItemHolder.detailsText().setText(cartItemHolder.detailsText().getText().toString().isEmpty() ? item.getNote() : cartItemHolder.detailsText().getText().toString() + System.lineSeparator() + item.getNote());
                    return;
                }
                return;
            }
            // Type 0 is a category title showing the category name.
            Order item2 = this.items.get(position);
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // In edit mode, clicking the title opens the category edit dialog, the same dialog as
            // onItemClick opens.
            if (PrefsStore.getBoolean(titleViewHolder.root().getContext(), "d287") && PrefsStore.getString(titleViewHolder.root().getContext(), "715b").equals("server") && ((MainActivity) titleViewHolder.root().getContext()).getSelectedId() == -1) {
                titleViewHolder.root().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (titleViewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Order clickedItem = MenuAdapter.this.items.get(titleViewHolder.getBindingAdapterPosition());
                        if (((MainActivity) titleViewHolder.root().getContext()).isDialogShown("MenuCategoryEditDialog")) {
                            return;
                        }
                        Bundle args = new Bundle();
                        args.putLong("category_id", clickedItem.getItem().getCategory().getCategoryId());
                        EditCategoryDialog dialog = new EditCategoryDialog();
                        dialog.setArguments(args);
                        dialog.show(((MainActivity) titleViewHolder.root().getContext()).getSupportFragmentManager(), "MenuCategoryEditDialog");
                    }
                });
                titleViewHolder.titleView().setText(item2.getItem().getCategory().getName());
                return;
            }
            // The listener is cleared outside edit mode, so a recycled title holder does not keep
            // an edit click from an earlier bind.
            titleViewHolder.root().setOnClickListener(null);
            titleViewHolder.titleView().setText(item2.getItem().getCategory().getName());
            return;
        }
        // Type -1 is a group header that shows the name of the parent category of the row's
        // category.
        Order item3 = this.items.get(position);
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        // When the parent category is not found, the header text is left unchanged.
        Category parentCategory = DatabaseQueries.findCategory(emptyViewHolder.root().getContext(), item3.getItem().getCategory().getParentId());
        if (parentCategory != null) {
            emptyViewHolder.getTextView().setText(parentCategory.getName());
        }
    }

    /**
     * Sets the quantity-dependent parts of an item row. Rows with a positive count show the count,
     * a status icon and the minus button. Rows with zero or a negative count show the price when
     * it is not negative, and hide the minus button.
     */
    private void bindQuantity(CartItemHolder holder, Order order) {
        // A positive count removes the right padding, makes the name bold and shows the count in
        // bold with the minus button.
        if (order.getQuantity() > 0) {
            holder.root().setPadding((int) CartHelpers.dimenPx(holder, 2131099842), 0, 0, 0);
            holder.nameText().setTypeface(Typeface.DEFAULT_BOLD);
            holder.getStatusIcon().setVisibility(View.VISIBLE);
            holder.getStatusIcon().setImageResource(2131165413);
            holder.quantityText().setVisibility(View.VISIBLE);
            holder.quantityText().setText(String.valueOf(order.getQuantity()));
            holder.quantityText().setTextColor(ContextCompat.getColor(holder.root().getContext(), 2131034146));
            holder.quantityText().setTypeface(Typeface.DEFAULT_BOLD);
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            return;
        }
        // With no count the row gets symmetric side padding, and the status icon and minus button
        // are hidden.
        holder.root().setPadding((int) CartHelpers.dimenPx(holder, 2131099842), 0, (int) CartHelpers.dimenPx(holder, 2131099842), 0);
        TextView nameText = holder.nameText();
        Typeface typeface;
        // The name is bold when the next row is an item row whose id is above Long.MAX_VALUE / 2.
        // Those rows show only details, so this bold name acts as the heading for them.
        if (holder.getBindingAdapterPosition() + 1 < this.items.size() && getItemViewType(holder.getBindingAdapterPosition() + 1) == 1 && this.items.get(holder.getBindingAdapterPosition() + 1).getOrderId() > Long.MAX_VALUE - this.items.get(holder.getBindingAdapterPosition() + 1).getOrderId()) {
            typeface = Typeface.DEFAULT_BOLD;
        } else {
            typeface = Typeface.DEFAULT;
        }
        nameText.setTypeface(typeface);
        holder.getStatusIcon().setVisibility(View.GONE);
        // Prices are stored in hundredths. A negative price hides the price text completely.
        if (order.getItem().getPrice() >= 0) {
            // The price is hidden (8 is GONE) when any of the five complement slots is set, and
            // shown (0 is VISIBLE) otherwise.
            holder.quantityText().setVisibility((order.getComplementIds()[0] != -1 || order.getComplementIds()[1] != -1 || order.getComplementIds()[2] != -1 || order.getComplementIds()[3] != -1 || order.getComplementIds()[4] != -1) ? 8 : 0);
            // The pattern is the string stored under c90c followed by " 0.00", with US symbols, so
            // the decimal point is always ".". For example, a price of 1250 becomes 12.50, shown
            // after that prefix and a space.
            holder.quantityText().setText(new DecimalFormat(PrefsStore.getString(holder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(order.getItem().getPrice()).movePointLeft(2)));
            holder.quantityText().setTextColor(ContextCompat.getColor(holder.root().getContext(), 2131034223));
            holder.quantityText().setTypeface(Typeface.DEFAULT);
        } else {
            // The count is still written into the hidden view, so the text matches the order.
            holder.quantityText().setVisibility(View.GONE);
            holder.quantityText().setText(String.valueOf(order.getQuantity()));
        }
        // The minus button is only useful with a positive count, so it is hidden here.
        holder.getDeleteButton().setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The order id is the stable id. It also drives getItemViewType and the same-item test in
     * updateItems, so two rows must never share an id.
     */
    @Override
    public long getItemId(int position) {
        return this.items.get(position).getOrderId();
    }

    /**
     * Scrolls to the first row, which is position 0.
     */
    public void scrollToTop() {
        this.host.getRecyclerView().scrollToPosition(0);
    }

    /**
     * Scrolls so that the title row of the given category sits at the offset reported by
     * ListChangeCallbacks. An id of 0 or below means no category and leaves the scroll position
     * untouched.
     */
    public void scrollToCategory(long categoryId) {
        // Non-positive ids never match a title, so no search is made for them.
        if (categoryId <= 0) {
            return;
        }
        try {
            int index = 0;
            int p = 0;
            // A linear search for the first title row with this category id. If nothing matches,
            // index stays 0.
            while (true) {
                if (p < this.items.size()) {
                    if (getItemViewType(p) == 0 && this.items.get(p).getItem().getCategory().getCategoryId() == categoryId) {
                        index = p;
                        break;
                    }
                    p++;
                } else {
                    break;
                }
            }
            // Both a match past the first row and a non-zero offset are needed for an offset
            // scroll.
            int offset = ListChangeCallbacks.getScrollOffset();
            // The layout manager is cast to LinearLayoutManager, which is required for
            // scrollToPositionWithOffset.
            if (index != 0 && offset != 0) {
                if (this.host.getRecyclerView().getLayoutManager() != null) {
                    ((LinearLayoutManager) this.host.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(index, offset);
                    return;
                }
                return;
            }
            // No match, a match at row 0 or a zero offset goes to the catch block, which scrolls
            // to the top. Any exception thrown during the search or the cast is handled the same
            // way.
            throw new Exception();
        } catch (Exception e) {
            // The trace is printed, then the list falls back to position 0 when a layout manager
            // is set.
            e.printStackTrace();
            if (this.host.getRecyclerView().getLayoutManager() != null) {
                this.host.getRecyclerView().getLayoutManager().scrollToPosition(0);
            }
        }
    }

    /**
     * Swaps in a new row list and animates only the differences. The diff is computed while items
     * still holds the old list, and the switch to newList happens just before the updates are
     * dispatched.
     */
    public void updateItems(final ArrayList<Order> newList) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return MenuAdapter.this.items.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            // Rows match by order id, the same value getItemId reports.
            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return newList.get(newItemPosition).getOrderId() == MenuAdapter.this.items.get(oldItemPosition).getOrderId();
            }

            // A row's contents count as unchanged only when both the row and the row after it are
            // equal in the old and new lists. The bottom margin depends on the next row, so a row
            // is rebound whenever its neighbour changes.
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // getItemViewType reads this.items, which is still the old list here, so the old
                // position is the right index. Type -1 rows are always treated as unchanged and
                // are refreshed after dispatch instead.
                if (MenuAdapter.this.getItemViewType(oldItemPosition) == -1) {
                    return true;
                }
                // The last row never has a next row, so it is always reported as changed and
                // rebound. Its bottom margin is the end-of-list value.
                return newList.get(newItemPosition).equals(MenuAdapter.this.items.get(oldItemPosition)) && newItemPosition + 1 < newList.size() && oldItemPosition + 1 < MenuAdapter.this.items.size() && newList.get(newItemPosition + 1).equals(MenuAdapter.this.items.get(oldItemPosition + 1));
            }
        });
        // items has to point to the new list before the dispatch, because rebinds triggered by the
        // dispatch read from it.
        this.items = newList;
        result.dispatchUpdatesTo(this);
        // Every type -1 header is rebound, because it reads its text from the database by parent
        // id, and the diff treated those rows as unchanged.
        for (int i = 0; i < this.items.size(); i++) {
            if (getItemViewType(i) == -1) {
                notifyItemChanged(i);
            }
        }
    }
}
