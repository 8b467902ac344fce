/*
 * Caches a list row's child views once at construction so adapters can bind them through getters
 * without repeated lookups. The holder only keeps references: it sets no listeners, text or images
 * itself, and all behaviour comes from the adapter that binds it.
 */
package app.menu.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

/**
 * Row of one entry: icon, name, count and details text, with a second icon (order status, table
 * status or the note button), a trailing button (delete or minus) and a drag handle. Menu items,
 * categories, orders, bill lines and tables all use it.
 */
public final class CartItemHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView nameText;
    private final TextView quantityText;
    private final ImageView statusIcon;
    private final ImageView deleteButton;
    /**
     * Typed as a plain View, so any kind of view in the layout can serve as the handle.
     */
    private final View dragHandle;
    private final TextView detailsText;

    /**
     * Every id must exist in the inflated row layout. Otherwise findViewById leaves that field
     * null and the first use of the matching getter's result fails.
     */
    public CartItemHolder(View itemView) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.item_icon);
        this.nameText = itemView.findViewById(R.id.item_name);
        this.quantityText = itemView.findViewById(R.id.item_count);
        this.statusIcon = itemView.findViewById(R.id.item_status);
        this.deleteButton = itemView.findViewById(R.id.item_delete);
        this.dragHandle = itemView.findViewById(R.id.item_drag_handle);
        this.detailsText = itemView.findViewById(R.id.item_details);
    }

    /**
     * The row itself, a direct child of the list, so its layout params are the list's.
     */
    public final View root() {
        return this.itemView;
    }

    public final ImageView imageView() {
        return this.imageView;
    }

    public final TextView nameText() {
        return this.nameText;
    }

    /**
     * Count, price or picked quantity, right of the name.
     */
    public final TextView quantityText() {
        return this.quantityText;
    }

    /**
     * Second icon: the status of an order or table, or the note button of a menu item.
     */
    public final ImageView getStatusIcon() {
        return this.statusIcon;
    }

    /**
     * Trailing button: delete, remove or minus one.
     */
    public final ImageView getDeleteButton() {
        return this.deleteButton;
    }

    public final View getDragHandle() {
        return this.dragHandle;
    }

    /**
     * Description, complements and note below the name.
     */
    public final TextView detailsText() {
        return this.detailsText;
    }
}
