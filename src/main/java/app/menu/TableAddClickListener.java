/*
 * Opens the table configuration dialog when the add row is tapped, unless a dialog tagged
 * "TableAddDialog" is already showing, so repeated taps do not stack copies.
 */
package app.menu;

import app.dialogs.ConfigurationDialogFragment;

import android.view.View;

import com.torravio.alacarte.MainActivity;

import app.menu.holders.AddViewHolder;

final class TableAddClickListener implements View.OnClickListener {
	final AddViewHolder holder;

	@Override
	public final void onClick(View view) {
		if (!((MainActivity) this.holder.root().getContext()).isDialogShown("TableAddDialog")) {
			ConfigurationDialogFragment dialog = new ConfigurationDialogFragment();
			dialog.show(((MainActivity) this.holder.root().getContext()).getSupportFragmentManager(), "TableAddDialog");
		}

	}

	TableAddClickListener(AddViewHolder holder) {
		this.holder = holder;
	}
}
