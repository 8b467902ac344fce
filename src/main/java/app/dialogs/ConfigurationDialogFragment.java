/*
 * Builds a non-cancelable alert dialog with a custom title, an icon spinner and a text field, then
 * wires three listeners. The positive button gets the field and spinner, the negative button gets
 * the field, and a text watcher toggles the positive button. The positive button starts disabled,
 * so nothing can be saved until the watcher sees non-blank text. After showing the dialog, it
 * styles the buttons and sizes the window through a helper.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;

public class ConfigurationDialogFragment extends DialogFragment {
    public static final int MODE_DEFAULT = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog built by the superclass is not used; the fragment returns the AlertDialog
        // created below.
        super.onCreateDialog(savedInstanceState);
        View titleView = View.inflate(requireActivity(), 2131427432, null);
        ((TextView)titleView.findViewById(2131231502)).setText(2131755683);
        View contentView = View.inflate(requireActivity(), 2131427431, null);
        Spinner iconSpinner = (Spinner)contentView.findViewById(2131230926);
        ColorSpinnerAdapter colorAdapter = new ColorSpinnerAdapter();
        iconSpinner.setAdapter(colorAdapter);
        EditText editText = (EditText)contentView.findViewById(2131231450);
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(titleView)
                .setView(contentView)
                .setPositiveButton(2131755194, new CategorySaveListener(this, editText, iconSpinner))
                .setNegativeButton(2131755195, new ConfirmInputListener(this, editText))
                .create();
        KeyboardUtils.showKeyboardForDialog(dialog, editText);
        editText.addTextChangedListener(new DialogTextWatcher(this, dialog, editText));
        // show() must come first because an AlertDialog creates its buttons when shown, and
        // getButton returns null before that, so the button calls below depend on this order.
        dialog.show();
        // With cancel disabled and outside touches ignored, the user closes the dialog through its
        // buttons rather than back or an outside tap.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The button starts disabled because the field is empty. DialogTextWatcher enables it once
        // the text is non-blank after runs of spaces are collapsed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int)requireActivity().getResources().getDimension(2131099842), 0, (int)requireActivity().getResources().getDimension(2131099842), 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int)requireActivity().getResources().getDimension(2131099842), 0, (int)requireActivity().getResources().getDimension(2131099842), 0);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), 2131165342));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int)requireActivity().getResources().getDimension(2131099842), 0, (int)requireActivity().getResources().getDimension(2131099842), 0);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // The width argument is 90% of the screen width, truncated, so a 1080-pixel screen
            // gives 972.
            DialogHelper.sizeDialogWindow((int)requireActivity().getResources().getDimension(2131099809), (int)(DeviceInfo.getScreenWidth(requireActivity()) * 0.9F), window, -2, dialog, 2131165328);
        }
        return dialog;
    }
}
