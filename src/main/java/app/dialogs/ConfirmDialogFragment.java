/*
 * Shows a non-cancelable confirmation AlertDialog with a custom title, a centered HTML-formatted
 * message and two buttons. The positive click goes to ConfirmClickListener, which gets this
 * fragment, and the negative click goes to NoOpClickListener5. Button styling and window sizing
 * run after show(), following the same steps as ApiKeyDialogFragment.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;

public class ConfirmDialogFragment extends DialogFragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View titleView = View.inflate(requireActivity(), 2131427432, null);
        ((TextView) titleView.findViewById(2131231502)).setText(2131755518);
        View messageView = View.inflate(requireActivity(), 2131427433, null);
        TextView messageText = (TextView) messageView.findViewById(2131231547);
        // Horizontal centering applies to every line of the message, including wrapped ones.
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Html.fromHtml turns the markup in the string resource into styled text, so its tags
        // render instead of appearing literally.
        messageText.setText(Html.fromHtml(requireActivity().getString(2131755519)));
        AlertDialog dialog = new AlertDialog.Builder(requireActivity()).setCustomTitle(titleView).setView(messageView)
                .setPositiveButton(2131755225, new ConfirmClickListener(this))
                .setNegativeButton(2131755211, new NoOpClickListener5())
                .create();
        // Must come before the getButton calls, which find the buttons only once the dialog has
        // been shown.
        dialog.show();
        // Neither the back press nor outside taps close the dialog, so only a button closes it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(2131099842), 0, (int) requireActivity().getResources().getDimension(2131099842), 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(2131099842), 0, (int) requireActivity().getResources().getDimension(2131099842), 0);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(2131099842), 0, (int) requireActivity().getResources().getDimension(2131099842), 0);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Width is 90% of the screen, for example 720 px becomes 648. The height limit and
            // background come from resources.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(2131099809), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f), window, -2, dialog, 2131165328);
        }
        return dialog;
    }
}
