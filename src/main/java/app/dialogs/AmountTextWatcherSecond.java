/*
 * Keeps one price field's decimal text tidy and, after each change, lets the owning
 * PriceEditDialog recolor the four related fields. Input normalization and the color refresh are
 * tied to the same event.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

final class AmountTextWatcherSecond implements android.text.TextWatcher {
    final EditText fieldFour;
    final EditText fieldOne;
    final EditText fieldThree;
    final PriceEditDialog owner;
    final EditText fieldTwo;

    AmountTextWatcherSecond(PriceEditDialog owner, EditText fieldOne, EditText fieldTwo, EditText fieldThree, EditText fieldFour) {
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
     * Each change to s re-enters this method until a pass changes nothing. Example: ',25' goes to
     * '.25' and then to '0.25'.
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
            // Trailing dot removed only if an earlier dot exists, so '7.0.' becomes '7.0' while
            // '7.' stays.
            if (s.toString().substring(s.length() - 1).equals(".") && s.toString().substring(0, s.length() - 1).contains(".")) {
                s.delete(s.length() - 1, s.length());
            }
        }
        // Runs regardless of emptiness, so a cleared field is recolored as well.
        this.owner.updatePriceColors(this.owner.dialog, this.fieldOne, this.fieldTwo, this.fieldThree, this.fieldFour);
    }
}
