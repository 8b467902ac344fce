/*
 * Shows the temporary cart orders in a popup list and takes one order off per tap. A tap hands the
 * order captured at bind time to a single-thread executor, which calls
 * DatabaseQueries.decrementTempOrder and then posts back to the UI thread. There all temporary
 * orders are reloaded, diffed into the adapter, the popup is closed if none remain, and the
 * fragment's list and order buttons are refreshed. Rows are keyed by order id both for stable ids
 * and for DiffUtil, and every bind resets all row views because holders are recycled.
 */
package app.menu;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseQueries;
import app.menu.holders.CartItemHolder;
import app.menu2.ProductListFragment;
import app.order.Item;
import app.order.Order;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cart rows shown inside a popup. Tapping a row deletes that order off the UI thread, reloads the
 * temporary orders, and closes the popup once the cart is empty.
 */
public final class CartPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The popup handle
     */
    final PopupWindow popup;

    /**
     * The callbacks
     */
    final ProductListFragment callback;

    /**
     * The display items
     */
    ArrayList<Order> items;

    /*
     * Create an executor service
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Constructor
     */
    public CartPopupAdapter(ProductListFragment listFragment, PopupWindow popupWindow, ArrayList<Order> itemList)
    {
        // Stable ids come from getItemId, which returns the order id, so order ids must be unique
        // within the list.
        this.setHasStableIds(true);
        // callback is the fragment whose updateListButton and updateOrderButton run after each
        // reload. popup is dismissed when a reload comes back empty. Neither is replaced after
        // construction.
        this.callback = listFragment;
        this.popup = popupWindow;
        // The list is kept by reference. updateItems replaces it as a whole rather than changing
        // it in place.
        this.items = itemList;
    }

    /* update items */
    public final void updateItems(ArrayList<Order> itemList)
    {
        /*
         * Compare the old with the new items
         */
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback()
        {
            @Override
            public int getOldListSize()
            {
                // The field still holds the old list here because calculateDiff runs synchronously
                // before the reassignment below. Swapping first would compare the new list with
                // itself and dispatch no changes.
                return items.size();
            }

            // Example: old ids 7 and 9 and new id 7 after deleting 9 give one removal at position
            // 1. If only 7's quantity changed, the ids still match and areContentsTheSame decides
            // whether that row rebinds.
            @Override
            public int getNewListSize()
            {
                // itemList is the parameter captured by the anonymous callback, so the new list is
                // read directly and not through the field.
                return itemList.size();
            }

            @Override
            public boolean areItemsTheSame(int pos1, int pos2)
            {
                // pos1 indexes the old list and pos2 the new one. Rows count as the same when
                // their order ids match.
                return itemList.get(pos2).getOrderId() == items.get(pos1).getOrderId();
            }

            @Override
            public boolean areContentsTheSame(int pos1, int pos2)
            {
                // Same id but unequal orders makes the row rebind, so quantity, note or complement
                // changes are redrawn.
                return itemList.get(pos2).equals(items.get(pos1));
            }
        });

        /*
         * Update orders
         */
        this.items = itemList;

        /*
         * Update views
         */
        diff.dispatchUpdatesTo(CartPopupAdapter.this);
    }

    @Override
    @NonNull
    public final CartItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // viewType is ignored because every row uses the same cart item layout.
        return new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu2_cart_item_layout, parent, false));
    }

    /**
     * The subtitle is built in slot order, 0 to 4, and the note always comes last, joined by a
     * line break when anything precedes it.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int pos)
    {
        // Holders are recycled, so every view is set on each bind. The subtitle is cleared before
        // complements are added so text from a previous order cannot remain.
        final Order order = this.items.get(pos);

        ((CartItemHolder) holder).root().setPadding((int) CartHelpers.dimenPx((CartItemHolder) holder, R.dimen.spacing_md), 0, (int) CartHelpers.dimenPx((CartItemHolder) holder, R.dimen.spacing_sm), 0);
        ((CartItemHolder) holder).root().setOnClickListener(new CartItemClickListener((CartItemHolder) holder, order));
        ((CartItemHolder) holder).imageView().setVisibility(View.VISIBLE);
        ((CartItemHolder) holder).imageView().setImageResource(order.getItem().getCategory().getIconResId());
        ((CartItemHolder) holder).nameText().setText(order.getItem().getName());
        ((CartItemHolder) holder).quantityText().setVisibility(View.VISIBLE);
        ((CartItemHolder) holder).quantityText().setText(String.valueOf(order.getQuantity()));

        /* Clear subtitle */
        ((CartItemHolder) holder).detailsText().setVisibility(View.GONE);
        ((CartItemHolder) holder).detailsText().setText("");

        /* Strike through subtitle when quantity is zero */
        ((CartItemHolder) holder).detailsText().setPaintFlags(order.getQuantity() == 0 ? ((CartItemHolder) holder).detailsText().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : ((CartItemHolder) holder).detailsText().getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        /* Show first complement item */
        if (order.getComplementIds()[0] != -1)
        {
            // -1 marks an empty complement slot. Reading slots 0 to 4 means getComplementIds must
            // return at least five entries, or binding throws ArrayIndexOutOfBoundsException.
            Item choice = DatabaseQueries.getItem(((CartItemHolder) holder).root().getContext(), order.getComplementIds()[0]);

            // An id that no longer resolves to an item leaves this slot out of the subtitle.
            if (choice != null)
            {
                ((CartItemHolder) holder).detailsText().setVisibility(View.VISIBLE);
                ((CartItemHolder) holder).detailsText().setText(choice.getName());
            }
        }

        /* Append complement item */
        if (order.getComplementIds()[1] != -1)
        {
            // Slots 1 to 4 follow one pattern: an id other than -1 is looked up and, when it
            // resolves, passed to setLabelText with a new StringBuilder and the subtitle view.
            Item upgrade = DatabaseQueries.getItem(((CartItemHolder) holder).root().getContext(), order.getComplementIds()[1]);

            // An unresolved id skips the call, so the subtitle keeps whatever the earlier slots
            // set.
            if (upgrade != null)
            {
                // Slots 1 to 4 pass " + " as the separator so they follow the slot 0 name.
                PriceTextBuilder.setLabelText((CartItemHolder) holder, new StringBuilder(), " + ", upgrade, ((CartItemHolder) holder).detailsText());
            }
        }

        /* Append complement item */
        if (order.getComplementIds()[2] != -1)
        {
            // Slot 2 is checked on its own, so it is used even when slots 0 and 1 are empty or
            // unresolved.
            Item extra = DatabaseQueries.getItem(((CartItemHolder) holder).root().getContext(), order.getComplementIds()[2]);

            if (extra != null)
            {
                PriceTextBuilder.setLabelText((CartItemHolder) holder, new StringBuilder(), " + ", extra, ((CartItemHolder) holder).detailsText());
            }
        }

        /* Append complement item */
        if (order.getComplementIds()[3] != -1)
        {
            // Slot 3 follows the same rule: -1 or an unresolved id leaves the subtitle unchanged.
            Item ingredients = DatabaseQueries.getItem(((CartItemHolder) holder).root().getContext(), order.getComplementIds()[3]);

            if (ingredients != null)
            {
                PriceTextBuilder.setLabelText((CartItemHolder) holder, new StringBuilder(), " + ", ingredients, ((CartItemHolder) holder).detailsText());
            }
        }

        /* Append complement item */
        if (order.getComplementIds()[4] != -1)
        {
            Item offer = DatabaseQueries.getItem(((CartItemHolder) holder).root().getContext(), order.getComplementIds()[4]);

            if (offer != null)
            {
                // After the last slot, the note below is joined to whatever text the subtitle now
                // holds.
                PriceTextBuilder.setLabelText((CartItemHolder) holder, new StringBuilder(), " + ", offer, ((CartItemHolder) holder).detailsText());
            }
        }

        /* Add note to subtitle */
        if (!order.getNote().isEmpty())
        {
            ((CartItemHolder) holder).detailsText().setVisibility(View.VISIBLE);
            ((CartItemHolder) holder).detailsText().setText(((CartItemHolder) holder).detailsText().getText().toString().isEmpty() ? order.getNote() : (((CartItemHolder) holder).detailsText().getText().toString() + System.lineSeparator() + order.getNote()));
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // There is a single row type. Any constant works as long as every row returns the same
        // value.
        return 1;
    }

    @Override
    public int getItemCount()
    {
        // Reads the current field, so after updateItems the count matches the list that DiffUtil
        // dispatched against.
        return this.items.size();
    }

    @Override
    public long getItemId(int position)
    {
        // This gives the long stable id that setHasStableIds relies on.
        return this.items.get(position).getOrderId();
    }

    /**
     * Cart item click listener
     */
    final class CartItemClickListener implements View.OnClickListener
    {
        /**
         * The order captured at bind time. Each bind installs a new listener, so a recycled holder
         * never keeps the previous order.
         */
        final Order order;
        /**
         * Kept to read the binding position at click time and to reach a Context for both the
         * decrement and the reload.
         */
        final CartItemHolder holder;

        /**
         * Constructor
         */
        CartItemClickListener(CartItemHolder holder, Order order)
        {
            this.holder = holder;
            this.order = order;
        }

        /**
         * Each tap queues its own task, so several quick taps on one row queue several decrements
         * of the same captured order before any reload runs.
         */
        @Override
        public void onClick(View view)
        {
            // NO_POSITION means the row is no longer bound (for example,
            // removed by a refresh).
            if (this.holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            {
                // A stale tap does nothing: no task is queued and the list is not reloaded.
                return;
            }

            // Go delete item in background
            executor.execute(new ItemDeleteTask(CartItemClickListener.this));
        }

        /**
         * Delete item task
         */
        final class ItemDeleteTask implements Runnable
        {
            /**
             * Runs on the adapter's single-thread executor, so deletes run one at a time, in tap
             * order, off the UI thread.
             */
            final CartItemClickListener listener;

            /**
             * Constructor
             */
            ItemDeleteTask(CartItemClickListener listener)
            {
                this.listener = listener;
            }

            /**
             * Runs on the executor thread. Both database calls for a tap use the context of the
             * holder's root view, and the cast below requires that context to be a MainActivity,
             * or it throws ClassCastException.
             */
            @Override
            public void run()
            {
                /*
                 * Delete item in background
                 */
                DatabaseQueries.decrementTempOrder(this.listener.holder.root().getContext(), this.listener.order);

                /*
                 * Get items from db and update
                 * views on UI thread
                 */
                if (this.listener.holder.root().getContext() != null)
                {
                    ((MainActivity) this.listener.holder.root().getContext()).runOnUiThread(new ItemListRefreshTask(ItemDeleteTask.this));
                }
            }

            /**
             * Update items in UI thread
             */
            final class ItemListRefreshTask implements Runnable
            {
                /**
                 * Links back to the delete task, and through its listener to the holder whose
                 * context the reload uses.
                 */
                final ItemDeleteTask task;

                /**
                 * Constructor
                 */
                ItemListRefreshTask(ItemDeleteTask task)
                {
                    this.task = task;
                }

                /**
                 * Reloads the whole temporary order list from the database instead of removing one
                 * row, so the adapter matches the stored state after any queued deletes. The empty
                 * check below reads the list that updateItems has just set.
                 */
                @Override
                public void run()
                {
                    /*
                     * Update items and item views
                     */
                    CartPopupAdapter.this.updateItems(DatabaseQueries.getTempOrders(this.task.listener.holder.root().getContext()));

                    /*
                     * Dismiss popup if empty
                     */
                    if (CartPopupAdapter.this.items.size() == 0)
                    {
                        /*
                         * Dismiss popup view
                         */
                        CartPopupAdapter.this.popup.dismiss();
                    }

                    /*
                     * Update buttons
                     */
                    CartPopupAdapter.this.callback.updateListButton();
                    // The buttons are refreshed after the list swap so they reflect the state
                    // after the delete.
                    CartPopupAdapter.this.callback.updateOrderButton();
                }
            }
        }
    }
}
