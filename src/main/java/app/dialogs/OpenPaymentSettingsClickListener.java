/*
 * Opens the Stripe payment settings page through an ACTION_VIEW intent, started from the host
 * activity of PremiumAccountDialog2.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenPaymentSettingsClickListener implements View.OnClickListener {
    final PremiumAccountDialog2 fragment;


    OpenPaymentSettingsClickListener(PremiumAccountDialog2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://dashboard.stripe.com/settings/payments"));
        // When no app can view the link, startActivity throws ActivityNotFoundException.
        fragment.requireActivity().startActivity(browserIntent);
    }
}
