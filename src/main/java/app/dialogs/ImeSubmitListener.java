/*
 * Keyboard action listener that treats the Done action as a tap on the dialog's positive button.
 */
package app.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

final class ImeSubmitListener implements TextView.OnEditorActionListener {
    final AlertDialog dialog;

    ImeSubmitListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean keyboardHandled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick();
            keyboardHandled = true;
        }
        // Only Done is consumed; every other action returns false, so the framework still applies
        // its default handling.
        return keyboardHandled;
    }
}
