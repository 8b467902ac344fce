/*
 * Click listener that opens the given AutoCompleteTextView's suggestion list on each tap, even
 * when no text has been typed.
 */
package app.dialogs;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class DropDownClickListener implements View.OnClickListener {
    final AutoCompleteTextView dropDownView;

    DropDownClickListener(AutoCompleteTextView dropDownView) {
        this.dropDownView = dropDownView;
    }

    @Override
    public void onClick(View view) {
        dropDownView.showDropDown();
    }
}
