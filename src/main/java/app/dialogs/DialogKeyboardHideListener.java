/*
 * Hides the soft keyboard tied to the item dialog's name field when a dialog button is pressed;
 * the AlertDialog then closes itself after the click.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class DialogKeyboardHideListener implements DialogInterface.OnClickListener {
    final EditItemDialog fragment;
    final EditText nameEdit;

    DialogKeyboardHideListener(EditItemDialog editItemDialog, EditText nameEdit) {
        this.fragment = editItemDialog;
        this.nameEdit = nameEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.nameEdit);
    }
}
