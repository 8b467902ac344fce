package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Selection listener. Position 0 resets and hides the four dependent spinners, and any other
 * position reveals only the first of them.
 */
final class SpinnerResetListener implements AdapterView.OnItemSelectedListener {
    final Spinner primarySpinner;

    final Spinner secondSpinner;

    final Spinner thirdSpinner;

    final Spinner fourthSpinner;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // Each spinner is reset to 0 before being hidden, so a hidden spinner keeps no earlier
            // choice.
            this.primarySpinner.setSelection(0);
            // 8 is View.GONE and 0 below is View.VISIBLE.
            this.primarySpinner.setVisibility(8);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(8);
            this.thirdSpinner.setSelection(0);
            this.thirdSpinner.setVisibility(8);
            this.fourthSpinner.setSelection(0);
            this.fourthSpinner.setVisibility(8);
        } else {
            // The other three keep their current visibility here.
            this.primarySpinner.setVisibility(0);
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
