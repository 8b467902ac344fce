/*
 * Reacts to a selection in a controlling list by showing or resetting four dependent spinners:
 * position 0 clears and hides all four, and any other position reveals only the first of them.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class FourSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Spinner primarySpinner;
    final Spinner secondarySpinner;
    final Spinner tertiarySpinner;
    final Spinner quaternarySpinner;
    @Override public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        // Choosing position 0 sets every spinner back to its first entry before hiding it, so a
        // later reveal starts from a blank choice; for any other position, such as 3, only the
        // primary spinner is made visible and the other three keep whatever visibility they had.
        if (position == 0) {
            // Reset and hide all selection spinners
            primarySpinner.setSelection(0);
            primarySpinner.setVisibility(View.GONE);
            secondarySpinner.setSelection(0);
            secondarySpinner.setVisibility(View.GONE);
            tertiarySpinner.setSelection(0);
            tertiarySpinner.setVisibility(View.GONE);
            quaternarySpinner.setSelection(0);
            quaternarySpinner.setVisibility(View.GONE);
        } else {
            // Show the primary spinner
            primarySpinner.setVisibility(View.VISIBLE);
        }
        return;
    }
    @Override public final void onNothingSelected(AdapterView<?> parent) {
        return;
    }

    FourSpinnerListener(Spinner spinnerPrimary, Spinner spinnerSecondary, Spinner spinnerTertiary, Spinner spinnerQuaternary) {
        this.primarySpinner = spinnerPrimary;
        this.secondarySpinner = spinnerSecondary;
        this.tertiarySpinner = spinnerTertiary;
        this.quaternarySpinner = spinnerQuaternary;
    }
}
