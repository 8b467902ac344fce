/*
 * On confirmation it hides the keyboard, then checks the preference value under "715b". For
 * "server", "remote" and "monitor" alike, it sets every order in the dialog to status 1 and saves
 * each one. It also posts a bundle with action "drawContent" under the "OrdersFragment" result
 * key. The server branch then shows a toast, sends a report for the first order's taker and
 * broadcasts to monitors without excluding a peer. The remote and monitor branches pass the orders
 * to NetworkHub.sendCriticalStatusOne. Any other value leaves the orders untouched.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import app.database.DatabaseQueries;
import app.menu.CartHelpers;
import app.network.NetworkHub;
import app.order.Order;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

import com.torravio.alacarte.R;

final class OrderStatusClickListener implements DialogInterface.OnClickListener {
    final OrderShowDialog owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        KeyboardUtils.hideKeyboard(owner.requireActivity(), owner.orderList);
        if (ProviderUtils.isPreferenceEqual(owner, "715b", "server")) {
            for (Order order : owner.orders) {
                order.setStatus(1);
                DatabaseQueries.updateOrderStatus(order);
            }
            Bundle bundle = CartHelpers.createStringBundle("action", "drawContent");
            owner.getParentFragmentManager().setFragmentResult("OrdersFragment", bundle);
            ToastUtil.showToast(owner.requireActivity(), R.string.merge_orders_element);
            // Only the first order's taker is used, so this branch needs at least one order in the
            // list.
            NetworkHub.sendRemoteReport(owner.requireActivity(), owner.orders.get(0).getTakerId());
            NetworkHub.broadcastMonitorsExceptPeer(owner.requireActivity(), null);
        }
        if (ProviderUtils.isPreferenceEqual(owner, "715b", "remote")) {
            for (Order order : owner.orders) {
                order.setStatus(1);
                DatabaseQueries.updateOrderStatus(order);
            }
            Bundle bundle = CartHelpers.createStringBundle("action", "drawContent");
            owner.getParentFragmentManager().setFragmentResult("OrdersFragment", bundle);
            NetworkHub.sendCriticalStatusOne(owner.requireActivity(), owner.orders);
        }
        if (ProviderUtils.isPreferenceEqual(owner, "715b", "monitor")) {
            for (Order order : owner.orders) {
                order.setStatus(1);
                DatabaseQueries.updateOrderStatus(order);
            }
            Bundle bundle = CartHelpers.createStringBundle("action", "drawContent");
            owner.getParentFragmentManager().setFragmentResult("OrdersFragment", bundle);
            NetworkHub.sendCriticalStatusOne(owner.requireActivity(), owner.orders);

        }
    }

    OrderStatusClickListener(OrderShowDialog ownerDialog) {
        this.owner = ownerDialog;
    }
}
