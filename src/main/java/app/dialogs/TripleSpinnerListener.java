/*
 * Toggles three dependent spinners from the selection of the spinner it listens to: the first
 * entry resets and hides all three, and any later entry reveals the first.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class TripleSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner;
    final Spinner secondSpinner;
    final Spinner thirdSpinner;

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Resetting to entry 0 before hiding leaves no stale choice in a hidden spinner. Positions
        // 1 and up change only firstSpinner, so the second and third keep their current
        // visibility.
        if (position == 0) {
            this.firstSpinner.setSelection(0);
            this.firstSpinner.setVisibility(View.GONE);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(View.GONE);
            this.thirdSpinner.setSelection(0);
            this.thirdSpinner.setVisibility(View.GONE);
            return;
        }
        this.firstSpinner.setVisibility(View.VISIBLE);
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    TripleSpinnerListener(Spinner spinner, Spinner spinner2, Spinner spinner3) {
        this.firstSpinner = spinner;
        this.secondSpinner = spinner2;
        this.thirdSpinner = spinner3;
    }
}
