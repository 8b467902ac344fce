/*
 * Dialog button listener that passes the AddItemDialog's activity and its text field to
 * KeyboardUtils.hideKeyboard, with no other effect.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class HideKeyboardOnClickListener implements DialogInterface.OnClickListener {
    final AddItemDialog fragment;
    final EditText editText;

    HideKeyboardOnClickListener(final AddItemDialog fragment, final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // requireActivity throws if the fragment is already detached at click time.
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), editText);
    }
}
