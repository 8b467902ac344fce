/*
 * Hides the soft keyboard tied to the given field when a payment dialog button is pressed; the
 * AlertDialog handles its own dismissal.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class KeyboardHideClickListener2 implements DialogInterface.OnClickListener {
    final PaymentDialog fragment;

    final EditText textField;


    KeyboardHideClickListener2(PaymentDialog fragment, EditText text) {
        this.fragment = fragment;
        textField = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), textField);
    }
}
