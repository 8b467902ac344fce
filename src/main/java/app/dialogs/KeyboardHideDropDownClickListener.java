/*
 * Hides the keyboard tied to a ComplementDialogFragment's drop-down text view when one of that
 * dialog's buttons is pressed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import app.printing.KeyboardUtils;

final class KeyboardHideDropDownClickListener implements DialogInterface.OnClickListener {
    final ComplementDialogFragment fragment;

    final AutoCompleteTextView dropDownView;


    KeyboardHideDropDownClickListener(ComplementDialogFragment fragment, AutoCompleteTextView view) {
        this.fragment = fragment;
        dropDownView = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // requireActivity throws IllegalStateException if the fragment has been detached when the
        // click arrives.
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), dropDownView);
    }
}
