/*
 * Cleans up decimal text typed into one of four price fields, then asks the owning PriceEditDialog
 * to recolor all four. Every edit therefore normalizes its own field and refreshes the colors
 * shared by the set.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

final class AmountTextWatcher3 implements android.text.TextWatcher {
    final EditText fieldFour;
    final EditText fieldOne;
    final EditText fieldThree;
    final PriceEditDialog owner;
    final EditText fieldTwo;

    AmountTextWatcher3(PriceEditDialog owner, EditText fieldOne, EditText fieldTwo, EditText fieldThree, EditText fieldFour) {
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
     * Editing s here calls this method again. The second pass finds nothing left to change, so it
     * stops. For example, ',5' becomes '.5' and then '0.5'.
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
            // A final dot is dropped only if another dot comes before it, so '1.2.' becomes '1.2'
            // while '1.' is kept.
            if (s.toString().substring(s.length() - 1).equals(".") && s.toString().substring(0, s.length() - 1).contains(".")) {
                s.delete(s.length() - 1, s.length());
            }
        }
        // Runs even when the text is empty, so the colors also follow a cleared field.
        this.owner.updatePriceColors(this.owner.dialog, this.fieldOne, this.fieldTwo, this.fieldThree, this.fieldFour);
    }
}
