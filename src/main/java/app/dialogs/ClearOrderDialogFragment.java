/*
 * Builds a yes/no confirmation dialog for clearing the order that cannot be cancelled, with Yes
 * wired to ClearOrderClickListener. Buttons are styled and the window is sized only after show(),
 * because those views are in place only once the dialog is shown.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import com.torravio.alacarte.R;

public class ClearOrderDialogFragment extends DialogFragment {

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog built by the superclass is discarded, and the AlertDialog below is returned
        // instead.
        super.onCreateDialog(savedInstanceState);

        View titleView = View.inflate(requireActivity(), R.layout.dialog_item_title, null);
        TextView title = titleView.findViewById(R.id.title);
        title.setText(R.string.clear_order);

        View dialogView = View.inflate(requireActivity(), R.layout.dialog_text_message, null);
        TextView message = dialogView.findViewById(R.id.message);
        message.setText(R.string.clear_order_message);

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(titleView)
                .setView(dialogView)
                .setPositiveButton(R.string.yes, new ClearOrderClickListener(this))
                .setNegativeButton(R.string.no, new NoOpClickListener3())
                .create();
        // Showing must come before getButton, which returns null until the AlertDialog has been
        // shown.
        dialog.show();

        // With cancelable set to false the Back key cannot dismiss the dialog, and the next line
        // also blocks outside taps, so only Yes or No close it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int padding = (int) requireActivity().getResources().getDimension(R.dimen.buttonPadding);
        int buttonHeight = (int) requireActivity().getResources().getDimension(R.dimen.buttonHeight);

        // All three button slots get the same background and horizontal padding, with no vertical
        // padding.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(padding, 0, padding, 0);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(padding, 0, padding, 0);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding(padding, 0, padding, 0);


        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // The width becomes the smaller of the buttonHeight dimension and 90% of the screen
            // width, for example 972 px on a 1080 px screen when that dimension is larger. The -2
            // passed as height is the platform's wrap-content value.
            DialogHelper.sizeDialogWindow(buttonHeight, (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * 0.9F), window, -2, dialog, R.drawable.dialog_background);
        }

        return dialog;
    }


}
