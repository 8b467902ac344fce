/*
 * Re-runs validation of a form each time the watched text changes. After every edit it calls the
 * owner's validateForm with six text fields and two spinners, all captured when the watcher is
 * built. The before-change and on-change callbacks are empty, so validation only ever sees the
 * finished text.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

final class CalculatorTextWatcher implements TextWatcher {
   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public final void afterTextChanged(Editable s) {
      // owner.dialog is read on each call rather than captured, so validation uses whatever dialog
      // the owner holds at that moment.
      this.owner.validateForm(this.owner.dialog, this.amountInput, this.taxInput, this.discountInput, this.feeInput, this.totalInput, this.firstSpinner, this.secondSpinner, this.noteInput);
   }

   CalculatorTextWatcher(AddressFormFragment owner, EditText amountInput, EditText taxInput, EditText discountInput, EditText feeInput, EditText totalInput, Spinner firstSpinner, Spinner secondSpinner, EditText noteInput) {
      this.owner = owner;
      this.amountInput = amountInput;
      this.taxInput = taxInput;
      this.discountInput = discountInput;
      this.feeInput = feeInput;
      this.totalInput = totalInput;
      this.firstSpinner = firstSpinner;
      this.secondSpinner = secondSpinner;
      this.noteInput = noteInput;
   }

   final AddressFormFragment owner;
   final Spinner firstSpinner;
   final Spinner secondSpinner;
   final EditText amountInput;
   final EditText taxInput;
   final EditText discountInput;
   final EditText feeInput;
   final EditText totalInput;
   final EditText noteInput;
}
