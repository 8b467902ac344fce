/*
 * Builds a non-cancelable AlertDialog with one text field, a checkbox and two buttons, whose state
 * is loaded from stored preferences. The boolean preference b4f3 sets the field's masking, enabled
 * state and color, and the checkbox's initial check. The field text comes from the encrypted
 * string f1c7. ApiKeyWatcher calls updateConfirmEnabled on every edit, and the same check runs
 * once after showing. As a result, the positive button is enabled only while the normalized text
 * is non-empty.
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
import androidx.fragment.app.FragmentActivity;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class ApiKeyDialogFragment extends DialogFragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity colorFetcher;
        int colorId;
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws if the fragment has no arguments, and getLong gives 0 for a
        // missing key. The boxed value goes unchanged to the positive-button listener.
        Long paymentAmount = requireArguments()
                .getLong("payment_amount");
        View titleView = View
                .inflate(requireActivity(), 2131427432, null);
        ((TextView) titleView.findViewById(2131231502))
                .setText(2131755487);
        View view = View
                .inflate(requireActivity(), 2131427428, null);
        final EditText ESC_editText = view.findViewById(2131230846);
        // When b4f3 is true, the field is locked and its characters are hidden. When it is false,
        // the field stays editable and readable.
        ESC_editText.setEnabled(
                !PrefsStore.getBoolean(requireActivity(), "b4f3"));
        ESC_editText.setTransformationMethod(
                PrefsStore.getBoolean(requireActivity(), "b4f3")
                        ? PasswordTransformationMethod.getInstance()
                        : HideReturnsTransformationMethod.getInstance());
        ESC_editText.setText(PrefsStore.getEncryptedString(
                requireActivity(), "f1c7"));
        // The same flag also picks between two text colors, so a locked field looks different.
        if (PrefsStore.getBoolean(requireActivity(), "b4f3")) {
            colorFetcher = requireActivity();
            colorId = 2131034223;
        } else {
            colorFetcher = requireActivity();
            colorId = 2131034137;
        }
        ESC_editText.setTextColor(ContextCompat.getColor(colorFetcher, colorId));
        CheckBox ESC_checkBox = view.findViewById(2131231322);
        ESC_checkBox.setChecked(
                PrefsStore.getBoolean(requireActivity(), "b4f3"));
        ESC_checkBox.setOnCheckedChangeListener(
                new PasswordToggleListener2(this, ESC_editText));
        // The positive-button listener receives the same field and checkbox instances, so it sees
        // their state as it is at click time.
        AlertDialog.Builder T_AlertDialog_Builder = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(titleView)
                .setView(view)
                .setPositiveButton(2131755203,
                        new NameSaveListener(
                                this, ESC_editText, ESC_checkBox,
                                paymentAmount))
                .setNegativeButton(2131755195,
                        new InputSaveListener(this, ESC_editText));
        final AlertDialog alertDialog = T_AlertDialog_Builder.create();
        KeyboardUtils.setDialogInputMode(alertDialog);
        ESC_editText.addTextChangedListener(
                new ApiKeyWatcher(this, alertDialog, ESC_editText));
        // Buttons are looked up only after show(), once the dialog has installed them.
        alertDialog.show();
        // Both flags are needed. The fragment flag blocks cancelling with the back press, and the
        // dialog flag blocks taps outside.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // All three button slots get the same background and equal left and right padding taken
        // from one dimension resource.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setPadding((int) requireActivity().getResources()
                        .getDimension(2131099842), 0, (int) requireActivity()
                        .getResources()
                        .getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setPadding((int) requireActivity().getResources()
                        .getDimension(2131099842), 0, (int) requireActivity()
                        .getResources()
                        .getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setPadding((int) requireActivity().getResources()
                        .getDimension(2131099842), 0, (int) requireActivity()
                        .getResources()
                        .getDimension(2131099842), 0);
        if (alertDialog.getWindow() != null) {
            final Window ESC_window = alertDialog.getWindow();
            final int ESC_maxHeight = (int) requireActivity()
                    .getResources()
                    .getDimension(2131099809);
            // Width is 90% of the screen width, truncated to int. For example, 1080 px gives 972.
            final int ESC_windowWidth =
                    (int) (DeviceInfo.getScreenWidth(requireActivity())
                            * 0.9f);
            final int ESC_backgroundRes = 2131165328;
            DialogHelper.sizeDialogWindow(ESC_maxHeight, ESC_windowWidth,
                    ESC_window, -2, alertDialog,
                    ESC_backgroundRes);
        }
        // Sets the initial button state, because the text was set before the watcher was attached.
        // An empty stored value leaves the button disabled.
        updateConfirmEnabled(alertDialog, ESC_editText);
        return alertDialog;
    }

    /**
     * Shared with ApiKeyWatcher. The button is enabled exactly when normalizeText, given the
     * pattern ' +' and the replacement ' ', returns non-empty text.
     */
    final void updateConfirmEnabled(AlertDialog dialog, EditText editText) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setEnabled(!AppUtils
                        .normalizeText(editText, " +", " ")
                        .isEmpty());
    }

}
