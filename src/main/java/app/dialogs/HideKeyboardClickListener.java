/*
 * Dialog click handler for TableDialogFragment that only hides the soft keyboard for the given
 * text field, using the fragment's activity; it saves or changes nothing else.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class HideKeyboardClickListener implements DialogInterface.OnClickListener {
    final EditText editText;
    final TableDialogFragment fragment;

    HideKeyboardClickListener(TableDialogFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.editText);
    }
}
