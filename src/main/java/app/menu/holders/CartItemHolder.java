package app.menu.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CartItemHolder extends RecyclerView.ViewHolder {
    public CartItemHolder(View itemView) {
        super(itemView);
    }
}
