/*
 * Shows or resets three dependent spinners from a selection in a controlling list: position 0
 * clears and hides all three, and any other position reveals only the first.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class ThreeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Spinner primarySpinner;
    final Spinner secondarySpinner;
    final Spinner tertiarySpinner;

    @Override public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Each spinner is set back to its first entry before it is hidden, so revealing it later
        // starts from a blank choice; the else branch leaves the second and third spinners'
        // visibility unchanged.
        if (position == 0) {
            // Reset and hide all selection spinners
            primarySpinner.setSelection(0);
            primarySpinner.setVisibility(View.GONE);
            secondarySpinner.setSelection(0);
            secondarySpinner.setVisibility(View.GONE);
            tertiarySpinner.setSelection(0);
            tertiarySpinner.setVisibility(View.GONE);
        } else {
            // Show the primary spinner
            primarySpinner.setVisibility(View.VISIBLE);
        }

        return;
    }

    @Override public final void onNothingSelected(AdapterView<?> parent) {

        return;
    }

    ThreeSpinnerListener(Spinner spinnerPrimary, Spinner spinnerSecondary, Spinner spinnerTertiary) {
        this.primarySpinner = spinnerPrimary;
        this.secondarySpinner = spinnerSecondary;
        this.tertiarySpinner = spinnerTertiary;
    }
}
