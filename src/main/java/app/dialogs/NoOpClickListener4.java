/*
 * Button handler that does nothing; the AlertDialog still dismisses itself after the click.
 */
package app.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener4 implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
    }
}
