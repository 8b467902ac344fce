/*
 * Click listener that shows a toast for its PasswordEntryDialog host, choosing first_start_hint
 * when the host's activity is a SplashActivity and toast_password_as_wifi otherwise.
 */
package app.dialogs;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.torravio.alacarte.R;
import com.torravio.alacarte.SplashActivity;

import ui.ToastUtil;

public final class ActivityMessageClickListener implements View.OnClickListener {
    public final PasswordEntryDialog host;

    public ActivityMessageClickListener(PasswordEntryDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Fragment host = this.host;
        int value = PasswordEntryDialog.DEFAULT_VALUE;
        // requireActivity throws IllegalStateException if the dialog is no longer attached, so a
        // late click fails rather than showing a toast.
        ToastUtil.showToast(
                host.requireActivity(),
                host.requireActivity() instanceof SplashActivity ? R.string.first_start_hint : R.string.toast_password_as_wifi
        );
    }
}
