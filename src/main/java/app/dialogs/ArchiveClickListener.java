/*
 * Settles the order shown in an OrderShowDialog when its confirm button is clicked, along one of
 * two paths chosen by preference "715b". On the "server" path it may first save a free-text entry
 * into four position-aligned recent lists and as a text-only order. It then archives each
 * qualifying order line with its share of the cash, card and staff amounts inside one database
 * transaction, moves the temporary orders into orders, deletes them and refreshes the screen and
 * the connected devices. On the "remote" path it builds the same archive records in memory only,
 * stamps each order with the session, id and payment status, sends the batch over the network and
 * then deletes the temporary orders. Both paths read the dialog's orders, amounts, selectedMode
 * and list adapter.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.database.DatabaseQueries;
import app.menu.ArchiveAdapter;
import app.menu.CategoryAdapter;
import app.menu2.OrdersFragment;
import app.network.NetworkHub;
import app.order.Item;
import app.order.Order;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import app.printing.SnackbarHelper;
import app.printing.SoundPlayer;
import ui.ToastUtil;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.tools.database.items.Archive;

import java.util.ArrayList;

/**
 * Click handler for the settle button; it holds no state of its own beyond the dialog it reads
 * from and acts on.
 */
final class ArchiveClickListener implements DialogInterface.OnClickListener {
    /**
     * Dialog whose order list, adapter, payment amounts and selectedMode drive every step of the
     * click.
     */
    final OrderShowDialog fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Hides the keyboard first, so a field edited in the dialog does not leave it open once
        // the main screen is shown.
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), fragment.orderList);

        // Server path: writes to the local database and updates the main screen.
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "server")) {
            SoundPlayer.playSound(6450);
            // The free-text entry is only saved while a session is open and no id is selected;
            // otherwise this block is skipped and only the archiving and moving below run.
            if (fragment.isSessionOpen()) {
                if (((MainActivity) fragment.requireActivity()).getSelectedId() == -1) {
                    // The five free-text fields are read from the list adapter; each is later
                    // added to the combined text only if it is non-empty.
                    String optionText = ((ArchiveAdapter) fragment.orderList.getAdapter()).getName();
                    String optionText1 = ((ArchiveAdapter) fragment.orderList.getAdapter()).getNote();
                    String optionText2 = ((ArchiveAdapter) fragment.orderList.getAdapter()).getComment();
                    String optionText3 = ((ArchiveAdapter) fragment.orderList.getAdapter()).getExtraOne();
                    String optionText4 = ((ArchiveAdapter) fragment.orderList.getAdapter()).getExtraTwo();

                    // Recent entries are kept most recent first, capped at 1000
                    ArrayList<String> previousItems = PrefsStore.getStringList(fragment.requireActivity(), "7fa0");

                    // Position of the name in the recent-names list, or -1 if absent. The same
                    // position is removed from the three parallel lists "4461", "b2ca" and "a80e",
                    // so entry n in every list belongs to the same earlier entry. For example, if
                    // the name was at index 3, all four lists drop entry 3 and get the new values
                    // at index 0.
                    int removeIndex = previousItems.indexOf(optionText);

                    if (removeIndex >= 0) {
                        previousItems.remove(removeIndex);
                    }

                    // Inserting at 0 after removing the old copy keeps each name only once in the
                    // list and moves a repeated name to the front.
                    previousItems.add(0, optionText);
                    // The subList view is copied into a new ArrayList so the stored list holds
                    // exactly the first 1000 entries; shorter lists are stored as they are.
                    PrefsStore.putStringList(fragment.requireActivity(), "7fa0", previousItems.size() > 1000 ? new ArrayList<>(previousItems.subList(0, 1000)) : previousItems);

                    if (!optionText1.isEmpty()) {
                        // Each non-empty field is joined on its own line below the name, for
                        // example name "Soup" and note "no salt" give "Soup", a line separator,
                        // then "no salt". The stored lists keep the bare name; only the order text
                        // gets the joined form.
                        optionText = DialogHelper.newStringBuilder(optionText).append(System.lineSeparator()).append(optionText1).toString();
                    }

                    ArrayList<String> optionsOne = PrefsStore.getStringList(fragment.requireActivity(), "4461");
                    if (removeIndex >= 0) {
                        optionsOne.remove(removeIndex);
                    }
                    // Empty values are still inserted at position 0, so this list stays the same
                    // length and order as the recent-names list.
                    optionsOne.add(0, optionText1);
                    PrefsStore.putStringList(fragment.requireActivity(), "4461", optionsOne.size() > 1000 ? new ArrayList<>(optionsOne.subList(0, 1000)) : optionsOne);

                    if (!optionText2.isEmpty()) {
                        optionText = DialogHelper.newStringBuilder(optionText).append(System.lineSeparator()).append(optionText2).toString();
                    }

                    ArrayList<String> optionsTwo = PrefsStore.getStringList(fragment.requireActivity(), "b2ca");
                    if (removeIndex >= 0) {
                        optionsTwo.remove(removeIndex);
                    }
                    optionsTwo.add(0, optionText2);

                    // Stored with the same cap of 1000 as the other lists.
                    PrefsStore.putStringList(fragment.requireActivity(), "b2ca", optionsTwo.size() > 1000 ? new ArrayList<>(optionsTwo.subList(0, 1000)) : optionsTwo);

                    if (!optionText3.isEmpty()) {
                        optionText = DialogHelper.newStringBuilder(optionText).append(System.lineSeparator()).append(optionText3).toString();
                    }

                    ArrayList<String> optionsThree = PrefsStore.getStringList(fragment.requireActivity(), "a80e");

                    if (removeIndex >= 0) {
                        optionsThree.remove(removeIndex);
                    }

                    optionsThree.add(0, optionText3);
                    PrefsStore.putStringList(fragment.requireActivity(), "a80e", optionsThree.size() > 1000 ? new ArrayList<>(optionsThree.subList(0, 1000)) : optionsThree);

                    if (!optionText4.isEmpty()) {
                        optionText = DialogHelper.newStringBuilder(optionText).append(System.lineSeparator()).append(optionText4).toString();
                    }

                    // The text-only order is attached to the item with id 1; if that item is
                    // missing, the lists are still updated but no order is inserted.
                    Item item = DatabaseQueries.getItem(fragment.requireActivity(), 1L);

                    if (item != null) {
                        // New order for the selected session whose text is the combined multi-line
                        // string, with all five complement ids set to -1.
                        DatabaseQueries.insertOrder(fragment.requireActivity(), new Order(-1L, "", ((MainActivity) fragment.requireActivity()).getSelectedSession(), item, new long[]{-1L, -1L, -1L, -1L, -1L}, 0, 0, optionText, -1L, 0, -1));
                    }
                }
            }

            // selectedMode -1 skips archiving and later gives payment status 0 instead of 1.
            if (fragment.selectedMode != -1) {
                // Sum of the three payment amounts; each share below is that amount's fraction of
                // this total.
                long paidTotal = fragment.cashAmount + fragment.cardAmount + fragment.staffAmount;

                // Share of each amount in parts per billion
                long cashShare = ((fragment.cashAmount * 1000000000) / paidTotal);
                // For example, cash 300, card 700 and staff 0 give a total of 1000, a cashShare of
                // 300,000,000 and a cardShare of 700,000,000. Integer division rounds each share
                // down, and the last archived line absorbs the difference.
                long cardShare = ((fragment.cardAmount * 1000000000) / paidTotal);
                long staffShare = ((fragment.staffAmount * 1000000000) / paidTotal);

                // One timestamp is taken for the whole settlement, so every archive row written
                // here carries the same time.
                long now = System.currentTimeMillis();
                long cashSum = 0, cardSum = 0, staffSum = 0;
                // Buyer id and name come from the list adapter and are copied into every archive
                // row.
                String buyerId = ((ArchiveAdapter) fragment.orderList.getAdapter()).getRemoteId();
                String buyerName = ((ArchiveAdapter) fragment.orderList.getAdapter()).getRemoteName();
                ArrayList<Archive> settledList = new ArrayList<>();


                // Lines before this index get a proportional share of each amount; the line at or
                // after it gets the remainder.
                int lastIndex = fragment.lastArchivedIndex();

                // All insertArchive calls in the loop run inside one transaction, which is
                // committed once the loop ends.
                DatabaseQueries.beginTransaction();

                // Walks every order, but only lines whose category passes hasParentInMenuRange
                // produce an archive row and add to the running sums.
                for (int i2 = 0; i2 < fragment.orders.size(); i2++) {

                    String complementName, anotherComplement, furtherComplement, secondComplement,
                            firstComplement;
                    Order order = fragment.orders.get(i2);

                    // Orders that fail this check are skipped completely: they are neither
                    // archived nor counted toward the payment parts.
                    if (order.getItem().getCategory().hasParentInMenuRange()) {

                        int taxRate, feesTaxRate;
                        // Take-away and delivery sessions use the alternate tax rate and the "08a1"
                        // rate. All other sessions use the normal rate and "25c5".
                        if (((MainActivity) fragment.requireActivity()).getSelectedSession().isTakeaway() || ((MainActivity) fragment.requireActivity()).getSelectedSession().isDelivery()) {
                            taxRate = order.getItem().getCategory().getTaxTakeAway();
                            feesTaxRate = PrefsStore.getEncryptedInt(fragment.requireActivity(), "08a1");
                        } else {
                            taxRate = order.getItem().getCategory().getTaxLocal();
                            feesTaxRate = PrefsStore.getEncryptedInt(fragment.requireActivity(), "25c5");
                        }
                        // Line total is the quantity times the unit total price, computed in long
                        // arithmetic. For example, 2 × 1250 gives 2500.
                        long itemTotalPrice = (long) order.getQuantity() * order.getTotalPrice(fragment.requireActivity());
                        long itemTax = 0L;
                        // When this flag is true, neither tax is added: itemTax and
                        // feesTax stay 0.
                        if (!PrefsStore.getEncryptedBoolean(fragment.requireActivity())) {
                            // Rates are in hundredths of a percent, so 10000 means 100%. For
                            // example, a line total of 2500 at rate 1000 gives round(2500 × 1000 /
                            // 10000) = 250.
                            itemTax = Math.round((itemTotalPrice * taxRate) / 10000.0d);
                        }
                        long fees = 0L;
                        // Delivery adds the fixed "05d9" fee per order line, not scaled by
                        // quantity. Take-away sessions add no fee. Other sessions add a percentage of
                        // the line total, e.g. rate 500 on 2500 gives 125.
                        if (((MainActivity) fragment.requireActivity()).getSelectedSession().isDelivery()) {
                            fees = PrefsStore.getLong(fragment.requireActivity(), "05d9");
                        } else if (!((MainActivity) fragment.requireActivity()).getSelectedSession().isTakeaway()) {

                            // The fee rate uses the same scale as the tax rates: 10000 means 100%.
                            fees = Math.round(PrefsStore.getEncryptedInt(fragment.requireActivity(), "203f") * itemTotalPrice / 10000d);
                        }

                        long feesTax = 0L;
                        if (!PrefsStore.getEncryptedBoolean(fragment.requireActivity())) {
                            // Tax on the fee at the session's fee tax rate. For example, a fee of
                            // 125 at rate 2000 gives round(125 × 2000 / 10000) = 25.
                            feesTax = Math.round(feesTaxRate * fees / 10000.0d);
                        }


                        long cashPart, cardPart, staffPart;

                        // The last item takes the remainder so the parts add up to the amounts
                        if (i2 < lastIndex) {
                            // The gross line amount is split by proportion. For example, a gross
                            // of 1000 at cashShare 300,000,000 gives round(1000 × 0.3) = 300.
                            cashPart = Math.round(((itemTotalPrice + itemTax + fees + feesTax) * cashShare) / 1000000000d);
                        } else {
                            // The remainder is the full cash amount minus all earlier cash parts.
                            // For example, with cash 1000 and parts of 300 and 400 already given
                            // out, this line gets 300, so the parts sum exactly to the amount.
                            cashPart = fragment.cashAmount - cashSum;
                        }

                        if (i2 < lastIndex) {
                            cardPart = Math.round(((itemTotalPrice + itemTax + fees + feesTax) * cardShare) / 1000000000d);
                        } else {
                            cardPart = fragment.cardAmount - cardSum;
                        }

                        if (i2 < lastIndex) {
                            staffPart = Math.round(((itemTotalPrice + itemTax + fees + feesTax) * staffShare) / 1000000000d);
                        } else {
                            staffPart = fragment.staffAmount - staffSum;
                        }

                        // Running sums feed the remainder step of a later line; they must be
                        // updated after every archived line.
                        cashSum = cashSum + cashPart;
                        cardSum = cardSum + cardPart;
                        staffSum = staffSum + staffPart;

                        // A complement id of -1 means the slot is empty. An id with no matching
                        // item also gives an empty name, so the five-name array always has five
                        // entries.
                        if (order.getComplementIds()[0] != -1) {
                            Item complement = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[0]);
                            firstComplement = complement != null ? complement.getName() : "";
                        } else {
                            firstComplement = "";
                        }

                        if (order.getComplementIds()[1] != -1) {
                            Item complement1 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[1]);
                            secondComplement = complement1 != null ? complement1.getName() : "";
                        } else {
                            secondComplement = "";
                        }

                        if (order.getComplementIds()[2] != -1) {
                            Item complement2 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[2]);
                            furtherComplement = complement2 != null ? complement2.getName() : "";
                        } else {
                            furtherComplement = "";
                        }

                        if (order.getComplementIds()[3] != -1) {
                            Item complement3 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[3]);
                            anotherComplement = complement3 != null ? complement3.getName() : "";
                        } else {
                            anotherComplement = "";
                        }

                        if (order.getComplementIds()[4] != -1) {
                            Item complement4 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[4]);
                            complementName = complement4 != null ? complement4.getName() : "";
                        } else {
                            complementName = "";
                        }

                        // The archive row stores the unit price from getTotalPrice rather than the
                        // line total, plus the tax rate, fee, fee tax rate and this line's cash,
                        // card and staff parts.
                        Archive archive = new Archive("server", "_4f88", ((MainActivity) fragment.requireActivity()).getSelectedSession().getName(), order.getItem().getCategory().getCategoryId(), order.getItem().getCategory().getName(), order.getItem().getName(), new String[]{firstComplement, secondComplement, furtherComplement, anotherComplement, complementName}, order.getQuantity(), order.getTotalPrice(fragment.requireActivity()), taxRate, fees, feesTaxRate, cashPart, cardPart, staffPart, now, buyerId, buyerName);
                        // Inserted within the open transaction; the same object is also kept in
                        // settledList for the notice below.
                        DatabaseQueries.insertArchive(archive);
                        settledList.add(archive);
                    }


                }


                // Commits every archive row from the loop at once.
                DatabaseQueries.commitTransaction();

                // The archive list is handed on and the notice checked only when cash or card has
                // a positive share; a payment made wholly from the staff amount skips both.
                if (cashShare > 0 || cardShare > 0) {
                    SnackbarHelper.setArchives(settledList);
                    SnackbarHelper.showRegionNoticeIfNeeded(fragment.requireActivity());
                }
            }

            String userId;

            // With no id selected the orders are attributed to "server"; otherwise the taker id of
            // the first order found for the selected session and id is used, so that query must
            // return at least one order.
            if (((MainActivity) fragment.requireActivity()).getSelectedId() == -1) {
                userId = "server";
            } else {
                userId = DatabaseQueries.getOrdersByTableAndTime(fragment.requireActivity(), ((MainActivity) fragment.requireActivity()).getSelectedSession(), ((MainActivity) fragment.requireActivity()).getSelectedId()).get(0).getTakerId();
            }

            // The session update runs before deleteTempOrders and before setTableBillable, so the
            // open-order check sees the updated state.
            DatabaseQueries.moveTempOrdersToOrders(userId, ((MainActivity) fragment.requireActivity()).getSelectedSession(), ((MainActivity) fragment.requireActivity()).getSelectedId(), fragment.selectedMode == -1 ? 0 : 1);

            // Runs after the temporary orders have been moved, so their contents are already
            // stored as orders before they are cleared.
            DatabaseQueries.deleteTempOrders();

            // The result decides below whether remote devices are told about the change.
            boolean hasMoreOrders = DatabaseQueries.setTableBillable(((MainActivity) fragment.requireActivity()).getSelectedSession());

            // The message shown depends on whether an id was selected.
            ToastUtil.showToast(fragment.requireActivity(), ((MainActivity) fragment.requireActivity()).getSelectedId() > -1 ? 2131755416 : 2131755356);

            // With no id selected only the monitor status is broadcast; otherwise the selection is
            // reset to -1, the main list and drawer are rebuilt, and monitors get the update
            // addressed to the taker id.
            if (((MainActivity) fragment.requireActivity()).getSelectedId() == -1) {
                NetworkHub.broadcastMonitorStatus(fragment.requireActivity());
            } else {
                ((MainActivity) fragment.requireActivity()).setSelectedId(-1);
                // The adapter may be null if the main list was never filled, hence the check
                // before notifying it.
                CategoryAdapter adapter = (CategoryAdapter) ((MainActivity) fragment.requireActivity()).getMainList().getAdapter();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                ((MainActivity) fragment.requireActivity()).setupDrawerAndList();


                // Sent after the list and drawer are rebuilt, so monitors see the state that
                // follows the reset selection.
                NetworkHub.broadcastToMonitors(fragment.requireActivity());

                // Sends the update for the user the orders were attributed to above.
                NetworkHub.sendMonitorUpdate(fragment.requireActivity(), userId);
            }

            // Remote devices are only notified when setTableBillable reports true.
            if (hasMoreOrders) {
                NetworkHub.broadcastRemotesExcept(fragment.requireActivity(), null);
            }

            ((MainActivity) fragment.requireActivity()).showMainFragment(new OrdersFragment());
            ((MainActivity) fragment.requireActivity()).loadMenus();

        }

        // Remote path: nothing is written to the archive table here; the orders and amounts are
        // sent over the network instead, and the temporary orders are cleared.
        if (ProviderUtils.isPreferenceEqual(fragment, "715b", "remote")) {

            // Read before the mode check because the network send below needs them even when
            // selectedMode is -1.
            String buyerId = ((ArchiveAdapter) fragment.orderList.getAdapter()).getRemoteId();
            String buyerName = ((ArchiveAdapter) fragment.orderList.getAdapter()).getRemoteName();

            // As on the server path, selectedMode -1 skips building archive records.
            if (fragment.selectedMode != -1) {
                long paidTotal = fragment.cashAmount + fragment.cardAmount + fragment.staffAmount;

                // Same parts-per-billion shares as on the server path.
                long cashShare = ((fragment.cashAmount * 1000000000) / paidTotal);
                long cardShare = ((fragment.cardAmount * 1000000000) / paidTotal);
                long staffShare = ((fragment.staffAmount * 1000000000) / paidTotal);

                long cashSum = 0, cardSum = 0, staffSum = 0, now = System.currentTimeMillis();
                ArrayList<Archive> settledList = new ArrayList<>();

                // Unlike the server path, the records are only built at all when cash or card has
                // a positive share.
                if (cashShare > 0 || cardShare > 0) {

                    // Same remainder rule as on the server path: lines at or after this index take
                    // what is left of each amount.
                    int lastIndex = fragment.lastArchivedIndex();

                    for (int i = 0; i < fragment.orders.size(); i++) {

                        String complementName, anotherComplement, furtherComplement, secondComplement,
                                firstComplement;
                        Order order = fragment.orders.get(i);

                        // Same filter as the server path; orders that fail it get no archive
                        // record.
                        if (order.getItem().getCategory().hasParentInMenuRange()) {
                            int taxRate, feesTaxRate;

                            if (((MainActivity) fragment.requireActivity()).getSelectedSession().isTakeaway() || ((MainActivity) fragment.requireActivity()).getSelectedSession().isDelivery()) {
                                taxRate = order.getItem().getCategory().getTaxTakeAway();
                                feesTaxRate = PrefsStore.getEncryptedInt(fragment.requireActivity(), "08a1");
                            } else {
                                taxRate = order.getItem().getCategory().getTaxLocal();
                                feesTaxRate = PrefsStore.getEncryptedInt(fragment.requireActivity(), "25c5");
                            }

                            // Same price, tax, fee and split arithmetic as on the server path, so
                            // both paths give the same parts for the same order.
                            long itemTotalPrice = (long) order.getQuantity() * order.getTotalPrice(fragment.requireActivity());
                            long itemTax = 0L;
                            if (!PrefsStore.getEncryptedBoolean(fragment.requireActivity())) {
                                itemTax = Math.round(taxRate * itemTotalPrice / 10000D);
                            }

                            long fees = 0L;
                            if (((MainActivity) fragment.requireActivity()).getSelectedSession().isDelivery()) {
                                fees = PrefsStore.getLong(fragment.requireActivity(), "05d9");
                            } else if (!((MainActivity) fragment.requireActivity()).getSelectedSession().isTakeaway()) {
                                fees = Math.round(PrefsStore.getEncryptedInt(fragment.requireActivity(), "203f") * itemTotalPrice / 10000D);
                            }

                            long feesTax = 0;
                            if (!PrefsStore.getEncryptedBoolean(fragment.requireActivity())) {
                                feesTax = Math.round((feesTaxRate * fees) / 10000D);
                            }

                            long cashPart, cardPart, staffPart;

                            // Proportional cash part for lines before the last index; the final
                            // line gets the remaining cash.
                            if (i < lastIndex) {
                                cashPart = Math.round(((itemTotalPrice + itemTax + fees + feesTax) * cashShare) / 1000000000D);
                            } else {
                                cashPart = fragment.cashAmount - cashSum;
                            }

                            if (i < lastIndex) {
                                cardPart = Math.round(((itemTotalPrice + itemTax + fees + feesTax) * cardShare) / 1000000000D);
                            } else {
                                cardPart = fragment.cardAmount - cardSum;
                            }

                            if (i < lastIndex) {
                                staffPart = Math.round(((itemTotalPrice + itemTax + fees + feesTax) * staffShare) / 1000000000D);
                            } else {
                                staffPart = fragment.staffAmount - staffSum;
                            }

                            cashSum = cashSum + cashPart;
                            cardSum = cardSum + cardPart;
                            staffSum = staffSum + staffPart;

                            if (order.getComplementIds()[0] != -1) {
                                Item complement = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[0]);
                                firstComplement = complement != null ? complement.getName() : "";
                            } else {
                                firstComplement = "";
                            }

                            if (order.getComplementIds()[1] != -1) {
                                Item complement1 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[1]);
                                secondComplement = complement1 != null ? complement1.getName() : "";
                            } else {
                                secondComplement = "";
                            }

                            if (order.getComplementIds()[2] != -1) {
                                Item complement2 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[2]);
                                furtherComplement = complement2 != null ? complement2.getName() : "";
                            } else {
                                furtherComplement = "";
                            }

                            if (order.getComplementIds()[3] != -1) {
                                Item complement3 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[3]);
                                anotherComplement = complement3 != null ? complement3.getName() : "";
                            } else {
                                anotherComplement = "";
                            }

                            if (order.getComplementIds()[4] != -1) {
                                Item complement4 = DatabaseQueries.getItem(fragment.requireActivity(), order.getComplementIds()[4]);
                                complementName = complement4 != null ? complement4.getName() : "";
                            } else {
                                complementName = "";
                            }

                            // Built with "remote" and an empty second value, and never inserted
                            // into the database; it only goes into settledList.
                            Archive archive = new Archive("remote", "", ((MainActivity) fragment.requireActivity()).getSelectedSession().getName(), order.getItem().getCategory().getCategoryId(), order.getItem().getCategory().getName(), order.getItem().getName(), new String[]{firstComplement, secondComplement, furtherComplement, anotherComplement, complementName}, order.getQuantity(), order.getTotalPrice(fragment.requireActivity()), taxRate, fees, feesTaxRate, cashPart, cardPart, staffPart, now, buyerId, buyerName);
                            settledList.add(archive);
                        }

                    }

                    // Hands over the in-memory records; unlike the server path, the notice check
                    // is not called here.
                    SnackbarHelper.setArchives(settledList);

                }
            }

            // Every order, including those skipped for archiving, is stamped with the selected
            // session, the selected id as its time, and payment status 1, or 0 when selectedMode
            // is -1.
            for (Order order : fragment.orders) {
                order.setChannel(((MainActivity) fragment.requireActivity()).getSelectedSession());
                order.setTime(((MainActivity) fragment.requireActivity()).getSelectedId());
                order.setPaymentStatus(fragment.selectedMode == -1 ? 0 : 1);
            }

            // Sent after stamping, so the batch carries the updated fields along with the three
            // amounts and the buyer.
            NetworkHub.sendCriticalTimedBatch(fragment.requireActivity(), fragment.orders,
                    fragment.cashAmount, fragment.cardAmount, fragment.staffAmount, buyerId, buyerName);

            // Temporary orders are cleared only after the batch has been handed to the network
            // layer.
            DatabaseQueries.deleteTempOrders();

            ((MainActivity) fragment.requireActivity()).showMainFragment(new OrdersFragment());
        }
    }

    /**
     * Keeps the dialog whose state the click reads.
     */
    ArchiveClickListener(OrderShowDialog fragment) {
        this.fragment = fragment;
    }

}
