/*
 * Builds an information dialog with an icon and centred HTML text, a "no" button that only closes
 * it and a "show more" button handled by OpenWebLinkClickListener, then styles its buttons and
 * sizes its window.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.printing.DeviceInfo;

public class InfoDialog extends DialogFragment {
    
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View titleView = View.inflate(requireActivity(), R.layout.dialog_title_default, null);
        ((TextView) titleView.findViewById(R.id.title)).setText((int) R.string.information);
        View contentView = View.inflate(requireActivity(), R.layout.dialog_information_text, null);
        ((LinearLayout) contentView.findViewById(R.id.dialog_containing_content)).setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.dialog_information_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.default_cleaning);
        TextView textView = (TextView) contentView.findViewById(R.id.information_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Html.fromHtml turns markup in the string resource into styled text, so the resource may
        // carry tags such as bold.
        textView.setText(Html.fromHtml(requireActivity().getString(R.string.explanation_fast_print)));
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).setCustomTitle(titleView).setView(contentView).setNegativeButton((int) R.string.no, new NoOpClickListener4()).setNeutralButton((int) R.string.show_more, new OpenWebLinkClickListener(this)).create();
        // The dialog is shown here because getButton returns the buttons only after show(); the
        // styling below depends on that order.
        alertDialog.show();
        // setCancelable on the fragment blocks back-press dismissal and setCanceledOnTouchOutside
        // blocks taps outside, so only the buttons close the dialog.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Each of the three button slots gets the same background and the same left and right
        // padding, with zero top and bottom.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            // Passes 90% of the screen width, truncated to int: a 1080 px screen gives 972; sizing
            // is skipped when there is no window.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.small_axis_length_default), (int) (((float) DeviceInfo.getScreenWidth(requireActivity())) * 0.9f), window, -2, alertDialog, R.drawable.dialog_background_card);
        }
        return alertDialog;
    }
}
