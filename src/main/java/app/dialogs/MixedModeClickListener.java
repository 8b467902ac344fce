/*
 * Toggles mixed payment (mode 3) on the order dialog, sharing selectedMode and the amount fields
 * with the other mode listeners. Entering the mode puts the whole total in cashAmount and opens an
 * AddPaymentDialog tagged "PaymentMixedDialog" unless one is already showing. A repeat click
 * leaves the mode, clearing every amount and setting the mode to -1, provided modeKey is not 3093
 * and the validator reports no over- or under-payment.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.menu.ArchiveAdapter;
import com.torravio.alacarte.MainActivity;

final class MixedModeClickListener implements View.OnClickListener {
    final OrderShowDialog owner;

    final ImageView cashIcon;

    final ImageView cardIcon;

    final ImageView mixedIcon;

    final ImageView staffIcon;

    final int modeKey;

    @Override
    public final void onClick(View v) {
        if (this.owner.selectedMode != 3) {
            this.owner.selectedMode = 3;
            this.cashIcon.setSelected(false);
            this.cardIcon.setSelected(false);
            this.mixedIcon.setSelected(true);
            this.staffIcon.setSelected(false);
            // The full total goes to cash as the starting split and card and staff start at zero,
            // so the three still sum to the total; a total of 2500 gives 2500/0/0.
            this.owner.cashAmount = this.owner.totalAmount;
            this.owner.cardAmount = 0L;
            this.owner.staffAmount = 0L;
            // The activity is cast to MainActivity, so this listener works only in that host. The
            // tag lookup stops a double tap from opening two payment dialogs.
            if (!((MainActivity)this.owner.requireActivity()).isDialogShown("PaymentMixedDialog")) {
                Bundle paymentBundle = new Bundle();
                paymentBundle.putLong("payment_amount", this.owner.totalAmount);
                AddPaymentDialog addPaymentMixedDialog = new AddPaymentDialog();
                addPaymentMixedDialog.setArguments(paymentBundle);
                addPaymentMixedDialog.show(this.owner.requireActivity().getSupportFragmentManager(), "PaymentMixedDialog");
            }
            if (this.owner.orderList.getAdapter() != null) {
                this.owner.orderList.getAdapter().notifyDataSetChanged();
                ArchiveAdapter customArchiveAdapter = (ArchiveAdapter)this.owner.orderList.getAdapter();
                customArchiveAdapter.submitRows(ArchiveAdapter.buildRows(this.owner, this.owner.selectedId));
            }
            // This runs after the rows are rebuilt, so the totals reflect the new split whether or
            // not an adapter exists.
            this.owner.updateTotals();
        } else if (this.modeKey != 3093 && 
                !this.owner.paymentValidator.isOverPaid() && !this.owner.paymentValidator.isUnderPaid()) {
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

    MixedModeClickListener(OrderShowDialog owner, ImageView cashIcon, ImageView cardIcon, ImageView mixedIcon, ImageView staffIcon, int modeKey) {
        this.owner = owner;
        this.cashIcon = cashIcon;
        this.cardIcon = cardIcon;
        this.mixedIcon = mixedIcon;
        this.staffIcon = staffIcon;
        this.modeKey = modeKey;
    }
}
