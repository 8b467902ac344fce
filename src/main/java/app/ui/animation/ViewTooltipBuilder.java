/*
 * Pairs a target view with the title and message passed on to the TooltipBuilder constructor; the
 * view is set once here and never changed.
 */
package app.ui.animation;

import android.view.View;

/**
 * Tour settings for a target that is a view on screen. TooltipView circles the view once it is
 * laid out.
 */
final class ViewTooltipBuilder extends TooltipBuilder {

    /**
     * The view the tour points at, such as the main floating button.
     */
    final View view;

    ViewTooltipBuilder(View view, CharSequence title, CharSequence message) {
        super(title, message);
        this.view = view;
    }
}
