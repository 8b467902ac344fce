package app.dialogs;

import android.content.DialogInterface;

import app.printing.KeyboardUtils;

final class ResetListener implements DialogInterface.OnClickListener {
    final OrderShowDialog fragment;
    ResetListener(OrderShowDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Only hides the keyboard for the fragment's order list; nothing is reset in this listener.
     */
    @Override public final void onClick(DialogInterface i, int w) {
        // Hide the keyboard
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), fragment.orderList);
        return;
    }
}
