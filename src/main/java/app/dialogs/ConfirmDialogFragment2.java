/*
 * Builds a confirmation dialog with a custom title, centered HTML-formatted text and two buttons:
 * the positive button passes this fragment to ConfirmListener, and the negative one uses
 * NoOpClickListener7. The dialog is shown inside onCreateDialog, so its buttons exist and can be
 * restyled before it is returned. It cannot be dismissed by the back key or by touching outside,
 * and its window width is set from the screen width.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import com.torravio.alacarte.R;

public class ConfirmDialogFragment2 extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog built by the superclass is discarded; the AlertDialog built below is returned
        // instead.
        super.onCreateDialog(savedInstanceState);

        View title = View.inflate(requireActivity(), R.layout.dialog_title_icon, null);

        ((TextView) title.findViewById(R.id.title)).setText(2131755521);

        View view = View.inflate(requireActivity(), R.layout.alert_text_item, null);

        TextView textView = (TextView) view.findViewById(R.id.text);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Html.fromHtml renders the markup held in the string resource, so formatting in that text
        // shows as styled text.
        textView.setText(Html.fromHtml(requireActivity().getString(2131755522)));

        AlertDialog d = new AlertDialog.Builder(requireActivity()).setCustomTitle(title).setView(view).setPositiveButton(2131755216, new ConfirmListener(this)).setNegativeButton(2131755211, new NoOpClickListener7()).create();
        // Shown here because AlertDialog.getButton returns null until the dialog has been created,
        // and the button styling below needs the button views.
        d.show();
        // Making the fragment non-cancelable blocks the back key; the next line also blocks
        // dismissal by touching outside.
        setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        // Every button gets the same ripple background and the same horizontal padding of padding5
        // on both sides.
        d.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.rippleeffect_primarycolortransp));
        d.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding5), 0, (int) requireActivity().getResources().getDimension(R.dimen.padding5), 0);

        d.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.rippleeffect_primarycolortransp));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding5), 0, (int) requireActivity().getResources().getDimension(R.dimen.padding5), 0);

        d.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.rippleeffect_primarycolortransp));
        d.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding5), 0, (int) requireActivity().getResources().getDimension(R.dimen.padding5), 0);

        if (d.getWindow() != null) {
            Window window = d.getWindow();
            // The width argument is 90% of the screen width, for example 972 px on a 1080 px
            // screen, and the height is WRAP_CONTENT; the window gets the dialog_background
            // drawable.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.sizeDialogX200), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.90f), window, WindowManager.LayoutParams.WRAP_CONTENT, d, R.drawable.dialog_background);
        }

        return d;
    }

}
