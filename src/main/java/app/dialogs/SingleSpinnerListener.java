/*
 * Hides its spinner and resets it to position 0 when position 0 is picked, and shows it for any
 * other position.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SingleSpinnerListener implements AdapterView.OnItemSelectedListener {
   @Override
   public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (position == 0) {
         this.spinner.setSelection(0);
         this.spinner.setVisibility(View.GONE);
      } else {
         this.spinner.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public final void onNothingSelected(AdapterView<?> parent) {
   }

   SingleSpinnerListener(Spinner spinner) {
      this.spinner = spinner;
   }

   final Spinner spinner;
}
