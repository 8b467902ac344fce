/*
 * Hides a spinner whenever its first entry is selected and shows it for any other entry.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class HideEmptySpinnerListener implements AdapterView.OnItemSelectedListener {
    final Spinner spinner;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is reset and the spinner hidden; once gone, the user cannot pick from it, but
        // a later selection above 0 made from code shows it again.
        if (position == 0) {
            spinner.setSelection(0);
            spinner.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    HideEmptySpinnerListener(Spinner spinner) {
        this.spinner = spinner;
    }
}
