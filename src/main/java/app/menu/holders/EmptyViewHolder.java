/*
 * Holds a header row and its one text view, found once at construction. The same holder type also
 * wraps a view that is drawn outside the list.
 */
package app.menu.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

/**
 * Header row of a list or of a group of sections, with one text (a parent category's name, or a
 * message when a list has nothing to show).
 */
public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        // The layout must contain item_text, or textView stays null.
        this.textView = itemView.findViewById(R.id.item_text);
    }

    /**
     * The row itself. It is also a pinned header drawn over the list, then it is not in the list.
     */
    public final View root() {
        return this.itemView;
    }

    public final TextView getTextView() {
        return this.textView;
    }
}
