/*
 * Switches the payment dialog's four card fields between two states when a toggle changes. Checked
 * locks them: disabled, masked as a password, text kept and drawn in black. Unchecked unlocks
 * them: enabled, shown as plain text, emptied and drawn in the hint color, so card details must be
 * typed again.
 */
package app.dialogs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;

/**
 * Keeps no state beyond its field references. Each call sets everything from isChecked alone, so
 * repeated events with the same value give the same result.
 */
final class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentDialog fragment;

    final EditText numberField;

    final EditText expiryField;

    final EditText cvcField;

    final EditText zipField;


    PasswordToggleListener(PaymentDialog fragment,
                           EditText numberField,
                           EditText expiryField,
                           EditText cvcField,
                           EditText zipField) {
        this.fragment = fragment;
        this.numberField = numberField;
        this.expiryField = expiryField;
        this.cvcField = cvcField;
        this.zipField = zipField;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // All four fields get the same enable, mask, text and color steps, so adding a field means
        // repeating all four steps for it.
        numberField.setEnabled(!isChecked);
        numberField.setTransformationMethod(isChecked
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Setting the kept text again still replaces the content, so any text watchers on the
        // field run again. Unchecking discards whatever was typed.
        numberField.setText(isChecked ? numberField.getText() : "");
        // Black marks locked values, and R.color.hint marks the emptied, editable fields.
        numberField.setTextColor(isChecked
                ? ContextCompat.getColor(fragment.requireActivity(), R.color.black)
                : ContextCompat.getColor(fragment.requireActivity(), R.color.hint));
        expiryField.setEnabled(!isChecked);
        expiryField.setTransformationMethod(isChecked
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        expiryField.setText(isChecked ? expiryField.getText() : "");
        expiryField.setTextColor(isChecked
                ? ContextCompat.getColor(fragment.requireActivity(), R.color.black)
                : ContextCompat.getColor(fragment.requireActivity(), R.color.hint));
        cvcField.setEnabled(!isChecked);
        cvcField.setTransformationMethod(isChecked
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        cvcField.setText(isChecked ? cvcField.getText() : "");
        cvcField.setTextColor(isChecked
                ? ContextCompat.getColor(fragment.requireActivity(), R.color.black)
                : ContextCompat.getColor(fragment.requireActivity(), R.color.hint));
        zipField.setEnabled(!isChecked);
        zipField.setTransformationMethod(isChecked
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        zipField.setText(isChecked ? zipField.getText() : "");
        zipField.setTextColor(isChecked
                ? ContextCompat.getColor(fragment.requireActivity(), R.color.black)
                : ContextCompat.getColor(fragment.requireActivity(), R.color.hint));
    }
}
