/*
 * Feeds a RecyclerView with a bill. buildDisplayList turns orders into display rows and stores the
 * full-bill totals in static fields, and getItemViewType maps each row's id, negative for
 * synthetic rows, to a view type. Tapping an order row picks one more unit, up to its quantity,
 * and the delete button takes one back. Each change updates both pick maps, reruns
 * recalculateTotals and rebinds the header and total rows. updateItems swaps in a new list through
 * DiffUtil and clears every pick, while the totals shown still come from the last buildDisplayList
 * call.
 */
package app.menu;

import app.dialogs.StringUtils;
import app.database.DatabaseQueries;
import app.menu.holders.CartItemHolder;
import app.menu.holders.EmptyHintHolder;
import app.menu.holders.EmptyViewHolder;
import app.menu.holders.TitleViewHolder;
import app.menu2.BillFragment;
import app.order.Account;
import app.order.Item;
import app.order.Order;
import app.printing.PrefsStore;
import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;
import android.view.LayoutInflater;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Also serves as a gesture and list-change listener: bindTitleHeader and bindEmptyHeader bind
 * views, while onItemClick and onListChanged do nothing.
 */
public final class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemGestureCallbacks.ItemGestureListener, ListChangeCallbacks.ListChangeListener {
    // Amounts in cents; the selected* values only count the quantities picked in this list.
    private static long selectedSubtotal;
    /**
     * subtotal, taxes, charges and total are written only by buildDisplayList, and the selected*
     * values only by recalculateTotals; all are static, so every adapter instance reads the same
     * figures.
     */
    private static long subtotal;
    private static long selectedTaxes;
    private static long taxes;
    private static long selectedTotal;
    private static long total;
    /**
     * The "203f" charge within taxes, shown on the charge row; the rest of taxes is shown on the
     * tax row.
     */
    private static long charges;
    /**
     * The hosting fragment; taps call its updateOrderButton and toggle its swipe refresh.
     */
    private final BillFragment itemTouchHelperCallback;
    /**
     * Display rows as laid out by buildDisplayList, replaced as a whole by updateItems.
     */
    private ArrayList<Order> items;
    /**
     * Picked units per item, summed by recalculateTotals; keys are fresh Item copies carrying the
     * row's full price and complements, so two rows whose copies are equal share one count.
     */
    private final HashMap<Item, Integer> quantities;
    // Picked count of each row, keyed by the row's order id.
    private final HashMap<Long, Integer> rowQuantities;

    public CartAdapter(BillFragment billFragment, ArrayList<Order> orders) {
        // Row ids are order ids, so the synthetic rows' negative ids double as their stable ids.
        setHasStableIds(true);
        this.itemTouchHelperCallback = billFragment;
        this.items = orders;
        this.quantities = new HashMap<>();
        this.rowQuantities = new HashMap<>();
    }

