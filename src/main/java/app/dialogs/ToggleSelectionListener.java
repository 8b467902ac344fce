package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import app.menu.ArchiveAdapter;

/**
 * Click handler for the cash icon. It toggles cash mode (1) on the owning order dialog and keeps
 * the four icons and the three amounts in step with it.
 */
final class ToggleSelectionListener implements View.OnClickListener {
    final OrderShowDialog owner;
    final ImageView firstView;
    final ImageView secondView;
    final ImageView thirdView;
    final ImageView fourthView;
    final int mode;

    ToggleSelectionListener(OrderShowDialog owner, ImageView firstView, ImageView secondView, ImageView thirdView, ImageView fourthView, int mode) {
        this.owner = owner;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // From any other mode, a click selects the cash icon and puts the whole total in cash.
        if (owner.selectedMode != 1) {
            owner.selectedMode = 1;
            firstView.setSelected(true);
            secondView.setSelected(false);
            thirdView.setSelected(false);
            fourthView.setSelected(false);
            owner.cashAmount = owner.totalAmount;
            owner.cardAmount = 0;
            owner.staffAmount = 0;
            // The list is rebuilt only when an adapter is attached; updateTotals() runs either way.
            if (owner.orderList.getAdapter() != null) {
                owner.orderList.getAdapter().notifyDataSetChanged();
                ((ArchiveAdapter) owner.orderList.getAdapter()).submitRows(ArchiveAdapter.buildRows(owner, owner.selectedId));
            }
            owner.updateTotals();
        }
        else if (mode != 3093 && !owner.paymentValidator.isOverPaid() && !owner.paymentValidator.isUnderPaid()) {
            owner.selectedMode = -1;
            firstView.setSelected(false);
            secondView.setSelected(false);
            thirdView.setSelected(false);
            fourthView.setSelected(false);
            owner.cashAmount = 0;
            owner.cardAmount = 0;
            owner.staffAmount = 0;
            if (owner.orderList.getAdapter() != null) {
                owner.orderList.getAdapter().notifyDataSetChanged();
                ((ArchiveAdapter) owner.orderList.getAdapter()).submitRows(ArchiveAdapter.buildRows(owner, owner.selectedId));
            }
            owner.updateTotals();
        }
    }
}
