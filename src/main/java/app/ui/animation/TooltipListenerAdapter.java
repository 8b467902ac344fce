/*
 * Forwards TapTargetView's callbacks to a TooltipListener, casting the library's view back to the
 * TooltipView that created this adapter.
 */
package app.ui.animation;

import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Passes the tour library's callbacks on to a TooltipView.TooltipListener. A tap outside the
 * circles only cancels the tour when the builder left it cancelable (the library's default).
 */
final class TooltipListenerAdapter extends TapTargetView.Listener {
    final TooltipView.TooltipListener listener;

    TooltipListenerAdapter(TooltipView.TooltipListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onTargetClick(TapTargetView view) {
        // Overridden without calling super. The library's default would dismiss the view, so here
        // the tour stays until the listener closes it, for example through setShown.
        listener.onTargetClick((TooltipView) view);
    }

    @Override
    public final void onOuterCircleClick(TapTargetView view) {
        listener.onOuterClick((TooltipView) view);
    }

    /**
     * Runs once the tour has left the screen, however it was closed.
     */
    @Override
    public final void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        listener.onDismiss();
    }
}
