/*
 * Text watcher for the bank selection dialog: after each change to the input field, it calls the
 * owner's updatePositiveButton with the dialog and that field. The other two callbacks are empty,
 * so only the text left after each edit is checked.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class ValidateInputWatcher implements TextWatcher {
    final BankSelectDialogFragment owner;
    final AlertDialog dialog;
    final EditText inputField;

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        owner.updatePositiveButton(dialog, inputField);
    }

    ValidateInputWatcher(BankSelectDialogFragment ownerFragment, AlertDialog alertDialog, EditText text) {
        owner = ownerFragment;
        dialog = alertDialog;
        inputField = text;
    }
}
