/*
 * Touch handler that, on press, plays the click sound, tints all five images with one color, sets
 * the owning RatingDialog's rating to 5 and enables its positive button.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class TouchFeedbackListener implements View.OnTouchListener {
    final RatingDialog owner;
    final ImageView firstImage;
    final ImageView secondImage;
    final ImageView thirdImage;
    final ImageView fourthImage;
    final ImageView fifthImage;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN; all other actions are ignored.
        if (motionEvent.getAction() == 0) {
            // 0 is SoundEffectConstants.CLICK. The sound is played here because this handler
            // consumes the touch, so no click listener runs to play it.
            view.playSoundEffect(0);
            DialogUtils.tintImage(view, 2131034137, firstImage);
            DialogUtils.tintImage(view, 2131034137, secondImage);
            DialogUtils.tintImage(view, 2131034137, thirdImage);
            DialogUtils.tintImage(view, 2131034137, fourthImage);
            DialogUtils.tintImage(view, 2131034137, fifthImage);
            // OpinionDialogClickListener treats 4 or more as positive, so this choice leads to the
            // positive follow-up.
            owner.selectedRating = 5;
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
        // Returning true consumes every event, including ones ignored above.
        return true;
    }

    TouchFeedbackListener(RatingDialog ratingDialog, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5) {
        this.owner = ratingDialog;
        this.firstImage = imageView;
        this.secondImage = imageView2;
        this.thirdImage = imageView3;
        this.fourthImage = imageView4;
        this.fifthImage = imageView5;
    }
}
