/*
 * Pins view-type -1 header rows at the very top of the list. It forwards data changes to the
 * adapter once the base decoration has marked its copy for rebinding. Each new height of the copy
 * goes into a static field, so other code can scroll a row to just below the header.
 */
package app.decoration;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the list's header row (view type -1: a group of sections, such as a parent category) over
 * the top of the list, and tells the adapter when the list's data changed.
 */
public final class ListChangeCallbacks extends PinnedHeaderDecoration {
    /**
     * Height of the last pinned header that was measured, 0 before the first one.
     */
    private static int scrollOffset;

    private final ListChangeListener listener;

    public ListChangeCallbacks(RecyclerView recyclerView, ListChangeListener listener) {
        super(recyclerView, -1);
        this.listener = listener;
    }

    /**
     * The offset from the top at which a row scrolled to shows just below the pinned header, or 0
     * while no header has been drawn yet.
     */
    public static int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    void bindHeader(View view, int position) {
        this.listener.bindEmptyHeader(view, position);
    }

    @Override
    boolean endsSearch(int type) {
        // No row type stops the search, so if any header row lies at or above the first visible
        // row, the nearest one is pinned, however far up it is.
        return false;
    }

    @Override
    boolean pushesHeader(int type) {
        return type == -1;
    }

    @Override
    void onDataChanged() {
        // The super call runs first, so the copy is already marked stale when the adapter reacts
        // to the change.
        super.onDataChanged();
        this.listener.onListChanged();
    }

    @Override
    void onHeaderMeasured(int height) {
        // The field is static, so every instance in the process shares one value, and the latest
        // measure from any list wins.
        scrollOffset = height;
    }

    /**
     * A tap on the header only keeps it from reaching the row drawn below it.
     */
    @Override
    public void onHeaderTapped() {
    }

    /**
     * Implemented by the adapters of lists that pin their header rows.
     */
    public interface ListChangeListener {
        /**
         * The adapter's data changed.
         */
        void onListChanged();

        /**
         * Binds the header row at position (view type -1) into a view that is drawn over the list.
         */
        void bindEmptyHeader(View view, int position);
    }
}
