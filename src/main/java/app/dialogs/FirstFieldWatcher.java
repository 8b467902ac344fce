/*
 * Watches one field of PaymentDialog, which attaches it to the CVC field with the ZIP field as
 * firstField, so after each edit focus may move on and the charge button's state is checked again.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class FirstFieldWatcher implements TextWatcher {
    final PaymentDialog host;
    final EditText firstField;
    final AlertDialog dialog;
    final EditText secondField;
    final EditText thirdField;
    final EditText fourthField;

    public final void afterTextChanged(Editable editable) {
        // Jump to the next field once two characters have been entered
        if (editable.length() == 2) {
            this.firstField.requestFocus();
        }
        // The fields go to updatePositiveButton in card, expiry, CVC, ZIP order, since that method
        // strips spaces from its first field only.
        this.host.updatePositiveButton(this.dialog, this.secondField, this.thirdField, this.fourthField, this.firstField);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    FirstFieldWatcher(PaymentDialog paymentDialog, EditText editText, AlertDialog alertDialog, EditText editText2, EditText editText3, EditText editText4) {
        this.host = paymentDialog;
        this.firstField = editText;
        this.dialog = alertDialog;
        this.secondField = editText2;
        this.thirdField = editText3;
        this.fourthField = editText4;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
