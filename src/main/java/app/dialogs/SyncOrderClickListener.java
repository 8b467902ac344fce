/*
 * Click handler of the order view dialog, with two paths chosen by the owner's sendMode flag.
 * Outside send mode, it stores the adapter's remote id and name in encrypted preferences when the
 * id is non-empty. It then opens the online payment dialog with the total amount, unless one is
 * already shown. In send mode, it stamps every order with the activity's selected session,
 * selected id and payment status 1. It then sends them with the cash, card and staff amounts and
 * the remote details, deletes temporary orders, dismisses the dialog and shows the orders screen.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import app.database.DatabaseQueries;
import app.menu.ArchiveAdapter;
import app.menu2.OrdersFragment;
import app.network.NetworkHub;
import app.order.Order;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

import com.torravio.alacarte.MainActivity;

final class SyncOrderClickListener implements View.OnClickListener {
    final OrderShowDialog owner;

    @Override
    public final void onClick(View view) {
        KeyboardUtils.hideKeyboard(owner.requireActivity(), owner.orderList);
        if (!owner.sendMode) {
            String firstValue = ((ArchiveAdapter) owner.orderList.getAdapter()).getRemoteId();
            String secondValue = ((ArchiveAdapter) owner.orderList.getAdapter()).getRemoteName();
            if (!firstValue.isEmpty()) {
                PrefsStore.putEncryptedString(owner.requireActivity(), "78c1", firstValue);
                PrefsStore.putEncryptedString(owner.requireActivity(), "fbf6", secondValue);
            }
            // The tag check keeps repeated taps from stacking a second payment dialog.
            if (!((MainActivity) owner.requireActivity()).isDialogShown("PaymentOnlineDialog")) {
                Bundle bundle = new Bundle();
                bundle.putLong("payment_amount", owner.totalAmount);
                NumberGridDialogFragment paymentDialog = new NumberGridDialogFragment();
                paymentDialog.setArguments(bundle);
                paymentDialog.show(owner.requireActivity().getSupportFragmentManager(), "PaymentOnlineDialog");
            }
            return;
        }
        for (Order order : owner.orders) {
            order.setChannel(((MainActivity) owner.requireActivity()).getSelectedSession());
            order.setTime(((MainActivity) owner.requireActivity()).getSelectedId());
            order.setPaymentStatus(1);
        }
        String firstValue = ((ArchiveAdapter) owner.orderList.getAdapter()).getRemoteId();
        String secondValue = ((ArchiveAdapter) owner.orderList.getAdapter()).getRemoteName();
        NetworkHub.sendCriticalTimedBatch(owner.requireActivity(), owner.orders, owner.cashAmount, owner.cardAmount, owner.staffAmount, firstValue, secondValue);
        DatabaseQueries.deleteTempOrders();
        owner.dialog.dismiss();
        ((MainActivity) owner.requireActivity()).showMainFragment(new OrdersFragment());
    }

    SyncOrderClickListener(OrderShowDialog ownerDialog) {
        this.owner = ownerDialog;
    }
}
