package app.dialogs;

import android.content.DialogInterface;

import app.printing.KeyboardUtils;

final class ProceedClickListener implements android.content.DialogInterface.OnClickListener {
    final OrderShowDialog fragment;

    ProceedClickListener(OrderShowDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Only hides the keyboard for the order list; AlertDialog dismisses itself after the click.
     */
    public void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.fragment.orderList);
    }
}
