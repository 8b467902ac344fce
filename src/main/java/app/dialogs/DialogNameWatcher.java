/*
 * Enables the table dialog's positive button exactly when StringUtils.isBlankAfterReplace reports
 * false for the name field. It passes the same " +" and " " arguments that AddTableClickListener
 * uses when saving.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class DialogNameWatcher implements TextWatcher {
    final TableDialogFragment fragment;
    final AlertDialog dialog;
    final EditText nameEdit;

    DialogNameWatcher(TableDialogFragment dialogFragment, AlertDialog alertDialog, EditText nameEdit) {
        this.fragment = dialogFragment;
        this.dialog = alertDialog;
        this.nameEdit = nameEdit;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        // Edits arrive after the dialog is shown, so the button exists by then.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!StringUtils.isBlankAfterReplace(this.nameEdit, " +", " "));
    }

    /**
     * Only the final text matters, so the other two callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
