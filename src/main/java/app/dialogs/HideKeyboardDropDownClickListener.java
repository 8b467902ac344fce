/*
 * Dialog button listener that passes its AutoCompleteDialog's activity and suggestion field to
 * KeyboardUtils.hideKeyboard and does nothing else.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import app.printing.KeyboardUtils;

final class HideKeyboardDropDownClickListener implements DialogInterface.OnClickListener {
    final AutoCompleteDialog fragment;
    final AutoCompleteTextView dropDownView;

    HideKeyboardDropDownClickListener(final AutoCompleteDialog fragment, final AutoCompleteTextView dropDownView) {
        this.fragment = fragment;
        this.dropDownView = dropDownView;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // requireActivity throws IllegalStateException if the fragment has been detached by the
        // time of the click.
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), dropDownView);
    }
}
