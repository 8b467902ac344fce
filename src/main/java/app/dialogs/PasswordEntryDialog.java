/*
 * Builds a code-entry dialog the user cannot cancel by tapping outside or pressing back, and it
 * behaves differently depending on whether the host activity is SplashActivity. On the splash
 * screen the field is editable and masked, and the positive button starts disabled. Elsewhere the
 * field is read-only and shows the code stored as an encrypted preference, and the neutral button
 * gets its own click listener after show. Each edit goes to CodeLengthWatcher, and the keyboard
 * action goes to CodeSubmitEditorListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.SplashActivity;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class PasswordEntryDialog extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public PasswordEntryDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View titleView = View.inflate(this.requireActivity(), 2131427432, null);
        TextView titleTextView = titleView.findViewById(2131231502);
        titleTextView.setText(2131755578);
        ImageView closeImageView = titleView.findViewById(2131231098);
        closeImageView.setVisibility(View.VISIBLE);
        // The close icon in the custom title is made visible and handled by
        // ActivityMessageClickListener.
        closeImageView.setOnClickListener(new ActivityMessageClickListener(this));
        View rootView = View.inflate(this.requireActivity(), 2131427410, null);
        EditText codeInput = rootView.findViewById(2131231349);
        if (this.requireActivity() instanceof SplashActivity) {
            codeInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Along with the input type, the transformation method masks each character as it is
            // drawn.
            codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Outside SplashActivity the field is disabled, so the stored code can only be read, not
        // edited.
        boolean enableInput = this.requireActivity() instanceof SplashActivity;
        codeInput.setEnabled(enableInput);
        String savedCode = PrefsStore.getEncryptedString(this.requireActivity(), "dcf0");
        codeInput.setText(savedCode);

        // The text color resource is picked by the same splash check.
        int glyphColorResId = this.requireActivity() instanceof SplashActivity ? 2131034137 : 2131034146;
        int glyphColor = ContextCompat.getColor(this.requireActivity(), glyphColorResId);
        codeInput.setTextColor(glyphColor);
        // The positive and neutral button labels also switch on the splash check; the handlers
        // passed here are the same in both cases.
        AlertDialog alertDialog = new AlertDialog.Builder(this.requireActivity()).setCustomTitle(titleView)
                .setView(rootView).setPositiveButton(this.requireActivity() instanceof SplashActivity
                        ? 2131755213 : 2131755202, new SplashConfirmListener(this, codeInput))
                .setNeutralButton(this.requireActivity() instanceof SplashActivity ? 2131755220
                        : 2131755199, new ModeStaffConfirmListener(this, codeInput)).create();
        KeyboardUtils.setDialogInputMode(alertDialog);
        codeInput.addTextChangedListener(new CodeLengthWatcher(this, alertDialog, codeInput));
        codeInput.setOnEditorActionListener(new CodeSubmitEditorListener(codeInput, alertDialog));
        alertDialog.show();
        this.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        boolean isSplash = this.requireActivity() instanceof SplashActivity;
        // The positive button starts disabled on the splash screen and enabled everywhere else.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!isSplash);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        // Setting a listener on the button itself after show replaces the dialog's own handler.
        // Outside splash, the neutral button therefore does not close the dialog automatically and
        // does not call ModeStaffConfirmListener.
        if (!(this.requireActivity() instanceof SplashActivity)) {
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new GenerateCodeClickListener(this, codeInput));
        }

        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            int heightDp = (int) this.requireActivity().getResources().getDimension(2131099809);
            // getDimension returns pixels; the width is 90% of the screen, so 1080 px gives 972.
            int widthDp = (int) ((float) DeviceInfo.getScreenWidth(this.requireActivity()) * 0.9F);
            DialogHelper.sizeDialogWindow(heightDp, widthDp, window, -2, alertDialog, 2131165328);
        }

        return alertDialog;
    }
}
