/*
 * Checks the payment dialog's charge button again after every edit of the field it watches,
 * without moving focus.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class PaymentFieldWatcher implements TextWatcher {
    final PaymentDialog host;
    final AlertDialog dialog;
    final EditText firstField;
    final EditText secondField;
    final EditText thirdField;
    final EditText fourthField;

    /**
     * Passes the fields in the order received. PaymentDialog attaches this watcher to the ZIP
     * field and passes card, expiry, CVC, ZIP, which matches updatePositiveButton stripping spaces
     * from its first field only.
     */
    public final void afterTextChanged(Editable editable) {
        this.host.updatePositiveButton(this.dialog, this.firstField, this.secondField, this.thirdField, this.fourthField);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    PaymentFieldWatcher(PaymentDialog paymentDialog, AlertDialog alertDialog, EditText editText, EditText editText2, EditText editText3, EditText editText4) {
        this.host = paymentDialog;
        this.dialog = alertDialog;
        this.firstField = editText;
        this.secondField = editText2;
        this.thirdField = editText3;
        this.fourthField = editText4;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
