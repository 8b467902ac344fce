/*
 * Connects ItemTouchHelper's callback to a DragListener, so the adapter decides which rows move
 * and handles each move itself. ItemTouchHelper calls getMovementFlags when a drag is requested,
 * onMove for each row the dragged one passes over, and onSelectedChanged and clearView when the
 * drag starts and ends. The last two run the base class's handling first and then notify the
 * listener. Swiping is turned off.
 */
package app.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets an adapter's rows be dragged up and down to reorder them. A drag starts from a row's
 * handle through ItemTouchHelper.startDrag, not from a long press on the row; the adapter says
 * which rows may move and stores the move when the row is released.
 */
public final class DragHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Never null-checked, so it must be non-null before the first touch.
     */
    private final DragListener listener;

    public DragHelperCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // UP | DOWN are the drag flags and 0 the swipe flags, so rows move only vertically and
        // cannot be swiped away. Returning 0 for a row refuses the drag even when startDrag is
        // called for it.
        return this.listener.canDragItem(recyclerView, viewHolder) ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so it goes on to the next
        // target. The rows swap on screen only if the listener also updates its adapter.
        return this.listener.onItemMove(recyclerView, viewHolder, target);
    }

    /**
     * Never called, because getMovementFlags gives no swipe direction.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        this.listener.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super.clearView resets the translation and elevation the helper gave the dragged row, so
        // the listener sees the row back in place.
        super.clearView(recyclerView, viewHolder);
        this.listener.clearView(viewHolder);
    }

    /**
     * Implemented by the adapters whose rows can be reordered.
     */
    public interface DragListener {
        /**
         * Whether the row may be dragged now.
         */
        boolean canDragItem(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * A drag starts (actionState is not ItemTouchHelper.ACTION_STATE_IDLE) or ends (idle, with
         * a null holder).
         */
        void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

        /**
         * The dragged row was released.
         */
        void clearView(RecyclerView.ViewHolder viewHolder);

        /**
         * The dragged row is over target; returns whether it moved there.
         */
        boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
    }
}
