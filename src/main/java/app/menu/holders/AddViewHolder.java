/*
 * Holds a row view and its single label, found by id once at construction, for adapters to bind.
 */
package app.menu.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

/**
 * Row that adds an entry (a menu item, a category, a table) or picks a table.
 */
public final class AddViewHolder extends RecyclerView.ViewHolder {
    private final TextView label;

    public AddViewHolder(View itemView) {
        super(itemView);
        // The label is looked up only here, so binds reuse it. The inflated layout must contain
        // item_label, or the field stays null.
        this.label = itemView.findViewById(R.id.item_label);
    }

    /**
     * The row itself, a direct child of the list, so its layout params are the list's.
     */
    public final View root() {
        return this.itemView;
    }

    public final TextView getLabel() {
        return this.label;
    }
}
