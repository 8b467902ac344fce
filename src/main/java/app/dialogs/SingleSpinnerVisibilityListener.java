/*
 * Shows or hides a dependent spinner based on the position chosen in another adapter view.
 * Position 0 resets the spinner and hides it, while any other position makes it visible.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SingleSpinnerVisibilityListener implements android.widget.AdapterView.OnItemSelectedListener {
    final Spinner spinner;

    SingleSpinnerVisibilityListener(Spinner spinner) {
        this.spinner = spinner;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Resetting to entry 0 before hiding means an earlier choice does not reappear when the
        // spinner is shown again.
        if (position == 0) {
            this.spinner.setSelection(0);
            this.spinner.setVisibility(View.GONE);
            return;
        }
        this.spinner.setVisibility(View.VISIBLE);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
