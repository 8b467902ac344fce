package app.menu.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyHintHolder extends RecyclerView.ViewHolder {
    public EmptyHintHolder(View itemView) {
        super(itemView);
    }
}
