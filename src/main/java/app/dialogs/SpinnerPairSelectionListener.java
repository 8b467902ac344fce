/*
 * Selection listener for a leading spinner that controls two follower spinners: choosing position
 * 0 resets both followers to their first entry and hides them, while any other choice reveals the
 * first follower.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerPairSelectionListener implements AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner;
    final Spinner secondSpinner;

    SpinnerPairSelectionListener(Spinner firstSpinner, Spinner secondSpinner) {
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Selecting the first entry resets and hides the following spinners
        if (i == 0) {
            this.firstSpinner.setSelection(0);
            this.firstSpinner.setVisibility(View.GONE);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(View.GONE);
            return;
        }
        // The second follower is left untouched here and keeps whatever visibility and selection
        // it had.
        this.firstSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
