/*
 * Touch listener for the second of five rating icons. On press it plays the click sound, tints
 * each icon through DialogUtils.tintImage, records rating 2 in the owning RatingDialog and enables
 * that dialog's positive button. The owner's dialog must already be shown, since its buttons exist
 * only then.
 */
package app.dialogs;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.torravio.alacarte.R;

final class SecondOptionTouchListener implements View.OnTouchListener {
    final RatingDialog owner;
    final ImageView iconOne;
    final ImageView iconTwo;
    final ImageView iconThree;
    final ImageView iconFour;
    final ImageView iconFive;

    SecondOptionTouchListener(final RatingDialog owner, final ImageView iconOne, final ImageView iconTwo,
                                     final ImageView iconThree, final ImageView iconFour, final ImageView iconFive) {
        this.owner = owner;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Acts on press only; returning true for every event consumes the rest of the gesture, so
        // the view's own click handling never runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.playSoundEffect(SoundEffectConstants.CLICK);
            // Rating 2 lights the first two icons gold and leaves the other three pink_ryb.
            DialogUtils.tintImage(v, R.color.gold, iconOne);
            DialogUtils.tintImage(v, R.color.gold, iconTwo);
            DialogUtils.tintImage(v, R.color.pink_ryb, iconThree);
            DialogUtils.tintImage(v, R.color.pink_ryb, iconFour);
            DialogUtils.tintImage(v, R.color.pink_ryb, iconFive);
            owner.selectedRating = 2;
            owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
        return true;
    }
}
