/*
 * Hides the keyboard for the drop-down and clears the edit text's focus when the editor reports
 * action id 6.
 */
package app.menu;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.printing.KeyboardUtils;

final class EditorDoneListener implements TextView.OnEditorActionListener {
	final AutoCompleteTextView dropDown;
	final EditText editText;

	@Override
	public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
		if (actionId == 6) {
			KeyboardUtils.hideKeyboard(textView.getContext(), dropDown);
			editText.clearFocus();
		}
		// Returns true for every action id, not just 6, so each one counts as handled.
		return true;
	}

	EditorDoneListener(AutoCompleteTextView dropDown, EditText editText) {
		super();
		this.dropDown = dropDown;
		this.editText = editText;
	}
}
