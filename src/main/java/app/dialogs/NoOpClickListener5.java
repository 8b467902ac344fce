/*
 * Empty dialog click handler; the AlertDialog's own dismissal still happens.
 */
package app.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener5 implements DialogInterface.OnClickListener {
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
