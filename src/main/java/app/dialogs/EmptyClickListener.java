/*
 * No-op button listener; clicking the button just dismisses the dialog by default.
 */
package app.dialogs;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    EmptyClickListener() {
    }
}
