/*
 * Text watcher that enables a dialog's positive button only while the watched field holds an
 * 8-character code after normalization.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class CodeLengthWatcher implements TextWatcher {
    final PasswordEntryDialog host;
    final AlertDialog dialog;
    final EditText editText;

    CodeLengthWatcher(PasswordEntryDialog host, AlertDialog dialog, EditText editText) {
        this.host = host;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Length is measured after trimming and collapsing runs of spaces, so "  ab  cd  ef " becomes
     * "ab cd ef" and counts as 8; single inner spaces still count as characters.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The code must be exactly 8 characters long
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(editText.getText().toString().trim().replaceAll(" +", " ").length() == 8);
    }
}
