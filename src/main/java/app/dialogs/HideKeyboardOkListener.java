/*
 * Button listener holding an AmountDialog and its input field; on click it only hides the soft
 * keyboard for that field through the fragment's activity.
 */
package app.dialogs;

import android.widget.EditText;

import app.printing.KeyboardUtils;

final class HideKeyboardOkListener implements android.content.DialogInterface.OnClickListener {

    final EditText input;
    final AmountDialog fragment;

    HideKeyboardOkListener(AmountDialog fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), input);
    }
}
