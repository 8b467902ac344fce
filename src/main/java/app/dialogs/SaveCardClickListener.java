/*
 * When the payment dialog is confirmed, reads the card fields and either saves them encrypted with
 * the "be4a" flag set or blanks them with the flag cleared. It then starts a card payment through
 * StripePaymentHelper for the given customer.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.stripe.android.model.CardParams;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import payment.StripePaymentHelper;

final class SaveCardClickListener implements DialogInterface.OnClickListener {
    final PaymentDialog fragment;

    final EditText numberField;

    final EditText expiryField;

    final EditText cvcField;

    final EditText zipField;

    final CheckBox saveCheckBox;

    final Long customerId;


    SaveCardClickListener(PaymentDialog fragment,
                          EditText numberField,
                          EditText expiryField,
                          EditText cvcField,
                          EditText zipField,
                          CheckBox saveCheckBox,
                          Long customerId) {
        this.fragment = fragment;
        this.numberField = numberField;
        this.expiryField = expiryField;
        this.cvcField = cvcField;
        this.zipField = zipField;
        this.saveCheckBox = saveCheckBox;
        this.customerId = customerId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), numberField);
        // Strips the grouping spaces added by CardNumberFormatWatcher, so "1234 5678" becomes
        // "12345678".
        String cardNumber = numberField.getText().toString().replace(" ", "");
        String expYear = expiryField.getText().toString();
        String cvc = cvcField.getText().toString();
        String zipCode = zipField.getText().toString();

        // The save choice is written before the payment starts, so it stays recorded whatever the
        // payment outcome.
        if (saveCheckBox.isChecked()) {
            PrefsStore.putBoolean(fragment.requireActivity(), "be4a", true);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "d2b9", cardNumber);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "f9e4", expYear);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "d18e", cvc);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "a490", zipCode);
        } else {
            // This branch overwrites the stored values with empty strings, so nothing from an
            // earlier save is left behind.
            PrefsStore.putBoolean(fragment.requireActivity(), "be4a", false);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "d2b9", "");
            PrefsStore.putEncryptedString(fragment.requireActivity(), "f9e4", "");
            PrefsStore.putEncryptedString(fragment.requireActivity(), "d18e", "");
            PrefsStore.putEncryptedString(fragment.requireActivity(), "a490", "");
        }
        // Integer.parseInt throws NumberFormatException on empty or non-digit expiry or cvc text,
        // so this must run only once those fields hold digits.
        StripePaymentHelper.startCardPayment(fragment.requireActivity(), customerId, new CardParams(cardNumber, Integer.parseInt(expYear), Integer.parseInt(cvc), zipCode));
    }
}
