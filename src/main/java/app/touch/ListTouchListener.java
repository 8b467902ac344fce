/*
 * Looks at each touch on the list before the rows do. ACTION_DOWN records the pinned header under
 * the finger and where the finger went down. Moving past the touch slop, or a cancel, forgets that
 * header. ACTION_UP on the same header while the list is idle calls onHeaderTapped and claims the
 * event. Every other case returns false, so rows and scrolling work as usual.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.decoration.PinnedHeaderDecoration;

/**
 * Passes a tap on a header pinned over the list (ItemGestureCallbacks, ListChangeCallbacks) to
 * its decoration, and keeps the tap from reaching the row drawn below the header. Touches that
 * scroll the list are left alone.
 */
public final class ListTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * The pinned header under the finger since it went down, or null.
     */
    private PinnedHeaderDecoration pressedHeader;
    /**
     * Where the finger went down, kept only for the slop test on later moves.
     */
    private float downX;
    private float downY;

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.pressedHeader = findHeader(recyclerView, event.getX(), event.getY());
                this.downX = event.getX();
                this.downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Touch slop is how far in pixels a finger may drift and still count as a tap.
                // With a slop of 8, moving 10 px down drops the press, while moving 5 px keeps it.
                int touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - this.downX) > touchSlop || Math.abs(event.getY() - this.downY) > touchSlop) {
                    this.pressedHeader = null;
                }
                return false;
            case MotionEvent.ACTION_UP:
                PinnedHeaderDecoration tappedHeader = this.pressedHeader;
                // Cleared before the checks, so no later event can reuse this press, whether or
                // not it becomes a tap.
                this.pressedHeader = null;
                // A touch that stopped a scroll is no tap.
                if (tappedHeader != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && tappedHeader.isHeaderAt(event.getX(), event.getY())) {
                    // The release must also land on the header. A finger that went down on it but
                    // lifted just past its edge, still within the slop, is no tap.
                    tappedHeader.onHeaderTapped();
                    // Taking the release cancels the press of the row below the header.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                this.pressedHeader = null;
                return false;
            default:
                return false;
        }
    }

    /**
     * Left empty: this listener claims only the final ACTION_UP of a gesture, and nothing of that
     * gesture is left to handle after it.
     */
    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    /**
     * Left empty. pressedHeader is replaced at the next ACTION_DOWN in any case.
     */
    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The topmost pinned header drawn at this point, or null.
     */
    private static PinnedHeaderDecoration findHeader(RecyclerView recyclerView, float x, float y) {
        // Goes from the last decoration to the first because later decorations are drawn on top,
        // so where headers overlap, the one the user sees wins.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof PinnedHeaderDecoration && ((PinnedHeaderDecoration) recyclerView.getItemDecorationAt(i)).isHeaderAt(x, y)) {
                return (PinnedHeaderDecoration) recyclerView.getItemDecorationAt(i);
            }
        }
        return null;
    }
}
