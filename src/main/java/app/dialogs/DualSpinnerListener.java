/*
 * Shows or hides two dependent spinners based on the selection in the spinner it listens to;
 * choosing the first entry resets and hides both.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class DualSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner;
    final Spinner secondSpinner;

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both are set back to entry 0 before hiding, so a hidden spinner keeps no stale choice;
        // any other position reveals only firstSpinner and leaves secondSpinner as it was.
        if (position == 0) {
            this.firstSpinner.setSelection(0);
            this.firstSpinner.setVisibility(View.GONE);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(View.GONE);
            return;
        }
        this.firstSpinner.setVisibility(View.VISIBLE);
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    DualSpinnerListener(Spinner spinner, Spinner spinner2) {
        this.firstSpinner = spinner;
        this.secondSpinner = spinner2;
    }
}
