/*
 * Shows a prompt, which back presses and outside taps cannot close, for a secret text needed
 * before starting a payment for the amount passed in the arguments. The field is always filled
 * from the encrypted stored text. A stored boolean flag decides the rest of its starting state:
 * when the flag is set, the field is masked and disabled and the checkbox starts checked; when it
 * is clear, the field is editable and shown in plain text. PasswordSaveListener reads the field
 * and the checkbox when the positive button is pressed. PasswordFieldWatcher and the final
 * updateSaveButton call share one rule for enabling that button.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class PasswordDialog extends DialogFragment {

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // getLong returns 0 when the key is absent. The value is boxed and handed to the save
        // listener unchanged.
        Long paymentAmount = requireArguments().getLong("payment_amount");
        @SuppressLint("InflateParams")
        final View v = View.inflate(requireActivity(), R.layout.dialog_title, null);

        TextView title = v.findViewById(R.id.title);
        title.setText(R.string.title_13);
        @SuppressLint("InflateParams") View foldOutView = View.inflate(requireActivity(), R.layout.fold_out_password, null);
        EditText ed1 = foldOutView.findViewById(R.id.password_text);
        // With the flag set, the field is locked to the remembered text; with it clear, the user
        // types a new one.
        ed1.setEnabled(!PrefsStore.getBoolean(requireActivity(),"299c"));
        ed1.setTransformationMethod(PrefsStore.getBoolean(requireActivity(),"299c")? PasswordTransformationMethod.getInstance() :  HideReturnsTransformationMethod.getInstance());
        ed1.setText(PrefsStore.getEncryptedString(requireActivity(),"c483"));
        ed1.setTextColor(ContextCompat.getColor(requireActivity(), PrefsStore.getBoolean(requireActivity(),"299c")? R.color.black
                : R.color.black_alternate));
        CheckBox cb1 = foldOutView.findViewById(R.id.cb_favorite);
        cb1.setChecked(PrefsStore.getBoolean(requireActivity(),"299c"));
        cb1.setOnCheckedChangeListener(new PasswordVisibilityListener(this, ed1));

        final AlertDialog w = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(v)
                .setView(foldOutView)
                .setPositiveButton(R.string.run, new PasswordSaveListener(this, ed1, cb1, paymentAmount))
                .setNegativeButton(R.string.cancel, new HideKeyboardClickListener3(this, ed1))
                .create();
        KeyboardUtils.setDialogInputMode(w);
        ed1.addTextChangedListener(new PasswordFieldWatcher(this, w, ed1));
        w.show();
        setCancelable(false);
        w.setCanceledOnTouchOutside(false);
        w.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_POSITIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        if (w.getWindow() != null) {
            Window wn = w.getWindow();
            int screenWidthInPixels = DeviceInfo.getScreenWidth(requireActivity());
            int windowWidth = (int) (screenWidthInPixels * 0.9f);
            int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            int marginSizeInPixels = (int) requireActivity().getResources().getDimension(R.dimen.fold_out_padding);
            DialogHelper.sizeDialogWindow(marginSizeInPixels, windowWidth, wn, windowHeight, w, R.drawable.fold_out_background_normal);

        }
        // The text set earlier never went through PasswordFieldWatcher, which was attached
        // afterwards. So the button state is computed once here, after show() has created the
        // buttons.
        updateSaveButton(w, ed1);

        return w;
    }


    /**
     * Both onCreateDialog and PasswordFieldWatcher call this, so the enable rule lives in one
     * place. The button is enabled only when the text returned by AppUtils.normalizeText is
     * non-empty.
     */
    final void updateSaveButton(AlertDialog dialog, EditText passwordField) {

        String tempPassword = AppUtils.normalizeText(passwordField, " +", " ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!tempPassword.isEmpty());

    }
}
