/*
 * Builds a payment dialog that cannot be cancelled and that collects a merchant id and a bank for
 * the amount passed under "payment_amount". The preference flag "ced9" drives the whole form. When
 * it is true, the id field and bank spinner are disabled, the id is masked and the stored bank
 * from "74a5" is preselected. When it is false, both stay editable. SaveProfileClickListener
 * receives every input plus the bank key list, so it can turn a spinner position back into a key.
 * ValidateInputWatcher and the final call to updatePositiveButton keep the confirm button disabled
 * while the id is blank.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import com.torravio.alacarte.R;

import java.util.Arrays;
import java.util.List;

public class BankSelectDialogFragment extends DialogFragment {
    @Override
    public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Bundle.getLong yields 0 when the key is absent, so a caller that forgets the amount
        // still gets a dialog, with an amount of 0.
        final Long paymentAmount = requireArguments().getLong("payment_amount");
        View customTitleView = View.inflate(requireActivity(), R.layout.dialog_title, null);
        TextView customTitleTextView = customTitleView.findViewById(R.id.title);
        customTitleTextView.setText(R.string.make_a_payment_bank_selection);

        final View contentView = View.inflate(requireActivity(), R.layout.dialog_bank_selection, null);
        final EditText merchantIdEditText = contentView.findViewById(R.id.merchant_id_edit_text);
        // The id field is always prefilled from encrypted "374e"; "ced9" only decides whether it
        // can be edited, whether it is masked and which colour it is drawn in.
        merchantIdEditText.setEnabled(!PrefsStore.getBoolean(requireActivity(), "ced9"));
        merchantIdEditText.setTransformationMethod(PrefsStore.getBoolean(requireActivity(), "ced9") ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        merchantIdEditText.setText(PrefsStore.getEncryptedString(requireActivity(), "374e"));
        merchantIdEditText.setTextColor(ContextCompat.getColor(requireActivity(), PrefsStore.getBoolean(requireActivity(), "ced9") ? R.color.type_text_view : R.color.place_order_button));
        // These keys must stay in the same order as the display names below, because a position
        // picked from the displayed list is also a position in this list; adding a bank means
        // inserting into both lists at the same index.
        List<String> banks = Arrays.asList("abn_amro", "asn_bank", "bunq", "handelsbanken", "ing", "knab", "moneyou", "rabobank", "regiobank", "sns_bank", "triodos_bank", "van_lanschot");
        List<String> bankNamesForLiveMode = Arrays.asList("ABN AMRO", "ASN Bank", "Bunq", "Handelsbanken", "ING", "Knab", "Moneyou", "Rabobank", "RegioBank", "SNS Bank (De Volksbank)", "Triodos Bank", "Van Lanschot");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, bankNamesForLiveMode);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        final Spinner bankSpinner = contentView.findViewById(R.id.bank_spinner);
        bankSpinner.setEnabled(!PrefsStore.getBoolean(requireActivity(), "ced9"));
        bankSpinner.setAdapter(adapter);
        // The stored key is used only when "ced9" is true and the key is one of the listed keys;
        // for example, a stored "ing" selects position 4. A false flag or an unknown key takes the
        // default.
        bankSpinner.setSelection(PrefsStore.getBoolean(requireActivity(), "ced9") && banks.contains(PrefsStore.getEncryptedString(requireActivity(), "74a5")) ? banks.indexOf(PrefsStore.getEncryptedString(requireActivity(), "74a5")) : 7); // falls back to index 7 (rabobank)
        // The spinner is handed to SpinnerTextColorUpdater once layout has run.
        bankSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new SpinnerTextColorUpdater(BankSelectDialogFragment.this, bankSpinner));
        final CheckBox validationCheckbox = contentView.findViewById(R.id.validation_checker);
        // The checkbox starts in the same state as "ced9", so a ticked box matches disabled,
        // masked inputs.
        validationCheckbox.setChecked(PrefsStore.getBoolean(requireActivity(), "ced9"));
        // The listener gets the id field and the spinner so that toggling the box can change both
        // of them together.
        validationCheckbox.setOnCheckedChangeListener(new PasswordVisibilityListener3(BankSelectDialogFragment.this, merchantIdEditText, bankSpinner));
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(customTitleView)
                .setView(contentView)
                .setPositiveButton(R.string.make_a_payment_bank_selection_positive_button, new SaveProfileClickListener(BankSelectDialogFragment.this, merchantIdEditText, banks, bankSpinner, validationCheckbox, paymentAmount))
                .setNegativeButton(R.string.dialog_cancel, new HideKeyboardClickListener4(BankSelectDialogFragment.this, merchantIdEditText))
                .create();
        KeyboardUtils.setDialogInputMode(dialog);
        // The watcher is added only after create(), because it needs the dialog in order to toggle
        // its positive button.
        merchantIdEditText.addTextChangedListener(new ValidateInputWatcher(BankSelectDialogFragment.this, dialog, merchantIdEditText));
        // The dialog must be shown before getButton is used, since AlertDialog buttons are only
        // available once the dialog has been built on show.
        dialog.show();
        // Fragment-level cancelability blocks the back key; the next line separately blocks
        // touches outside the window.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        R.drawable.custom_button_design));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0,
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        R.drawable.custom_button_design));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0,
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        R.drawable.custom_button_design));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding(
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0,
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0);
        if (dialog.getWindow() != null) {
            // DialogHelper gets both the fixed dialog_width dimension and 90% of the screen width;
            // for example, a 1080 px screen gives 972 px.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.dialog_width), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f), dialog.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT, dialog, R.drawable.dialog_materials);
        }
        // The watcher reacts only to later edits, so this first call sets the starting state from
        // the prefilled id: enabled if "374e" held text, disabled if it was blank.
        updatePositiveButton(dialog, merchantIdEditText);

        return dialog;
    }

    final void updatePositiveButton(AlertDialog dialog, EditText merchantIdEditText) {
        // The field text is passed through AppUtils.normalizeText with the pattern " +" and
        // replacement " "; only a non-empty result enables the positive button.
        String inputText = AppUtils.normalizeText(merchantIdEditText, " +", " ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!inputText.isEmpty());
    }
}
