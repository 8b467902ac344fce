/*
 * Keeps the CategoryDialog's positive button enabled only while its input field holds text,
 * rechecking on every edit after runs of spaces are collapsed.
 */
package app.dialogs;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class NonEmptyInputWatcher implements android.text.TextWatcher {

    final EditText input;
    final androidx.appcompat.app.AlertDialog dialog;
    final CategoryDialog fragment;

    NonEmptyInputWatcher(CategoryDialog fragment, androidx.appcompat.app.AlertDialog dialog, EditText input) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(android.text.Editable s) {
        android.widget.Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        int unset = CategoryDialog.unset;
        // Uses the same isBlankAfterReplace test with " +" and " " that the amount parsing here
        // uses, so an enabled button matches text that will be read as non-blank.
        button.setEnabled(!StringUtils.isBlankAfterReplace(input, " +", " "));
    }
}
