/*
 * Turns an order dialog's orders and payment state into one RecyclerView list, where a negative
 * order id marks a synthetic row and getItemViewType maps each id to a layout. buildRows derives
 * the list from the dialog's mode, amounts and selected id, and submitRows swaps it in with a full
 * rebind. Form and receipt rows get their listeners once, when the holder is created, and binding
 * writes the static texts back into whichever views are recycled. The getters then hand those same
 * static values to the dialog.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseQueries;
import app.dialogs.OrderShowDialog;
import app.menu.holders.CartItemHolder;
import app.menu.holders.CheckableHolder;
import app.menu.holders.EmptyHintHolder;
import app.menu.holders.TitleViewHolder;
import app.order.Item;
import app.order.Order;
import app.printing.PrefsStore;
import android.view.LayoutInflater;

import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * List of the order dialog (OrderShowDialog). Its rows are the dialog's orders followed by rows
 * that buildRows adds under negative order ids: the total, the payment shares, the customer of the
 * receipt, and the customer details of a take-away or delivery order with their option box.
 * <p>
 * The typed texts live in static fields, written by the field watchers, so they survive the
 * rebinding of the rows; a new adapter clears them.
 */
public final class ArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Customer details, one per stored list of recent entries: "7fa0", "4461", "b2ca", "a80e".
    static String firstFieldText = "";
    static String secondFieldText = "";
    static String thirdFieldText = "";
    static String fourthFieldText = "";
    // Customer of the receipt, kept on the device under "78c1" and "fbf6".
    static String receiptEmailText = "";
    static String receiptIdText = "";
    /**
     * State of the option row's box, read by getExtraTwo and restored on bind. Every new adapter
     * unticks it.
     */
    static boolean optionChecked;

    /**
     * Total and share rows read their amounts from owner at bind time, so after a rebind they show
     * the owner's current values.
     */
    private final OrderShowDialog owner;
    /**
     * Not final because submitRows replaces the whole list. Positions in getItemViewType and
     * onBindViewHolder index into whichever list is current.
     */
    private ArrayList<Order> rows;

    public ArchiveAdapter(OrderShowDialog owner, ArrayList<Order> rows) {
        this.owner = owner;
        this.rows = rows;
        // The fields are static and shared by every instance, so a new adapter wipes the customer
        // details typed for any earlier one. The receipt customer is not cleared but reloaded from
        // the stored preferences.
        firstFieldText = "";
        secondFieldText = "";
        thirdFieldText = "";
        fourthFieldText = "";
        optionChecked = false;
        receiptEmailText = PrefsStore.getEncryptedString(owner.requireActivity(), "78c1");
        receiptIdText = PrefsStore.getEncryptedString(owner.requireActivity(), "fbf6");
    }

    /**
     * Rows of the dialog: its orders (or a hint when there is none); in the paying modes the total
     * and one row per paid share, and with a payment mode the customer of the receipt; and, for a
     * new order (selectedId -1) whose table takes customer details, those details and their option.
     */
    public static ArrayList<Order> buildRows(OrderShowDialog dialog, long selectedId) {
        // Copies dialog.orders so the synthetic rows added below never enter the dialog's own
        // list. Each synthetic row is an Order built from a negative id, and share rows also get a
        // quantity.
        ArrayList<Order> rows = new ArrayList<>(dialog.orders);
        // The hint row, id -6, is added only when there are no orders. It still comes before any
        // total, share or form rows.
        if (rows.isEmpty()) {
            rows.add(new Order(-6L));
        }
        // Total and share rows appear only in these three modes. A share of zero or less gets no
        // row.
        if (dialog.mode == 5885 || dialog.mode == 4969 || dialog.mode == 3093) {
            rows.add(new Order(-1L));
            // The quantity tells the share: 1 cash, 2 card, 0 staff
            if (dialog.cashAmount > 0) {
                rows.add(new Order(-2L, 1));
            }
            if (dialog.cardAmount > 0) {
                rows.add(new Order(-2L, 2));
            }
            if (dialog.staffAmount > 0) {
                rows.add(new Order(-2L, 0));
            }
            // The receipt customer row follows the share rows and needs a chosen payment mode as
            // well as one of the paying modes.
            if (dialog.selectedMode != -1) {
                rows.add(new Order(-5L));
            }
        }
        // Form rows come last and only when selectedId is -1. Any other id skips them even while
        // the session is open.
        if (selectedId == -1 && dialog.isSessionOpen()) {
            rows.add(new Order(-3L));
            rows.add(new Order(-4L));
        }
        // Example: no orders, mode 5885, cash 500, card 0, staff 200, a chosen payment mode,
        // selectedId -1 and an open session give the ids -6, -1, -2 with quantity 1, -2 with
        // quantity 0, -5, -3, -4.
        return rows;
    }

    /**
     * Replaces the rows, e.g. with buildRows after the payment mode or the amounts changed.
     */
    public final void submitRows(ArrayList<Order> rows) {
        // There is no diffing: notifyDataSetChanged rebinds every row, which also writes the
        // static texts back into the form and receipt fields.
        this.rows = rows;
        notifyDataSetChanged();
    }

    /**
     * Customer name, the first line of the customer details.
     */
    public final String getName() {
        return firstFieldText;
    }

    public final String getNote() {
        return secondFieldText;
    }

    public final String getComment() {
        return thirdFieldText;
    }

    public final String getExtraOne() {
        return fourthFieldText;
    }

    /**
     * The option's text while its box is ticked, else empty.
     */
    public final String getExtraTwo() {
        // The label is fetched from the owner's activity on each call. While the box is unticked,
        // the result is empty whatever the label is.
        return optionChecked ? owner.requireActivity().getString(R.string.order_show_option) : "";
    }

    /**
     * E-mail of the customer of the receipt.
     */
    public final String getRemoteId() {
        return receiptEmailText;
    }

    /**
     * Tax number of the customer of the receipt.
     */
    public final String getRemoteName() {
        return receiptIdText;
    }

    /**
     * Puts the stored currency prefix and a space before the number. Locale.US symbols force '.'
     * as the decimal separator whatever the device locale. movePointLeft(2) is exact, so nothing
     * is rounded, and each call builds a new DecimalFormat and reads the prefix again.
     */
    private static String formatAmount(Context context, long amount) {
        // Amounts are in cents: 1250 shows as "12.50" after the currency prefix.
        return new DecimalFormat(PrefsStore.getString(context, "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(amount).movePointLeft(2));
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    /**
     * Types: 1 order, 0 total or share, 3 customer details, 4 option, 5 receipt customer, 2 hint.
     */
    @Override
    public final int getItemViewType(int position) {
        // An id of 0 or more is a real order. Each listed negative id picks a synthetic layout,
        // and any negative id not listed, such as the hint's -6, falls through to 2.
        long id = this.rows.get(position).getOrderId();
        if (id >= 0) {
            return 1;
        }
        // Total (-1) and share rows (-2) share one layout. onBindViewHolder tells them apart by id
        // and then by quantity.
        if (id == -1L || id == -2L) {
            return 0;
        }
        if (id == -3L) {
            return 3;
        }
        if (id == -4L) {
            return 4;
        }
        if (id == -5L) {
            return 5;
        }
        return 2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so each case must build the holder class that the
        // matching bind case casts to. Otherwise binding throws ClassCastException.
        switch (viewType) {
            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_show_row_title, parent, false));
            case 1:
                return new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_show_row_order, parent, false));
            // Listeners are attached once per created holder, not on each bind, so recycled form
            // views keep them. The drop-down suggestions are read from the stored list only here,
            // so entries saved later appear only in holders created afterwards.
            case 3: {
                CartItemHolder holder = new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_show_row_form, parent, false));
                AutoCompleteTextView dropDown = holder.root().findViewById(R.id.customer_field);
                EditText lastField = holder.root().findViewById(R.id.number_field);
                dropDown.setAdapter(new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_dropdown_item_1line, PrefsStore.getStringList(parent.getContext(), "7fa0")));
                dropDown.setOnFocusChangeListener(new FocusDropDownListener(dropDown));
                dropDown.setOnClickListener(new ClickDropDownListener(dropDown));
                dropDown.setOnItemClickListener(new ItemSelectFillListener(dropDown, holder));
                dropDown.addTextChangedListener(new FirstFieldTextWatcher());
                ((EditText) holder.root().findViewById(R.id.name_field)).addTextChangedListener(new SecondFieldTextWatcher());
                ((EditText) holder.root().findViewById(R.id.id_field)).addTextChangedListener(new ThirdFieldTextWatcher());
                lastField.addTextChangedListener(new FourthFieldTextWatcher());
                lastField.setOnEditorActionListener(new EditorDoneListener(dropDown, lastField));
                return holder;
            }
            // The row view and its check box each get their own listener here, once per holder.
            case 4: {
                CheckableHolder holder = new CheckableHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_show_row_check, parent, false));
                holder.itemView.setOnClickListener(new CheckToggleListener(holder));
                holder.getCheckBox().setOnCheckedChangeListener(new OptionCheckedListener());
                return holder;
            }
            // The receipt row gets only its two text watchers. It has no drop-down and no editor
            // action.
            case 5: {
                CartItemHolder holder = new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_show_row_receipt, parent, false));
                ((EditText) holder.root().findViewById(R.id.receipt_email_field)).addTextChangedListener(new ReceiptEmailTextWatcher());
                ((EditText) holder.root().findViewById(R.id.receipt_id_field)).addTextChangedListener(new ReceiptIdTextWatcher());
                return holder;
            }
            // Type 2, the hint, and any other type value build the empty-hint layout.
            default:
                return new EmptyHintHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_show_row_empty, parent, false));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the same position, so the cast in each case matches the
        // holder that was created for that type.
        Order row = this.rows.get(position);
        Context context = holder.itemView.getContext();
        switch (getItemViewType(position)) {
            case 0: {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                // -1 is the total. Any other row here is a share, and its quantity selects which
                // one, so any quantity other than 1 or 2 shows as staff.
                if (row.getOrderId() == -1L) {
                    titleHolder.titleView().setText(R.string.order_show_total);
                    titleHolder.valueView().setText(formatAmount(context, owner.totalAmount));
                } else if (row.getQuantity() == 1) {
                    titleHolder.titleView().setText(R.string.order_show_paid_cash);
                    titleHolder.valueView().setText(formatAmount(context, owner.cashAmount));
                } else if (row.getQuantity() == 2) {
                    titleHolder.titleView().setText(R.string.order_show_paid_card);
                    titleHolder.valueView().setText(formatAmount(context, owner.cardAmount));
                } else {
                    titleHolder.titleView().setText(R.string.order_show_paid_staff);
                    titleHolder.valueView().setText(formatAmount(context, owner.staffAmount));
                }
                break;
            }
            case 1: {
                CartItemHolder itemHolder = (CartItemHolder) holder;
                itemHolder.imageView().setImageResource(row.getItem().getCategory().getIconResId());
                itemHolder.nameText().setText(row.getItem().getName());
                // "2 x 7.00": the quantity and the price of one unit with its complements
                itemHolder.quantityText().setText(row.getQuantity() + " x " + formatAmount(context, row.getTotalPrice(context)));
                // Complements joined with " + ", then the note on its own line
                StringBuilder details = new StringBuilder();
                // Complement slots holding -1 are skipped, and so are ids that
                // DatabaseQueries.getItem does not resolve. Every lookup runs on the UI thread
                // during the bind.
                for (long complementId : row.getComplementIds()) {
                    if (complementId != -1) {
                        Item complement = DatabaseQueries.getItem(context, complementId);
                        if (complement != null) {
                            details.append(details.length() > 0 ? " + " : "").append(complement.getName());
                        }
                    }
                }
                // Example: complements Fries and Salad with the note "no ice" give "Fries +
                // Salad", a line break, then "no ice". A note alone shows without a leading line
                // break.
                if (!row.getNote().isEmpty()) {
                    details.append(details.length() > 0 ? System.lineSeparator() : "").append(row.getNote());
                }
                itemHolder.detailsText().setText(details.toString());
                // GONE rather than INVISIBLE, so a row without complements or a note takes no
                // extra height.
                itemHolder.detailsText().setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            }
            case 3: {
                // Recycled views may hold text from an earlier bind, so all four fields are set
                // from the static texts every time.
                CartItemHolder formHolder = (CartItemHolder) holder;
                // setText runs the watchers, which write back the same texts
                ((AutoCompleteTextView) formHolder.root().findViewById(R.id.customer_field)).setText(firstFieldText, false);
                ((EditText) formHolder.root().findViewById(R.id.name_field)).setText(secondFieldText);
                ((EditText) formHolder.root().findViewById(R.id.id_field)).setText(thirdFieldText);
                ((EditText) formHolder.root().findViewById(R.id.number_field)).setText(fourthFieldText);
                break;
            }
            // setChecked notifies the checked-change listener installed at creation only when the
            // box's state actually changes.
            case 4:
                ((CheckableHolder) holder).getCheckBox().setChecked(optionChecked);
                break;
            case 5: {
                // The receipt texts come from the static fields, which the constructor loaded from
                // preferences, so the stored customer shows until it is edited.
                CartItemHolder receiptHolder = (CartItemHolder) holder;
                ((EditText) receiptHolder.root().findViewById(R.id.receipt_email_field)).setText(receiptEmailText);
                ((EditText) receiptHolder.root().findViewById(R.id.receipt_id_field)).setText(receiptIdText);
                break;
            }
            // Reached by the hint row and by any row whose type is 2.
            default:
                ((EmptyHintHolder) holder).getHintView().setText(R.string.order_show_empty);
        }
    }
}
