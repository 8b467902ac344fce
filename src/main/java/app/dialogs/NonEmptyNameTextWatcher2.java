/*
 * Applies the same Save-button rule to EditCategoryDialog: after every edit of the name field, the
 * positive button is enabled exactly when StringUtils.isBlankAfterReplace, given ' +' and ' ',
 * returns false. getButton needs a dialog that is already shown, which holds once the user can
 * type into the field.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

final class NonEmptyNameTextWatcher2 implements TextWatcher {

    final EditCategoryDialog outerListener;
    final AlertDialog dialog;
    final EditText editText;

    @Override
    public void afterTextChanged(Editable editable) {

        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setEnabled(!StringUtils.isBlankAfterReplace(editText, " +", " "));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Implementation unused.
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Implementation unused.
    }

    NonEmptyNameTextWatcher2(EditCategoryDialog outerListener, AlertDialog dialog,
                             EditText editText) {

        this.outerListener = outerListener;
        this.dialog = dialog;
        this.editText = editText;
    }
}
