/*
 * Dialog button handler for an address form that only hides the soft keyboard for the given input
 * field, whatever button index it receives.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class KeyboardHideClickListener implements DialogInterface.OnClickListener {
    final AddressFormFragment owner;

    final EditText input;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(this.owner.requireActivity(), this.input);
    }

    KeyboardHideClickListener(AddressFormFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }
}
