/*
 * Dialog button handler that hides the soft keyboard for the given input through the attached
 * fragment's activity. It stores nothing and reads nothing from the field.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class InputSaveListener implements DialogInterface.OnClickListener {
    final ApiKeyDialogFragment fragment;
    final EditText input;

    InputSaveListener(final ApiKeyDialogFragment fragment, final EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), input);
    }

}
