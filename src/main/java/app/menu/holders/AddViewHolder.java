package app.menu.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AddViewHolder extends RecyclerView.ViewHolder {
    public AddViewHolder(View itemView) {
        super(itemView);
    }
}
