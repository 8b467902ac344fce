/*
 * Lets the keyboard's done action submit the dialog by clicking its positive button, but only when
 * the field holds non-blank text.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

final class SearchActionListener implements TextView.OnEditorActionListener {
    final AutoCompleteTextView searchField;
    final AlertDialog dialog;

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 6 is the IME "done" action
        if (actionId != 6) {
            return false;
        }
        if (!this.searchField.getText().toString().trim().replaceAll(" +", " ").isEmpty()) {
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
        }
        // Returns true for done even when the field is blank, so the event is consumed; other
        // actions return false and fall through to default handling.
        return true;
    }

    SearchActionListener(AutoCompleteTextView autoCompleteTextView, AlertDialog alertDialog) {
        this.searchField = autoCompleteTextView;
        this.dialog = alertDialog;
    }
}
