/*
 * Does nothing on click, because the AlertDialog closes itself after any button listener returns.
 */
package app.dialogs;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    CancelDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
