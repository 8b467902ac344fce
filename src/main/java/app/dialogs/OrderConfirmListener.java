/*
 * Handles the confirm button of OrderDetailDialog. It reloads the order named in the fragment's
 * "order_id" argument and lowers its quantity and edited quantity by one. The mode string under
 * "715b" decides what else happens. In "server" mode it also recomputes the gross price, may write
 * an archive entry with negated amounts, refreshes the orders list, shows a toast, and notifies
 * monitors and, when the table status changes, remotes. In "remote" mode it refreshes the list and
 * passes the order to sendCriticalOrder. Any other mode, or an order that no longer exists,
 * changes nothing.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import app.database.DatabaseQueries;
import app.menu.CartHelpers;
import app.network.NetworkHub;
import app.order.Item;
import app.order.Order;
import app.printing.PrefsStore;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.tools.database.items.Archive;
import ui.ToastUtil;

final class OrderConfirmListener implements DialogInterface.OnClickListener {
    final OrderDetailDialog fragment;

    OrderConfirmListener(final OrderDetailDialog fragment) {
        this.fragment = fragment;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The order is read again from the database rather than taken from the dialog, so it
        // reflects the stored state at click time; a null result skips all work.
        final Order order = DatabaseQueries.getOrder(this.fragment.requireActivity(), this.fragment.requireArguments().getLong("order_id"));
        if (order != null) {
            // The two mode checks are separate if statements, but the stored value cannot equal
            // both strings, so at most one branch runs.
            if (PrefsStore.getString(this.fragment.requireActivity(), "715b").equals("server")) {
                //decrease both quantity and edited quantity by 1
                order.setQuantity(order.getQuantity() - 1);
                // The new quantities are saved before any price work, so later database reads of
                // this order see them.
                order.setEditedQuantity(order.getEditedQuantity() - 1);
                DatabaseQueries.updateOrderQuantity(order);

                // The channel picks the rate pair. Take-away and delivery channels use the
                // category's take-away rate and "08a1". Every other channel uses the local rate
                // and "25c5".
                int n2;
                if (!order.getChannel().isTakeaway() && !order.getChannel().isDelivery()) {
                    n2 = order.getItem().getCategory().getTaxLocal();
                } else {
                    n2 = order.getItem().getCategory().getTaxTakeAway();
                }
                int encryptedInt;
                if (!order.getChannel().isTakeaway() && !order.getChannel().isDelivery()) {
                    encryptedInt = PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "25c5");
                } else {
                    encryptedInt = PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "08a1");
                }
                long round;
                // Each tax term is rate × amount / 10000, rounded half up by Math.round. For
                // example, rate 1900 on a total of 1250 gives round(237.5) = 238. When
                // getEncryptedBoolean is true, round and round3 are 0, while round2 still applies.
                if (!PrefsStore.getEncryptedBoolean(this.fragment.requireActivity())) {
                    round = Math.round(n2 * order.getTotalPrice(this.fragment.requireActivity()) / 10000.0);
                } else {
                    round = 0L;
                }
                // The extra charge applies only to channels that are neither take-away nor delivery,
                // using the rate under "203f".
                long round2;
                // For example, a total of 1250 with a "203f" rate of 1000 gives round(125.0) =
                // 125.
                if (!order.getChannel().isTakeaway() && !order.getChannel().isDelivery()) {
                    round2 = Math.round(order.getTotalPrice(this.fragment.requireActivity()) * PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "203f") / 10000.0);
                } else {
                    round2 = 0L;
                }
                long round3;
                if (!PrefsStore.getEncryptedBoolean(this.fragment.requireActivity())) {
                    // round3 taxes the extra charge, not the total. With rate 1900 and round2 =
                    // 125, it is round(23.75) = 24.
                    round3 = Math.round(encryptedInt * round2 / 10000.0);
                } else {
                    round3 = 0L;
                }
                // With the figures above, gross is 1250 + 238 + 125 + 24 = 1637. This uses the
                // same formula OrderDetailDialog shows to the user.
                final long gross = order.getTotalPrice(this.fragment.requireActivity()) + round + round2 + round3;
                // An archive entry is written only under the same two conditions that make
                // OrderDetailDialog show its confirmation checkbox.
                if (order.getItem().getCategory().hasParentInMenuRange() && order.getPaymentStatus() == 1) {
                    String s;
                    // Each of the five complement slots holds an item id, or -1 when empty. An
                    // empty slot, or an id with no stored item, becomes an empty name.
                    // getComplementIds() must return at least five entries.
                    if (order.getComplementIds()[0] != -1L) {
                        final Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[0]);
                        if (item != null) {
                            s = item.getName();
                        } else {
                            s = "";
                        }
                    } else {
                        s = "";
                    }
                    String name;
                    if (order.getComplementIds()[1] != -1L) {
                        final Item item2 = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[1]);
                        name = "";
                        if (item2 != null) {
                            name = item2.getName();
                        }
                    } else {
                        name = "";
                    }
                    String name2;
                    if (order.getComplementIds()[2] != -1L) {
                        final Item item3 = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[2]);
                        name2 = "";
                        if (item3 != null) {
                            name2 = item3.getName();
                        }
                    } else {
                        name2 = "";
                    }
                    String name3;
                    if (order.getComplementIds()[3] != -1L) {
                        final Item item4 = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[3]);
                        name3 = "";
                        if (item4 != null) {
                            name3 = item4.getName();
                        }
                    } else {
                        name3 = "";
                    }
                    String s2;
                    if (order.getComplementIds()[4] != -1L) {
                        final Item item5 = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[4]);
                        s2 = "";
                        if (item5 != null) {
                            s2 = item5.getName();
                        }
                    } else {
                        s2 = "";
                    }
                    final String label = order.getChannel().getName();
                    final long code = order.getItem().getCategory().getCategoryId();
                    final String name4 = order.getItem().getCategory().getName();
                    final String name5 = order.getItem().getName();
                    final String[] array = {"", "", "", "", ""};
                    array[0] = s;
                    array[1] = name;
                    array[2] = name2;
                    array[3] = name3;
                    array[4] = s2;
                    // The extra charge and the gross are stored negated, while the total price and
                    // both rates are stored unchanged. The last argument stamps the entry with the
                    // current time in milliseconds.
                    final Archive archive = new Archive("server", "_4f88", label, code, name4, name5, array, -1, order.getTotalPrice(this.fragment.requireActivity()), n2, -round2, encryptedInt, -gross, 0L, 0L, System.currentTimeMillis());
                    DatabaseQueries.insertArchive(archive);
                }
                // The result under the "OrdersFragment" key delivers the drawContent action to the
                // listener registered there. The remote branch sends the same action in a bundle
                // built by hand.
                final Bundle stringBundle = CartHelpers.createStringBundle("action", "drawContent");
                this.fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", stringBundle);
                ToastUtil.showToast(this.fragment.requireActivity(), 2131755416);

                // Monitors get both a general broadcast and an update for this order's taker.
                NetworkHub.broadcastToMonitors(this.fragment.requireActivity());
                NetworkHub.sendMonitorUpdate(this.fragment.requireActivity(), order.getTakerId());
                // Only when updateTableStatus returns true are the menus reloaded and remotes
                // notified. The host activity must be a MainActivity, or the cast throws
                // ClassCastException.
                if (DatabaseQueries.updateTableStatus(order.getChannel())) {
                    ((MainActivity) this.fragment.requireActivity()).loadMenus();
                    NetworkHub.broadcastRemotesExcept(this.fragment.requireActivity(), null);
                }
            }
            // Remote mode computes no prices and writes no archive. It saves the lowered
            // quantities locally, redraws, and hands the order to sendCriticalOrder.
            if (PrefsStore.getString(this.fragment.requireActivity(), "715b").equals("remote")) {
                order.setQuantity(order.getQuantity() - 1);
                order.setEditedQuantity(order.getEditedQuantity() - 1);
                DatabaseQueries.updateOrderQuantity(order);
                final Bundle bundle2 = new Bundle();
                bundle2.putString("action", "drawContent");
                this.fragment.getParentFragmentManager().setFragmentResult("OrdersFragment", bundle2);
                NetworkHub.sendCriticalOrder(this.fragment.requireActivity(), order);
            }
        }
    }
}