    /**
     * A label with a slash means "picked /available": the row is shown bold, with the delete
     * button and no right padding. Any other label is a plain count or price, shown in regular
     * type with the delete button gone. The delete handler relies on this, since it parses both
     * halves of the label.
     */
    private void bindRowLabel(final CartItemHolder holder, String label) {
        if (label.contains("/")) {
            holder.root().setPadding((int) CartHelpers.dimenPx(holder, R.dimen.left_margin_card_item_price), 0, 0, 0);
            holder.nameText().setTypeface(Typeface.DEFAULT_BOLD);
            holder.quantityText().setVisibility(View.VISIBLE);
            holder.quantityText().setText(label);
            holder.quantityText().setTypeface(Typeface.DEFAULT_BOLD);
            holder.getDeleteButton().setVisibility(View.VISIBLE);
        } else {
            holder.root().setPadding((int) CartHelpers.dimenPx(holder, R.dimen.left_margin_card_item_price), 0, (int) CartHelpers.dimenPx(holder, R.dimen.left_margin_card_item_price), 0);
            holder.nameText().setTypeface(Typeface.DEFAULT);
            holder.quantityText().setVisibility(View.VISIBLE);
            holder.quantityText().setText(label);
            holder.quantityText().setTypeface(Typeface.DEFAULT);
            holder.getDeleteButton().setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the selected figures from quantities alone, with the same formula
     * buildDisplayList uses for the full bill. Rates are scaled by 10000: a category rate of 1000
     * on 2 units at 500 cents gives round(2*1000*500/10000) = 100 cents. Item tax is skipped when
     * PrefsStore.getEncryptedBoolean returns true.
     */
    static void recalculateTotals(CartAdapter cartAdapter, Context context) {
        Objects.requireNonNull(cartAdapter);
        selectedSubtotal = 0;
        long itemTaxes = 0;
        for (Map.Entry<Item, Integer> entry : cartAdapter.quantities.entrySet()) {
            selectedSubtotal += entry.getKey().getPrice() * entry.getValue();
            if (!PrefsStore.getEncryptedBoolean(context)) {
                itemTaxes += Math.round((entry.getValue() * entry.getKey().getCategory().getTaxLocal()) * entry.getKey().getPrice() / 10000.0d);
            }
        }
        // The "203f" rate applies to the whole selected subtotal: a value of 500 on 2000 cents
        // gives round(500*2000/10000) = 100.
        long surcharge = Math.round(PrefsStore.getEncryptedInt(context, "203f") * selectedSubtotal / 10000.0d);
        // When the flag is false, the "25c5" rate is also charged on that surcharge, e.g. 1000 on
        // 100 adds 10. When it is true, taxAmount is just itemTaxes, which the loop left at zero.
        long taxAmount = !PrefsStore.getEncryptedBoolean(context) ? itemTaxes + Math.round(PrefsStore.getEncryptedInt(context, "25c5") * surcharge / 10000.0d) : itemTaxes;
        selectedTaxes = surcharge + taxAmount;
        // The surcharge counts as part of selectedTaxes, so selectedTotal is the subtotal plus the
        // surcharge plus the item and surcharge taxes.
        selectedTotal = selectedSubtotal + selectedTaxes;
    }

    /**
     * Returns the rows the adapter expects and, as a side effect, sets subtotal, taxes, charges
     * and total for the whole order list. With no attached activity, it returns an empty list and
     * leaves those totals untouched.
     */
    public static ArrayList<Order> buildDisplayList(BillFragment billFragment, ArrayList<Order> orders) {
        if (billFragment.getActivity() == null) {
            return new ArrayList<>();
        }
        ArrayList<Order> displayList = new ArrayList<>();
        // The -1 header row always comes first.
        displayList.add(0, new Order(-1L));
        subtotal = 0;
        long itemTaxes = 0;
        for (int index = 0; index < orders.size(); index++) {
            Order order = orders.get(index);
            // Sums use each order's own quantity before any merging, so merged rows leave the
            // totals unchanged.
            subtotal += order.getQuantity() * order.getTotalPrice(billFragment.getActivity());
            if (!PrefsStore.getEncryptedBoolean(billFragment.getActivity())) {
                itemTaxes += Math.round((order.getItem().getCategory().getTaxLocal() * order.getQuantity()) * order.getTotalPrice(billFragment.getActivity()) / 10000.0d);
            }
            // Consecutive orders of the same item with the same complements are merged into one row.
            if (index <= 0 || order.getItem().getItemId() != orders.get(index - 1).getItem().getItemId() || order.getComplementIds()[0] != orders.get(index - 1).getComplementIds()[0] ||
                    order.getComplementIds()[1] != orders.get(index - 1).getComplementIds()[1] || order.getComplementIds()[2] != orders.get(index - 1).getComplementIds()[2] ||
                    order.getComplementIds()[3] != orders.get(index - 1).getComplementIds()[3] || order.getComplementIds()[4] != orders.get(index - 1).getComplementIds()[4]) {
                // Only neighbours merge: orders [A×1, A×2, B×1] with equal complement ids give the
                // rows A×3 and B×1, while A, B, A keeps three rows.
                displayList.add(order);
            } else {
                // The last row is the same object as the run's first order, so the summed quantity
                // is written onto that order in orders as well, and a third equal order keeps
                // adding to it.
                displayList.get(displayList.size() - 1).setQuantity(order.getQuantity() + displayList.get(displayList.size() - 1).getQuantity());
            }
        }
        // Same surcharge and tax formula as recalculateTotals, over the full subtotal. charges
        // keeps the surcharge alone, so one -4 row can show it and the other can show taxes minus
        // it.
        long surcharge = Math.round(PrefsStore.getEncryptedInt(billFragment.getActivity(), "203f") * subtotal / 10000.0d);
        long taxAmount = !PrefsStore.getEncryptedBoolean(billFragment.getActivity()) ? itemTaxes + Math.round(PrefsStore.getEncryptedInt(billFragment.getActivity(), "25c5") * surcharge / 10000.0d) : itemTaxes;
        taxes = surcharge + taxAmount;
        charges = surcharge;
        total = subtotal + taxes;
        // Synthetic rows are added only when at least one order was added; the subtotal row goes
        // at position 1, above the orders.
        if (displayList.size() > 1) {
            displayList.add(1, new Order(-2L));
            // The -3 tax row appears when the "203f" value is positive or the flag is false.
            if (PrefsStore.getEncryptedInt(billFragment.getActivity(), "203f") > 0 && displayList.size() > 1 || !PrefsStore.getEncryptedBoolean(billFragment.getActivity())) {
                displayList.add(displayList.size(), new Order(-3L));
            }
            if (PrefsStore.getEncryptedInt(billFragment.getActivity(), "203f") > 0 && displayList.size() > 1) {
                // onBindViewHolder tells the two -4 rows apart by getQuantity(): -1 is the "203f"
                // charge row and -2 is the remaining-taxes row.
                displayList.add(displayList.size(), new Order(-4L, -1));
            }
            if (!PrefsStore.getEncryptedBoolean(billFragment.getActivity())) {
                displayList.add(displayList.size(), new Order(-4L, -2));
            }
            // The -5 total-due row is always last when there are orders.
            displayList.add(displayList.size(), new Order(-5L));
        }
        // A list holding only the header means there were no orders, so an empty orders list gives
        // the rows [-1, -6].
        if (displayList.size() == 1) {
            displayList.add(displayList.size(), new Order(-6L));
        }
        return displayList;
    }

    /**
     * Dispatches on view type: -1 is the header, 0 the subtotal, tax and total rows, 1 the order
     * rows, 2 the no-orders hint and 3 the two charge rows. Amounts come from the static fields,
     * so they match the rows only after buildDisplayList has run, and after recalculateTotals has
     * run for the picks.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != -1) {
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type == 3) {
                            final Order order = this.items.get(position);
                            final CartItemHolder itemHolder = (CartItemHolder) holder;
                            // Quantity -2 marks the row for taxes other than the "203f" charge,
                            // shown as taxes - charges; e.g. taxes of 310 and charges of 100 cents
                            // give 210.
                            if (order.getQuantity() == -2) {
                                // Adds a divider-height bottom margin when the next row is a
                                // totals row; a next position always exists here, because the -5
                                // row comes last.
                                boolean isLastOfCategory = getItemViewType(position + 1) == 0;
                                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemHolder.root().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, isLastOfCategory ? (int) CartHelpers.dimenPx(itemHolder, R.dimen.divider_height) : 0);
                                itemHolder.root().setPadding((int) CartHelpers.dimenPx(itemHolder, R.dimen.left_margin_card_item_price), 0, (int) CartHelpers.dimenPx(itemHolder, R.dimen.left_margin_card_item_price), 0);
                                itemHolder.imageView().setVisibility(View.VISIBLE);
                                itemHolder.imageView().setImageResource(R.drawable.ic_box);
                                itemHolder.nameText().setText(itemHolder.root().getContext().getString(R.string.packaging_cost_desc));
                                // The amount is in cents: movePointLeft(2) turns 210 into 2.10,
                                // which is then formatted with the "c90c" string as prefix and two
                                // decimals.
                                bindRowLabel(itemHolder, new DecimalFormat(PrefsStore.getString(itemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(taxes - charges).movePointLeft(2)));
                            } else if (order.getQuantity() == -1) {
                                boolean isLastOfCategory = getItemViewType(position + 1) == 0;
                                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemHolder.root().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, isLastOfCategory ? (int) CartHelpers.dimenPx(itemHolder, R.dimen.divider_height) : 0);
                                itemHolder.root().setPadding((int) CartHelpers.dimenPx(itemHolder, R.dimen.left_margin_card_item_price), 0, (int) CartHelpers.dimenPx(itemHolder, R.dimen.left_margin_card_item_price), 0);
                                itemHolder.imageView().setVisibility(View.VISIBLE);
                                itemHolder.imageView().setImageResource(R.drawable.ic_box);
                                itemHolder.nameText().setText(itemHolder.root().getContext().getString(R.string.delivery_cost_desc));
                                bindRowLabel(itemHolder, new DecimalFormat(PrefsStore.getString(itemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(charges).movePointLeft(2)));
                            }
                        }
                    } else {
                        ((EmptyHintHolder) holder).getHintView().setText(R.string.no_orders);
                    }
                } else {
                    final Order order = this.items.get(position);
                    final CartItemHolder itemHolder = (CartItemHolder) holder;
                    // An order row followed by a totals row gets a divider-height bottom margin
                    // and any other row gets none, so a recycled view loses a stale margin.
                    boolean isLastOfCategory = getItemViewType(position + 1) == 0;
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemHolder.root().getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, isLastOfCategory ? (int) CartHelpers.dimenPx(itemHolder, R.dimen.divider_height) : 0);
                    itemHolder.root().setPadding((int) CartHelpers.dimenPx(itemHolder, R.dimen.left_margin_card_item_price), 0, (int) CartHelpers.dimenPx(itemHolder, R.dimen.left_margin_card_item_price), 0);
                    // Each tap picks one more unit of this row. Listeners are set again on every
                    // bind, so they read the holder's current position rather than the order
                    // captured here.
                    itemHolder.root().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // A holder being removed or not yet laid out has no position, so the
                            // tap is ignored.
                            if (itemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The key copies the row's item, priced at the order's total price and
                            // given its complements, so recalculateTotals prices picks the same
                            // way the row is priced.
                            Item item = new Item(items.get(itemHolder.getBindingAdapterPosition()).getItem());
                            item.setPrice(items.get(itemHolder.getBindingAdapterPosition()).getTotalPrice(itemHolder.root().getContext()));
                            item.setComplementIds(items.get(itemHolder.getBindingAdapterPosition()).getComplementIds());
                            // The visible label holds the pick state: a plain count starts a first
                            // pick, and "2 /3" becomes "3 /3".
                            String quantityText = itemHolder.quantityText().getText().toString();
                            if (!quantityText.contains("/")) {
                                bindRowLabel(itemHolder, StringUtils.concat("1 /", quantityText));
                            } else {
                                int orderedQuantity = Integer.parseInt(quantityText.split(" /")[0]) + 1;
                                int availableQuantity = Integer.parseInt(quantityText.split(" /")[1]);
                                // At the row's full quantity the tap does nothing, so neither map
                                // can count more units than the row has.
                                if (orderedQuantity > availableQuantity) {
                                    return;
                                }
                                bindRowLabel(itemHolder, orderedQuantity + " /" + availableQuantity);
                            }
                            // rowQuantities rebuilds the label when the row is rebound, while
                            // quantities drives the totals.
                            long rowId = items.get(itemHolder.getBindingAdapterPosition()).getOrderId();
                            Integer rowCount = rowQuantities.get(rowId);
                            rowQuantities.put(rowId, rowCount == null ? 1 : rowCount + 1);
                            if (!quantities.containsKey(item)) {
                                quantities.put(item, 1);
                            } else {
                                Integer current = quantities.get(item);
                                if (current != null) {
                                    quantities.put(item, current + 1);
                                }
                            }
                            // Totals are recomputed before refreshRows rebinds the header and
                            // total rows that display them.
                            CartAdapter.recalculateTotals(CartAdapter.this, itemHolder.root().getContext());
                            refreshRows();
                            itemTouchHelperCallback.updateOrderButton();
                            // Pull-to-refresh stays off while any pick exists; the delete handler
                            // turns it back on once quantities is empty, and updateItems does so
                            // when it clears picks.
                            itemTouchHelperCallback.getSwipeRefresh().setEnabled(false);
                        }
                    });
                    // The delete button shows only on slash labels, so the label is parsed as
                    // "picked /available".
                    itemHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            if (itemHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Item item = new Item(items.get(itemHolder.getBindingAdapterPosition()).getItem());
                            item.setPrice(items.get(itemHolder.getBindingAdapterPosition()).getTotalPrice(itemHolder.root().getContext()));
                            item.setComplementIds(items.get(itemHolder.getBindingAdapterPosition()).getComplementIds());
                            String quantityText = itemHolder.quantityText().getText().toString();
                            int orderedQuantity = Integer.parseInt(quantityText.split(" /")[0]) - 1;
                            int availableQuantity = Integer.parseInt(quantityText.split(" /")[1]);
                            // Dropping to zero reverts the label to the plain quantity, e.g. "1
                            // /3" becomes "3", which also hides the button.
                            if (orderedQuantity > 0) {
                                bindRowLabel(itemHolder, orderedQuantity + " /" + availableQuantity);
                            } else {
                                bindRowLabel(itemHolder, String.valueOf(availableQuantity));
                            }
                            long rowId = items.get(itemHolder.getBindingAdapterPosition()).getOrderId();
                            Integer rowCount = rowQuantities.get(rowId);
                            // A missing or single count removes the key instead of storing zero,
                            // here and for quantities below, so an empty map means nothing is
                            // picked.
                            if (rowCount == null || rowCount <= 1) {
                                rowQuantities.remove(rowId);
                            } else {
                                rowQuantities.put(rowId, rowCount - 1);
                            }
                            Integer count = quantities.get(item);
                            if (count == null || count <= 1) {
                                quantities.remove(item);
                            } else {
                                quantities.put(item, count - 1);
                            }
                            CartAdapter.recalculateTotals(CartAdapter.this, itemHolder.root().getContext());
                            refreshRows();
                            itemTouchHelperCallback.updateOrderButton();
                            if (quantities.isEmpty()) {
                                itemTouchHelperCallback.getSwipeRefresh().setEnabled(true);
                            }
                        }
                    });
                    itemHolder.imageView().setVisibility(View.VISIBLE);
                    itemHolder.imageView().setImageResource(order.getItem().getCategory().getIconResId());
                    itemHolder.nameText().setText(order.getItem().getName());
                    // The picked count is found by the row's order id, as the taps store it.
                    long rowId = order.getOrderId();
                    Integer rowCount = rowQuantities.get(rowId);
                    // A row with no entry shows just its quantity; a row with picks shows, e.g.,
                    // "2 /5".
                    int selectedQuantity = rowCount != null ? rowCount : 0;
                    bindRowLabel(itemHolder, selectedQuantity > 0 ? selectedQuantity + " /" + order.getQuantity() : String.valueOf(order.getQuantity()));
                    // Details are reset first, so a recycled holder does not keep another row's
                    // complement text.
                    itemHolder.detailsText().setVisibility(View.GONE);
                    itemHolder.detailsText().setText("");
                    // Slot 0 starts the details text; -1 marks an empty slot, and complements the
                    // database does not return are skipped.
                    if (order.getComplementIds()[0] != -1) {
                        Item complement = DatabaseQueries.getItem(itemHolder.root().getContext(), order.getComplementIds()[0]);
                        if (complement != null) {
                            itemHolder.detailsText().setVisibility(View.VISIBLE);
                            itemHolder.detailsText().setText(complement.getName());
                        }
                    }
                    // Each further slot is appended as " + name" to whatever the details text
                    // already holds, so the slots are read in order from 0 to 4.
                    if (order.getComplementIds()[1] != -1) {
                        Item complement = DatabaseQueries.getItem(itemHolder.root().getContext(), order.getComplementIds()[1]);
                        if (complement != null) {
                            PriceTextBuilder.setLabelText(itemHolder, new StringBuilder(), " + ", complement, itemHolder.detailsText());
                        }
                    }
                    if (order.getComplementIds()[2] != -1) {
                        Item complement = DatabaseQueries.getItem(itemHolder.root().getContext(), order.getComplementIds()[2]);
                        if (complement != null) {
                            PriceTextBuilder.setLabelText(itemHolder, new StringBuilder(), " + ", complement, itemHolder.detailsText());
                        }
                    }
                    if (order.getComplementIds()[3] != -1) {
                        Item complement = DatabaseQueries.getItem(itemHolder.root().getContext(), order.getComplementIds()[3]);
                        if (complement != null) {
                            PriceTextBuilder.setLabelText(itemHolder, new StringBuilder(), " + ", complement, itemHolder.detailsText());
                        }
                    }
                    if (order.getComplementIds()[4] != -1) {
                        Item complement = DatabaseQueries.getItem(itemHolder.root().getContext(), order.getComplementIds()[4]);
                        if (complement != null) {
                            PriceTextBuilder.setLabelText(itemHolder, new StringBuilder(), " + ", complement, itemHolder.detailsText());
                        }
                    }
                }
            } else {
                // Title rows are told apart by id: -2 is the subtotal, -3 the total with taxes and
                // -5 the total due. Each shows the full amount, or "selected /full" once anything
                // is picked, with the "c90c" prefix on both amounts.
                final Order order = this.items.get(position);
                final TitleViewHolder titleItemHolder = (TitleViewHolder) holder;
                if (order.getOrderId() == -2) {
                    ((RecyclerView.LayoutParams) titleItemHolder.root().getLayoutParams()).setMargins(0, 0, 0, 0);
                    titleItemHolder.titleView().setText(R.string.subtotal);
                    titleItemHolder.valueView().setVisibility(View.VISIBLE);
                    // An empty quantities map is the test for no picks, so the selected figures
                    // are ignored then, even if they still hold values from earlier taps.
                    if (quantities.isEmpty()) {
                        titleItemHolder.valueView().setText(new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(subtotal).movePointLeft(2)));
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US));
                        String valueText = decimalFormat.format(new BigDecimal(selectedSubtotal).movePointLeft(2)) + " /" + new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(subtotal).movePointLeft(2));
                        titleItemHolder.valueView().setText(valueText);
                    }
                }
                if (order.getOrderId() == -3) {
                    ((RecyclerView.LayoutParams) titleItemHolder.root().getLayoutParams()).setMargins(0, 0, 0, 0);
                    titleItemHolder.titleView().setText(R.string.total_with_taxes);
                    titleItemHolder.valueView().setVisibility(View.VISIBLE);
                    if (quantities.isEmpty()) {
                        titleItemHolder.valueView().setText(new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(taxes).movePointLeft(2)));
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US));
                        String valueText = decimalFormat.format(new BigDecimal(selectedTaxes).movePointLeft(2)) + " /" + new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(taxes).movePointLeft(2));
                        titleItemHolder.valueView().setText(valueText);
                    }
                }
                // The total-due row gets a min_list_height bottom margin when it is the last row
                // of the list, and none otherwise.
                if (order.getOrderId() == -5) {
                    ((RecyclerView.LayoutParams) titleItemHolder.root().getLayoutParams()).setMargins(0, 0, 0, position == items.size() - 1 ? (int) titleItemHolder.root().getContext().getResources().getDimension(R.dimen.min_list_height) : 0);
                    titleItemHolder.titleView().setText(R.string.total_due_pos);
                    titleItemHolder.valueView().setVisibility(View.VISIBLE);
                    if (quantities.isEmpty()) {
                        titleItemHolder.valueView().setText(new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(total).movePointLeft(2)));
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US));
                        String valueText = decimalFormat.format(new BigDecimal(selectedTotal).movePointLeft(2)) + " /" + new DecimalFormat(PrefsStore.getString(titleItemHolder.root().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(total).movePointLeft(2));
                        titleItemHolder.valueView().setText(valueText);
                    }
                }
            }
        } else {
            // The header names the selected session of the hosting MainActivity, so the holder's
            // context must be that activity.
            Account account = ((MainActivity) ((EmptyViewHolder) holder).root().getContext()).getSelectedSession();
            ((EmptyViewHolder) holder).getTextView().setText(String.format(((EmptyViewHolder) holder).root().getContext().getString(R.string.no_orders_msg), account.getDisplayName(((EmptyViewHolder) holder).root().getContext())));
        }
    }

    /**
     * Maps view types to layouts: -1 gets the no-orders message holder used for the header, 0 the
     * totals layout and 2 the empty hint. Types 1 and 3 both use the cart item layout, so charge
     * rows reuse order-row views.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType != -1 ? (viewType == 0 ? new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_total_list, parent, false)) : viewType != 1 ? viewType != 2 ? new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_cart, parent, false)) : new EmptyHintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_message, parent, false)) : new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_cart, parent, false))) : new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_orders_message, parent, false));
    }

    /**
     * Rebinds the header and totals rows (types -1 and 0) so they pick up changed static totals
     * and picks; order and charge rows are left as they are.
     */
    public final void refreshRows() {
        for (int index = 0; index < this.items.size(); index++) {
            if (getItemViewType(index) <= 0) {
                notifyItemChanged(index);
            }
        }
    }

    @Override
    public final void onListChanged() {
    }

    /**
     * Replaces the rows with orders and clears both pick maps every time. When picks existed, the
     * whole list is rebound first so labels drop their "n /m" form, and pull-to-refresh is
     * re-enabled.
     */
    public final void updateItems(final ArrayList<Order> orders) {
        this.rowQuantities.clear();
        if (!this.quantities.isEmpty()) {
            this.quantities.clear();
            notifyDataSetChanged();
            this.itemTouchHelperCallback.getSwipeRefresh().setEnabled(true);
        }
        // The old list is items and the new list is orders.
        DiffUtil.DiffResult diffUtilResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public final int getOldListSize() {
                return items.size();
            }

            // A row counts as unchanged only when it and the row after it both equal their
            // counterparts, so the last row of either list is always rebound. An order row before
            // a changed totals row is rebound too, which recomputes its next-row-dependent divider
            // margin.
            @Override
            public final boolean areContentsTheSame(int adapterPos, int itemPos) {
                // The header row is always unchanged; other rows also compare their following row.
                return getItemViewType(adapterPos) == -1 || (orders.get(itemPos).equals(items.get(adapterPos)) && itemPos + 1 < orders.size() && adapterPos + 1 < items.size() && orders.get(itemPos + 1).equals(items.get(adapterPos + 1)));
            }

            @Override
            public final boolean areItemsTheSame(int adapterPos, int itemPos) {
                // Rows match by order id, so synthetic rows match through their negative ids.
                return (orders.get(itemPos)).getOrderId() == (items.get(adapterPos)).getOrderId();
            }

            @Override
            public final int getNewListSize() {
                return orders.size();
            }
        });
        // items must hold the new list before dispatchUpdatesTo, because the binds that follow the
        // notifications read items by position.
        this.items = orders;
        diffUtilResult.dispatchUpdatesTo(this);
        // The total rows are rebound afterwards, because their static figures can change without
        // any row being reported as changed.
        this.refreshRows();
    }

