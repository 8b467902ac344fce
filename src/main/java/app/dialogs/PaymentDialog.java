/*
 * Builds a card-payment dialog with card number, expiry, CVC and ZIP fields prefilled from
 * encrypted preferences, a checkbox handled by PasswordToggleListener, and charge and cancel
 * buttons. A stored flag decides whether the fields start locked and masked. Text watchers on all
 * four fields call updatePositiveButton, so the charge button follows whether every field is
 * filled. On charge, SaveCardClickListener gets the fields, the checkbox and the amount.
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

import com.torravio.alacarte.R;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class PaymentDialog extends DialogFragment {

    // Enables the positive button only when all four card fields are filled in
    final void updatePositiveButton(AlertDialog alertDialog, EditText editText, EditText editText2, EditText editText3, EditText editText4) {
        // Only the card number has its spaces removed, so a card field of only spaces counts as
        // empty, while a lone space in expiry, CVC or ZIP counts as filled. Callers must pass the
        // fields in card, expiry, CVC, ZIP order, and the dialog must already be shown so that
        // getButton finds the button.
        String cardNumber = editText.getText().toString().replace(" ", "");
        String expiry = editText2.getText().toString();
        String cvc = editText3.getText().toString();
        String zip = editText4.getText().toString();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!cardNumber.isEmpty() && !expiry.isEmpty() && !cvc.isEmpty() && !zip.isEmpty());
    }

    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws when the fragment has no arguments; a missing "payment_amount"
        // key gives 0.
        Long l = Long.valueOf(requireArguments().getLong("payment_amount"));
        View titleView = View.inflate(requireActivity(), R.layout.dialog_title_default, null);
        ((TextView) titleView.findViewById(R.id.title)).setText((int) R.string.payment);
        View contentView = View.inflate(requireActivity(), R.layout.dialog_creditcard_fetch, null);
        EditText editText = (EditText) contentView.findViewById(R.id.credit_card_edittext);
        // When the "be4a" flag is true, the field is disabled, masked with dots and drawn in
        // white_transparent; otherwise it is editable, shown plainly and drawn in
        // black_transparent_opacity. The same steps repeat for the other three fields.
        editText.setEnabled(!PrefsStore.getBoolean(requireActivity(), "be4a"));
        editText.setTransformationMethod(PrefsStore.getBoolean(requireActivity(), "be4a") ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // The text is set before any watcher is attached, so prefilling does not trigger the
        // watchers.
        editText.setText(PrefsStore.getEncryptedString(requireActivity(), "d2b9"));
        editText.setTextColor(PrefsStore.getBoolean(requireActivity(), "be4a") ? ContextCompat.getColor(requireActivity(), R.color.white_transparent) : ContextCompat.getColor(requireActivity(), R.color.black_transparent_opacity));
        EditText editText2 = (EditText) contentView.findViewById(R.id.expire_date_edittext);
        editText2.setEnabled(!PrefsStore.getBoolean(requireActivity(), "be4a"));
        editText2.setTransformationMethod(PrefsStore.getBoolean(requireActivity(), "be4a") ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        editText2.setText(PrefsStore.getEncryptedString(requireActivity(), "f9e4"));
        editText2.setTextColor(PrefsStore.getBoolean(requireActivity(), "be4a") ? ContextCompat.getColor(requireActivity(), R.color.white_transparent) : ContextCompat.getColor(requireActivity(), R.color.black_transparent_opacity));
        EditText editText3 = (EditText) contentView.findViewById(R.id.cvc_code_edittext);
        editText3.setEnabled(!PrefsStore.getBoolean(requireActivity(), "be4a"));
        editText3.setTransformationMethod(PrefsStore.getBoolean(requireActivity(), "be4a") ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        editText3.setText(PrefsStore.getEncryptedString(requireActivity(), "d18e"));
        editText3.setTextColor(PrefsStore.getBoolean(requireActivity(), "be4a") ? ContextCompat.getColor(requireActivity(), R.color.white_transparent) : ContextCompat.getColor(requireActivity(), R.color.black_transparent_opacity));
        EditText editText4 = (EditText) contentView.findViewById(R.id.zip_code_edittext);
        editText4.setEnabled(!PrefsStore.getBoolean(requireActivity(), "be4a"));
        editText4.setTransformationMethod(PrefsStore.getBoolean(requireActivity(), "be4a") ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        editText4.setText(PrefsStore.getEncryptedString(requireActivity(), "a490"));
        editText4.setTextColor(PrefsStore.getBoolean(requireActivity(), "be4a") ? ContextCompat.getColor(requireActivity(), R.color.white_transparent) : ContextCompat.getColor(requireActivity(), R.color.black_transparent_opacity));
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.select_terms_and_conditions_checkbox);
        // The checkbox starts in the same state as the flag, matching whether the fields are
        // locked.
        checkBox.setChecked(PrefsStore.getBoolean(requireActivity(), "be4a"));
        checkBox.setOnCheckedChangeListener(new PasswordToggleListener(this, editText, editText2, editText3, editText4));
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).setCustomTitle(titleView).setView(contentView).setPositiveButton((int) R.string.s_charge, new SaveCardClickListener(this, editText, editText2, editText3, editText4, checkBox, l)).setNegativeButton((int) R.string.cancel, new KeyboardHideClickListener2(this, editText)).create();
        KeyboardUtils.setDialogInputMode(alertDialog);
        // The watchers are added after create() so each one holds the built dialog; with these
        // arguments the CVC watcher moves focus to the ZIP field, and the ZIP watcher only
        // refreshes the button.
        editText.addTextChangedListener(new CardNumberFormatWatcher(this, alertDialog, editText, editText2, editText3, editText4));
        editText2.addTextChangedListener(new ExpiryDateWatcher(this, editText2, editText3, alertDialog, editText, editText4));
        editText3.addTextChangedListener(new FirstFieldWatcher(this, editText4, alertDialog, editText, editText2, editText3));
        editText4.addTextChangedListener(new PaymentFieldWatcher(this, alertDialog, editText, editText2, editText3, editText4));
        // Showing the dialog here creates the buttons, so the styling below and the final
        // updatePositiveButton can reach them through getButton.
        alertDialog.show();
        // Back presses and taps outside cannot dismiss it; only charge or cancel closes it.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            // The window width is 90% of the screen, so an 800 px screen gives 720; sizing happens
            // only when a window exists.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.small_axis_length_default), (int) (((float) DeviceInfo.getScreenWidth(requireActivity())) * 0.9f), window, -2, alertDialog, R.drawable.dialog_background_card);
        }
        // Needed once here because the prefilled text was set before the watchers existed; without
        // this call the charge button would stay enabled by default even when fields are empty.
        updatePositiveButton(alertDialog, editText, editText2, editText3, editText4);
        return alertDialog;
    }
}
