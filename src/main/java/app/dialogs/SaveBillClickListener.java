/*
 * Handles the bill dialog's confirm button by splitting the paid cash, card and staff amounts
 * across the bill's order lines. The "715b" preference selects the mode. With "server", an Archive
 * row per eligible line is written in one database transaction, the orders are paid, the bill is
 * redrawn, a toast is shown, and menus are reloaded and remotes notified when the table status
 * changes. With "remote", the same Archive objects are only built in memory, and the orders and
 * amounts are sent through NetworkHub before the orders are paid. Both modes compute each line's
 * share with the same formulas, and for any other preference value only the keyboard is hidden.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import app.database.DatabaseQueries;
import app.menu.ArchiveAdapter;
import app.menu.CartHelpers;
import app.order.Item;
import app.order.Order;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import app.printing.SnackbarHelper;
import app.network.NetworkHub;
import ui.ToastUtil;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.tools.database.items.Archive;

import java.util.ArrayList;

final class SaveBillClickListener implements DialogInterface.OnClickListener {
   SaveBillClickListener(OrderShowDialog fragment, ArrayList pendingItems) {
      this.fragment = fragment;
      this.pendingItems = pendingItems;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The keyboard is hidden before either branch runs, whatever the "715b" preference holds.
      KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.fragment.orderList);
      // Server mode is the only branch that writes Archive rows to the database and updates the
      // table status.
      if (ProviderUtils.isPreferenceEqual(this.fragment, "715b", "server")) {
         long paidTotal = this.fragment.cashAmount + this.fragment.cardAmount + this.fragment.staffAmount;
         // Each payment's share of the total, scaled by 1e9
         long cashShare = this.fragment.cashAmount * 1000000000L / paidTotal;
         long cardShare = this.fragment.cardAmount * 1000000000L / paidTotal;
         // Example: payments 3000, 1000, 0 give paidTotal = 4000 and shares 750000000, 250000000, 0.
         // Integer division truncates, so shares can sum to less than 1e9.
         long staffShare = this.fragment.staffAmount * 1000000000L / paidTotal;
         // One timestamp is taken up front so every row of this bill carries the same time.
         long billTimeMillis = System.currentTimeMillis();
         // Both casts assume the adapter of orderList is an ArchiveAdapter; any other adapter type
         // throws ClassCastException.
         String paymentOperator = ((ArchiveAdapter)this.fragment.orderList.getAdapter()).getRemoteId();
         String paymentDevice = ((ArchiveAdapter)this.fragment.orderList.getAdapter()).getRemoteName();
         ArrayList<Archive> archives = new ArrayList<>();
         // Every insertArchive in the loop runs inside this transaction, which is committed once
         // after the loop.
         DatabaseQueries.beginTransaction();
         // Running totals pair by position: cashSum with cashPart and cashAmount, cardSum
         // with cardPart and cardAmount, staffSum with staffPart and staffAmount.
         long cashSum = 0L;
         long cardSum = 0L;
         long staffSum = 0L;
         // Lines at index lastArchivable or later take remainders instead of proportional amounts.
         // Once one remainder line has run, each running sum equals its payment, so any later line
         // in that range gets 0 for every part.
         int lastArchivable = this.fragment.lastArchivedIndex();

         for (int i = 0; i < this.fragment.orders.size(); ++i) {
            Order order = (Order)this.fragment.orders.get(i);
            // Orders whose category fails hasParentInMenuRange are not archived and leave the
            // running sums untouched, but they are still paid further down.
            if (order.getItem().getCategory().hasParentInMenuRange()) {
               int vatRate;
               // Dine-in (neither takeaway nor delivery) uses the category's local tax rate;
               // takeaway and delivery both use the takeaway rate.
               if (!((MainActivity)this.fragment.requireActivity()).getSelectedSession().isTakeaway() && !((MainActivity)this.fragment.requireActivity()).getSelectedSession().isDelivery()) {
                  vatRate = order.getItem().getCategory().getTaxLocal();
               } else {
                  vatRate = order.getItem().getCategory().getTaxTakeAway();
               }

               int feesTaxRate;
               // The rate for taxing fees comes from the encrypted preference "25c5" for dine-in
               // and "08a1" for takeaway or delivery.
               if (!((MainActivity)this.fragment.requireActivity()).getSelectedSession().isTakeaway() && !((MainActivity)this.fragment.requireActivity()).getSelectedSession().isDelivery()) {
                  feesTaxRate = PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "25c5");
               } else {
                  feesTaxRate = PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "08a1");
               }

               long orderQuantity = order.getQuantity();
               // getTotalPrice is treated here as a per-unit price, so the line total multiplies
               // it by the quantity; for example, 450 × 3 = 1350.
               long orderNetSum = order.getTotalPrice(this.fragment.requireActivity()) * orderQuantity;
               long orderTaxes;
               // When getEncryptedBoolean returns true, neither the item tax nor the fee tax is
               // added.
               if (!PrefsStore.getEncryptedBoolean(this.fragment.requireActivity())) {
                  // Rates are divided by 10000 and the result is rounded half up; for example,
                  // rate 550 on 1350 gives 74.25, which is stored as 74.
                  orderTaxes = Math.round(vatRate * orderNetSum / 10000.0);
               } else {
                  orderTaxes = 0L;
               }

               long orderFees;
               // Delivery adds the flat "05d9" amount to every archived line whatever its size,
               // dine-in charges the "203f" rate on the line total, and takeaway adds no fee.
               if (((MainActivity)this.fragment.requireActivity()).getSelectedSession().isDelivery()) {
                  orderFees = PrefsStore.getLong(this.fragment.requireActivity(), "05d9");
               } else if (!((MainActivity)this.fragment.requireActivity()).getSelectedSession().isTakeaway()) {
                  orderFees = Math.round(PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "203f") * orderNetSum / 10000.0);
               } else {
                  orderFees = 0L;
               }

               long feesTax;
               if (!PrefsStore.getEncryptedBoolean(this.fragment.requireActivity())) {
                  // The fee tax uses the same divide-by-10000 rounding, applied to the fee rather
                  // than to the line.
                  feesTax = Math.round(feesTaxRate * orderFees / 10000.0);
               } else {
                  feesTax = 0L;
               }

               // The last archivable order takes the remainder so the parts add up to each payment
               long cashPart;
               if (i < lastArchivable) {
                  // This is the proportional part of the line's gross (net + tax + fee + fee tax);
                  // for example, a gross of 2000 with cashShare 750000000 gives 1500. Because each
                  // part is rounded separately, the three parts of a line can differ from its
                  // gross.
                  cashPart = Math.round((orderNetSum + orderTaxes + orderFees + feesTax) * cashShare / 1E09);
               } else {
                  // This is whatever is left of cashAmount after earlier rows, and is negative
                  // if earlier rows rounded past it.
                  cashPart = this.fragment.cashAmount - cashSum;
               }

               long cardPart;
               if (i < lastArchivable) {
                  cardPart = Math.round((orderNetSum + orderTaxes + orderFees + feesTax) * cardShare / 1E09);
               } else {
                  cardPart = this.fragment.cardAmount - cardSum;
               }

               long staffPart;
               if (i < lastArchivable) {
                  staffPart = Math.round((orderNetSum + orderTaxes + orderFees + feesTax) * staffShare / 1E09);
               } else {
                  staffPart = this.fragment.staffAmount - staffSum;
               }

               // The sums include remainder lines too, which is why any later remainder line comes
               // out at 0.
               cashSum += cashPart;
               cardSum += cardPart;
               staffSum += staffPart;
               String complement0;
               // An id of -1 marks an empty complement slot, and an id whose item is no longer
               // found also gives an empty name. All five slots are read, so getComplementIds must
               // return at least five entries.
               if (order.getComplementIds()[0] != -1L) {
                  Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[0]);
                  if (item != null) {
                     complement0 = item.getName();
                  } else {
                     complement0 = "";
                  }
               } else {
                  complement0 = "";
               }

               String complement1;
               if (order.getComplementIds()[1] != -1L) {
                  Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[1]);
                  if (item != null) {
                     complement1 = item.getName();
                  } else {
                     complement1 = "";
                  }
               } else {
                  complement1 = "";
               }

               String complement2;
               if (order.getComplementIds()[2] != -1L) {
                  Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[2]);
                  if (item != null) {
                     complement2 = item.getName();
                  } else {
                     complement2 = "";
                  }
               } else {
                  complement2 = "";
               }

               String complement3;
               if (order.getComplementIds()[3] != -1L) {
                  Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[3]);
                  if (item != null) {
                     complement3 = item.getName();
                  } else {
                     complement3 = "";
                  }
               } else {
                  complement3 = "";
               }

               String complement4;
               if (order.getComplementIds()[4] != -1L) {
                  Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[4]);
                  if (item != null) {
                     complement4 = item.getName();
                  } else {
                     complement4 = "";
                  }
               } else {
                  complement4 = "";
               }

               String sessionName = ((MainActivity)this.fragment.requireActivity()).getSelectedSession().getName();
               long categoryId = order.getItem().getCategory().getCategoryId();
               String categoryName = order.getItem().getCategory().getName();
               String itemName = order.getItem().getName();
               String[] complementNames = new String[]{complement0, complement1, complement2, complement3, complement4};
               int quantity = order.getQuantity();
               long totalPrice = order.getTotalPrice(this.fragment.requireActivity());
               // The archive stores the per-unit price and the quantity separately, while the
               // payment parts were computed on the whole line including taxes and fees.
               Archive archive = new Archive("server", "_4f88", sessionName, categoryId, categoryName, itemName, complementNames, quantity, totalPrice, vatRate, orderFees, feesTaxRate, cashPart, cardPart, staffPart, billTimeMillis, paymentOperator, paymentDevice);
               DatabaseQueries.insertArchive(archive);
               archives.add(archive);
            }
         }

         // The commit comes before the pay loops, so the archive rows are committed before any
         // order is marked paid.
         DatabaseQueries.commitTransaction();
         // Archives are staged for the notice only when cash or card has a non-zero share.
         if (cashShare > 0L || cardShare > 0L) {
            SnackbarHelper.setArchives(archives);
            SnackbarHelper.showRegionNoticeIfNeeded(this.fragment.requireActivity());
         }

         // With no pending items the whole bill is settled, and each order's quantity is set to 0
         // before payOrder. With pending items, only those orders are paid and their quantities
         // are left as they are.
         if (this.pendingItems.isEmpty()) {
            ArrayList orders = this.fragment.orders;

            for (int i = 0; i < orders.size(); ++i) {
               Order order = (Order)orders.get(i);
               order.setQuantity(0);
               DatabaseQueries.payOrder(order);
            }
         } else {
            ArrayList orders = this.pendingItems;

            for (int i = 0; i < orders.size(); ++i) {
               DatabaseQueries.payOrder((Order)orders.get(i));
            }
         }

         // The "drawContent" action, sent under the "BillFragment" result key, lets the listener
         // on the parent fragment manager redraw the bill.
         Bundle payload = CartHelpers.createStringBundle("action", "drawContent");
         this.fragment.getParentFragmentManager().setFragmentResult("BillFragment", payload);
         ToastUtil.showMessage(this.fragment.requireActivity(), 2131755142);
         // When the table's bill state changed, menus are reloaded and remotes are notified.
         if (DatabaseQueries.updateTableStatus(this.fragment.table)) {
            ((MainActivity)this.fragment.requireActivity()).loadMenus();
            NetworkHub.broadcastRemotesExcept(this.fragment.requireActivity(), null);
         }
      }

      // Remote mode computes the same per-line split but writes nothing to the local database; the
      // amounts are sent through NetworkHub instead.
      if (ProviderUtils.isPreferenceEqual(this.fragment, "715b", "remote")) {
         long paidTotal = this.fragment.cashAmount + this.fragment.cardAmount + this.fragment.staffAmount;
         long cashShare = this.fragment.cashAmount * 1000000000L / paidTotal;
         long cardShare = this.fragment.cardAmount * 1000000000L / paidTotal;
         long staffShare = this.fragment.staffAmount * 1000000000L / paidTotal;
         long billTimeMillis = System.currentTimeMillis();
         String paymentOperator = ((ArchiveAdapter)this.fragment.orderList.getAdapter()).getRemoteId();
         String paymentDevice = ((ArchiveAdapter)this.fragment.orderList.getAdapter()).getRemoteName();
         // In this mode the whole archive build is skipped, not just the notice, when neither cash
         // nor card has a share.
         if (cashShare > 0L || cardShare > 0L) {
            ArrayList<Archive> archives = new ArrayList<>();
            long cashSum = 0L;
            long cardSum = 0L;
            long staffSum = 0L;
            int lastArchivable = this.fragment.lastArchivedIndex();

            // This loop mirrors the server loop line for line, so any change to the split, tax or
            // fee rules has to be made in both.
            for (int i = 0; i < this.fragment.orders.size(); ++i) {
               Order order = (Order)this.fragment.orders.get(i);
               if (order.getItem().getCategory().hasParentInMenuRange()) {
                  int vatRate;
                  if (!((MainActivity)this.fragment.requireActivity()).getSelectedSession().isTakeaway() && !((MainActivity)this.fragment.requireActivity()).getSelectedSession().isDelivery()) {
                     vatRate = order.getItem().getCategory().getTaxLocal();
                  } else {
                     vatRate = order.getItem().getCategory().getTaxTakeAway();
                  }

                  int feesTaxRate;
                  if (!((MainActivity)this.fragment.requireActivity()).getSelectedSession().isTakeaway() && !((MainActivity)this.fragment.requireActivity()).getSelectedSession().isDelivery()) {
                     feesTaxRate = PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "25c5");
                  } else {
                     feesTaxRate = PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "08a1");
                  }

                  int quantity = order.getQuantity();
                  // price is the line total (per-unit price times quantity), the same value as
                  // orderNetSum in the server branch.
                  long price = order.getTotalPrice(this.fragment.requireActivity()) * quantity;
                  long orderTaxes;
                  if (!PrefsStore.getEncryptedBoolean(this.fragment.requireActivity())) {
                     orderTaxes = Math.round(vatRate * price / 10000.0);
                  } else {
                     orderTaxes = 0L;
                  }

                  long orderFees;
                  if (((MainActivity)this.fragment.requireActivity()).getSelectedSession().isDelivery()) {
                     orderFees = PrefsStore.getLong(this.fragment.requireActivity(), "05d9");
                  } else if (!((MainActivity)this.fragment.requireActivity()).getSelectedSession().isTakeaway()) {
                     orderFees = Math.round(PrefsStore.getEncryptedInt(this.fragment.requireActivity(), "203f") * price / 10000.0);
                  } else {
                     orderFees = 0L;
                  }

                  long feesTax;
                  if (!PrefsStore.getEncryptedBoolean(this.fragment.requireActivity())) {
                     feesTax = Math.round(feesTaxRate * orderFees / 10000.0);
                  } else {
                     feesTax = 0L;
                  }

                  long cashPart;
                  if (i < lastArchivable) {
                     cashPart = Math.round((price + orderTaxes + orderFees + feesTax) * cashShare / 1E09);
                  } else {
                     cashPart = this.fragment.cashAmount - cashSum;
                  }

                  long cardPart;
                  if (i < lastArchivable) {
                     cardPart = Math.round((price + orderTaxes + orderFees + feesTax) * cardShare / 1E09);
                  } else {
                     cardPart = this.fragment.cardAmount - cardSum;
                  }

                  long staffPart;
                  if (i < lastArchivable) {
                     staffPart = Math.round((price + orderTaxes + orderFees + feesTax) * staffShare / 1E09);
                  } else {
                     staffPart = this.fragment.staffAmount - staffSum;
                  }

                  cashSum += cashPart;
                  cardSum += cardPart;
                  staffSum += staffPart;
                  String complement0;
                  if (order.getComplementIds()[0] != -1L) {
                     Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[0]);
                     if (item != null) {
                        complement0 = item.getName();
                     } else {
                        complement0 = "";
                     }
                  } else {
                     complement0 = "";
                  }

                  String complement1;
                  if (order.getComplementIds()[1] != -1L) {
                     Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[1]);
                     if (item != null) {
                        complement1 = item.getName();
                     } else {
                        complement1 = "";
                     }
                  } else {
                     complement1 = "";
                  }

                  String complement2;
                  if (order.getComplementIds()[2] != -1L) {
                     Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[2]);
                     if (item != null) {
                        complement2 = item.getName();
                     } else {
                        complement2 = "";
                     }
                  } else {
                     complement2 = "";
                  }

                  String complement3;
                  if (order.getComplementIds()[3] != -1L) {
                     Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[3]);
                     if (item != null) {
                        complement3 = item.getName();
                     } else {
                        complement3 = "";
                     }
                  } else {
                     complement3 = "";
                  }

                  String complement4;
                  if (order.getComplementIds()[4] != -1L) {
                     Item item = DatabaseQueries.getItem(this.fragment.requireActivity(), order.getComplementIds()[4]);
                     if (item != null) {
                        complement4 = item.getName();
                     } else {
                        complement4 = "";
                     }
                  } else {
                     complement4 = "";
                  }

                  // These archives are tagged "remote" with an empty second field and are kept in
                  // memory only.
                  archives.add(new Archive("remote", "", ((MainActivity)this.fragment.requireActivity()).getSelectedSession().getName(), order.getItem().getCategory().getCategoryId(), order.getItem().getCategory().getName(), order.getItem().getName(), new String[]{complement0, complement1, complement2, complement3, complement4}, order.getQuantity(), order.getTotalPrice(this.fragment.requireActivity()), vatRate, orderFees, feesTaxRate, cashPart, cardPart, staffPart, billTimeMillis, paymentOperator, paymentDevice));
               }
            }

            SnackbarHelper.setArchives(archives);
         }

         // All of fragment.orders and the unsplit payment amounts are sent, whatever pendingItems
         // holds, and this call runs before the loop below sets quantities to 0.
         NetworkHub.sendCriticalOrderTimed(this.fragment.requireActivity(), this.fragment.orders, this.fragment.cashAmount, this.fragment.cardAmount, this.fragment.staffAmount, paymentOperator, paymentDevice);
         // The payment rule is the same as in the server branch, but in this mode no toast and no
         // table-status update follow.
         if (this.pendingItems.isEmpty()) {
            ArrayList orders = this.fragment.orders;

            for (int i = 0; i < orders.size(); ++i) {
               Order order = (Order)orders.get(i);
               order.setQuantity(0);
               DatabaseQueries.payOrder(order);
            }
         } else {
            ArrayList orders = this.pendingItems;

            for (int i = 0; i < orders.size(); ++i) {
               DatabaseQueries.payOrder((Order)orders.get(i));
            }
         }

         Bundle payload = CartHelpers.createStringBundle("action", "drawContent");
         this.fragment.getParentFragmentManager().setFragmentResult("BillFragment", payload);
      }

   }

   /**
    * Orders to pay when non-empty; when empty, every order in fragment.orders is zeroed and paid
    * instead. Each element is cast to Order.
    */
   final ArrayList pendingItems;
   final OrderShowDialog fragment;
}
