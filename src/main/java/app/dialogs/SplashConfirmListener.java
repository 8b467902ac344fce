/*
 * On confirm, and only when the host activity is a SplashActivity, hides the keyboard, saves the
 * typed text as an encrypted preference and restarts that activity; other activities ignore the
 * click.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torravio.alacarte.SplashActivity;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public final class SplashConfirmListener implements DialogInterface.OnClickListener {
    public final PasswordEntryDialog owner;
    public final EditText input;

    public final void onClick(DialogInterface dialog, int which) {
        Fragment owner = this.owner;
        EditText input = this.input;
        int defaultValue = PasswordEntryDialog.DEFAULT_VALUE;
        if ((owner.requireActivity() instanceof SplashActivity)) {
            KeyboardUtils.hideKeyboard(owner.requireActivity(), input);
            // The text is stored exactly as typed, without trimming, so leading and trailing
            // spaces are kept.
            PrefsStore.putEncryptedString(owner.requireActivity(), "dcf0", input.getText().toString());
            ((SplashActivity) owner.requireActivity()).restartActivity(false);
        }
    }

    public SplashConfirmListener(PasswordEntryDialog owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }
}
