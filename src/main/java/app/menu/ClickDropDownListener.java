/*
 * Opens the AutoCompleteTextView's suggestion list on each click of the attached view, without
 * waiting for typed text.
 */
package app.menu;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class ClickDropDownListener implements View.OnClickListener {
	final AutoCompleteTextView dropDown;

	ClickDropDownListener(AutoCompleteTextView dropDown) {
		super();
		this.dropDown = dropDown;
	}

	@Override
	public final void onClick(View view) {
		dropDown.showDropDown();
	}
}
