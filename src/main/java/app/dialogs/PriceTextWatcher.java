/*
 * Cleans up a price field as the user types, then asks PriceEditDialog to recolor all four price
 * inputs. Commas become dots, a leading dot gets a 0 in front, and a dot typed after an earlier
 * dot is removed. When text is entered one character at a time, it therefore keeps at most one
 * decimal point.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.EditText;

final class PriceTextWatcher implements TextWatcher {
    final EditText price1Input;
    final EditText price2Input;
    final EditText price3Input;
    final EditText price4Input;
    final PriceEditDialog fragment;

    PriceTextWatcher(final PriceEditDialog fragment, final EditText price1Input, final EditText price2Input, final EditText price3Input, final EditText price4Input) {
        this.fragment = fragment;
        this.price1Input = price1Input;
        this.price2Input = price2Input;
        this.price3Input = price3Input;
        this.price4Input = price4Input;
    }

    public final void afterTextChanged(final Editable editable) {
        if (!editable.toString().isEmpty()) {
            if (editable.toString().contains(",")) {
                // Editing the Editable inside afterTextChanged calls this watcher again. The
                // nested pass finds no comma and stops. For example, typing "," into an empty
                // field gives ".", and the nested pass turns it into "0.".
                editable.replace(0, editable.length(), new SpannableStringBuilder(editable.toString().replace(",", ".")));
            }
            if (editable.toString().startsWith(".")) {
                editable.insert(0, "0");
            }
            // Only the last character is checked, so pasted text with several dots passes
            // unchanged.
            if (editable.toString().substring(editable.length() - 1).equals(".") && editable.toString().substring(0, editable.length() - 1).contains(".")) {
                editable.delete(editable.length() - 1, editable.length());
            }
        }
        // Recoloring runs on every change, including when the field becomes empty.
        fragment.updatePriceColors(fragment.dialog, price1Input, price2Input, price3Input, price4Input);
    }

    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
}
