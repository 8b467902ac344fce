package app.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

/**
 * Keeps the category dialog's positive button in step with the name field. The dialog disables it
 * on show, so it turns on only after an edit leaves non-blank text.
 */
final class EnableButtonWatcher implements TextWatcher {
    final CategoryDialogFragment fragment;
    final AlertDialog dialog;
    final EditText editText;

    EnableButtonWatcher(CategoryDialogFragment fragment, AlertDialog dialog, EditText editText) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        CategoryDialogFragment categoryDialogFragment = this.fragment;
        AlertDialog alertDialog = this.dialog;
        EditText editText = this.editText;
        int i = CategoryDialogFragment.DEFAULT_POSITION;
        Objects.requireNonNull(categoryDialogFragment);
        // The positive button is only enabled while the entry holds text
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!StringUtils.isBlankAfterReplace(editText, " +", " "));
    }
}
