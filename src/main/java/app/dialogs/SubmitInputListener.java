/*
 * Dialog button handler for the category edit dialog that only hides the soft keyboard for its
 * input through the owner's activity, saving nothing itself.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class SubmitInputListener implements DialogInterface.OnClickListener {
    final CategoryEditDialog owner;
    final EditText input;

    SubmitInputListener(CategoryEditDialog owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(owner.requireActivity(), input);
    }
}
