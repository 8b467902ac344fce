/*
 * Builds one order dialog per job from its arguments. onCreateDialog loads the orders, sums them
 * into totalAmount, fills the ArchiveAdapter rows, wires the step, payment and button listeners,
 * and shows the dialog. The public setters change the shared payment mode, the cent amounts and
 * the table; refreshOrder then rebuilds the rows, and updateTotals lets PaymentValidator enable or
 * disable the positive button. A status step is changed by dismissing the dialog and opening a new
 * one in the new mode. onDestroy hands the table popup back to the screen underneath.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseQueries;
import app.menu.ArchiveAdapter;
import app.menu.TableListAdapter;
import app.menu2.ProductListFragment;
import app.order.Account;
import app.order.Item;
import app.order.Order;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order dialog, shown under the tag "OrderShowDialog". Its argument "mode" picks the job:
 * <ul>
 * <li>5885 sends the cart for the table "order_table_id"; 4969 is the same once another table was
 * picked from the popup (setMode, setTable). Server and remote devices may take the payment at
 * once; a customer device pays online first.</li>
 * <li>3093 pays the bill of the table "order_table_id", or only the units in
 * "selected_menu_items" (HashMap of Item priced per unit, with the order's complements, to the
 * count).</li>
 * <li>2127, 1838 and 6182 give the order group of "order_table_id" and "order_time" (narrowed by
 * "order_status", "order_parent_category_id" and "menu_item_id" when given) the status 1, 2 or
 * 3.</li>
 * </ul>
 * The payment mode is -1 (none), 0 (staff), 1 (cash), 2 (card) or 3 (mixed); the amounts are in
 * cents.
 */
public class OrderShowDialog extends DialogFragment {
    /**
     * The list of rows, an ArchiveAdapter. Listeners also pass it to hide the keyboard.
     */
    RecyclerView orderList;

    /**
     * Set in onCreateDialog from builder.create(). setTable, onResultReceived and refreshOrder use
     * it without a null check, so they may only run after the dialog is built.
     */
    AlertDialog dialog;

    /**
     * The orders shown and acted on. When paying part of a bill, these are the paid units.
     */
    public ArrayList<Order> orders = new ArrayList<>();

    /**
     * The index of the last order that gets an archive row, and so takes what is left of each
     * payment; -1 when none does.
     */
    final int lastArchivedIndex() {
        // Walks back from the last order. For example, with three orders where only the first has
        // hasParentInMenuRange true, the result is 0. An empty list gives -1.
        int last = orders.size() - 1;
        while (last >= 0 && !orders.get(last).getItem().getCategory().hasParentInMenuRange()) {
            last--;
        }
        return last;
    }

    /**
     * The job: 5885 or 4969 send, 3093 pay, 2127, 1838 or 6182 a status step.
     */
    public int mode;

    /**
     * The activity's selected order batch when the dialog opened, -1 for a new one.
     */
    long selectedId;

    /**
     * The table of the orders; its bill is the one paid in mode 3093.
     */
    Account table;

    /**
     * Payment mode: -1 none, 0 staff, 1 cash, 2 card, 3 mixed.
     */
    public int selectedMode = -1;

    /**
     * The shares of the payment, in cents; they add up to totalAmount once a mode is chosen.
     */
    public long cashAmount;

    /**
     * Card share in cents. It is the whole total for a customer's online payment, and it is set by
     * setRemainingCents in mixed mode.
     */
    public long cardAmount;

    /**
     * Staff share in cents. It follows the total when mode 0 is chosen (see setTable) and is
     * zeroed by onPaymentSucceeded.
     */
    public long staffAmount;

    /**
     * Gross of the orders with taxes and fees, in cents (sumOrders).
     */
    public long totalAmount;

    /**
     * Set once an online payment has succeeded: the positive button then sends the orders.
     */
    boolean sendMode;

    /**
     * Built with this dialog. updateTotals asks it whether the shares are over or under the total.
     */
    PaymentValidator paymentValidator = new PaymentValidator(this);

    /**
     * True while the popup picks the table of this dialog (mode 7841); onDestroy sets it back.
     */
    private boolean pickingTable;

    @Override
    public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The superclass result is not used; the AlertDialog built below is the one returned.
        super.onCreateDialog(savedInstanceState);

