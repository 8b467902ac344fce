/*
 * Re-checks the payment dialog's OK button after every edit by passing its stored dialog and field
 * to the owner's updateOkButton; the other two callbacks do nothing.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class PaymentTextWatcher implements TextWatcher {
    final PaymentAmountDialog owner;
    final AlertDialog dialog;
    final EditText text;

    PaymentTextWatcher(PaymentAmountDialog paymentAmountDialog, AlertDialog alertDialog, EditText editText) {
        this.owner = paymentAmountDialog;
        this.dialog = alertDialog;
        this.text = editText;
    }

    /**
     * This runs after the edit is applied, so updateOkButton sees the new content.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        owner.updateOkButton(dialog, text);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
