/*
 * Checks the two-digit month in the payment dialog's expiry field and moves focus to the year
 * field once a valid month is entered. After every edit it passes the card fields to
 * PaymentDialog.updatePositiveButton.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

final class ExpiryDateWatcher implements TextWatcher {
    final PaymentDialog fragment;

    final EditText monthField;

    final EditText yearField;

    final AlertDialog dialog;

    final EditText numberField;

    final EditText cvcField;


    ExpiryDateWatcher(PaymentDialog fragment,
                      EditText monthField,
                      EditText yearField,
                      AlertDialog dialog,
                      EditText numberField,
                      EditText cvcField) {
        this.fragment = fragment;
        this.monthField = monthField;
        this.yearField = yearField;
        this.dialog = dialog;
        this.numberField = numberField;
        this.cvcField = cvcField;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A month above 12 loses its last digit; a valid month moves focus on.
        if (editable.length() == 2) {
            // "13" loses its last digit and becomes "1", which triggers this watcher again at
            // length 1 and changes nothing more; "09" moves focus to the year.
            if (Integer.parseInt(editable.toString()) > 12) {
                editable.delete(1, 2);
            } else {
                yearField.requestFocus();
            }
        }

        // The arguments go in the order dialog, number, month, year, cvc, while
        // CardNumberFormatWatcher passes expiry, cvc and zip in those positions.
        fragment.updatePositiveButton(dialog, numberField, monthField, yearField, cvcField);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Objects.requireNonNull(monthField.getText().toString());
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
