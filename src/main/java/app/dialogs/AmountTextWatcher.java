/*
 * Keeps an AddPaymentDialog's amount field and balance in step on every edit. It normalizes the
 * typed text, derives cents from it, stores amountCents and remainingCents on the fragment,
 * repaints the balance and lets the fragment decide whether Done is enabled.
 */
package app.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import com.torravio.alacarte.R;

final class AmountTextWatcher implements android.text.TextWatcher {

    final TextView balanceView;
    final long paymentAmount;
    final EditText amountInput;
    final androidx.appcompat.app.AlertDialog dialog;
    final AddPaymentDialog fragment;

    AmountTextWatcher(AddPaymentDialog fragment, EditText amountInput, long paymentAmount, TextView balanceView, androidx.appcompat.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.amountInput = amountInput;
        this.paymentAmount = paymentAmount;
        this.balanceView = balanceView;
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(android.text.Editable s) {
        // Edits to s run this method again, and each rule stops changing the text once it has been
        // applied, so the re-entry ends. Commas become dots, a leading dot gets a 0 (".5" becomes
        // "0.5"), and a second dot typed at the end is dropped ("1.5." becomes "1.5").
        if (!s.toString().isEmpty()) {
            if (s.toString().contains(",")) {
                s.replace(0, s.length(), new android.text.SpannableStringBuilder(s.toString().replace(",", ".")));
            }
            if (s.toString().startsWith(".")) {
                s.insert(0, "0");
            }
            if (s.toString().substring(s.length() - 1).equals(".")) {
                if (s.toString().substring(0, s.length() - 1).contains(".")) {
                    s.delete(s.length() - 1, s.length());
                }
            }
        }
        double amount = 0;
        if (!StringUtils.isBlankAfterReplace(amountInput, " +", " ")) {
            amount = java.lang.Double
                    .parseDouble(amountInput.getText().toString().trim().replaceAll(" +", " "));
        }
        // Cents come from formatting to two decimals and removing the dot: 12.5 gives "12.50" and
        // then 1250. A blank field gives 0.
        fragment.amountCents = Long
                .parseLong(
                        new java.text.DecimalFormat("0.00",
                                new java.text.DecimalFormatSymbols(java.util.Locale.US)).format(amount)
                                .replace(".", ""));


        fragment.remainingCents = paymentAmount - fragment.amountCents;

        // A negative balance, e.g. a total of 1000 with 12.50 entered giving -250, shows in
        // colorAppTheme.
        balanceView.setTextColor(
                androidx.core.content.ContextCompat.getColor(fragment.requireActivity(),
                        fragment.remainingCents < 0 ? R.color.colorAppTheme : R.color.colorAppText));

        balanceView.setText(new java.text.DecimalFormat("0.00",
                new java.text.DecimalFormatSymbols(java.util.Locale.US))
                .format(new java.math.BigDecimal(fragment.remainingCents).movePointLeft(2)));

        AddPaymentDialog.updateConfirmButton(fragment, dialog);

    }
}
