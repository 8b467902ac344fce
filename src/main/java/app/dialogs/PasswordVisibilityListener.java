/*
 * Switches the PasswordDialog input between two states when the toggle changes. Checked disables,
 * masks and greys the field with colorAppText2 and keeps its text; unchecked enables it, shows
 * plain text, clears it and uses colorAppText.
 */
package app.dialogs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.torravio.alacarte.R;

final class PasswordVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final EditText input;
    final PasswordDialog fragment;

    PasswordVisibilityListener(PasswordDialog fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        input.setEnabled(!isChecked);
        input.setTransformationMethod(isChecked ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Unchecking always empties the field, so editing starts again from blank; checking sets
        // the same text back.
        input.setText(isChecked ? input.getText() : "");
        input.setTextColor(androidx.core.content.ContextCompat.getColor(
                isChecked ? fragment.requireActivity() : fragment.requireActivity(),
                isChecked ? R.color.colorAppText2 : R.color.colorAppText));
    }
}
