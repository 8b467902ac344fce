/*
 * Saves the amount field back to preferences as a whole number of hundredths when the positive
 * button is pressed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

final class AmountSaveListener implements DialogInterface.OnClickListener {
        final AmountDialog fragment;
        final EditText text;

        AmountSaveListener(AmountDialog fragment, EditText text) {
            this.fragment = fragment;
            this.text = text;
        }

        @Override
        public final void onClick(final DialogInterface dialogInterface, final int i) {
            KeyboardUtils.hideKeyboard(fragment.requireActivity(), text);
            // A blank field saves 0. Otherwise the trimmed text, with runs of spaces collapsed,
            // must be a number that Double.parseDouble accepts.
            double price = !StringUtils.isBlankAfterReplace(text, " +", " ") ?
                    Double.parseDouble(text.getText().toString().trim()
                            .replaceAll(" +", " ")) : 0;
            String pattern = "0.00";
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
            // Formatting to two decimals with a dot and then dropping the dot converts to
            // hundredths: 12.5 gives "12.50" and then 1250, and 0 gives "0.00" and then 0.
            String s = decimalFormat.format(price);
            PrefsStore.putLong(fragment.requireActivity(), "05d9", (Long.parseLong(s.replace(".", ""))));

        }
    }
