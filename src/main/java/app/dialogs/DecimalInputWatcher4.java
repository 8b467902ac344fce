/*
 * Text watcher for a price field of the item edit dialog. After each edit it normalises the
 * decimal text, then has EditItemDialogFragment2.updateSaveButton re-check the save button against
 * the price and total fields.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class DecimalInputWatcher4 implements TextWatcher {
    final EditItemDialogFragment2 owner;
    final AlertDialog dialog;
    final EditText priceField;
    final EditText totalField;

    // Uses "." as decimal separator, adds a leading zero and rejects a second dot.
    @Override
    public final void afterTextChanged(Editable editable) {
        if (!editable.toString().isEmpty()) {
            if (editable.toString().contains(",")) {
                // Replacing the whole content fires this watcher again; that inner pass finds no
                // comma and runs the other checks.
                editable.replace(0, editable.length(), new SpannableStringBuilder(editable.toString().replace(",", ".")));
            }
            if (editable.toString().startsWith(".")) {
                editable.insert(0, "0");
            }
            // Only the last character is tested, so a typed second dot is dropped ("1.5." becomes
            // "1.5"), while a single trailing dot as in "1." stays.
            if (editable.toString().substring(editable.length() - 1).equals(".") && editable.toString().substring(0, editable.length() - 1).contains(".")) {
                editable.delete(editable.length() - 1, editable.length());
            }
        }
        // Runs even for empty text, so clearing the field still updates the button.
        EditItemDialogFragment2.updateSaveButton(owner, this.dialog, priceField, totalField);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    DecimalInputWatcher4(EditItemDialogFragment2 ownerFragment, AlertDialog alertDialog, EditText price, EditText total) {
        this.owner = ownerFragment;
        this.dialog = alertDialog;
        this.priceField = price;
        this.totalField = total;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }
}
