/*
 * Holds a section title row with two text views, found once at construction. Adapters fill both
 * views on bind.
 */
package app.menu.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

/**
 * Title row of a section (a category, an order group, a bill total), with a value on the right
 * (the time of an order group, the amount of a total).
 */
public final class TitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView valueView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.item_title);
        // Both item_title and item_value must exist in the layout, or the missing field stays
        // null.
        this.valueView = itemView.findViewById(R.id.item_value);
    }

    /**
     * The row itself. It is also a pinned header drawn over the list, then it is not in the list.
     */
    public final View root() {
        return this.itemView;
    }

    public final TextView titleView() {
        return this.titleView;
    }

    public final TextView valueView() {
        return this.valueView;
    }
}
