/*
 * Keeps RenameCategoryDialog's Save button enabled only while the name field holds text,
 * rechecking on every edit after runs of spaces are collapsed.
 */
package app.dialogs;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class NonEmptyNameWatcher implements android.text.TextWatcher {

    final EditText input;
    final androidx.appcompat.app.AlertDialog dialog;
    final RenameCategoryDialog fragment;

    NonEmptyNameWatcher(RenameCategoryDialog fragment, androidx.appcompat.app.AlertDialog dialog, EditText input) {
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
        int defaultSelection = RenameCategoryDialog.defaultSelection;
        // Same " +" to " " collapse that SaveCategoryClickListener applies through
        // AppUtils.normalizeText, so Save can't store a name this test calls blank.
        button.setEnabled(!StringUtils.isBlankAfterReplace(input, " +", " "));
    }
}
