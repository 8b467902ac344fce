/*
 * Shows a list of orders in a RecyclerView where each entry's order id decides how its row is
 * drawn: an empty-list message, a title row with elapsed minutes, an order item row, an add row or
 * a hint row. getItemViewType classifies each position, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it and wires its clicks, most of which open OrderShowDialog
 * through the hosting MainActivity. updateItems swaps in a new list with DiffUtil and then rebinds
 * every title row so its elapsed time is recomputed. The "d287" and "715b" preferences read
 * through PrefsStore decide which click handlers and layouts rows get, and the "customer" value of
 * 715b turns dialogs into toasts.
 */
package app.menu;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;
import app.dialogs.OrderDetailDialog;
import app.dialogs.OrderShowDialog;
import app.menu.holders.AddViewHolder;
import app.menu.holders.CartItemHolder;
import app.menu.holders.EmptyHintHolder;
import app.menu.holders.EmptyViewHolder;
import app.menu.holders.TitleViewHolder;
import app.menu2.OrdersFragment;
import app.menu2.ProductListFragment;
import app.network.NetworkHub;
import app.database.DatabaseQueries;
import app.order.Item;
import app.order.Order;
import app.printing.PrefsStore;
import ui.ToastUtil;
import android.view.LayoutInflater;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as both the list-change listener and the item-gesture listener: onListChanged does
 * nothing, onItemClick opens the order dialog, and bindEmptyHeader and bindTitleHeader reuse the
 * normal row binding for views a caller supplies.
 */
