/*
 * Hides the soft keyboard tied to the category dialog's name field when a dialog button is
 * pressed; the AlertDialog then closes itself after the click.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class KeyboardHideListener implements DialogInterface.OnClickListener {
    final EditCategoryDialog fragment;
    final EditText nameEdit;

    KeyboardHideListener(EditCategoryDialog editCategoryDialog, EditText nameEdit) {
        this.fragment = editCategoryDialog;
        this.nameEdit = nameEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.nameEdit);
    }
}
