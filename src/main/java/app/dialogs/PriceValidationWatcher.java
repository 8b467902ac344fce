/*
 * Text watcher that, after every edit, passes the dialog and its price and quantity fields to
 * EditItemDialogFragment2.updateSaveButton. The save button thus follows the current input, and
 * the text itself is never changed here.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class PriceValidationWatcher implements TextWatcher {
    final EditItemDialogFragment2 owner;
    final AlertDialog dialog;
    final EditText priceField;
    final EditText quantityField;

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs after every change, so the button also follows deletions and pastes.
        EditItemDialogFragment2.updateSaveButton(owner, this.dialog, priceField, quantityField);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    PriceValidationWatcher(EditItemDialogFragment2 ownerFragment, AlertDialog alertDialog, EditText price, EditText quantity) {
        this.owner = ownerFragment;
        this.dialog = alertDialog;
        this.priceField = price;
        this.quantityField = quantity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }
}
