/*
 * Caches the background, icon, title and subtitle views of a row or tile once at construction, so
 * adapters bind them through getters. The holder sets nothing itself.
 */
package app.menu.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

/**
 * Row or tile with an icon, a title and a subtitle, for choices (modes, complements, payment
 * methods) and the menu grid.
 */
public final class ItemActionHolder extends RecyclerView.ViewHolder {
    private final View backgroundView;
    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;

    public ItemActionHolder(View itemView) {
        super(itemView);
        // Each id must exist in the inflated layout, or the matching field stays null. A layout
        // shared by several lists therefore needs all four views, even where one list leaves some
        // unused.
        this.backgroundView = itemView.findViewById(R.id.item_background);
        this.icon = itemView.findViewById(R.id.item_icon);
        this.title = itemView.findViewById(R.id.item_title);
        this.subtitle = itemView.findViewById(R.id.item_subtitle);
    }

    /**
     * The row itself, a direct child of the list, so its layout params are the list's.
     */
    public final View root() {
        return this.itemView;
    }

    /**
     * The view inside the row that shows the selected or plain background.
     */
    public final View getBackgroundView() {
        return this.backgroundView;
    }

    public final ImageView icon() {
        return this.icon;
    }

    public final TextView title() {
        return this.title;
    }

    public final TextView subtitle() {
        return this.subtitle;
    }
}
