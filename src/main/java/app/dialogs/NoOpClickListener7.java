/*
 * Dialog click handler with an empty body, for buttons that need a listener but no action.
 */
package app.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener7 implements DialogInterface.OnClickListener {
    NoOpClickListener7() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
