/*
 * Dialog button listener with an empty body, leaving the dialog's own dismissal as the click's
 * only effect.
 */
package app.dialogs;

import android.content.DialogInterface;

final class DoNothingClickListener implements DialogInterface.OnClickListener {

    DoNothingClickListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
    }
}
