/*
 * Positive-button listener that normalizes the entered name, stores or clears it in preferences
 * according to the checkbox, then starts a payment for the stored id with that name.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import payment.StripePaymentHelper;

final class SaveNameClickListener implements DialogInterface.OnClickListener {
    final PaymentAmountDialog fragment;
    final EditText editText;
    final CheckBox checkBox;
    final Long id;

    SaveNameClickListener(final PaymentAmountDialog fragment, final EditText editText, final CheckBox checkBox, final Long id) {
        this.fragment = fragment;
        this.editText = editText;
        this.checkBox = checkBox;
        this.id = id;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), editText);
        // AppUtils.normalizeText receives the space-run pattern and its single-space replacement.
        String newName = AppUtils.normalizeText(editText, " +", " ");
        // The checkbox decides only what is persisted; when unchecked, an empty string replaces
        // any stored name.
        if (checkBox.isChecked()) {
            PrefsStore.putBoolean(fragment.requireActivity(), "4d32", true);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "19fe", newName);
        } else {
            PrefsStore.putBoolean(fragment.requireActivity(), "4d32", false);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "19fe", "");
        }
        // this.id is needed because the parameter id shadows the field and holds the clicked
        // button's identifier; the payment gets the entered name either way.
        StripePaymentHelper.startEpsPayment(fragment.requireActivity(), this.id, newName);
    }
}
