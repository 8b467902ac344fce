package app.dialogs;

import android.content.DialogInterface;

import app.printing.KeyboardUtils;

final class ResetListener implements DialogInterface.OnClickListener {
    final OrderListFragment fragment;
    ResetListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only hides the keyboard for the fragment's input field; nothing is reset in this listener.
     */
    @Override public final void onClick(DialogInterface i, int w) {
        // Hide the keyboard
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), fragment.inputField);
        return;
    }
}
