/*
 * Controls four dependent spinners from the selection of the spinner it listens to: the first
 * entry resets and hides all four, and any other entry reveals the first.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class QuadSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner;
    final Spinner secondSpinner;
    final Spinner thirdSpinner;
    final Spinner fourthSpinner;

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner is set to entry 0 before being hidden, so none keeps an old choice. For
        // positions 1 and up, only firstSpinner becomes visible and the other three keep their
        // current visibility.
        if (position == 0) {
            this.firstSpinner.setSelection(0);
            this.firstSpinner.setVisibility(View.GONE);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(View.GONE);
            this.thirdSpinner.setSelection(0);
            this.thirdSpinner.setVisibility(View.GONE);
            this.fourthSpinner.setSelection(0);
            this.fourthSpinner.setVisibility(View.GONE);
            return;
        }
        this.firstSpinner.setVisibility(View.VISIBLE);
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    QuadSpinnerListener(Spinner spinner, Spinner spinner2, Spinner spinner3, Spinner spinner4) {
        this.firstSpinner = spinner;
        this.secondSpinner = spinner2;
        this.thirdSpinner = spinner3;
        this.fourthSpinner = spinner4;
    }
}
