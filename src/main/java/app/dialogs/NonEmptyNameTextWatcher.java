/*
 * Enables EditItemDialog's Save button after each edit of the name field only when
 * StringUtils.isBlankAfterReplace, called with ' +' and ' ' so that runs of spaces become one,
 * returns false. It runs only on edits and not when attached, so until the first keystroke the
 * button keeps its earlier state.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class NonEmptyNameTextWatcher implements TextWatcher {

    final EditItemDialog outerListener;
    final AlertDialog dialog;
    final EditText editText;

    @Override
    public void afterTextChanged(Editable editable) {

        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setEnabled(!StringUtils.isBlankAfterReplace(editText, " +", " "));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Implementation unused.
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Implementation unused.
    }

    NonEmptyNameTextWatcher(EditItemDialog outerListener, AlertDialog dialog, EditText editText) {

        this.outerListener = outerListener;
        this.dialog = dialog;
        this.editText = editText;
    }
}
