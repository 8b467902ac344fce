/*
 * Opens the AutoCompleteTextView's suggestion list whenever the attached view gains focus; losing
 * focus does nothing, so the list stays as it was.
 */
package app.menu;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class FocusDropDownListener implements View.OnFocusChangeListener {
	final AutoCompleteTextView dropDown;

	FocusDropDownListener(AutoCompleteTextView dropDown) {
		super();
		this.dropDown = dropDown;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus)
			dropDown.showDropDown();
	}
}
