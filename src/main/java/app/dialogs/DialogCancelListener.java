/*
 * Handles an edit dialog's cancel-style button by hiding the soft keyboard tied to the given text
 * field. AlertDialog dismisses the dialog itself after the click, so nothing else is needed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import app.printing.KeyboardUtils;

final class DialogCancelListener implements DialogInterface.OnClickListener {
        final EditItemDialogFragment fragment;
        final EditText text;

        DialogCancelListener(EditItemDialogFragment fragment, EditText text) {
            this.fragment = fragment;
            this.text = text;
        }

        @Override
        public final void onClick(final DialogInterface dialogInterface, final int i) {
            KeyboardUtils.hideKeyboard(fragment.requireActivity(), text);
        }
    }
