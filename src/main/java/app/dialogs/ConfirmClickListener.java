/*
 * A button listener that starts a view intent for AppConstants.SUPPORT_URL, using the activity of
 * the ConfirmDialogFragment it was built with.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.printing.AppConstants;

/**
 * Confirm button of the feedback dialog shown after a low rating: opens the support page, where
 * the user can say what to improve.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * The intent is started from this fragment's activity. requireActivity throws if the fragment
     * is no longer attached when the button is pressed.
     */
    final ConfirmDialogFragment owner;

    ConfirmClickListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Throws ActivityNotFoundException if no installed app can view the link.
        owner.requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.SUPPORT_URL)));
    }
}
