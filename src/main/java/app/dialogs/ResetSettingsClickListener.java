/*
 * When the PremiumAccountDialog2 dialog is confirmed, this blanks the encrypted "a853" preference,
 * records a new last-update time, saves it under "d3a5" and broadcasts an alert through
 * NetworkHub.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.database.DatabaseQueries;
import app.network.NetworkHub;
import app.printing.AppConstants;
import app.printing.PrefsStore;
import payment.StripePaymentHelper;

final class ResetSettingsClickListener implements DialogInterface.OnClickListener {
    final PremiumAccountDialog2 fragment;


    ResetSettingsClickListener(PremiumAccountDialog2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String connectUrl = StripePaymentHelper.STRIPE_CONNECT_URL;
        PrefsStore.putEncryptedString(fragment.contentView.getContext(), "a853", "");
        // The time is set before it is read back, so the stored "d3a5" value equals this click's
        // timestamp. fragment.contentView must be non-null when the click arrives.
        DatabaseQueries.setLastUpdateTime(System.currentTimeMillis());
        PrefsStore.putLong(fragment.contentView.getContext(), "d3a5", DatabaseQueries.getLastUpdateTime());
        NetworkHub.broadcastAlert(fragment.contentView.getContext());

        String appUrl = AppConstants.APP_URL;

    }
}