        Bundle args = requireArguments();
        mode = args.getInt("mode");
        // Read once here, so later changes to the activity's selection don't reach this dialog.
        selectedId = ((MainActivity) requireActivity()).getSelectedId();
        table = DatabaseQueries.getTable(args.getLong("order_table_id", -1L));
        // When getTable gives null, for example with no "order_table_id", the activity's selected
        // session is used. table must not be null for sumOrders and the title below.
        if (table == null) {
            table = ((MainActivity) requireActivity()).getSelectedSession();
        }
        // A group with status 1 is already being prepared, so its next step is "ready"
        if (mode == 2127 && args.getInt("order_status", -1) == 1) {
            mode = 1838;
        }
        // Filled only in mode 3093 for a part payment, then handed to the pay button's listener.
        ArrayList<Order> pendingItems = new ArrayList<>();
        loadOrders(args, pendingItems);
        // Summed after loadOrders and before the customer branch, because that branch copies
        // totalAmount into cardAmount.
        totalAmount = sumOrders();

        // The device role comes from the "715b" preference; only the exact value "customer"
        // counts.
        boolean customer = PrefsStore.getString(requireActivity(), "715b").equals("customer");
        boolean sendScreen = mode == 5885 || mode == 4969;
        // A customer pays the whole order online by card
        if (sendScreen && customer) {
            selectedMode = 2;
            cardAmount = totalAmount;
        }

        View contentView = View.inflate(requireActivity(), R.layout.dialog_order_show, null);
        orderList = contentView.findViewById(R.id.order_show_list);
        orderList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The rows are built from this dialog's state, so this must follow loadOrders and
        // sumOrders. refreshOrder rebuilds the rows the same way.
        orderList.setAdapter(new ArchiveAdapter(this, ArchiveAdapter.buildRows(this, selectedId)));

        ImageView tableIcon = contentView.findViewById(R.id.order_show_table_icon);
        ((TextView) contentView.findViewById(R.id.order_show_table_name)).setText(table.getDisplayName(requireActivity()));
        // A new order may go to another table: the popup then picks it (TableListAdapter 7841)
        if (sendScreen && selectedId == -1 && ((MainActivity) requireActivity()).getPopupList() != null) {
            TableListAdapter tableAdapter = (TableListAdapter) ((MainActivity) requireActivity()).getPopupList().getAdapter();
            if (tableAdapter != null) {
                tableAdapter.setMode(7841);
                // Recorded so that onDestroy resets the popup only when this dialog changed the
                // popup's mode.
                pickingTable = true;
                tableIcon.setOnClickListener(new ImageClickListener(this, tableIcon));
            }
        }

        if (mode == 2127 || mode == 1838 || mode == 6182) {
            contentView.findViewById(R.id.order_show_steps).setVisibility(View.VISIBLE);
            ImageView startIcon = contentView.findViewById(R.id.order_show_step_start);
            ImageView readyIcon = contentView.findViewById(R.id.order_show_step_ready);
            ImageView servedIcon = contentView.findViewById(R.id.order_show_step_served);
            // Exactly one of the three step icons is drawn selected: the one matching the current
            // mode.
            startIcon.setSelected(mode == 2127);
            readyIcon.setSelected(mode == 1838);
            servedIcon.setSelected(mode == 6182);
            startIcon.setOnClickListener(new HostClickListener(this));
            readyIcon.setOnClickListener(new ActionClickListener(this));
            servedIcon.setOnClickListener(new ActionClickListener2(this));
            contentView.findViewById(R.id.order_show_step_close).setOnClickListener(new CancelClickListener(this));
        }

