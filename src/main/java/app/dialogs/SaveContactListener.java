/*
 * On a dialog button press, hides the keyboard, reads and tidies the typed value, saves or clears
 * it according to a check box, then starts a P24 payment for the given record.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import payment.StripePaymentHelper;

final class SaveContactListener implements DialogInterface.OnClickListener {
    final HostFragment host;
    final EditText editText;
    final CheckBox checkBox;
    final Long recordId;
    @Override public final void onClick(DialogInterface i, int w) {
        KeyboardUtils.hideKeyboard(host.requireActivity(), editText);
        String email = AppUtils.normalizeText(editText, " +", " ");
        // Save or clear the entered text by checkbox status
        if (checkBox.isChecked()) {
            PrefsStore.putBoolean(host.requireActivity(), "d193", true);
            PrefsStore.putEncryptedString(host.requireActivity(), "cef6", email);
        } else {
            // Unchecked stores false and an empty string, so no earlier value stays saved.
            PrefsStore.putBoolean(host.requireActivity(), "d193", false);
            PrefsStore.putEncryptedString(host.requireActivity(), "cef6", "");
        }
        // The payment starts with the entered value whether or not it was saved; unchecking only
        // erases the stored copy.
        StripePaymentHelper.startP24Payment(host.requireActivity(), recordId, email);
    }

    SaveContactListener(HostFragment host, EditText editText, CheckBox checkBox, Long recordId) {
        this.host = host;
        this.editText = editText;
        this.checkBox = checkBox;
        this.recordId = recordId;
    }
}
