/*
 * Dialog button handler for the address form. It hides the keyboard, stores an empty string under
 * a fixed preference key, and then opens an OrderTypeDialog with its own fragment tag.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

final class StaffModeClickListener implements DialogInterface.OnClickListener {
    final AddressFormFragment owner;

    final EditText input;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(this.owner.requireActivity(), this.input);
        PrefsStore.putString(this.owner.requireActivity(), "715b", "");
        OrderTypeDialog orderTypeStaffDialog = new OrderTypeDialog();
        orderTypeStaffDialog.show(this.owner.requireActivity().getSupportFragmentManager(), "ConfigurationModeStaffDialog");
    }

    StaffModeClickListener(AddressFormFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }
}
