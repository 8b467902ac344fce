/*
 * On confirming the bank selection dialog, it hides the keyboard and reads the name text,
 * normalised by AppUtils.normalizeText, and the spinner's selected entry. It passes both, with the
 * stored id, to StripePaymentHelper.startIdealPayment. When the checkbox is ticked, flag "ced9" is
 * set and both values are stored encrypted. Otherwise the flag is cleared and both entries are
 * overwritten with empty strings.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import payment.StripePaymentHelper;

final class SaveProfileClickListener implements DialogInterface.OnClickListener {
    final BankSelectDialogFragment owner;
    final EditText nameField;
    final List profileList;
    final Spinner profileSpinner;
    final CheckBox rememberCheckBox;
    final Long profileId;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        KeyboardUtils.hideKeyboard(owner.requireActivity(), nameField);
        String normalizeText = AppUtils.normalizeText(nameField, " +", " ");
        // The spinner position indexes the list directly, so the list must hold the spinner's
        // items in the same order, each a String.
        String s = (String) profileList.get(profileSpinner.getSelectedItemPosition());
        if (rememberCheckBox.isChecked()) {
            PrefsStore.putBoolean(owner.requireActivity(), "ced9", true);
            PrefsStore.putEncryptedString(owner.requireActivity(), "374e", normalizeText);
            PrefsStore.putEncryptedString(owner.requireActivity(), "74a5", s);
        }
        else {
            PrefsStore.putBoolean(owner.requireActivity(), "ced9", false);
            PrefsStore.putEncryptedString(owner.requireActivity(), "374e", "");
            PrefsStore.putEncryptedString(owner.requireActivity(), "74a5", "");
        }
        StripePaymentHelper.startIdealPayment(owner.requireActivity(), profileId, normalizeText, s);
    }

    SaveProfileClickListener(BankSelectDialogFragment ownerFragment, EditText nameInput, List profiles, Spinner profileChoice, CheckBox rememberBox, Long idValue) {
        this.owner = ownerFragment;
        this.nameField = nameInput;
        this.profileList = profiles;
        this.profileSpinner = profileChoice;
        this.rememberCheckBox = rememberBox;
        this.profileId = idValue;
    }
}
