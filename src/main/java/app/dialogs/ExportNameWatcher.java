/*
 * Enables the export dialog's positive button only while the file-name field is not blank, as
 * judged by StringUtils.isBlankAfterReplace. This undoes the disabled state that MenuNameDialog
 * sets after show().
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class ExportNameWatcher implements TextWatcher {
        final MenuNameDialog fragment;
        final AlertDialog dialog;
        final EditText text;

        ExportNameWatcher(MenuNameDialog fragment, AlertDialog dialog, EditText text) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.text = text;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            // The check runs after every edit, so clearing the field disables export again.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!StringUtils.isBlankAfterReplace(text, " +", " "));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }
