/*
 * Collapses or reveals three dependent spinners when an item is picked in the spinner this
 * listener watches. Position 0 resets each of the three to its first entry and hides it. Any other
 * position makes only the first visible.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class ThreeSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner,secondSpinner, thirdSpinner;

    ThreeSpinnerSelectionListener(final Spinner firstSpinner, final Spinner secondSpinner, final Spinner thirdSpinner) {
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;

    }


    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int invoicingInterval, final long id) {
        // Only position 0 is special; positions 1 and up all behave alike. Resetting before hiding
        // keeps hidden spinners from holding an old choice, and the second and third spinners are
        // never made visible here.
        if (invoicingInterval == 0) {
            firstSpinner.setSelection(0);
            firstSpinner.setVisibility(View.GONE);
            secondSpinner.setSelection(0);
            secondSpinner.setVisibility(View.GONE);
            thirdSpinner.setSelection(0);
            thirdSpinner.setVisibility(View.GONE);
        } else {
            firstSpinner.setVisibility(View.VISIBLE);
        }
    }

    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
