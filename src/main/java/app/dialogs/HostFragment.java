/*
 * Builds the fragment's modal AlertDialog from a custom title, one text field and a checkbox. The
 * field is pre-filled from the encrypted "cef6" preference, and its starting state follows the
 * "d193" boolean preference. When that flag is set the field starts disabled, masked and in the
 * first colour; otherwise it is editable, plain and in the second colour. The positive button
 * passes the field, the checkbox and the "payment_amount" argument to SaveContactListener, and a
 * DialogInputWatcher calls updateConfirmButton after each edit.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class HostFragment extends DialogFragment {
   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      // The base dialog is created and thrown away; the AlertDialog built below is the one
      // returned.
      super.onCreateDialog(savedInstanceState);
      // Bundle.getLong yields 0 when the key is absent, and requireArguments throws when the
      // fragment has no arguments at all.
      Long paymentAmount = this.requireArguments().getLong("payment_amount");
      View customTitle = View.inflate(this.requireActivity(), 2131427432, null);
      TextView title = customTitle.findViewById(2131231502);
      title.setText(2131755496);
      View dialogView = View.inflate(this.requireActivity(), 2131427430, null);
      EditText editText = dialogView.findViewById(2131230846);
      // The "d193" flag is read again for the masking, the colour and the checkbox below, so the
      // four settings have to be changed together.
      editText.setEnabled(!PrefsStore.getBoolean(this.requireActivity(), "d193"));
      TransformationMethod transformation;
      if (PrefsStore.getBoolean(this.requireActivity(), "d193")) {
         transformation = PasswordTransformationMethod.getInstance();
      } else {
         transformation = HideReturnsTransformationMethod.getInstance();
      }

      editText.setTransformationMethod(transformation);
      editText.setText(PrefsStore.getEncryptedString(this.requireActivity(), "cef6"));
      FragmentActivity colorContext;
      int colorRes;
      if (PrefsStore.getBoolean(this.requireActivity(), "d193")) {
         colorContext = this.requireActivity();
         colorRes = 2131034223;
      } else {
         colorContext = this.requireActivity();
         colorRes = 2131034137;
      }

      editText.setTextColor(ContextCompat.getColor(colorContext, colorRes));
      CheckBox checkBox = dialogView.findViewById(2131231322);
      checkBox.setChecked(PrefsStore.getBoolean(this.requireActivity(), "d193"));
      // The checkbox starts checked exactly when the field starts masked and disabled.
      checkBox.setOnCheckedChangeListener(new PasswordToggleListener3(this, editText));
      AlertDialog.Builder builder = (new AlertDialog.Builder(this.requireActivity())).setCustomTitle(customTitle).setView(dialogView).setPositiveButton(2131755203, new SaveContactListener(this, editText, checkBox, paymentAmount));
      // The negative button goes to its own listener with the field, rather than simply dismissing
      // the dialog.
      TextConfirmListener negativeListener = new TextConfirmListener(this, editText);
      AlertDialog dialog = builder.setNegativeButton(2131755195, negativeListener).create();
      KeyboardUtils.setDialogInputMode(dialog);
      editText.addTextChangedListener(new DialogInputWatcher(this, dialog, editText));
      // show() has to come before getButton, because AlertDialog creates its buttons only when it
      // is shown, so the calls below would return null if made earlier.
      dialog.show();
      // Both calls are needed: setCancelable on the fragment blocks dismissal by the back button,
      // and setCanceledOnTouchOutside covers taps outside the window.
      this.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
      positiveButton.setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
      positiveButton.setPadding((int)this.requireActivity().getResources().getDimension(2131099842), 0, (int)this.requireActivity().getResources().getDimension(2131099842), 0);
      Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
      negativeButton.setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
      negativeButton.setPadding((int)this.requireActivity().getResources().getDimension(2131099842), 0, (int)this.requireActivity().getResources().getDimension(2131099842), 0);
      Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
      neutralButton.setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
      neutralButton.setPadding((int)this.requireActivity().getResources().getDimension(2131099842), 0, (int)this.requireActivity().getResources().getDimension(2131099842), 0);
      if (dialog.getWindow() != null) {
         Window window = dialog.getWindow();
         int preferredWidth = (int)this.requireActivity().getResources().getDimension(2131099809);
         // The width limit is 90% of the screen width; for example, a 1080 px screen gives 972.
         int maxWidth = (int)((float)DeviceInfo.getScreenWidth(this.requireActivity()) * 0.9F);
         DialogHelper.sizeDialogWindow(preferredWidth, maxWidth, window, -2, dialog, 2131165328);
      }

      // Sets the initial button state, because the watcher only fires on later edits and the
      // pre-filled text may be empty.
      this.updateConfirmButton(dialog, editText);
      return dialog;
   }

   final void updateConfirmButton(AlertDialog dialog, EditText inputField) {
      // The text is normalized by AppUtils.normalizeText with the pattern " +" and the replacement
      // " ", and an empty result disables the positive button.
      String inputText = AppUtils.normalizeText(inputField, " +", " ");
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!inputText.isEmpty());
   }
}
