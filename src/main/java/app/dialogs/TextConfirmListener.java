/*
 * Dialog button handler whose only effect is hiding the soft keyboard attached to the given text
 * field; the field's contents are not read or stored.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class TextConfirmListener implements DialogInterface.OnClickListener {
    final HostFragment host;
    final EditText editText;
    @Override public final void onClick(DialogInterface i, int w) {
        KeyboardUtils.hideKeyboard(host.requireActivity(), editText);
        return;
    }

    TextConfirmListener(HostFragment host, EditText editText) {
        this.host = host;
        this.editText = editText;
    }
}
