/*
 * Links one selector to two dependent spinners. Choosing position 0 resets and hides both, while
 * any other position reveals only the first.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerVisibilityListener2 implements android.widget.AdapterView.OnItemSelectedListener {
    final Spinner firstSpinner;
    final Spinner secondSpinner;

    SpinnerVisibilityListener2(Spinner firstSpinner, Spinner secondSpinner) {
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Both spinners are reset to entry 0 before hiding, so a later reveal starts from the
        // first entry.
        if (position == 0) {
            this.firstSpinner.setSelection(0);
            this.firstSpinner.setVisibility(View.GONE);
            this.secondSpinner.setSelection(0);
            this.secondSpinner.setVisibility(View.GONE);
            return;
        }
        // Only the first spinner is shown here. The second keeps its current visibility and
        // selection.
        this.firstSpinner.setVisibility(View.VISIBLE);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
