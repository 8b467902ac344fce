/*
 * Flips the holder's check box on each click of the attached view, inverting whatever checked
 * state it currently has.
 */
package app.menu;

import android.view.View;

import app.menu.holders.CheckableHolder;

final class CheckToggleListener implements View.OnClickListener {
	final CheckableHolder holder;

	CheckToggleListener(CheckableHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		holder.getCheckBox().setChecked(!holder.getCheckBox().isChecked());
	}
}
