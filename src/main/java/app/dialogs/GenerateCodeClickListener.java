/*
 * Click listener that stores a fresh 8-character code under an encrypted preference and then shows
 * the stored value in the code field.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.UUID;

import app.printing.PrefsStore;

public final class GenerateCodeClickListener implements View.OnClickListener {
    public final PasswordEntryDialog host;
    public final EditText codeField;

    public GenerateCodeClickListener(
            PasswordEntryDialog host,
            EditText codeField
    ) {
        this.host = host;
        this.codeField = codeField;
    }

    @Override
    public void onClick(View view) {
        Fragment host = this.host;
        TextView codeField = this.codeField;
        int value = PasswordEntryDialog.DEFAULT_VALUE;
        // A UUID string begins with eight hex digits, so "3f2a9c1b-..." gives "3f2a9c1b", which
        // meets the 8-character rule the code field checks.
        PrefsStore.putEncryptedString(host.requireActivity(),
                "dcf0",
                UUID.randomUUID().toString().substring(0, 8)
        );
        // The field shows the value read back from the store, not the generated string held in
        // memory.
        codeField.setText(
                PrefsStore.getEncryptedString(host.requireActivity(), "dcf0")
        );
    }
}
