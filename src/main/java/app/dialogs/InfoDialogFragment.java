/*
 * Builds a non-cancelable information dialog with a custom title view, centered HTML body text, a
 * visible link button and one positive button. The dialog is shown inside onCreateDialog so its
 * buttons exist for styling. Each button then gets the same background and horizontal padding, and
 * the window is sized to 90 percent of the screen width with wrapped height.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;

public class InfoDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The superclass result is discarded, and the AlertDialog built below is what gets
        // returned.
        super.onCreateDialog(savedInstanceState);
        /* Set custom title. */
        @SuppressLint("InflateParams")
        View viewTitle = View.inflate(requireActivity(), 2131427432, null);
        TextView textTitle = viewTitle.findViewById(2131231502);
        textTitle.setText(2131755264);
        /* Set custom content. */
        @SuppressLint("InflateParams")
        View viewContent = View.inflate(requireActivity(), 2131427433, null);
        LinearLayout contentLayout = viewContent.findViewById(2131231131);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView textContent = viewContent.findViewById(2131231547);
        textContent.setGravity(Gravity.CENTER_HORIZONTAL);
        // The body string resource is parsed as HTML, so markup in it is rendered rather than
        // shown as text.
        textContent.setText(Html.fromHtml(requireActivity().getString(2131755265)));
        TextView buttonOpenUrl = viewContent.findViewById(2131230866);
        buttonOpenUrl.setVisibility(View.VISIBLE);
        buttonOpenUrl.setText(2131755209);
        buttonOpenUrl.setOnClickListener(new OpenLinkClickListener(this));
        /* Create dialog object. */
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
            .setCustomTitle(viewTitle)
            .setView(viewContent)
            .setPositiveButton(2131755227, new DismissClickListener()).create();
        // Showing the dialog here lets getButton return the buttons styled below, because
        // AlertDialog creates them only when it is shown.
        dialog.show();
        // setCancelable on the fragment blocks dismissal by the back key, and the outside-touch
        // flag blocks taps outside the dialog, so the dialog's buttons are left to close it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        /* Set style properties. */
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(2131099842), 0,
            (int) requireActivity().getResources().getDimension(2131099842), 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(2131099842), 0,
            (int) requireActivity().getResources().getDimension(2131099842), 0);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(2131099842), 0,
            (int) requireActivity().getResources().getDimension(2131099842), 0);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Example: on a screen 1080 pixels wide the window gets 972 pixels. The float is
            // truncated to an int when passed on.
            float width = DeviceInfo.getScreenWidth(requireActivity()) * 0.9f;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(2131099809), (int) width, window, height, dialog, 2131165328);
        }
        return dialog;
    }
}
