/*
 * Same cascade as SpinnerPairSelectionListener but over three followers: position 0 in the watched
 * spinner resets and hides all three, while any other position makes only the first one visible.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class TierSelectionListener implements AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner;
    final Spinner secondSpinner;
    final Spinner thirdSpinner;

    TierSelectionListener(Spinner firstSpinner, Spinner secondSpinner, Spinner thirdSpinner) {
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Selecting the first entry resets and hides the following spinners
        if (i == 0) {
            this.firstSpinner.setSelection(0);
            this.firstSpinner.setVisibility(View.GONE);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(View.GONE);
            this.thirdSpinner.setSelection(0);
            this.thirdSpinner.setVisibility(View.GONE);
            return;
        }
        // The second and third followers keep their current visibility and selection, so a hidden
        // tier stays hidden until something else shows it.
        this.firstSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
