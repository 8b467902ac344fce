/*
 * Collapses or reveals a chain of four dependent spinners when an item is picked in the spinner
 * this listener watches. Picking position 0 resets all four to their first entry and hides them.
 * Any other position only makes the first one visible and leaves the rest as they are.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class FourSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner,secondSpinner, thirdSpinner, fourthSpinner;

    FourSpinnerSelectionListener(final Spinner firstSpinner, final Spinner secondSpinner, final Spinner thirdSpinner, final Spinner fourthSpinner) {
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
        this.fourthSpinner = fourthSpinner;
    }


    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int invoicingInterval, final long id) {
        // Only position 0 is special; every other position behaves the same. Each selection is
        // reset to 0 before its spinner is hidden, so a hidden spinner never keeps an old choice.
        // The second to fourth spinners are never made visible in this method.
        if (invoicingInterval == 0) {
            firstSpinner.setSelection(0);
            firstSpinner.setVisibility(View.GONE);
            secondSpinner.setSelection(0);
            secondSpinner.setVisibility(View.GONE);
            thirdSpinner.setSelection(0);
            thirdSpinner.setVisibility(View.GONE);
            fourthSpinner.setSelection(0);
            fourthSpinner.setVisibility(View.GONE);
        } else {
            firstSpinner.setVisibility(View.VISIBLE);
        }
    }

    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
