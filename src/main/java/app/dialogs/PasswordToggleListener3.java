/*
 * Switches a text field between a locked, masked state and an editable, plain state as a check box
 * is toggled.
 */
package app.dialogs;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

final class PasswordToggleListener3 implements CompoundButton.OnCheckedChangeListener {
    final HostFragment host;
    final EditText editText;
    @Override public final void onCheckedChanged(CompoundButton b, boolean c) {
        editText.setEnabled(!c);
        editText.setTransformationMethod(c ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Checking keeps the current text, while unchecking wipes it, so the field reopens empty
        // for new input.
        editText.setText(c ? editText.getText() : "");
        // The text colour also follows the checked state.
        editText.setTextColor(c ? ContextCompat.getColor(host.requireActivity(), 2131034223) : ContextCompat.getColor(host.requireActivity(), 2131034137));
    }

    PasswordToggleListener3(HostFragment host, EditText editText) {
        this.host = host;
        this.editText = editText;
    }
}