public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListChangeCallbacks.ListChangeListener, ItemGestureCallbacks.ItemGestureListener {
    /**
     * Hosting fragment; onItemClick uses it for the activity, the d287 preference lookup and the
     * click sound on its RecyclerView.
     */
    private final OrdersFragment fragment;
    /**
     * Backs every position, with order ids encoding the row kinds read by getItemViewType. The
     * constructor and updateItems store the given list object itself, so edits made to it
     * elsewhere without notifying the adapter appear only on the next bind.
     */
    private ArrayList<Order> items;

    public OrderAdapter(OrdersFragment fragment, ArrayList<Order> items) {
        // Stable ids come from getItemId, which returns the order id, so each entry needs a
        // distinct order id, the special rows (Long.MAX_VALUE, zero, negatives) included.
        setHasStableIds(true);
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * Does nothing when the fragment has no activity or the d287 preference is true. Otherwise it
     * plays the click sound and opens OrderShowDialog for the tapped order, unless a dialog with
     * that tag is already showing, so repeated taps do not stack dialogs.
     */
    @Override
    public void onItemClick(int position) {
        if (fragment.getActivity() != null) {
            if (!PrefsStore.getBoolean(fragment.getActivity(), "d287")) {
                fragment.getRecyclerView().playSoundEffect(SoundEffectConstants.CLICK);
                Order order = items.get(position);
                if (!((MainActivity) fragment.getActivity()).isDialogShown("OrderShowDialog")) {
                    Bundle args = new Bundle();
                    // Status 0 or 1 selects mode 2127 and any other status 6182; every click
                    // handler below repeats this rule. Unlike the row click handlers, this path
                    // passes no order_status.
                    args.putInt("mode", order.getStatus() == 0 || order.getStatus() == 1 ? 2127 : 6182);
                    args.putLong("order_table_id", order.getChannel().getId());
                    args.putLong("order_time", order.getTime());
                    OrderShowDialog dialog = new OrderShowDialog();
                    dialog.setArguments(args);
                    dialog.show(fragment.getActivity().getSupportFragmentManager(), "OrderShowDialog");
                }
            }
        }
    }

    /**
     * Rebinds only title rows (type 0), one notifyItemChanged each, so their minutes-ago text is
     * recomputed from the current clock; other rows keep their bound state.
     */
    public void refreshItems() {
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == 0) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Computes the moves, changes, insertions and removals between the current list and the given
     * one and reports them to the RecyclerView. Inside the callback the parameter items is the new
     * list and OrderAdapter.this.items the old one.
     */
    public void updateItems(ArrayList<Order> items) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            public int getOldListSize() {
                return OrderAdapter.this.items.size();
            }

            public int getNewListSize() {
                return items.size();
            }

            // Rows are matched by order id, the same value used as the stable id.
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return items.get(newItemPosition).getOrderId() == OrderAdapter.this.items.get(oldItemPosition).getOrderId();
            }

            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // getItemViewType reads the field, which still holds the old list here because it
                // is reassigned only after calculateDiff returns; a matched empty-message row is
                // therefore never reported as changed.
                if (getItemViewType(oldItemPosition) == -1) {
                    return true;
                }
                // Unchanged only when both this item and the one following it are equal
                if (items.get(newItemPosition).equals(OrderAdapter.this.items.get(oldItemPosition))) {
                    // The neighbour matters because onBindViewHolder sets a row's bottom margin
                    // from the type of the next row. With no next row in either list the method
                    // returns false, so the last row is always rebound: old [title, item] and new
                    // [title, item, add] rebind the item, whose margin goes from margin_bottom_big
                    // to 0.
                    if (newItemPosition + 1 < items.size() && oldItemPosition + 1 < OrderAdapter.this.items.size()) {
                        return items.get(newItemPosition + 1).equals(OrderAdapter.this.items.get(oldItemPosition + 1));
                    }
                }
                return false;
            }
        });

        // The field must point at the new list before dispatchUpdatesTo, because the notifications
        // it sends can trigger binds that index items by new positions.
        this.items = items;
        diffResult.dispatchUpdatesTo(this);

        // A title whose order compared equal would otherwise keep stale elapsed-minute text, so
        // all titles are rebound after the diff is applied.
        refreshItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cases follow the values returned by getItemViewType; any type not listed falls through
        // to the hint holder, exactly like 3.
        switch (viewType) {
            case -1:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_empty, parent, false));
            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_title, parent, false));
            case 1:
                return new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_cart_item, parent, false));
            case 2:
                return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_add, parent, false));
            case 3:
            default:
                return new EmptyHintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_empty_hint, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each case casts holder to the class onCreateViewHolder makes for that type, so a holder
        // of another class bound at this position throws ClassCastException; this also applies to
        // the header binders below.
        switch (getItemViewType(position)) {
            case -1:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.getTextView().setText(R.string.text_no_orders);
                break;
            case 0:
                Order titleOrder = items.get(position);
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // Title rows get no click for the "customer" value of 715b or when d287 is true.
                // The listener is cleared explicitly because a recycled holder may still carry one
                // from an earlier bind.
                if (PrefsStore.getString(titleViewHolder.root().getContext(), "715b").equals("customer") || PrefsStore.getBoolean(titleViewHolder.root().getContext(), "d287")) {
                    titleViewHolder.root().setOnClickListener(null);
                }
                else {
                    titleViewHolder.root().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the click happens, not captured at bind
                            // time, so the order is looked up where the row is now; NO_POSITION, a
                            // row being removed or not yet laid out, ignores the click.
                            if (titleViewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }

                            Order order = items.get(titleViewHolder.getBindingAdapterPosition());
                            if (!((MainActivity) titleViewHolder.root().getContext()).isDialogShown("OrderShowDialog")) {
                                Bundle args = new Bundle();
                                args.putInt("mode", order.getStatus() == 0 || order.getStatus() == 1 ? 2127 : 6182);
                                args.putLong("order_table_id", order.getChannel().getId());
                                args.putLong("order_time", order.getTime());
                                args.putInt("order_status", order.getStatus());
                                OrderShowDialog dialog = new OrderShowDialog();
                                dialog.setArguments(args);
                                dialog.show(((MainActivity) titleViewHolder.root().getContext()).getSupportFragmentManager(), "OrderShowDialog");
                            }
                        }
                    });
                }
                titleViewHolder.titleView().setText(titleOrder.getChannel().getDisplayName(titleViewHolder.root().getContext()));
                titleViewHolder.valueView().setVisibility(View.VISIBLE);
                // Whole minutes since the order time, measured on the local clock plus the server
                // offset; integer division truncates, so 150000 ms gives 2. The text changes only
                // when the row is rebound, for example by refreshItems.
                titleViewHolder.valueView().setText(titleViewHolder.root().getContext().getString(R.string.text_time_ago, (NetworkHub.getServerTimeOffset() + System.currentTimeMillis() - titleOrder.getTime()) / 60000L));
                break;
            case 1:
                Order orderItem = items.get(position);
                CartItemHolder cartItemHolder = (CartItemHolder) holder;
                // With d287 true a row gets left padding only, no row click or long click, and a
                // visible delete button. In both branches the bottom margin is margin_bottom_big
                // for the last row, margin_bottom_small when the next row is a title, and 0
                // otherwise; the last-row test comes first, so getItemViewType(position + 1) is
                // never called past the end.
                if (PrefsStore.getBoolean(cartItemHolder.root().getContext(), "d287")) {
                    ((RecyclerView.LayoutParams) cartItemHolder.root().getLayoutParams()).setMargins(0, 0, 0, position == items.size() - 1 ? (int) CartHelpers.dimenPx(cartItemHolder, R.dimen.margin_bottom_big) : getItemViewType(position + 1) == 0 ? (int) CartHelpers.dimenPx(cartItemHolder, R.dimen.margin_bottom_small) : 0);
                    cartItemHolder.root().setPadding((int) CartHelpers.dimenPx(cartItemHolder, R.dimen.padding_base), 0, 0, 0);
                    // Both listeners are nulled because a recycled holder may keep the handlers
                    // set by the other branch.
                    cartItemHolder.root().setOnClickListener(null);
                    cartItemHolder.root().setOnLongClickListener(null);
                    cartItemHolder.imageView().setVisibility(View.VISIBLE);
                    cartItemHolder.imageView().setImageResource(orderItem.getItem().getCategory().getIconResId());
                    cartItemHolder.nameText().setText(orderItem.getItem().getName());
                    // Strike-through is added for quantity 0 and removed otherwise; both are
                    // needed because paint flags persist on recycled views.
                    cartItemHolder.nameText().setPaintFlags(orderItem.getQuantity() == 0 ? cartItemHolder.nameText().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : cartItemHolder.nameText().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    // A nonzero edited quantity is shown signed before the quantity: edited 3 with
                    // quantity 5 gives "(+3)  5" and -2 gives "(-2)  5", since the "+#;-#" pattern
                    // writes a sign for both cases. Otherwise only the quantity appears.
                    SpannableString priceText = orderItem.getEditedQuantity() != 0 ? new SpannableString("(" + new DecimalFormat("+#;-#").format(orderItem.getEditedQuantity()) + ")  " + orderItem.getQuantity()) : new SpannableString(String.valueOf(orderItem.getQuantity()));
                    // The color span runs from 0 to just past the first ")", so in "(+3)  5" it
                    // covers "(+3)", indices 0 to 4.
                    if (orderItem.getEditedQuantity() != 0)
                        priceText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(cartItemHolder.root().getContext(), R.color.specialTextColor)), 0, priceText.toString().indexOf(")") + 1, 0);
                    cartItemHolder.quantityText().setVisibility(View.VISIBLE);
                    cartItemHolder.quantityText().setText(priceText);
                    cartItemHolder.getStatusIcon().setVisibility(View.VISIBLE);
                    // Status 0 shows the timer icon, 1 the create icon, any other value the edit
                    // icon.
                    cartItemHolder.getStatusIcon().setImageResource(orderItem.getStatus() == 0 ? R.drawable.ic_outline_timer_16 : orderItem.getStatus() == 1 ? R.drawable.ic_outline_create_16 : R.drawable.ic_outline_edit_16);
                    cartItemHolder.getDeleteButton().setVisibility(View.VISIBLE);
                    // Only a positive quantity enables the removal dialog; zero or a negative
                    // quantity grays the button and removes its listener so taps do nothing.
                    if (orderItem.getQuantity() > 0) {
                        cartItemHolder.getDeleteButton().setColorFilter(null);
                        cartItemHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                    return;
                                }

                                Order order = items.get(cartItemHolder.getBindingAdapterPosition());
                                // OrderDetailDialog is shown under the tag "OrderRemoveDialog",
                                // the same tag the duplicate check looks for, and receives only
                                // the order id.
                                if (!((MainActivity) cartItemHolder.root().getContext()).isDialogShown("OrderRemoveDialog")) {
                                    Bundle args = new Bundle();
                                    args.putLong("order_id", order.getOrderId());
                                    OrderDetailDialog dialog = new OrderDetailDialog();
                                    dialog.setArguments(args);
                                    dialog.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "OrderRemoveDialog");
                                }
                            }
                        });
                    }
                    else {
                        cartItemHolder.getDeleteButton().setColorFilter(ContextCompat.getColor(cartItemHolder.root().getContext(), R.color.grayColor));
                        cartItemHolder.getDeleteButton().setOnClickListener(null);
                    }
                    // The details text is first hidden and emptied so a recycled row never shows
                    // complements or a note of another order; it becomes visible only when a step
                    // below writes to it.
                    cartItemHolder.detailsText().setVisibility(View.GONE);
                    cartItemHolder.detailsText().setText("");
                    cartItemHolder.detailsText().setPaintFlags(orderItem.getQuantity() == 0 ? cartItemHolder.detailsText().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : cartItemHolder.detailsText().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    Item item;
                    StringBuilder complementNamesBuilder;
                    // Five complement slots are read, with -1 marking an empty slot, and an id for
                    // which the database returns null is skipped. Slot 0 replaces the details text
                    // with the item's name.
                    if (orderItem.getComplementIds()[0] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[0]);
                        if (item != null) {
                            cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                            cartItemHolder.detailsText().setText(item.getName());
                        }
                    }
                    if (orderItem.getComplementIds()[1] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[1]);
                        if (item != null) {
                            // Slots 1 to 4 each pass a fresh builder, the " + " separator, the
                            // looked-up item and the details view to
                            // PriceTextBuilder.setLabelText.
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    if (orderItem.getComplementIds()[2] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[2]);
                        if (item != null) {
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    if (orderItem.getComplementIds()[3] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[3]);
                        if (item != null) {
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    if (orderItem.getComplementIds()[4] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[4]);
                        if (item != null) {
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    // The note goes on its own line after any complement text, or stands alone
                    // when none was set, so complement "Fries" and note "no salt" give two lines.
                    if (!orderItem.getNote().isEmpty()) {
                        cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                        cartItemHolder.detailsText().setText(cartItemHolder.detailsText().getText().toString().isEmpty() ? orderItem.getNote() : cartItemHolder.detailsText().getText().toString() + System.lineSeparator() + orderItem.getNote());
                    }
                }
                else {
                    ((RecyclerView.LayoutParams) cartItemHolder.root().getLayoutParams()).setMargins(0, 0, 0, position == items.size() - 1 ? (int) CartHelpers.dimenPx(cartItemHolder, R.dimen.margin_bottom_big) : getItemViewType(position + 1) == 0 ? (int) CartHelpers.dimenPx(cartItemHolder, R.dimen.margin_bottom_small) : 0);
                    // Without d287 a row gets padding on both sides, a row click and a long click,
                    // and no delete button.
                    cartItemHolder.root().setPadding((int) CartHelpers.dimenPx(cartItemHolder, R.dimen.padding_base), 0, (int) CartHelpers.dimenPx(cartItemHolder, R.dimen.padding_base), 0);
                    cartItemHolder.root().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }

                            Order order = items.get(cartItemHolder.getBindingAdapterPosition());
                            // For the "customer" value of 715b a click only shows a toast chosen
                            // by status (0, 1 or other) and opens no dialog.
                            if (PrefsStore.getString(cartItemHolder.root().getContext(), "715b").equals("customer")) {
                                ToastUtil.showToast(cartItemHolder.root().getContext(), order.getStatus() == 0 ? R.string.text_cannot_remove_order_cooked : order.getStatus() == 1 ? R.string.text_cannot_remove_order_cooking : R.string.text_cannot_remove_order_done);
                            }
                            else if (!((MainActivity) cartItemHolder.root().getContext()).isDialogShown("OrderShowDialog")) {
                                Bundle args = new Bundle();
                                // Arguments match the title row's, plus the parent id of the
                                // ordered item's category.
                                args.putInt("mode", order.getStatus() == 0 || order.getStatus() == 1 ? 2127 : 6182);
                                args.putLong("order_table_id", order.getChannel().getId());
                                args.putLong("order_parent_category_id", order.getItem().getCategory().getParentId());
                                args.putLong("order_time", order.getTime());
                                args.putInt("order_status", order.getStatus());
                                OrderShowDialog dialog = new OrderShowDialog();
                                dialog.setArguments(args);
                                dialog.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "OrderShowDialog");
                            }
                        }
                    });
                    cartItemHolder.root().setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false when the row has no position leaves the long press
                            // unconsumed; every other path returns true, the customer toast
                            // included.
                            if (cartItemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return false;

                            Order order = items.get(cartItemHolder.getBindingAdapterPosition());
                            if (PrefsStore.getString(cartItemHolder.root().getContext(), "715b").equals("customer")) {
                                ToastUtil.showToast(cartItemHolder.root().getContext(), order.getStatus() == 0 ? R.string.text_cannot_remove_order_cooked : order.getStatus() == 1 ? R.string.text_cannot_remove_order_cooking : R.string.text_cannot_remove_order_done);
                            }
                            else if (!((MainActivity) cartItemHolder.root().getContext()).isDialogShown("OrderShowDialog")) {
                                Bundle args = new Bundle();
                                args.putInt("mode", order.getStatus() == 0 || order.getStatus() == 1 ? 2127 : 6182);
                                args.putLong("order_table_id", order.getChannel().getId());
                                args.putLong("order_parent_category_id", order.getItem().getCategory().getParentId());
                                args.putLong("order_time", order.getTime());
                                args.putInt("order_status", order.getStatus());
                                // The long press also passes menu_item_id, the only argument that
                                // differs from the short click.
                                args.putLong("menu_item_id", order.getItem().getItemId());
                                OrderShowDialog dialog = new OrderShowDialog();
                                dialog.setArguments(args);
                                dialog.show(((MainActivity) cartItemHolder.root().getContext()).getSupportFragmentManager(), "OrderShowDialog");
                            }
                            return true;
                        }
                    });
                    cartItemHolder.imageView().setVisibility(View.VISIBLE);
                    cartItemHolder.imageView().setImageResource(orderItem.getItem().getCategory().getIconResId());
                    cartItemHolder.nameText().setText(orderItem.getItem().getName());
                    cartItemHolder.nameText().setTextColor(ContextCompat.getColor(cartItemHolder.root().getContext(), R.color.platinumColor));
                    cartItemHolder.nameText().setPaintFlags(orderItem.getQuantity() == 0 ? cartItemHolder.nameText().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : cartItemHolder.nameText().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    SpannableString priceText = orderItem.getEditedQuantity() != 0 ? new SpannableString("(" + new DecimalFormat("+#;-#").format(orderItem.getEditedQuantity()) + ")  " + orderItem.getQuantity()) : new SpannableString(String.valueOf(orderItem.getQuantity()));
                    if (orderItem.getEditedQuantity() != 0)
                        priceText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(cartItemHolder.root().getContext(), R.color.specialTextColor)), 0, priceText.toString().indexOf(")") + 1, 0);
                    cartItemHolder.quantityText().setVisibility(View.VISIBLE);
                    cartItemHolder.quantityText().setText(priceText);
                    cartItemHolder.getStatusIcon().setVisibility(View.VISIBLE);
                    cartItemHolder.getStatusIcon().setImageResource(orderItem.getStatus() == 0 ? R.drawable.ic_outline_timer_16 : orderItem.getStatus() == 1 ? R.drawable.ic_outline_create_16 : R.drawable.ic_outline_edit_16);
                    // This layout hides the delete button, so removal is reachable only in the
                    // d287 layout.
                    cartItemHolder.getDeleteButton().setVisibility(View.GONE);

                    // Same reset-then-fill sequence for complements and note as in the d287
                    // branch, so a recycled row starts empty here too.
                    cartItemHolder.detailsText().setVisibility(View.GONE);
                    cartItemHolder.detailsText().setText("");
                    cartItemHolder.detailsText().setPaintFlags(orderItem.getQuantity() == 0 ? cartItemHolder.detailsText().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : cartItemHolder.detailsText().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    Item item;
                    StringBuilder complementNamesBuilder;
                    if (orderItem.getComplementIds()[0] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[0]);
                        if (item != null) {
                            cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                            cartItemHolder.detailsText().setText(item.getName());
                        }
                    }
                    if (orderItem.getComplementIds()[1] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[1]);
                        if (item != null) {
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    if (orderItem.getComplementIds()[2] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[2]);
                        if (item != null) {
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    if (orderItem.getComplementIds()[3] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[3]);
                        if (item != null) {
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    if (orderItem.getComplementIds()[4] != -1) {
                        item = DatabaseQueries.getItem(cartItemHolder.root().getContext(), orderItem.getComplementIds()[4]);
                        if (item != null) {
                            complementNamesBuilder = new StringBuilder();
                            String separator = " + ";
                            TextView descriptionView = cartItemHolder.detailsText();
                            PriceTextBuilder.setLabelText(cartItemHolder, complementNamesBuilder, separator, item, descriptionView);
                        }
                    }
                    if (!orderItem.getNote().isEmpty()) {
                        cartItemHolder.detailsText().setVisibility(View.VISIBLE);
                        cartItemHolder.detailsText().setText(cartItemHolder.detailsText().getText().toString().isEmpty() ? orderItem.getNote() : cartItemHolder.detailsText().getText().toString() + System.lineSeparator() + orderItem.getNote());
                    }
                }
                break;
            case 2:
                // Add rows use the same bottom-margin rule as item rows, read the dimensions
                // straight from resources, and get padding on both sides.
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                ((RecyclerView.LayoutParams) addViewHolder.root().getLayoutParams()).setMargins(0, 0, 0, position == items.size() - 1 ? (int) addViewHolder.root().getContext().getResources().getDimension(R.dimen.margin_bottom_big) : getItemViewType(position + 1) == 0 ? (int) addViewHolder.root().getContext().getResources().getDimension(R.dimen.margin_bottom_small) : 0);
                addViewHolder.root().setPadding((int) addViewHolder.root().getContext().getResources().getDimension(R.dimen.padding_base), 0, (int) addViewHolder.root().getContext().getResources().getDimension(R.dimen.padding_base), 0);
                addViewHolder.root().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (addViewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }

                        // The tapped row's channel and time are stored on MainActivity as the
                        // selected session and id, and only then is a new ProductListFragment
                        // shown.
                        Order order = items.get(addViewHolder.getBindingAdapterPosition());
                        ((MainActivity) addViewHolder.root().getContext()).setSelectedSession(order.getChannel());
                        ((MainActivity) addViewHolder.root().getContext()).setSelectedId(order.getTime());
                        ((MainActivity) addViewHolder.root().getContext()).showMainFragment(new ProductListFragment());
                        // The main list's adapter is cast to CategoryAdapter and refreshed when
                        // present; a null adapter is skipped, and the waiting dialog is dismissed
                        // in either case.
                        CategoryAdapter categoryAdapter = (CategoryAdapter) ((MainActivity) addViewHolder.root().getContext()).getMainList().getAdapter();
                        if (categoryAdapter != null) {
                            categoryAdapter.notifyDataSetChanged();
                        }
                        ((MainActivity) addViewHolder.root().getContext()).dismissWaitingDialog();
                    }
                });
                // Add rows always show the same select-table label.
                addViewHolder.getLabel().setText(R.string.text_select_table);
                break;
            // Order id zero maps here and shows the no-table-selected hint.
            case 3:
                EmptyHintHolder emptyHintHolder = (EmptyHintHolder) holder;
                emptyHintHolder.getHintView().setText(R.string.text_no_table_selected);
                break;
        }
    }

    /**
     * List-change notifications need no work in this adapter.
     */
    @Override
    public void onListChanged() {}

    /**
     * Wraps the given view in a new EmptyViewHolder and binds it as the row at position, which
     * must be of type -1 or the cast in onBindViewHolder fails.
     */
    @Override
    public void bindEmptyHeader(View view, int position) {
        onBindViewHolder(new EmptyViewHolder(view), position);
    }

    /**
     * Binds the given view as the title row at position, click handler and elapsed minutes
     * included; that row must be of type 0 for the cast to succeed.
     */
    @Override
    public void bindTitleHeader(View view, int position) {
        onBindViewHolder(new TitleViewHolder(view), position);
    }

    /**
     * One row per list entry, special rows included, so an empty message or hint needs an entry of
     * its own.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the order id, which setHasStableIds(true) relies on staying unique and unchanged for
     * each row.
     */
    @Override
    public final long getItemId(int position) {
        return items.get(position).getOrderId();
    }

    /**
     * Checks run in order: Long.MAX_VALUE gives the empty message (-1), a negative id an add row
     * (2), zero the hint (3), an id above the current time in milliseconds a title (0), and
     * anything else an item (1). So -5 gives 2 and 42 gives 1, and a title keeps its type only
     * while its id stays ahead of the clock.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getOrderId() == Long.MAX_VALUE ? -1 : items.get(position).getOrderId() < 0 ? 2 : items.get(position).getOrderId() == 0 ? 3 : items.get(position).getOrderId() > System.currentTimeMillis() ? 0 : 1;
    }
}
