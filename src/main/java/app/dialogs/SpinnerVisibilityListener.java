/*
 * Item-selected listener that hides its spinner whenever the first entry is chosen and shows it
 * for any other entry.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
    final Spinner spinner;

    SpinnerVisibilityListener(Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position == 0) {
            spinner.setSelection(0);
            // GONE also removes the spinner from the layout, so it takes no space while hidden.
            spinner.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
