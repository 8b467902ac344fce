/*
 * Keeps the configuration dialog's positive button in step with its text field. After every edit
 * it enables the button only when the text is not blank once runs of spaces are collapsed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

final class DialogTextWatcher implements TextWatcher {
    final ConfigurationDialogFragment owner;

    final AlertDialog dialog;

    final EditText input;

    @Override
    public final void afterTextChanged(Editable s) {
        ConfigurationDialogFragment configurationDialogFragment = this.owner;
        AlertDialog alertDialog = this.dialog;
        EditText editText = this.input;
        int i = ConfigurationDialogFragment.MODE_DEFAULT;
        Objects.requireNonNull(configurationDialogFragment);
        // The check uses the same " +" to " " replacement that the save path applies to the text.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                !StringUtils.isBlankAfterReplace(editText, " +", " "));
    }

    /**
     * Only afterTextChanged acts. The other two callbacks are required by TextWatcher and left
     * empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    DialogTextWatcher(ConfigurationDialogFragment owner, AlertDialog dialog, EditText input) {
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }
}
