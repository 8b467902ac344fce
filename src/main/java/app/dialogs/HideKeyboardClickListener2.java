/*
 * Dialog button listener for AddPaymentDialog that only hides the soft keyboard for the given
 * EditText through the fragment's activity; the fragment must still be attached when the button is
 * clicked, because requireActivity throws otherwise.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class HideKeyboardClickListener2 implements DialogInterface.OnClickListener {

    final AddPaymentDialog fragment;
    final EditText editText;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.editText);
    }

    HideKeyboardClickListener2(AddPaymentDialog fragment, EditText editText) {

        this.fragment = fragment;
        this.editText = editText;
    }
}
