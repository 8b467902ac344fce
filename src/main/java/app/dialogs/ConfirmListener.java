/*
 * A button listener that starts a view intent for AppConstants.APP_URL, using the activity of the
 * ConfirmDialogFragment2 it was built with.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.printing.AppConstants;

/**
 * Confirm button of the dialog shown after a rating of 4 or more: opens the app's page, where the
 * user can rate it.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The intent is started from this fragment's activity. requireActivity throws if the fragment
     * is detached by the time of the click.
     */
    final ConfirmDialogFragment2 owner;

    ConfirmListener(ConfirmDialogFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Throws ActivityNotFoundException if no installed app can view the link.
        owner.requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.APP_URL)));
    }
}
