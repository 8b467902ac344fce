/*
 * Dialog button listener that passes the PaymentAmountDialog's activity and its text field to
 * KeyboardUtils.hideKeyboard, with no other effect.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class HideKeyboardEditClickListener implements DialogInterface.OnClickListener {
    final PaymentAmountDialog fragment;
    final EditText editText;

    HideKeyboardEditClickListener(final PaymentAmountDialog fragment, final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // requireActivity throws if the fragment is already detached when the button is clicked.
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), editText);
    }
}
