/*
 * Dialog button handler that only hides the soft keyboard for the given input field, using the
 * attached fragment's activity; it reads and stores nothing.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class InputConfirmListener implements DialogInterface.OnClickListener {
    final PriceEditDialog fragment;
    final EditText input;

    InputConfirmListener(final PriceEditDialog fragment, final EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), input);
    }

}
