/*
 * Copies a check box's state into the static ArchiveAdapter.optionChecked on every change, so
 * other code can read it without the view.
 */
package app.menu;

import android.widget.CompoundButton;

/**
 * Keeps the state of the customer option box, which CheckToggleListener flips.
 */
final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		ArchiveAdapter.optionChecked = isChecked;
	}
}
