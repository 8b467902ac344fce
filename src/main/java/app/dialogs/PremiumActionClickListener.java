/*
 * Handles each click on the premium dialog's action button. It asks BillingHelper for the purchase
 * state on every click and then starts a purchase, queries the purchases again, or dismisses the
 * dialog.
 */
package app.dialogs;

import android.view.View;

import app.billing.BillingHelper;

/**
 * The premium dialog's neutral button, set on the button itself so that the dialog stays open.
 * It acts as its label says: without a purchase it starts the store's purchase flow; with a
 * purchase not yet acknowledged it asks the store for the purchases again; otherwise it closes the
 * dialog.
 */
final class PremiumActionClickListener implements View.OnClickListener {
    final PremiumAccountDialog owner;

    PremiumActionClickListener(PremiumAccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // A missing purchase is checked first, so the unacknowledged check runs only when a
        // purchase exists.
        if (!BillingHelper.hasPurchase()) {
            BillingHelper.launchBillingFlow(owner.requireActivity());
        } else if (BillingHelper.hasUnacknowledgedPurchase()) {
            BillingHelper.queryPurchases(owner.requireActivity());
            owner.refreshViews();
        } else {
            owner.dismiss();
        }
    }
}
