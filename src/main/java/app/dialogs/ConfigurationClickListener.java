/*
 * On click, hides the keyboard for the owner's input, stores false under a preference flag, then
 * opens AddressFormFragment under the tag "ConfigurationMyBusinessDialog".
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

final class ConfigurationClickListener implements DialogInterface.OnClickListener {
    final PriceEditDialog owner;
    final EditText input;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The keyboard is hidden first so it does not stay open over the fragment shown next.
        KeyboardUtils.hideKeyboard(owner.requireActivity(), input);
        PrefsStore.putBoolean(owner.requireActivity(), "c19f", false);
        AddressFormFragment fragment = new AddressFormFragment();
        fragment.show(owner.requireActivity().getSupportFragmentManager(), "ConfigurationMyBusinessDialog");
    }

    ConfigurationClickListener(PriceEditDialog priceEditDialog, EditText editText) {
        this.owner = priceEditDialog;
        this.input = editText;
    }
}
