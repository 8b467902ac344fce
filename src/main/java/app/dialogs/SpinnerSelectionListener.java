/*
 * When position 0 is picked, resets both spinners to position 0 and hides them. Any other position
 * reveals only the first spinner and leaves the second spinner's visibility unchanged.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
   @Override
   public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (position == 0) {
         this.firstSpinner.setSelection(0);
         this.firstSpinner.setVisibility(View.GONE);
         this.secondSpinner.setSelection(0);
         this.secondSpinner.setVisibility(View.GONE);
      } else {
         // The second spinner is not shown here, so it stays hidden until something else makes it
         // visible.
         this.firstSpinner.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public final void onNothingSelected(AdapterView<?> parent) {
   }

   SpinnerSelectionListener(Spinner firstSpinner, Spinner secondSpinner) {
      this.firstSpinner = firstSpinner;
      this.secondSpinner = secondSpinner;
   }

   final Spinner secondSpinner;
   final Spinner firstSpinner;
}
