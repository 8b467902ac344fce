/*
 * Keeps an edit dialog's positive button enabled only while its text field is not blank, as judged
 * by StringUtils.isBlankAfterReplace with runs of spaces collapsed.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class CategoryNameWatcher implements TextWatcher {
        final EditItemDialogFragment fragment;
        final AlertDialog dialog;
        final EditText text;

        CategoryNameWatcher(EditItemDialogFragment fragment, AlertDialog dialog, EditText text) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.text = text;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            // This runs after every edit, so the button state follows each keystroke, including
            // deleting back to a blank field.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!StringUtils.isBlankAfterReplace(text, " +", " "));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }
