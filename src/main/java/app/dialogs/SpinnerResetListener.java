/*
 * Listens on a spinner whose first entry means none. Choosing that entry resets and hides four
 * dependent spinners. Any other entry makes the first of them visible and leaves the other three
 * as they were.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerResetListener implements AdapterView.OnItemSelectedListener {
    final Spinner primarySpinner;

    final Spinner secondSpinner;

    final Spinner thirdSpinner;

    final Spinner fourthSpinner;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // Each spinner is reset to position 0 before it is hidden, so a later reveal starts
            // from the first entry rather than a stale choice.
            this.primarySpinner.setSelection(0);
            this.primarySpinner.setVisibility(View.GONE);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(View.GONE);
            this.thirdSpinner.setSelection(0);
            this.thirdSpinner.setVisibility(View.GONE);
            this.fourthSpinner.setSelection(0);
            this.fourthSpinner.setVisibility(View.GONE);
        } else {
            this.primarySpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

    SpinnerResetListener(Spinner primarySpinner, Spinner secondSpinner, Spinner thirdSpinner, Spinner fourthSpinner) {
        this.primarySpinner = primarySpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
        this.fourthSpinner = fourthSpinner;
    }
}
