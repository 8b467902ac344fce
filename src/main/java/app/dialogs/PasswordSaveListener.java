/*
 * When the positive button is pressed, remembers or forgets the entered text according to the
 * checkbox. It then starts the payment for the dialog's amount, using that text.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import payment.StripePaymentHelper;

final class PasswordSaveListener implements DialogInterface.OnClickListener {
        final PasswordDialog fragment;
        final EditText text;
        final CheckBox checkBox;
        final Long amount;

        PasswordSaveListener(PasswordDialog fragment, EditText text, CheckBox checkBox, Long amount) {
            this.fragment = fragment;
            this.text = text;
            this.checkBox = checkBox;
            this.amount = amount;
        }

        @Override
        public final void onClick(final DialogInterface dialogInterface, final int i) {
            KeyboardUtils.hideKeyboard(fragment.requireActivity(), text);
            String tempPassword = AppUtils.normalizeText(text, " +", " ");
            // When checked, this stores the flag and the encrypted text. When unchecked, it clears
            // the flag and overwrites the stored text with an empty string, so PasswordDialog next
            // opens with an editable field.
            if (checkBox.isChecked()) {
                PrefsStore.putBoolean(fragment.requireActivity(), "299c", true);
                PrefsStore.putEncryptedString(fragment.requireActivity(), "c483", tempPassword);
            } else {
                PrefsStore.putBoolean(fragment.requireActivity(), "299c", false);
                PrefsStore.putEncryptedString(fragment.requireActivity(), "c483", "");
            }
            // This runs in both branches, so the entered text is used for this payment even when
            // it is not remembered.
            StripePaymentHelper.startBancontactPayment(fragment.requireActivity(), amount, tempPassword);
        }
    }
