/*
 * Switches the password field between a locked, masked state and an open, editable one as the
 * checkbox changes. When checked, the field is disabled, masked, keeps its text and turns
 * accentActive. When unchecked, it is enabled, shows plain text, is emptied and uses the inputText
 * color.
 */
package app.dialogs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;

final class PasswordToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    final EditText passwordField;
    final ApiKeyDialogFragment fragment;

    PasswordToggleListener2( final ApiKeyDialogFragment fragment,final EditText passwordEdt) {
        this.fragment = fragment;
        this.passwordField = passwordEdt;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        passwordField.setEnabled(!checked);
        passwordField.setTransformationMethod(checked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());

        // Unchecking always discards the field's text, so a value must be typed again after the
        // box is cleared.
        passwordField.setText(checked ? passwordField.getText() : "");

        passwordField.setTextColor(checked ? ContextCompat.getColor(this.fragment.requireActivity(), R.color.accentActive) : ContextCompat.getColor(this.fragment.requireActivity(), R.color.inputText));
    }
}
