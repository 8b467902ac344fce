/*
 * Normalizes the decimal input of one price field, then has PriceEditDialog recompute the colors
 * of all four fields it was built with. Cleanup and recoloring happen together on each change.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

final class AmountTextWatcherAlt implements android.text.TextWatcher {
    final EditText fieldFour;
    final EditText fieldOne;
    final EditText fieldThree;
    final PriceEditDialog owner;
    final EditText fieldTwo;

    AmountTextWatcherAlt(PriceEditDialog owner, EditText fieldOne, EditText fieldTwo, EditText fieldThree, EditText fieldFour) {
        this.owner = owner;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Changes made to s fire this watcher again, and the nested pass changes nothing further.
     * Traced: ',5' turns into '.5', then '0.5'.
     */
    public void afterTextChanged(Editable s) {
        // Normalize decimal input: comma to dot, leading zero, at most one dot
        if (!s.toString().isEmpty()) {
            if (s.toString().contains(",")) {
                s.replace(0, s.length(), new SpannableStringBuilder(s.toString().replace(",", ".")));
            }
            if (s.toString().startsWith(".")) {
                s.insert(0, "0");
            }
            // Removes a trailing dot only when the text before it already holds a dot, for example
            // '3.4.' becomes '3.4'.
            if (s.toString().substring(s.length() - 1).equals(".") && s.toString().substring(0, s.length() - 1).contains(".")) {
                s.delete(s.length() - 1, s.length());
            }
        }
        // Called for empty text too, so clearing a field still updates the colors.
        this.owner.updatePriceColors(this.owner.dialog, this.fieldOne, this.fieldTwo, this.fieldThree, this.fieldFour);
    }
}
