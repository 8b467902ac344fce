/*
 * Pins the type-0 title rows as a second layer, just below the type -1 header that
 * ListChangeCallbacks pins on the same list. The base decoration finds and places the copy. This
 * subclass supplies the binding, the row type that stops the search, the row types that push the
 * copy up, and the copy's top edge. A tap on the copy reaches the listener with the adapter
 * position of the pinned row.
 */
package app.decoration;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the title row of the section at the top (view type 0: a category, an order group, a total)
 * over the list, below the header that ListChangeCallbacks pins, and passes taps on it to the
 * adapter.
 */
public final class ItemGestureCallbacks extends PinnedHeaderDecoration {
    private final ItemGestureListener listener;

    public ItemGestureCallbacks(RecyclerView recyclerView, ItemGestureListener listener) {
        // 0 is the view type this decoration searches for and pins; the title copy is built from a
        // view holder of that type.
        super(recyclerView, 0);
        this.listener = listener;
    }

    @Override
    void bindHeader(View view, int position) {
        this.listener.bindTitleHeader(view, position);
    }

    /**
     * A header row starts a new group, whose sections show no title until their own title row.
     */
    @Override
    boolean endsSearch(int type) {
        return type == -1;
    }

    @Override
    boolean pushesHeader(int type) {
        // A following title row and a following header row both push the pinned title up, so it
        // slides off before the next group's header reaches it.
        return type == 0 || type == -1;
    }

    /**
     * Below the header pinned by a ListChangeCallbacks on the same list, if one is drawn.
     */
    @Override
    int getPinnedTop(RecyclerView parent) {
        for (int i = 0; i < parent.getItemDecorationCount(); i++) {
            if (parent.getItemDecorationAt(i) instanceof ListChangeCallbacks) {
                ListChangeCallbacks headerDecoration = (ListChangeCallbacks) parent.getItemDecorationAt(i);
                // The other decoration is laid out again first, so its shown flag and top match
                // the rows on screen now, whatever order the two decorations draw in.
                headerDecoration.layoutHeader(parent);
                if (headerDecoration.getHeaderBottom() >= 0) {
                    return headerDecoration.getHeaderBottom();
                }
            }
        }
        // When no header is drawn, the title sits at the list's top padding.
        return super.getPinnedTop(parent);
    }

    @Override
    public void onHeaderTapped() {
        this.listener.onItemClick(getHeaderPosition());
    }

    /**
     * Implemented by the adapters of lists that pin their title rows.
     */
    public interface ItemGestureListener {
        /**
         * The pinned title showing the row at position was tapped.
         */
        void onItemClick(int position);

        /**
         * Binds the title row at position (view type 0) into a view that is drawn over the list.
         */
        void bindTitleHeader(View view, int position);
    }
}
