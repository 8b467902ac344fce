package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Re-evaluates the item dialog's save button after each edit of the first field. Both fields
 * are passed because the rule depends on both.
 */
final class AmountTextWatcher2 implements TextWatcher {
    final AddItemDialog owner;
    final AlertDialog dialog;
    final EditText amountField;
    final EditText secondField;

    @Override
    public final void afterTextChanged(Editable editable) {
        AddItemDialog.updateSaveButton(owner, dialog, amountField, secondField);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    AmountTextWatcher2(AddItemDialog categoryDialog, AlertDialog alertDialog, EditText editText, EditText editText2) {
        this.owner = categoryDialog;
        this.dialog = alertDialog;
        this.amountField = editText;
        this.secondField = editText2;
    }
}
