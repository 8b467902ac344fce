package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import com.torravio.alacarte.R;

/**
 * Non-cancelable notice about a preferences reset. Its only button closes it and does nothing
 * else.
 */
public class ConfirmDialogFragment4 extends DialogFragment {
    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass dialog is built and discarded; the AlertDialog below is the one returned.
        super.onCreateDialog(savedInstanceState);
        // Create title view
        View titleView = View.inflate(requireActivity(), R.layout.layout_info_dialog_title, null);
        // Locate title ui text view
        TextView titleTextView = titleView.findViewById(R.id.title);
        // Set title as confirm reset
        titleTextView.setText(R.string.confirm_reset);
        // Create message view
        View messageView = View.inflate(requireActivity(), R.layout.layout_info_dialog_four, null);
        // Locate info layout and center align
        LinearLayout infoLinearLayout = messageView.findViewById(R.id.dialog_containing_content);
        // Center align info body
        infoLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Locate message ui text view
        TextView messageTextView = messageView.findViewById(R.id.information_text);
        // Center align dialog body
        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Set dialog body as preferences reset message
        messageTextView.setText(Html.fromHtml(requireActivity().getString(R.string.confirm_reset_text)));
        // Create dialog using custom view
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                // Set the custom title for the dialog
                .setCustomTitle(titleView)
                // Set the message for the dialog
                .setView(messageView)
                // Set positive button clicks
                .setPositiveButton(2131755227, new DismissListener2())
                // Create the dialog instance
                .create();
        // Show the alert dialog
        dialog.show();
        // Non-cancelable dialog
        setCancelable(false);
        // Prevent dismissal on outside touch
        dialog.setCanceledOnTouchOutside(false);
        // Get positive button from dialog
        Button positiveButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        // getButton returns buttons only after show() has built the dialog, so show() must stay
        // above this styling. Back press and outside touches are blocked above, so this button is
        // the only way out.
        positiveButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.color_pr_drawable_bt));
        positiveButton.setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0);
        // Get negative button from dialog
        Button negativeButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        // No negative button is set on the builder, so this styles a view the dialog keeps hidden.
        negativeButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.color_pr_drawable_bt));
        negativeButton.setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0);
        // Get neutral button from dialog
        Button neutralButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL);
        // No neutral button is set either; same as above.
        neutralButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.color_pr_drawable_bt));
        neutralButton.setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0);
        // Check if dialog has a window
        if(dialog.getWindow() != null) {
            // Get dialog window
            Window window = dialog.getWindow();
            // Compute the window size values
            int w = (int) requireActivity().getResources().getDimension(R.dimen.dialog_size_500dp);
            // Height comes from the screen width, not its height: a 1080 px wide screen gives 972
            // px. The -2 passed below equals ViewGroup.LayoutParams.WRAP_CONTENT.
            int h = (int)(DeviceInfo.getScreenWidth(requireActivity()) * 0.9f);
            // Apply dialog dimensions and background
            DialogHelper.sizeDialogWindow(w, h, window, -2, dialog, R.drawable.home_alt_background);
        }
        // Return the configured dialog instance
        return dialog;
    }
}
