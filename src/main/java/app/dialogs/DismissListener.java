/*
 * Click handler for OrderShowDialog that only hides the soft keyboard, using the dialog's
 * orderList view when it calls KeyboardUtils.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.printing.KeyboardUtils;

final class DismissListener implements DialogInterface.OnClickListener {
    final OrderShowDialog fragment;

    DismissListener(OrderShowDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), fragment.orderList);
    }
}
