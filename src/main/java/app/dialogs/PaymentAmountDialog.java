/*
 * Builds a dialog with a text field filled from an encrypted preference and a checkbox that
 * mirrors a boolean preference flag. That flag also decides whether the field is disabled and
 * masked, and which text color it uses. The payment_amount argument, the field and the checkbox go
 * to SaveNameClickListener on the positive button. PaymentTextWatcher calls updateOkButton after
 * each edit, and onCreateDialog calls it once after show so the filled-in text sets the starting
 * button state.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class PaymentAmountDialog extends DialogFragment {
    public PaymentAmountDialog() {
    }

    /**
     * Enables the positive button only when the text, with runs of spaces collapsed to one by the
     * " +" pattern, is not empty. It must run after show, because getButton returns buttons only
     * once the dialog has been shown.
     */
    final void updateOkButton(AlertDialog dialog, EditText text) {
        String normalized = AppUtils.normalizeText(text, " +", " ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!normalized.isEmpty());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // getLong gives 0 if the argument is absent.
        long paymentAmount = this.requireArguments().getLong("payment_amount");
        View titleView = View.inflate(this.requireActivity(), 2131427432, null);
        TextView titleTextView = titleView.findViewById(2131231502);
        titleTextView.setText(2131755480);
        View paymentView = View.inflate(this.requireActivity(), 2131427427, null);
        EditText paymentInput = paymentView.findViewById(2131230846);
        // With the flag set, the field is disabled, masked and drawn in the alternate color; with
        // it clear, the field is editable and plain.
        boolean isLocked = PrefsStore.getBoolean(this.requireActivity(), "4d32");
        paymentInput.setEnabled(!isLocked);
        isLocked = PrefsStore.getBoolean(this.requireActivity(), "4d32");
        paymentInput.setTransformationMethod(isLocked ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        String last4 = PrefsStore.getEncryptedString(this.requireActivity(), "19fe");
        paymentInput.setText(last4);
        int colorResId = PrefsStore.getBoolean(this.requireActivity(), "4d32") ? 2131034223 : 2131034137;
        int textColor = ContextCompat.getColor(this.requireActivity(), colorResId);
        paymentInput.setTextColor(textColor);

        CheckBox lockCheckBox = paymentView.findViewById(2131231322);
        boolean isChecked = PrefsStore.getBoolean(this.requireActivity(), "4d32");
        lockCheckBox.setChecked(isChecked);
        // The checkbox starts from the same flag; changes are handled by
        // PasswordVisibilityListener2 with the field.
        lockCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener2(this, paymentInput));

        AlertDialog alertDialog = new AlertDialog.Builder(this.requireActivity()).setCustomTitle(titleView)
                .setView(paymentView).setPositiveButton(2131755203, new SaveNameClickListener(this, paymentInput,
                        lockCheckBox, paymentAmount)).setNegativeButton(2131755195, new HideKeyboardEditClickListener(this, paymentInput))
                .create();
        KeyboardUtils.setDialogInputMode(alertDialog);
        paymentInput.addTextChangedListener(new PaymentTextWatcher(this, alertDialog, paymentInput));
        alertDialog.show();
        // Making the fragment non-cancelable and turning off cancel-on-outside-touch leaves only
        // the buttons to close the dialog.
        this.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            int heightDp = (int) this.requireActivity().getResources().getDimension(2131099809);
            int widthDp = (int) ((float) DeviceInfo.getScreenWidth(this.requireActivity()) * 0.9F);
            // Width is 90% of the screen in pixels; -2 is the value of
            // ViewGroup.LayoutParams.WRAP_CONTENT.
            DialogHelper.sizeDialogWindow(heightDp, widthDp, window, -2, alertDialog, 2131165328);
        }

        // If the stored text is empty, the OK button starts disabled.
        this.updateOkButton(alertDialog, paymentInput);
        return alertDialog;
    }
}
