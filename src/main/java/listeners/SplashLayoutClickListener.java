/*
 * Keeps the splash activity and its title layout for a single tap handler, which picks between the
 * mode dialog and a relaunch from one stored preference.
 */
package listeners;

import android.view.View;
import android.widget.LinearLayout;

import app.dialogs.OrderTypeDialog;
import app.printing.PrefsStore;

import com.torravio.alacarte.SplashActivity;

/**
 * The title screen's tap. It hides the title layout, then opens the mode choice when no device
 * mode ("715b") is stored yet; otherwise it relaunches the splash without the title screen, so
 * setup goes on with the next stage.
 */
public final class SplashLayoutClickListener implements View.OnClickListener {
    final SplashActivity activity;

    final LinearLayout splashLayout;

    public SplashLayoutClickListener(SplashActivity activity, LinearLayout splashLayout) {
        this.activity = activity;
        this.splashLayout = splashLayout;
    }

    @Override
    public final void onClick(View view) {
        // The layout is hidden before either branch, so the title screen is gone whether the
        // dialog opens or the activity relaunches.
        splashLayout.setVisibility(View.GONE);
        // Only an empty stored value opens the dialog; any stored mode, whatever it is, takes the
        // relaunch path.
        if (PrefsStore.getString(activity, "715b").isEmpty()) {
            // The mode dialog's confirm button stores the mode and relaunches the splash.
            new OrderTypeDialog().show(activity.getSupportFragmentManager(), "ConfigurationModeStaffDialog");
        } else {
            activity.restartActivity(false);
        }
    }
}
