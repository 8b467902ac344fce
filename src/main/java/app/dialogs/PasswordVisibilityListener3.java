/*
 * Links a check box to a password field and a spinner. When checked, both controls are disabled,
 * the password is masked, its text is kept and both use the normal text color. When unchecked,
 * both are enabled, the field shows plain text and is emptied, and they use the secondary and
 * disabled colors.
 */
package app.dialogs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;

/**
 * Holds the dialog for its activity context and the two controls it switches.
 */
final class PasswordVisibilityListener3 implements android.widget.CompoundButton.OnCheckedChangeListener {
    final BankSelectDialogFragment host;
    final EditText passwordField;
    final Spinner spinner;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        passwordField.setEnabled(!isChecked);
        // HideReturnsTransformationMethod shows the characters as typed, while
        // PasswordTransformationMethod masks them.
        passwordField.setTransformationMethod(isChecked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Unchecking always clears the field; checking sets the same text back, so it is kept.
        passwordField.setText(isChecked ? passwordField.getText() : "");
        passwordField.setTextColor(isChecked ? ContextCompat.getColor(host.requireActivity(), R.color.textColor) : ContextCompat.getColor(host.requireActivity(), R.color.secondaryTextColor));

        // Cast of getSelectedView below needs the spinner to have a selected item view that is a
        // TextView.
        spinner.setEnabled(!isChecked);

        ((TextView) spinner.getSelectedView()).setTextColor(isChecked ? ContextCompat.getColor(host.requireActivity(), R.color.textColor) : ContextCompat.getColor(host.requireActivity(), R.color.disabledTextColor));

    }

    /**
     * Stores the host dialog and the two controls that each change of state updates.
     */
    PasswordVisibilityListener3(BankSelectDialogFragment host, EditText passwordField, Spinner spinner) {
        this.host = host;
        this.passwordField = passwordField;
        this.spinner = spinner;
    }
}
