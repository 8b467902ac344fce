/*
 * Keeps a dialog's confirm button in step with one text field. After each edit it asks the
 * HostFragment to recompute the button state from that field, and the other two TextWatcher
 * callbacks are empty.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class DialogInputWatcher implements TextWatcher {
   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public final void afterTextChanged(Editable s) {
      this.dialogFragment.updateConfirmButton(this.dialog, this.inputField);
   }

   DialogInputWatcher(HostFragment dialogFragment, AlertDialog dialog, EditText inputField) {
      this.dialogFragment = dialogFragment;
      this.dialog = dialog;
      this.inputField = inputField;
   }

   final HostFragment dialogFragment;
   final AlertDialog dialog;
   final EditText inputField;
}
