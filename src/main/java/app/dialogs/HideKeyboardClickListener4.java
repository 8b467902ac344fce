/*
 * Dialog button handler for the bank selection dialog whose only effect is hiding the soft
 * keyboard tied to the given input field.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class HideKeyboardClickListener4 implements DialogInterface.OnClickListener {
    final BankSelectDialogFragment owner;
    final EditText inputField;

    HideKeyboardClickListener4(BankSelectDialogFragment ownerFragment, EditText input) {
        this.owner = ownerFragment;
        this.inputField = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        KeyboardUtils.hideKeyboard(owner.requireActivity(), inputField);
    }
}
