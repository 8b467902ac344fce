/*
 * Draws one pinned copy of a row type over a RecyclerView, laid out again on every onDrawOver.
 * layoutHeader takes the first row showing below the pinned top and walks up the adapter to the
 * nearest row of the pinned type. It binds and measures the copy only when that row, the data or
 * the list width has changed, then moves the copy up when a following pushing row reaches it. The
 * headerTop, headerLeft and shown fields it leaves behind are read by isHeaderAt for hit tests and
 * by getHeaderBottom for stacking a second decoration. Subclasses supply the binding, the search
 * stop, the pushing types and the optional hooks.
 */
package app.decoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins a copy of a header row over the top of a list: the nearest row of one view type at or
 * above the first visible row stays drawn at the top while the rows below it scroll, and the next
 * such row pushes it up. The copy is made and bound by the list's adapter, so it looks like the
 * row itself. A ListTouchListener on the list passes taps on the copy to onHeaderTapped.
 */
public abstract class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * The adapter view type of the rows that are pinned.
     */
    private final int viewType;
    /**
     * The copy drawn over the list, made on the first draw.
     */
    private View header;
    /**
     * Adapter position of the row the copy shows, or NO_POSITION when nothing is pinned.
     */
    private int headerPosition = RecyclerView.NO_POSITION;
    /**
     * Set when the adapter's data changed, so the copy is bound again before the next draw.
     */
    private boolean stale = true;
    /**
     * List width at the last measure, -1 before the first one, so any width change forces a new
     * bind and measure.
     */
    private int headerWidth = -1;
    /**
     * The left and top edges where the copy was last placed, in the list's coordinates, used both
     * for drawing and for hit tests.
     */
    private int headerLeft;
    private int headerTop;
    /**
     * False whenever the last layout pinned nothing. isHeaderAt and getHeaderBottom check it
     * before touching header, which stays null until a row is first pinned.
     */
    private boolean shown;

    PinnedHeaderDecoration(RecyclerView recyclerView, int viewType) {
        this.viewType = viewType;
        if (recyclerView.getAdapter() != null) {
            // Every kind of change goes to onDataChanged, so any insert, removal, move or edit
            // marks the copy for rebinding on the next draw.
            recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    onDataChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onDataChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onDataChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onDataChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    onDataChanged();
                }
            });
        }
    }

    /**
     * Binds the adapter's row at position into the copy.
     */
    abstract void bindHeader(View view, int position);

    /**
     * Whether a row of this view type ends the search upwards for a header, so that a section
     * without a header of its own shows none.
     */
    abstract boolean endsSearch(int type);

    /**
     * Whether a row of this view type pushes the pinned copy up as it reaches it.
     */
    abstract boolean pushesHeader(int type);

    /**
     * The adapter's data changed.
     */
    void onDataChanged() {
        this.stale = true;
    }

    /**
     * The copy was measured again with this height.
     */
    void onHeaderMeasured(int height) {
    }

    /**
     * Where the copy starts: the top of the list, or the bottom of a header pinned above it.
     */
    int getPinnedTop(RecyclerView parent) {
        return parent.getPaddingTop();
    }

    /**
     * A tap on the copy.
     */
    public abstract void onHeaderTapped();

    /**
     * The adapter position of the row that the copy shows.
     */
    final int getHeaderPosition() {
        return this.headerPosition;
    }

    /**
     * Whether the copy is drawn at this point of the list.
     */
    public final boolean isHeaderAt(float x, float y) {
        return this.shown && x >= this.headerLeft && x < this.headerLeft + this.header.getWidth()
                && y >= this.headerTop && y < this.headerTop + this.header.getHeight();
    }

    /**
     * The bottom edge of the copy as it is drawn, or -1 when nothing is pinned.
     */
    final int getHeaderBottom() {
        return this.shown ? this.headerTop + this.header.getHeight() : -1;
    }

    /**
     * Finds the row to pin for the rows on screen now, binds and measures the copy, and works out
     * where it is drawn.
     */
    final void layoutHeader(RecyclerView parent) {
        // Reset first, so every early return below leaves nothing pinned and no hit area.
        this.shown = false;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        // Rows hidden under a higher pinned header don't count as visible, so the search starts
        // from the first row below it.
        int top = getPinnedTop(parent);
        // The first row that shows below the top edge. Rows are not always in child order, for
        // example in a staggered grid, so the lowest position wins.
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A row counts once any part of it lies below top; a row whose bottom is exactly at
            // top is skipped.
            if (position != RecyclerView.NO_POSITION && child.getBottom() > top && (first == RecyclerView.NO_POSITION || position < first)) {
                first = position;
            }
        }
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int position = RecyclerView.NO_POSITION;
        // The walk starts at the first visible row itself, so a row of the pinned type at the top
        // pins itself. Example: first = 7, rows 7, 6 and 5 have types 1, 1 and 0, and viewType is
        // 0, so position becomes 5.
        for (int p = first; p >= 0; p--) {
            int type = adapter.getItemViewType(p);
            if (type == this.viewType) {
                position = p;
                break;
            }
            // This check comes after the type match, so a row of the pinned type is taken before
            // endsSearch is ever asked about it.
            if (endsSearch(type)) {
                break;
            }
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (this.header == null) {
            // The copy is created once from the adapter with the pinned view type and then reused;
            // later only its binding changes.
            this.header = adapter.createViewHolder(parent, this.viewType).itemView;
            this.stale = true;
        }
        // Binding and measuring are skipped while the same row stays pinned at the same width, so
        // a normal scroll frame only moves the copy.
        if (this.stale || position != this.headerPosition || this.headerWidth != parent.getWidth()) {
            this.headerPosition = position;
            this.stale = false;
            bindHeader(this.header, position);
            measureHeader(parent);
        }
        // y starts at the pinned top and can only move up: each later row of a pushing type caps
        // it at that row's top minus the copy height. Example: top 0, height 40, a pushing row
        // with top 25 gives y = -15, so the copy slides partly off.
        int y = top;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            // A child with NO_POSITION gives -1, and since position is at least 0 it never pushes.
            if (childPosition > position && pushesHeader(adapter.getItemViewType(childPosition))) {
                y = Math.min(y, child.getTop() - this.header.getHeight());
            }
        }
        this.headerTop = y;
        this.shown = true;
    }

    private void measureHeader(RecyclerView parent) {
        ViewGroup.LayoutParams params = this.header.getLayoutParams();
        // A newly created item view may have no layout params, so full width and content height
        // are used.
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.header.setLayoutParams(params);
        }
        int marginLeft = 0;
        int marginRight = 0;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginLeft = ((ViewGroup.MarginLayoutParams) params).leftMargin;
            marginRight = ((ViewGroup.MarginLayoutParams) params).rightMargin;
        }
        // The width is the list width less its side padding and the copy's margins, exact for
        // MATCH_PARENT. The height is measured against an unspecified parent, so a wrap-content
        // copy takes its content height.
        int widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                parent.getPaddingLeft() + parent.getPaddingRight() + marginLeft + marginRight, params.width);
        int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED),
                parent.getPaddingTop() + parent.getPaddingBottom(), params.height);
        this.header.measure(widthSpec, heightSpec);
        // The copy is laid out at the origin because it is never attached to the list; onDrawOver
        // translates the canvas to place it.
        this.header.layout(0, 0, this.header.getMeasuredWidth(), this.header.getMeasuredHeight());
        this.headerWidth = parent.getWidth();
        // This matches the left offset taken out of the width spec, so the copy lines up with the
        // padded rows.
        this.headerLeft = parent.getPaddingLeft() + marginLeft;
        onHeaderMeasured(this.header.getMeasuredHeight());
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Layout runs on every draw, so the pinned copy follows scrolling frame by frame.
        layoutHeader(parent);
        if (!this.shown) {
            return;
        }
        // save and restore keep the translate to this copy, so later drawing on the canvas is not
        // shifted.
        canvas.save();
        canvas.translate(this.headerLeft, this.headerTop);
        this.header.draw(canvas);
        canvas.restore();
    }
}
