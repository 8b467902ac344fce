package app.menu.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemActionHolder extends RecyclerView.ViewHolder {
    public ItemActionHolder(View itemView) {
        super(itemView);
    }
}
