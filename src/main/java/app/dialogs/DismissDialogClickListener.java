/*
 * An empty button listener: the AlertDialog dismisses itself after the listener returns, so the
 * button only closes it.
 */
package app.dialogs;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    DismissDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
