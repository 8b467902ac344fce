/*
 * Re-runs PasswordDialog.updateSaveButton after every edit of the secret field, so the positive
 * button follows the field's normalized content as the user types.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class PasswordFieldWatcher implements TextWatcher {
        final PasswordDialog fragment;
        final AlertDialog dialog;
        final EditText text;

        PasswordFieldWatcher(PasswordDialog fragment, AlertDialog dialog, EditText text) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.text = text;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            fragment.updateSaveButton(dialog, text);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }
