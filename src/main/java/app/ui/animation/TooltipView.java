/*
 * Builds a TapTargetView overlay from a TooltipBuilder. The constructor turns the builder into the
 * library's TapTarget inside the super call and wraps the owner's TooltipListener, so callbacks
 * arrive typed as TooltipView. After construction the view only needs closing, either animated
 * through setShown or at once through setSticky.
 */
package app.ui.animation;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * The first-use tour: a full-screen overlay that circles one view, with a title and a message,
 * built on the TapTargetView library. The caller adds it to the window's decor view; the content
 * view bounds the circles and the text.
 */
public class TooltipView extends TapTargetView {

    /**
     * Length in milliseconds of the overlay's opening animation.
     */
    public static final int DURATION = 250;

    /**
     * What the tour reports back to its owner.
     */
    public interface TooltipListener {
        /**
         * The tour has left the screen, however it was closed.
         */
        void onDismiss();

        /**
         * The outer circle, around the message, was tapped.
         */
        void onOuterClick(TooltipView tooltipView);

        /**
         * The circled view was tapped.
         */
        void onTargetClick(TooltipView tooltipView);
    }

    public TooltipView(Context context, ViewGroup parent, ViewGroup boundingParent, TooltipBuilder builder, TooltipListener listener) {
        // toTapTarget is static because it runs inside the super call, before this object exists.
        // It is the only place the builder is read, so later changes to the builder do not affect
        // this view.
        super(context, parent, boundingParent, toTapTarget(context, builder), new TooltipListenerAdapter(listener));
    }

    /**
     * Closes the tour with its closing animation: true plays the animation of a tapped target,
     * false the plain fade.
     */
    public final void setShown(boolean targetTapped) {
        dismiss(targetTapped);
    }

    /**
     * When true, takes the tour off the screen at once, without an animation, for example before
     * the screen under it is replaced. The library then reports the dismissal as usual.
     */
    public final void setSticky(boolean removeNow) {
        // getParent() is null before the view is added and after it is removed, so a repeated call
        // does nothing. Passing false also does nothing.
        if (removeNow && getParent() instanceof ViewManager) {
            ((ViewManager) getParent()).removeView(this);
        }
    }

    /**
     * Turns the builder's settings into the library's target. TooltipBuilder.make only builds
     * ViewTooltipBuilder. Colours left unset keep the library's defaults; text sizes are given to
     * the library in sp.
     */
    private static TapTarget toTapTarget(Context context, TooltipBuilder builder) {
        // The cast throws ClassCastException for any other TooltipBuilder. scale sets the outer
        // circle's alpha, maxWidth the target radius in dp, and alpha the description text's
        // alpha.
        TapTarget target = TapTarget.forView(((ViewTooltipBuilder) builder).view, builder.title, builder.message)
                .outerCircleAlpha(builder.scale)
                .targetRadius(builder.maxWidth)
                .descriptionTextAlpha(builder.alpha)
                .cancelable(builder.cancelable);
        // Each colour getter is called twice, once for the test and once for the value, so it must
        // return the same result both times. null means the colour is unset.
        if (builder.getBackgroundColor(context) != null) {
            target.outerCircleColorInt(builder.getBackgroundColor(context));
        }
        if (builder.getIconColor(context) != null) {
            target.targetCircleColorInt(builder.getIconColor(context));
        }
        if (builder.getTitleColor(context) != null) {
            target.titleTextColorInt(builder.getTitleColor(context));
        }
        if (builder.getArrowColor(context) != null) {
            // The arrow colour is used for the description text, and the icon tint for the dim
            // colour behind the overlay.
            target.descriptionTextColorInt(builder.getArrowColor(context));
        }
        if (builder.getIconTint(context) != null) {
            target.dimColorInt(builder.getIconTint(context));
        }
        // The builder's sizes are treated as pixels and divided by scaledDensity to get sp, which
        // the library scales back up. For example, 43 px at a scaledDensity of 3.0 is 14.33, which
        // rounds to 14 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        target.titleTextSize(Math.round(builder.getTitleSize(context) / scaledDensity));
        target.descriptionTextSize(Math.round(builder.getMessageSize(context) / scaledDensity));
        return target;
    }
}
