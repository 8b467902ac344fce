/*
 * Opens the suggestion list of the given AutoCompleteTextView whenever the view this listener is
 * set on is clicked.
 */
package app.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class ShowDropDownClickListener implements View.OnClickListener {
    final AutoCompleteTextView dropDownView;


    ShowDropDownClickListener(AutoCompleteTextView view) {
        dropDownView = view;
    }

    @Override
    public final void onClick(View v) {
        dropDownView.showDropDown();
    }
}
