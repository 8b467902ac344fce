package app.menu.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckableHolder extends RecyclerView.ViewHolder {
    public CheckableHolder(View itemView) {
        super(itemView);
    }
}