    /**
     * Binds a view outside the RecyclerView's pool by wrapping it in a fresh TitleViewHolder and
     * reusing onBindViewHolder; position must point at a totals row, since the view type there
     * decides the cast.
     */
    @Override
    public final void bindTitleHeader(View view, int position) {
        this.onBindViewHolder(new TitleViewHolder(view), position);
    }

    /**
     * Same as bindTitleHeader for the -1 header row; position must hold that row for the
     * EmptyViewHolder cast to succeed.
     */
    @Override
    public final void bindEmptyHeader(View view, int position) {
        this.onBindViewHolder(new EmptyViewHolder(view), position);
    }

    @Override
    public final void onItemClick(int position) {
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        return this.items.get(position).getOrderId();
    }

    // Negative ids mark synthetic rows: -1 header, -2/-3/-5 totals, -4 charge row, -6 empty hint.
    @Override
    public final int getItemViewType(int position) {
        Order order = this.items.get(position);
        if (order.getOrderId() == -1) {
            return -1;
        }
        if (order.getOrderId() != -2 && order.getOrderId() != -3 && order.getOrderId() != -5) {
            // Any other id is an order row: id 42 gives 1, -4 gives 3 and -6 gives 2.
            return order.getOrderId() == -6 ? 2 : order.getOrderId() == -4 ? 3 : 1;
        }
        return 0;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter what recalculateTotals
     * sums.
     */
    public final HashMap<Item, Integer> getQuantities() {
        return this.quantities;
    }
}
