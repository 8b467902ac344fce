/*
 * On click, picks a follow-up dialog from the rating stored in the owning RatingDialog and shows
 * it unless a dialog with the same tag is already showing.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.torravio.alacarte.MainActivity;

final class OpinionDialogClickListener implements DialogInterface.OnClickListener {
    final RatingDialog owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A rating of 4 or 5 opens the positive dialog; 3 or below opens the negative one. The
        // host is cast to MainActivity, so any other host throws ClassCastException.
        if (owner.selectedRating >= 4) {
            // The tag checked is the same tag used to show the dialog, so repeated clicks do not
            // stack copies.
            if (!((MainActivity) owner.requireActivity()).isDialogShown("AboutYourOpinionIsImportantPositiveDialog")) {
                ConfirmDialogFragment2 fragment = new ConfirmDialogFragment2();
                fragment.show(owner.requireActivity().getSupportFragmentManager(), "AboutYourOpinionIsImportantPositiveDialog");
            }
        } else if (!((MainActivity) owner.requireActivity()).isDialogShown("AboutYourOpinionIsImportantNegativeDialog")) {
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            fragment.show(owner.requireActivity().getSupportFragmentManager(), "AboutYourOpinionIsImportantNegativeDialog");
        }
    }

    OpinionDialogClickListener(RatingDialog ratingDialog) {
        this.owner = ratingDialog;
    }
}
