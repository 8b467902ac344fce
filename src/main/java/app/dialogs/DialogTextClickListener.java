/*
 * Button handler for a CategoryDialogFragment dialog that, whatever button index i arrives, only
 * hides the soft keyboard tied to inputField through the host's activity.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class DialogTextClickListener implements DialogInterface.OnClickListener {
    final CategoryDialogFragment host;
    final EditText inputField;

    DialogTextClickListener(CategoryDialogFragment host, EditText inputField) {
        this.host = host;
        this.inputField = inputField;
    }

    @Override
    public void onClick(DialogInterface _dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(host.requireActivity(), inputField);
    }
}