        // The payment icons are offered only to non-customer devices, when sending or paying. Each
        // listener is given all four icons and the current mode.
        if ((sendScreen || mode == 3093) && !customer) {
            contentView.findViewById(R.id.order_show_payment_modes).setVisibility(View.VISIBLE);
            ImageView cashIcon = contentView.findViewById(R.id.order_show_cash);
            ImageView cardIcon = contentView.findViewById(R.id.order_show_card);
            ImageView mixedIcon = contentView.findViewById(R.id.order_show_mixed);
            ImageView staffIcon = contentView.findViewById(R.id.order_show_staff);
            cashIcon.setOnClickListener(new ToggleSelectionListener(this, cashIcon, cardIcon, mixedIcon, staffIcon, mode));
            cardIcon.setOnClickListener(new CardModeClickListener(this, cashIcon, cardIcon, mixedIcon, staffIcon, mode));
            mixedIcon.setOnClickListener(new MixedModeClickListener(this, cashIcon, cardIcon, mixedIcon, staffIcon, mode));
            staffIcon.setOnClickListener(new CashModeClickListener(this, cashIcon, cardIcon, mixedIcon, staffIcon, mode));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setView(contentView);
        if (sendScreen) {
            // On a customer device the positive button gets no listener here; its click handler is
            // set after show().
            builder.setTitle(R.string.order_show_title_send)
                    .setPositiveButton(customer ? R.string.order_show_button_pay_online : R.string.order_show_button_send, customer ? null : new ArchiveClickListener(this))
                    .setNegativeButton(R.string.order_show_button_cancel, new DismissKeyboardClickListener(this));
        } else if (mode == 3093) {
            builder.setTitle(R.string.order_show_title_pay)
                    .setPositiveButton(R.string.order_show_button_pay, new SaveBillClickListener(this, pendingItems))
                    .setNeutralButton(R.string.order_show_button_print, null)
                    .setNegativeButton(R.string.order_show_button_cancel, new DismissListener(this));
        } else if (mode == 1838) {
            builder.setTitle(R.string.order_show_title_ready)
                    .setPositiveButton(R.string.order_show_button_ready, new SendOrdersListener(this))
                    .setNegativeButton(R.string.order_show_button_cancel, new ResetListener(this));
        } else if (mode == 6182) {
            builder.setTitle(R.string.order_show_title_served)
                    .setPositiveButton(R.string.order_show_button_served, new ConfirmOrdersListener(this))
                    .setNegativeButton(R.string.order_show_button_cancel, new ResetListener(this));
        } else {
            builder.setTitle(R.string.order_show_title_start)
                    .setPositiveButton(R.string.order_show_button_start, new OrderStatusClickListener(this))
                    .setNegativeButton(R.string.order_show_button_cancel, new ProceedClickListener(this));
        }
        dialog = builder.create();
        // AlertDialog buttons exist only after show(), so all getButton calls must follow it.
        dialog.show();
        // With the fragment not cancelable, a back press does not close the dialog; only the
        // buttons do.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The text fields sit in the list, which has no rows yet when the window is set up
        KeyboardUtils.setDialogInputMode(dialog);

        // These buttons keep the dialog open: the online payment and the printing come back to it
        if (sendScreen && customer) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SyncOrderClickListener(this));
        }
        if (mode == 3093) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new SubmitClickListener(this));
        }
        // Runs after show() so the positive button exists. In mode 3093 the button starts
        // disabled, because selectedMode is still -1.
        updateTotals();

        if (dialog.getWindow() != null) {
            // The width is the smaller of the dimension and 90% of the screen. For example, a 600
            // px dimension on a 480 px screen gives 432 px.
            dialog.getWindow().setLayout(
                    Math.min((int) DialogUtils.getDimension2(this, R.dimen.order_show_width),
                            (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup goes back to the mode of the screen shown: picking the table of a new order on
        // the product list (1904), opening a bill elsewhere (8136)
        if (pickingTable && getActivity() != null && ((MainActivity) getActivity()).getPopupList() != null) {
            ((MainActivity) getActivity()).dismissPopup();
            TableListAdapter tableAdapter = (TableListAdapter) ((MainActivity) getActivity()).getPopupList().getAdapter();
            if (tableAdapter != null) {
                tableAdapter.setMode(getParentFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof ProductListFragment ? 1904 : 8136);
            }
        }
    }

    /**
     * Fills orders for the mode. For a part of a bill, orders gets a copy of each picked order
     * with the picked count, and pendingItems a copy with the count left unpaid as quantity and
     * the picked count as edited quantity, as DatabaseQueries.payOrder takes them.
     */
    private void loadOrders(Bundle args, ArrayList<Order> pendingItems) {
        if (mode == 5885 || mode == 4969) {
            // The cart comes from the temporary orders; the table argument is not used to select
            // them.
            orders = DatabaseQueries.getTempOrders(requireActivity());
        } else if (mode == 3093) {
            ArrayList<Order> unpaid = DatabaseQueries.getSessionItems(requireActivity(), table);
            @SuppressWarnings("unchecked")
            HashMap<Item, Integer> selected = (HashMap<Item, Integer>) args.getSerializable("selected_menu_items");
            // With no selection, the whole unpaid bill is taken and pendingItems stays empty.
            if (selected == null || selected.isEmpty()) {
                orders = unpaid;
                return;
            }
            // Counts are taken as they are used, so equal units over several rows are split
            HashMap<Item, Integer> left = new HashMap<>(selected);
            orders = new ArrayList<>();
            for (Order order : unpaid) {
                // The lookup key is built the way the selection's keys are: a copy of the Item
                // with the order's unit price and its complement ids.
                Item key = new Item(order.getItem());
                key.setPrice(order.getTotalPrice(requireActivity()));
                key.setComplementIds(order.getComplementIds());
                Integer count = left.get(key);
                // Rows whose key is absent, or whose count is already used up, are left out of
                // both lists.
                if (count != null && count > 0) {
                    // For example, 3 selected units over two rows of 2: the first row takes 2 (1
                    // left, pending quantity 0), and the second takes 1 (0 left, pending quantity
                    // 1). Each pending copy carries its own picked count as the edited quantity.
                    int picked = Math.min(count, order.getQuantity());
                    left.put(key, count - picked);
                    Order paid = new Order(order);
                    paid.setQuantity(picked);
                    paid.setEditedQuantity(picked);
                    orders.add(paid);
                    Order pending = new Order(order);
                    pending.setQuantity(order.getQuantity() - picked);
                    pending.setEditedQuantity(picked);
                    pendingItems.add(pending);
                }
            }
        } else {
            long time = args.getLong("order_time", -1L);
            int status = args.getInt("order_status", -1);
            long parentId = args.getLong("order_parent_category_id", -1L);
            long itemId = args.getLong("menu_item_id", -1L);
            // Without a status, the whole group for the table and time is loaded. Otherwise the
            // most specific filter given wins: item, then parent category, then status alone. An
            // item id is used even when the parent id is -1.
            if (status == -1) {
                orders = DatabaseQueries.getOrdersByTableAndTime(requireActivity(), table, time);
            } else if (itemId != -1L) {
                orders = DatabaseQueries.getOrdersByItem(requireActivity(), table, time, status, parentId, itemId);
            } else if (parentId != -1L) {
                orders = DatabaseQueries.getOrdersByCategoryParent(requireActivity(), table, time, status, parentId);
            } else {
                orders = DatabaseQueries.getOrdersByTimeTableStatus(requireActivity(), table, time, status);
            }
        }
    }

    /**
     * Gross of the orders as the archive splits it: each line's price with its tax, its fee and
     * the fee's tax. Take-away and delivery use the take-away tax rate and "08a1"; delivery adds
     * the fixed "05d9" fee per line, take-away no fee, other tables the "203f" rate.
     */
    private long sumOrders() {
        long total = 0L;
        boolean away = table.isTakeaway() || table.isDelivery();
        // One encrypted flag turns off every tax, on lines and on fees alike.
        boolean noTax = PrefsStore.getEncryptedBoolean(requireActivity());
        int feeTaxRate = PrefsStore.getEncryptedInt(requireActivity(), away ? "08a1" : "25c5");
        for (Order order : orders) {
            int taxRate = away ? order.getItem().getCategory().getTaxTakeAway() : order.getItem().getCategory().getTaxLocal();
            // getTotalPrice is a unit price here, so it is multiplied by the quantity.
            long price = order.getTotalPrice(requireActivity()) * order.getQuantity();
            // Each rate is applied as rate/10000 of the amount. For example, a rate of 1000 on a
            // 2500-cent line gives round(1000 * 2500 / 10000.0) = 250 cents.
            long tax = noTax ? 0L : Math.round(taxRate * price / 10000.0);
            // Delivery adds the same "05d9" amount to every line, whatever its price or quantity,
            // so three lines add it three times.
            long fee = table.isDelivery() ? PrefsStore.getLong(requireActivity(), "05d9") : table.isTakeaway() ? 0L : Math.round(PrefsStore.getEncryptedInt(requireActivity(), "203f") * price / 10000.0);
            // On take-away the fee is 0, so its tax is 0 as well.
            long feeTax = noTax ? 0L : Math.round(feeTaxRate * fee / 10000.0);
            total += price + tax + fee + feeTax;
        }
        return total;
    }

    /**
     * True when the order takes customer details: a new order for a take-away or delivery table.
     */
    public final boolean isSessionOpen() {
        return (mode == 5885 || mode == 4969) && (table.isTakeaway() || table.isDelivery());
    }

    /**
     * Enables the positive button while the payment adds up: in mode 3093 a payment mode is
     * needed, elsewhere no payment mode is fine too.
     */
    final void updateTotals() {
        // The null checks let this run before the dialog is built or shown.
        if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled((selectedMode != -1 || mode != 3093)
                    && !paymentValidator.isOverPaid() && !paymentValidator.isUnderPaid());
        }
    }

    /**
     * Switches to the status step 2127, 1838 or 6182 by opening the dialog again in that mode;
     * 4324 closes it.
     */
    public final void onAction(int action) {
        KeyboardUtils.hideKeyboard(requireActivity(), orderList);
        // Choosing the current step does nothing and keeps the dialog open.
        if (action == mode) {
            return;
        }
        // The arguments are copied before dismiss, so the new dialog gets the same table, time and
        // filters; only the mode changes.
        Bundle args = new Bundle(requireArguments());
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        dismiss();
        if (action != 4324) {
            // The copied arguments keep "order_status", so asking for 2127 on a group whose status
            // is 1 reopens the dialog as 1838.
            args.putInt("mode", action);
            OrderShowDialog next = new OrderShowDialog();
            next.setArguments(args);
            next.show(manager, "OrderShowDialog");
        }
    }

    /**
     * The mode after the table was picked from the popup (4969).
     */
    public final void setMode(int mode) {
        // The dialog is not rebuilt: its title, buttons and listeners stay as onCreateDialog set
        // them.
        this.mode = mode;
    }

    /**
     * Shows the orders for another table: its name, its fees in the total and its rows.
     */
    public final void setTable(Account table) {
        this.table = table;
        ((TextView) dialog.findViewById(R.id.order_show_table_name)).setText(table.getDisplayName(requireActivity()));
        // Recomputed because the fees and tax rates depend on the table. For example, moving from
        // a delivery table to a dine-in one drops the per-line "05d9" fee and adds the "203f"
        // rate.
        totalAmount = sumOrders();
        // The chosen share follows the new total so the payment stays balanced. With no mode
        // chosen (-1), every share keeps its value.
        if (selectedMode == 1) {
            cashAmount = totalAmount;
        } else if (selectedMode == 2) {
            cardAmount = totalAmount;
        } else if (selectedMode == 0) {
            staffAmount = totalAmount;
        } else if (selectedMode == 3) {
            // As when mixed mode is chosen: all in cash until the cash part is entered again
            cashAmount = totalAmount;
            cardAmount = 0L;
        }
        refreshOrder();
    }

    /**
     * A payment app reported the card payment as done: the dialog goes on as its positive button
     * does.
     */
    public final void onResultReceived() {
        // A disabled button means the amounts don't add up, and the result is then ignored.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /**
     * The online payment of the total succeeded: it counts as a card payment, and the positive
     * button now sends the orders.
     */
    public final void onPaymentSucceeded() {
        selectedMode = 2;
        cashAmount = 0L;
        cardAmount = totalAmount;
        staffAmount = 0L;
        // Nothing is refreshed here; the button text and its state change only on the next
        // refreshOrder.
        sendMode = true;
    }

    /**
     * Rebuilds the rows and the buttons after the payment or the table changed.
     */
    public final void refreshOrder() {
        // The same adapter is kept and given rows rebuilt from the dialog's current state.
        if (orderList.getAdapter() != null) {
            ((ArchiveAdapter) orderList.getAdapter()).submitRows(ArchiveAdapter.buildRows(this, selectedId));
        }
        if (sendMode) {
            // After an online payment, the positive button's label changes to send.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.order_show_button_send);
        }
        updateTotals();
    }

    public final RecyclerView getRecyclerView() {
        return orderList;
    }

    public final long getOrderId() {
        return selectedId;
    }

    /**
     * The cash part of a mixed payment.
     */
    public final void setAmountCents(long amountCents) {
        // Stored as given. Nothing here refreshes the buttons; they follow on the next
        // updateTotals.
        cashAmount = amountCents;
    }

    /**
     * The card part of a mixed payment, what is left after the cash.
     */
    public final void setRemainingCents(long remainingCents) {
        // Stored as given, like the cash part. PaymentValidator judges whether cash and card
        // together match totalAmount.
        cardAmount = remainingCents;
    }
}
