/*
 * Cleans up a decimal number as it is typed, then re-evaluates the item dialog's save button using
 * both fields.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class DecimalInputWatcher3 implements TextWatcher {
    final AddItemDialog owner;
    final AlertDialog dialog;
    final EditText text;
    final EditText priceField;

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text skips every cleanup step but still reaches the button update below.
        if (!editable.toString().isEmpty()) {
            // Commas become dots, so "3,5" turns into "3.5"; replacing text inside
            // afterTextChanged fires this watcher again, and that second pass finds nothing left
            // to change.
            if (editable.toString().contains(",")) {
                editable.replace(0, editable.length(), new SpannableStringBuilder(editable
                        .toString().replace(",", ".")));
            }

            // A leading dot gets a zero in front, so ".5" becomes "0.5".
            if (editable.toString().startsWith(".")) {
                editable.insert(0, "0");
            }

            // A dot typed at the end is removed when one already exists earlier: "1.2." becomes
            // "1.2". Only the last character is checked.
            if (editable.toString().substring(editable.length() - 1).equals(".")
                    && editable.toString().substring(0, editable.length() - 1).contains(".")) {
                editable.delete(editable.length() - 1, editable.length());
            }
        }

        AddItemDialog.updateSaveButton(owner, dialog, text, priceField);
    }

    DecimalInputWatcher3(AddItemDialog categoryDialog, AlertDialog alertDialog, EditText editText, EditText editText2) {
        this.owner = categoryDialog;
        this.dialog = alertDialog;
        this.text = editText;
        this.priceField = editText2;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
