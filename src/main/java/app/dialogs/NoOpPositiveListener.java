/*
 * Listener for a dialog button that does nothing on click; AlertDialog still closes itself
 * afterwards.
 */
package app.dialogs;

final class NoOpPositiveListener implements android.content.DialogInterface.OnClickListener {

    NoOpPositiveListener() {
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // no-op
    }
}
