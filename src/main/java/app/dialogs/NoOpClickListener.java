/*
 * Does nothing on click, so the button only closes the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
