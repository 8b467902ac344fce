/*
 * Checkbox listener that switches the PaymentAmountDialog's text field between a locked, masked
 * state and an editable, plain state.
 */
package app.dialogs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;

final class PasswordVisibilityListener2 implements CompoundButton.OnCheckedChangeListener {
    final PaymentAmountDialog fragment;
    final EditText editText;

    PasswordVisibilityListener2(final PaymentAmountDialog fragment, final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Checked: disabled, masked, text kept, colorTextBlack. Unchecked: enabled, shown plain,
        // cleared, colorText.
        editText.setEnabled(!isChecked);
        editText.setTransformationMethod(isChecked ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Unchecking empties the field, so an earlier value must be typed again; checking writes
        // the current text back unchanged.
        editText.setText(isChecked ? editText.getText() : "");
        editText.setTextColor(isChecked ? ContextCompat.getColor(fragment.requireActivity(), R.color.colorTextBlack) : ContextCompat.getColor(fragment.requireActivity(), R.color.colorText));
    }
}
