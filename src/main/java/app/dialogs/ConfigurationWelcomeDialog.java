/*
 * Shows an information dialog saying the app needs Wi-Fi to reach other devices. A link-style text
 * below the message opens Wi-Fi settings through WifiSettingsListener. OK hands control to
 * ShowStaffModeClickListener and Later to ConfirmSplashClickListener, each holding this fragment.
 * Back presses and outside touches are blocked, so the user must press one of the two buttons.
 * After show, the buttons are restyled and the window is sized through DialogHelper.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import com.torravio.alacarte.R;

public class ConfigurationWelcomeDialog extends DialogFragment {
  @Override
  public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);
    View customTitleView = View.inflate(requireActivity(), R.layout.dialog_title, null);
    TextView customTitleTextView = customTitleView.findViewById(R.id.title);
    customTitleTextView.setText(R.string.info_title);
    View contentView = View.inflate(requireActivity(), R.layout.dialog_content, null);
    // The shared dialog_content layout is reused here, so its container and message are centred
    // explicitly for this dialog.
    LinearLayout itemsContainer = contentView.findViewById(R.id.dialog_containing_content);
    itemsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
    ImageView customIconImageView = contentView.findViewById(R.id.dialog_information_icon);
    // This dialog turns on the shared layout's information icon and its bottom link text, and
    // fills both in.
    customIconImageView.setVisibility(View.VISIBLE);
    customIconImageView.setImageResource(R.drawable.information_icon_);
    TextView dialogContent = contentView.findViewById(R.id.information_text);
    dialogContent.setGravity(Gravity.CENTER_HORIZONTAL);
    dialogContent.setText(R.string.info_application_needs_wifi_to_connect_to_other_devices);
    TextView wifiSettings = contentView.findViewById(R.id.dialog_bottom_link);
    wifiSettings.setVisibility(View.VISIBLE);
    wifiSettings.setText(R.string.wifi_settings);
    // The listener holds this fragment so it can reach the hosting activity when it starts the
    // settings screen.
    wifiSettings.setOnClickListener(new WifiSettingsListener(this));
    // Only a positive and a neutral button are defined here; there is no negative button.
    final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
        .setCustomTitle(customTitleView)
        .setView(contentView)
        .setPositiveButton(R.string.dialog_ok, new ShowStaffModeClickListener(this))
        .setNeutralButton(R.string.dialog_later, new ConfirmSplashClickListener(this))
        .create();
    // show() comes before any getButton call, because the button views are only available after
    // the dialog is shown.
    dialog.show();
    setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    // Each button gets the custom background and horizontal padding taken from
    // button_padding_leftright, with no vertical padding.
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
      // DialogHelper receives dialog_width and 90% of the screen width; for example, a 720 px wide
      // screen yields 648 px, and the height wraps the content.
      DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.dialog_width), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f), dialog.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT, dialog, R.drawable.dialog_materials);
    }
    return dialog;
  }
}
