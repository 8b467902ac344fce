/*
 * Rewrites a numeric field after each edit: commas become dots, a leading dot gets a zero in
 * front, and a second dot typed at the end is dropped.
 */
package app.dialogs;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

final class DecimalInputWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void afterTextChanged(Editable s) {

            // Each change made to s below re-enters this method. The next pass finds nothing left
            // to change, which ends the chain.
            if (!s.toString().isEmpty()) {
                if (s.toString().contains(",")) {
                    // Replace comma in edittext content
                    s.replace(0, s.length(), new SpannableStringBuilder(s.toString().replace(",", ".")));

                }

                if (s.toString().startsWith(".")) {
                    // Add a zero if first character is a decimal point.
                    s.insert(0, "0");
                }

                // Only the last character is checked: typing "." after "1.5" gives "1.5.", which
                // is cut back to "1.5".
                if (s.toString().substring(s.length() - 1).equals(".")
                        && s.toString().substring(0, s.length() - 1).contains(".")) {
                    // Remove additional decimal point
                    s.delete(s.length() - 1, s.length());
                }

            }
        }
    }
