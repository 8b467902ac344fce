/*
 * Send-button handler for OrderShowDialog. It hides the keyboard, then acts according to the value
 * of preference "715b". For "server", "remote" or "monitor", every order in the dialog's list is
 * set to status 2, saved, and a "drawContent" action is posted to the "OrdersFragment" result key.
 * "server" also shows a toast, notifies the taker of the first order and broadcasts to monitors;
 * the other two pass the whole list to sendCriticalStatusTwo. Any other value only hides the
 * keyboard.
 */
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

final class SendOrdersListener implements DialogInterface.OnClickListener {
    final OrderShowDialog fragment;

    SendOrdersListener(OrderShowDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), fragment.orderList);
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "server")) {
            for (Order order : fragment.orders) {
                // The status is set on the object before it is saved, because updateOrderStatus
                // receives the order itself.
                order.setStatus(2);
                DatabaseQueries.updateOrderStatus(order);
            }
            // The fragment result makes whoever listens on "OrdersFragment" redraw with the new
            // statuses.
            Bundle result = CartHelpers.createStringBundle("action", "drawContent");
            fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", result);
            ToastUtil.showToast(fragment.requireActivity(), R.string.orders_ready_to_send);
            // The peer is chosen by the taker id of the first order in the list.
            NetworkHub.sendToPeer(fragment.requireActivity(), fragment.orders.get(0).getTakerId());
            NetworkHub.broadcastMonitorsExceptRoster(fragment.requireActivity(), null);
        }
        // The value "remote" takes the same local steps as "server" but reports through
        // sendCriticalStatusTwo, with no toast.
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "remote")) {
            for (Order order : fragment.orders) {
                order.setStatus(2);
                DatabaseQueries.updateOrderStatus(order);
            }
            Bundle result = CartHelpers.createStringBundle("action", "drawContent");
            fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", result);
            NetworkHub.sendCriticalStatusTwo(fragment.requireActivity(), fragment.orders);
        }
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "monitor")) {
            for (Order order : fragment.orders) {
                order.setStatus(2);
                DatabaseQueries.updateOrderStatus(order);
            }
            Bundle result = CartHelpers.createStringBundle("action", "drawContent");
            fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", result);
            NetworkHub.sendCriticalStatusTwo(fragment.requireActivity(), fragment.orders);
        }
    }
}
