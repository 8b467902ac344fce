/*
 * Button listener whose onClick does nothing; an AlertDialog still dismisses after the click.
 */
package app.dialogs;

final class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {

    NoOpDialogListener() {
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // no-op
    }
}
