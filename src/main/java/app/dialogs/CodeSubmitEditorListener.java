/*
 * Keyboard action listener for the code field: on the Done action it presses the dialog's positive
 * button, but only when the normalized code has 8 characters, the same rule CodeLengthWatcher
 * uses.
 */
package app.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class CodeSubmitEditorListener implements TextView.OnEditorActionListener {
    public final EditText codeField;
    public final AlertDialog dialog;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isConsumed = false;
        EditText codeField = this.codeField;
        AlertDialog dialog = this.dialog;
        int value = PasswordEntryDialog.DEFAULT_VALUE;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // callOnClick runs the button's listener directly without checking whether the button
            // is enabled, so the length test is repeated here.
            if (codeField
                    .getText().toString().trim().replaceAll(" +", " ").length()
                    == 8
            ) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick();
            }
            // Done is reported as handled even when the length is wrong, so the framework's
            // default Done handling is skipped; other actions return false and keep it.
            isConsumed = true;
        }
        return isConsumed;
    }

    public CodeSubmitEditorListener(
            EditText codeField,
            AlertDialog dialog
    ) {
        this.codeField = codeField;
        this.dialog = dialog;
    }
}
