/*
 * Positive-button handler that takes the typed name, collapses runs of spaces, and starts a
 * payment for the given order with that name. Before the payment starts, it records the checkbox
 * state under "b4f3". When the box is checked, the name is kept encrypted under "f1c7". When it is
 * unchecked, that entry is overwritten with an empty string.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import payment.StripePaymentHelper;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

final class NameSaveListener implements DialogInterface.OnClickListener {
    final EditText nameInput;
    final Long orderId;
    final CheckBox checkBox;
    final ApiKeyDialogFragment fragment;

    NameSaveListener(final ApiKeyDialogFragment fragment, final EditText nameEdt, final CheckBox encryptNamesCheckbox, final Long orderId) {
        this.fragment = fragment;
        this.nameInput = nameEdt;
        this.checkBox = encryptNamesCheckbox;
        this.orderId = orderId;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), nameInput);
        // The normalized name goes to the payment call in both branches, whether or not it is
        // kept.
        final String normalize = AppUtils.normalizeText(nameInput, " +", " ");
        if (checkBox.isChecked()) {
            PrefsStore.putBoolean(fragment.requireActivity(), "b4f3", true);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "f1c7", normalize);
        } else {
            PrefsStore.putBoolean(fragment.requireActivity(), "b4f3", false);
            PrefsStore.putEncryptedString(fragment.requireActivity(), "f1c7", "");
        }
        StripePaymentHelper.startGiropayPayment(fragment.requireActivity(), orderId, normalize);
    }
}
