/*
 * Normalizes a price field while it is edited so the text keeps a dot-decimal form.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

final class DecimalInputWatcher2 implements TextWatcher {

    DecimalInputWatcher2() {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Uses a dot as decimal separator, adds a leading zero and allows only one dot.
    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text is skipped because taking a substring of the last character would throw.
        if (!editable.toString().isEmpty()) {
            if (editable.toString().contains(",")) {
                // Replacing the whole text triggers this watcher again, and that pass finds no
                // comma, so "1,5" settles as "1.5".
                editable.replace(0, editable.length(), new SpannableStringBuilder(editable.toString().replace(",", ".")));
            }

            if (editable.toString().startsWith(".")) {
                editable.insert(0, "0");
            }

            // A second dot typed at the end is removed, so "1.2." becomes "1.2" while "1." stays.
            if (editable.toString().substring(editable.length() - 1).equals(".")) {
                if (editable.toString().substring(0, editable.length() - 1).contains(".")) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
