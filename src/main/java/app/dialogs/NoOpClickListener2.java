/*
 * Button click listener with an empty body, so its button runs only the dialog's own handling.
 */
package app.dialogs;

import android.content.DialogInterface;

// Implementation unused.
final class NoOpClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Implementation unused.
    }
}
