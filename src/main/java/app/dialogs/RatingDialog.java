/*
 * Shows a non-cancelable rating dialog with five emoji images. Each image gets its own touch
 * listener, and every listener receives this fragment and all five images. The send button starts
 * disabled and is handled by OpinionDialogClickListener; skip uses EmptyClickListener. Button
 * styling and the width rule match OrderDetailDialog.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.printing.DeviceInfo;

public class RatingDialog extends DialogFragment {

    /**
     * Package-private and never written in onCreateDialog, so it stays 0 until other code sets it.
     */
    int selectedRating;
    /**
     * Assigned in onCreateDialog and package-private, so listeners holding this fragment can reach
     * the dialog's buttons through it.
     */
    AlertDialog dialog;

    /**
     * The suppression covers the lint warning about touch listeners on views that do not call
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // TITLE VIEW
        View dialogTitle = View.inflate(requireActivity(), R.layout.view_title_card, null);
        ((TextView) dialogTitle.findViewById(R.id.title)).setText(R.string.title_rating);

        // BODY VIEW
        View contentView = View.inflate(requireActivity(), R.layout.view_rating, null);
        ImageView ratingEmoji1 = contentView.findViewById(R.id.rating_emoji_1);
        ImageView ratingEmoji2 = contentView.findViewById(R.id.rating_emoji_2);
        ImageView ratingEmoji3 = contentView.findViewById(R.id.rating_emoji_3);
        ImageView ratingEmoji4 = contentView.findViewById(R.id.rating_emoji_4);
        ImageView ratingEmoji5 = contentView.findViewById(R.id.rating_emoji_5);
        // Every listener gets the fragment and all five images in order 1 to 5; the fifth image
        // uses TouchFeedbackListener.
        ratingEmoji1.setOnTouchListener(new FirstOptionTouchListener(this,ratingEmoji1,ratingEmoji2,ratingEmoji3,ratingEmoji4,ratingEmoji5));
        ratingEmoji2.setOnTouchListener(new SecondOptionTouchListener(this,ratingEmoji1,ratingEmoji2,ratingEmoji3,ratingEmoji4,ratingEmoji5));
        ratingEmoji3.setOnTouchListener(new ThirdOptionTouchListener(this,ratingEmoji1,ratingEmoji2,ratingEmoji3,ratingEmoji4,ratingEmoji5));
        ratingEmoji4.setOnTouchListener(new FourthOptionTouchListener(this,ratingEmoji1,ratingEmoji2,ratingEmoji3,ratingEmoji4,ratingEmoji5));
        ratingEmoji5.setOnTouchListener(new TouchFeedbackListener(this,ratingEmoji1,ratingEmoji2,ratingEmoji3,ratingEmoji4,ratingEmoji5));

            dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(dialogTitle)
                .setView(contentView)
                .setPositiveButton(R.string.dialog_button_send, new OpinionDialogClickListener(this))
                .setNegativeButton(R.string.dialog_button_skip, new EmptyClickListener())
                .create();
        // show() comes before the getButton calls, because the buttons exist only once the dialog
        // is shown.
        dialog.show();


        // Back presses and outside taps cannot close the dialog, leaving send and skip as its
        // buttons out.
        this.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The positive button stays disabled until a rating is chosen
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        // All three button slots share the selector_button background and side padding from
        // view_padding_linear.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(),R.drawable.selector_button));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0,(int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(),R.drawable.selector_button));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0,(int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(),R.drawable.selector_button));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0,(int) requireActivity().getResources().getDimension(R.dimen.view_padding_linear), 0);


        // Dialog width is the smaller of the maximum dialog width and 90% of the screen width
        if(dialog.getWindow() != null) {
            // For example, a 1000 px screen gives 900 px unless dialog_max_width resolves smaller.
            // The int cast truncates the float product toward zero.
            dialog.getWindow().setLayout((Math.min((int) requireActivity().getResources().getDimension(R.dimen.dialog_max_width), (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * 0.9F))), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_all_greySolid_surface_cornersRound_cornersCard);
        }

        return dialog;
    }

}
