/*
 * Adapts FadeAnimator.UpdateCallback to the animator listener by passing each frame's animated
 * value cast to float.
 */
package app.ui.animation;

import android.animation.ValueAnimator;

final class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FadeAnimator.UpdateCallback callback;

    UpdateListener(FadeAnimator.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        callback.onUpdate((float)animation.getAnimatedValue());
    }
}
