/*
 * After every edit of the input, re-runs the fragment's confirm-button check on the shown dialog.
 * The positive button therefore stays enabled only while the normalized text is non-empty.
 */
package app.dialogs;

import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class ApiKeyWatcher implements android.text.TextWatcher {
    final AlertDialog dialog;
    final ApiKeyDialogFragment owner;
    final EditText input;

    ApiKeyWatcher(ApiKeyDialogFragment owner, AlertDialog dialog, EditText input) {
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        owner.updateConfirmEnabled(this.dialog, this.input);
    }
}
