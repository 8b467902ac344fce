/*
 * Lets the keyboard's Done action on the AddPaymentDialog amount field press the dialog's Done
 * button, under the same positive-amount and positive-balance rule as updateConfirmButton.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

final class ImeDoneActionListener implements android.widget.TextView.OnEditorActionListener {

    final AlertDialog dialog;
    final AddPaymentDialog fragment;

    ImeDoneActionListener(AddPaymentDialog fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
        // Returns true for Done even when nothing is clicked, which consumes the action; other
        // actions return false and keep their default handling.
        if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
            if (fragment.amountCents > 0 && fragment.remainingCents > 0) {
                android.widget.Button button = dialog
                        .getButton(android.content.DialogInterface.BUTTON_POSITIVE);

                button.callOnClick();
            }
            return true;
        }
        return false;
    }
}
