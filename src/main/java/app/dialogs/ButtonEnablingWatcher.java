/*
 * Keeps the dialog's positive button enabled only while the watched field holds some non-blank
 * text, checking again after every edit.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;

final class ButtonEnablingWatcher implements TextWatcher {
    final ComplementDialogFragment host;
    final AlertDialog dialog;
    final AutoCompleteTextView field;

    /**
     * The text is trimmed before the check, so "   " becomes "" and disables the button, while " a
     * " enables it; collapsing inner runs of spaces never changes whether the result is empty.
     */
    public final void afterTextChanged(Editable editable) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!this.field.getText().toString().trim().replaceAll(" +", " ").isEmpty());
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    ButtonEnablingWatcher(ComplementDialogFragment fragment, AlertDialog alertDialog, AutoCompleteTextView autoCompleteTextView) {
        this.host = fragment;
        this.dialog = alertDialog;
        this.field = autoCompleteTextView;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
