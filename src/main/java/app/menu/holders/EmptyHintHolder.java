/*
 * Holds a hint row and its text view, found once at construction. Adapters set the hint text and
 * its span on bind.
 */
package app.menu.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

/**
 * Row with a hint, shown when a list is empty.
 */
public final class EmptyHintHolder extends RecyclerView.ViewHolder {
    private final TextView hintView;

    public EmptyHintHolder(View itemView) {
        super(itemView);
        // The layout must contain item_hint, or hintView stays null.
        this.hintView = itemView.findViewById(R.id.item_hint);
    }

    /**
     * The row itself, a direct child of the list, so its layout params are the list's.
     */
    public final View getContainer() {
        return this.itemView;
    }

    public final TextView getHintView() {
        return this.hintView;
    }
}
