package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import app.database.DatabaseQueries;
import app.menu.CartHelpers;
import app.network.NetworkHub;
import app.order.Order;
import app.printing.KeyboardUtils;
import com.torravio.alacarte.R;
import ui.ToastUtil;

/**
 * Marks every listed order with status 3 and saves it, then asks OrdersFragment to redraw. What is
 * sent afterwards depends on the stored mode.
 */
final class ConfirmOrdersListener implements DialogInterface.OnClickListener {
    final OrderShowDialog fragment;
    /**
     * The mode checks are separate ifs, but one stored value can match only one of them. With no
     * matching mode, only the keyboard is hidden. Orders are saved before the redraw request so
     * the redraw reads the new status. In server mode the list must not be empty, since the first
     * order's taker id is read, and only that taker is notified. Remote and monitor modes take the
     * same steps as each other.
     */
    @Override public final void onClick(DialogInterface i, int w) {
        // Hide the keyboard
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), fragment.orderList);

        // Update status of orders in server mode
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "server")) {
            // Update each order's status and save it
            for (Order o : fragment.orders) {
                // Set the order's status to 3
                o.setStatus(3);
                // Save the updated order
                DatabaseQueries.updateOrderStatus(o);
            }
            // Prepare Bundle string to trigger UI update via FragmentResult
            Bundle b = CartHelpers.createStringBundle("action", "drawContent");
            // Post the FragmentResult to trigger UI update
            fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", b);
            // Show user the selected orders have been updated
            ToastUtil.show(fragment.requireActivity(), R.string.confirmed_orders_text);
            // Send status update to the associated remote
            NetworkHub.sendRemoteStatus(fragment.requireActivity(), fragment.orders.get(0).getTakerId());
            // Transmit status update to all monitors
            NetworkHub.broadcastMonitorsExcept(fragment.requireActivity(), null);
        }
        // Update status of orders in remote mode
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "remote")) {
            // Update each order's status and save it
            for (Order o : fragment.orders) {
                // Set the order's status to 3
                o.setStatus(3);
                // Save the updated order
                DatabaseQueries.updateOrderStatus(o);
            }
            // Prepare Bundle string to trigger UI update via FragmentResult
            Bundle b = CartHelpers.createStringBundle("action", "drawContent");
            // Post the FragmentResult to trigger UI update
            fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", b);
            // Send the updated orders
            NetworkHub.sendCriticalStatusThree(fragment.requireActivity(), fragment.orders);
        }
        // Update status of orders in monitor mode
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "monitor")) {
            // Update each order's status and save it
            for (Order o : fragment.orders) {
                // Set the order's status to 3
                o.setStatus(3);
                // Save the updated order
                DatabaseQueries.updateOrderStatus(o);
            }
            // Prepare Bundle string to trigger UI update via FragmentResult
            Bundle b = CartHelpers.createStringBundle("action", "drawContent");
            // Post the FragmentResult to trigger UI update
            fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", b);
            // Send the updated orders
            NetworkHub.sendCriticalStatusThree(fragment.requireActivity(), fragment.orders);
        }
    }

    ConfirmOrdersListener(OrderShowDialog fragment) {
        this.fragment = fragment;
    }
}
