/*
 * Button handler that does nothing, for clicks that need no extra action.
 */
package app.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener6 implements android.content.DialogInterface.OnClickListener {
    NoOpClickListener6() {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
