/*
 * Handles the listener for mode 0. It marks the staff icon as the only selected one and assigns
 * the whole total to staffAmount, zeroing cash and card. A click while mode 0 is already set
 * resets the mode to -1 and every amount to zero, under the same guard as the other mode
 * listeners: modeKey is not 3093 and the owner's validator reports neither over- nor
 * under-payment. Both branches rebuild the rows and call updateTotals.
 */
package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import app.menu.ArchiveAdapter;

final class CashModeClickListener implements View.OnClickListener {
    final OrderShowDialog owner;

    final ImageView cashIcon;

    final ImageView cardIcon;

    final ImageView mixedIcon;

    final ImageView staffIcon;

    final int modeKey;

    @Override
    public final void onClick(View v) {
        // Unlike the card and mixed listeners, this one opens no amount dialog; the total is
        // assigned directly.
        if (this.owner.selectedMode != 0) {
            this.owner.selectedMode = 0;
            this.cashIcon.setSelected(false);
            this.cardIcon.setSelected(false);
            this.mixedIcon.setSelected(false);
            this.staffIcon.setSelected(true);
            this.owner.cashAmount = 0L;
            this.owner.cardAmount = 0L;
            this.owner.staffAmount = this.owner.totalAmount;
            if (this.owner.orderList.getAdapter() != null) {
                this.owner.orderList.getAdapter().notifyDataSetChanged();
                ArchiveAdapter customArchiveAdapter = (ArchiveAdapter)this.owner.orderList.getAdapter();
                customArchiveAdapter.submitRows(ArchiveAdapter.buildRows(this.owner, this.owner.selectedId));
            }
            this.owner.updateTotals();
        } else if (this.modeKey != 3093 && 
                !this.owner.paymentValidator.isOverPaid() && !this.owner.paymentValidator.isUnderPaid()) {
            // This branch runs only on a repeat click with modeKey not 3093 and a balanced
            // payment. Otherwise the click changes nothing.
            this.owner.selectedMode = -1;
            this.cashIcon.setSelected(false);
            this.cardIcon.setSelected(false);
            this.mixedIcon.setSelected(false);
            this.staffIcon.setSelected(false);
            this.owner.cashAmount = 0L;
            this.owner.cardAmount = 0L;
            this.owner.staffAmount = 0L;
            if (this.owner.orderList.getAdapter() != null) {
                this.owner.orderList.getAdapter().notifyDataSetChanged();
                ArchiveAdapter customArchiveAdapter = (ArchiveAdapter)this.owner.orderList.getAdapter();
                customArchiveAdapter.submitRows(ArchiveAdapter.buildRows(this.owner, this.owner.selectedId));
            }
            this.owner.updateTotals();
        }
    }

    CashModeClickListener(OrderShowDialog owner, ImageView cashIcon, ImageView cardIcon, ImageView mixedIcon, ImageView staffIcon, int modeKey) {
        this.owner = owner;
        this.cashIcon = cashIcon;
        this.cardIcon = cardIcon;
        this.mixedIcon = mixedIcon;
        this.staffIcon = staffIcon;
        this.modeKey = modeKey;
    }
}
