/*
 * Opens the Stripe support email contact page through an ACTION_VIEW intent, started from the host
 * activity of PremiumAccountDialog2.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenSupportEmailClickListener implements View.OnClickListener {
    final PremiumAccountDialog2 fragment;


    OpenSupportEmailClickListener(PremiumAccountDialog2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://support.stripe.com/contact/email"));
        // When no app can view the link, startActivity throws ActivityNotFoundException.
        fragment.requireActivity().startActivity(browserIntent);
    }
}
