/*
 * On confirm, and only when the host activity is a SplashActivity, hides the keyboard, stores an
 * empty string under a preference key and opens OrderTypeDialog; from any other activity the click
 * does nothing.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torravio.alacarte.SplashActivity;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public final class ModeStaffConfirmListener implements DialogInterface.OnClickListener {
    public final PasswordEntryDialog owner;
    public final EditText input;

    public final void onClick(DialogInterface dialog, int which) {
        Fragment owner = this.owner;
        EditText input = this.input;
        int defaultValue = PasswordEntryDialog.DEFAULT_VALUE;
        if ((owner.requireActivity() instanceof SplashActivity)) {
            KeyboardUtils.hideKeyboard(owner.requireActivity(), input);
            PrefsStore.putString(owner.requireActivity(), "715b", "");
            // Shown through the activity's fragment manager rather than the owner's, under the tag
            // "ConfigurationModeStaffDialog".
            new OrderTypeDialog().show(owner.requireActivity().getSupportFragmentManager(), "ConfigurationModeStaffDialog");
        }
    }

    public ModeStaffConfirmListener(PasswordEntryDialog owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }
}
