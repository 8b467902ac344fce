/*
 * Cancel-button listener for RenameCategoryDialog that only hides the soft keyboard opened for the
 * name field; AlertDialog dismisses itself after the click as usual.
 */
package app.dialogs;

import android.widget.EditText;

import app.printing.KeyboardUtils;

final class HideKeyboardCancelListener implements android.content.DialogInterface.OnClickListener {

    final EditText input;
    final RenameCategoryDialog fragment;

    HideKeyboardCancelListener(RenameCategoryDialog fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), input);
    }
}
