/*
 * Handles the self-orders button. When PremiumAccountDialog2 reports a linked account, it opens
 * that dialog under its configuration tag, unless one is already showing. Otherwise it sends a
 * VIEW intent for StripePaymentHelper.STRIPE_CONNECT_URL. The link is checked again on every
 * click, and the linked branch needs MainActivity as the view's context.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torravio.alacarte.MainActivity;

import payment.StripePaymentHelper;

final class PremiumSelfOrdersClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {

        if (PremiumAccountDialog2.isPremiumAccountLinked(view.getContext())) {

            if (!((MainActivity) view.getContext()).isDialogShown(
                "ConfigurationPremiumAccountSelfOrdersDialog")) {

                PremiumAccountDialog2 dialog = new PremiumAccountDialog2();

                dialog.show(((MainActivity) view.getContext()).getSupportFragmentManager(),
                    "ConfigurationPremiumAccountSelfOrdersDialog"
                );
            }

        } else {

            view.getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(StripePaymentHelper.STRIPE_CONNECT_URL))
            );
        }
    }
}
