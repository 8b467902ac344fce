/*
 * Prints a receipt for the owner's orders and selected session, using five header lines taken from
 * the list's ArchiveAdapter in the order name, note, comment, extra one, extra two.
 */
package app.dialogs;

import android.view.View;

import app.menu.ArchiveAdapter;
import app.printing.ReceiptPrinter;

import com.torravio.alacarte.MainActivity;

final class SubmitClickListener implements View.OnClickListener {
   SubmitClickListener(OrderShowDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      // When the list has no adapter the click does nothing; any other adapter type would fail the
      // casts below.
      if (this.owner.orderList.getAdapter() != null) {
         String headerLine1 = ((ArchiveAdapter)this.owner.orderList.getAdapter()).getName();
         String headerLine2 = ((ArchiveAdapter)this.owner.orderList.getAdapter()).getNote();
         String headerLine3 = ((ArchiveAdapter)this.owner.orderList.getAdapter()).getComment();
         String headerLine4 = ((ArchiveAdapter)this.owner.orderList.getAdapter()).getExtraOne();
         String headerLine5 = ((ArchiveAdapter)this.owner.orderList.getAdapter()).getExtraTwo();
         ReceiptPrinter.printReceiptWithHeader(this.owner.requireActivity(), this.owner.orders, ((MainActivity)this.owner.requireActivity()).getSelectedSession(), new String[]{headerLine1, headerLine2, headerLine3, headerLine4, headerLine5});
      }

   }

   final OrderShowDialog owner;
}
