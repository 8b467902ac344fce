/*
 * Wraps a ValueAnimator that runs from 1 to 0 for a fade out or from 0 to 1 for a fade in. Each
 * frame's value goes through UpdateListener to an UpdateCallback, and endCallback, when set, runs
 * at the end.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

final class FadeAnimator {
    final ValueAnimator animator;
    AnimationEndCallback endCallback;

    protected FadeAnimator(boolean fadeOut) {
        if (fadeOut) {
            animator = ValueAnimator.ofFloat(1, 0);
        } else {
            animator = ValueAnimator.ofFloat(0, 1);
        }
    }

    interface AnimationEndCallback {
        void onEnd();
    }

    interface UpdateCallback {
        void onUpdate(float value);
    }

    public final ValueAnimator getAnimator() {
        // The end listener is attached here, not in the constructor, so endCallback has to be set
        // before this call; each call adds one more listener.
        if (endCallback != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endCallback.onEnd();
                }
            });
        }
        return animator;
    }

    public final FadeAnimator addUpdateListener(UpdateCallback callback) {
        // Returns this so that calls can be chained; each call registers a separate listener.
        animator.addUpdateListener(new UpdateListener(callback));
        return this;
    }
}
