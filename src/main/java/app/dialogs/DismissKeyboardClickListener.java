/*
 * Dialog button handler for the order view dialog whose only effect is hiding the soft keyboard,
 * with the dialog's order list as the reference view.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.printing.KeyboardUtils;

final class DismissKeyboardClickListener implements DialogInterface.OnClickListener {
    final OrderShowDialog owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        KeyboardUtils.hideKeyboard(owner.requireActivity(), owner.orderList);
    }

    DismissKeyboardClickListener(OrderShowDialog ownerDialog) {
        this.owner = ownerDialog;
    }
}
