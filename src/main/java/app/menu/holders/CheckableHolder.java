/*
 * Wraps a row whose check box is found by id once. The holder keeps no checked state; the state
 * lives in the CompoundButton and any listener set on it.
 */
package app.menu.holders;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

/**
 * Row with a check box that a tap anywhere on the row toggles.
 */
public final class CheckableHolder extends RecyclerView.ViewHolder {
    private final CompoundButton checkBox;

    public CheckableHolder(View itemView) {
        super(itemView);
        this.checkBox = itemView.findViewById(R.id.item_check);
    }

    public final CompoundButton getCheckBox() {
        return this.checkBox;
    }
}
