/*
 * Formats a card-number field into space-separated groups of four digits as the user types. After
 * each edit it hands the dialog and its four card fields to PaymentDialog.updatePositiveButton, so
 * that method runs on every change.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class CardNumberFormatWatcher implements TextWatcher {
    final PaymentDialog fragment;

    final AlertDialog dialog;

    final EditText numberField;

    final EditText expiryField;

    final EditText cvcField;

    final EditText zipField;


    CardNumberFormatWatcher(PaymentDialog fragment,
                            AlertDialog dialog,
                            EditText numberField,
                            EditText expiryField,
                            EditText cvcField,
                            EditText zipField) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.numberField = numberField;
        this.expiryField = expiryField;
        this.cvcField = cvcField;
        this.zipField = zipField;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Drop misplaced spaces, then separate the digits into groups of four.
        for (int k = 0; k < editable.length(); k++) {
            // A space survives only at indices 4, 9, 14 and so on, where (k + 1) is a multiple of
            // five, and never as the last character: "1234 " loses its trailing space.
            if (editable.charAt(k) == ' ') {
                if ((k + 1) % 5 != 0 || (k + 1) == editable.length()) {
                    editable.delete(k, k + 1);
                }
            }
        }

        // Inserting at index 4 turns "12345678" into "1234 5678", and the new length of 9 ends the
        // loop. Each change to the Editable calls this watcher again recursively, which makes no
        // further change once the text already fits the pattern.
        for (int k = 4; k < editable.length(); k += 5) {
            if (editable.charAt(k) != ' ') {
                editable.insert(k, String.valueOf(' '));
            }
        }

        fragment.updatePositiveButton(dialog, numberField, expiryField, cvcField, zipField);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
