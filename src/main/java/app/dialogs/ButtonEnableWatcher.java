/*
 * Enables or disables a dialog's positive button from the text of one EditText, rechecking after
 * every edit.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class ButtonEnableWatcher implements TextWatcher {
    final CategoryEditDialog owner;
    final AlertDialog dialog;
    final EditText input;

    ButtonEnableWatcher(CategoryEditDialog owner, AlertDialog dialog, EditText input) {
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }

    /**
     * The dialog must already be shown, because AlertDialog.getButton only returns the button once
     * the dialog exists. The check gets the input with the pattern " +" and the replacement " ",
     * and its negated result becomes the button's enabled state.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Positive button is only enabled while the input holds text
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!StringUtils.isBlankAfterReplace(input, " +", " "));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
