/*
 * Dialog click handler that calls restartActivity(true) on the host activity; the cast throws
 * ClassCastException if the welcome dialog is not hosted by a SplashActivity.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.torravio.alacarte.SplashActivity;

public final class ConfirmSplashClickListener implements DialogInterface.OnClickListener {
    public final ConfigurationWelcomeDialog owner;

    public ConfirmSplashClickListener(ConfigurationWelcomeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ((SplashActivity) this.owner.requireActivity()).restartActivity(true);
    }
}
