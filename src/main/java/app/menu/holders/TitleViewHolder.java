package app.menu.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TitleViewHolder(View itemView) {
        super(itemView);
    }
}
