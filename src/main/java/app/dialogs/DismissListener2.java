/*
 * Empty click handler; the AlertDialog's own button handling closes the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

final class DismissListener2 implements DialogInterface.OnClickListener {
    @Override public final void onClick(DialogInterface i, int w) {
        return;
    }
}
