/*
 * Dialog button handler for EditItemDialogFragment2 that only hides the soft keyboard tied to the
 * given input field. It reads no text and changes no state.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class ApplyClickListener implements android.content.DialogInterface.OnClickListener {
    final EditText input;
    final EditItemDialogFragment2 owner;

    ApplyClickListener(EditItemDialogFragment2 owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(this.owner.requireActivity(), this.input);
    }
}
