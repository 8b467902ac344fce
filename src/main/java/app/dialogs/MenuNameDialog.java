/*
 * Asks for a file name and exports the menu under that name when the positive button is pressed.
 * Back presses and outside taps cannot close the dialog. The positive button is disabled right
 * after show(), and ExportNameWatcher re-enables it once the name field is not blank, so
 * ExportMenuListener runs only with a non-blank name. The window is then widened to 90% of the
 * screen, and DialogHelper gives it its margin and background.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;

public class MenuNameDialog extends DialogFragment {

    public static final int unset = 0;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        @SuppressLint("InflateParams")
        final View v = View.inflate(requireActivity(), R.layout.dialog_title, null);
        TextView title = v.findViewById(R.id.title);
        title.setText(R.string.dialog_title_1);
        @SuppressLint("InflateParams") View foldOutView = View.inflate(requireActivity(), R.layout.fold_out_menu_name, null);

        EditText ed1 = foldOutView.findViewById(R.id.text_box1);

        final AlertDialog w = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(v)
                .setView(foldOutView)
                .setPositiveButton(R.string.done, new ExportMenuListener(this, ed1))
                .setNegativeButton(R.string.cancel, new NoOpDismissListener()).create();

        KeyboardUtils.showKeyboardForDialog(w, ed1);

        ed1.addTextChangedListener(new ExportNameWatcher(this, w, ed1));

        w.show();
        setCancelable(false);
        w.setCanceledOnTouchOutside(false);
        // The button is disabled after show(), once it exists. Export stays blocked until
        // ExportNameWatcher sees a non-blank edit.
        w.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        w.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_POSITIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        if (w.getWindow() != null) {
            Window wn = w.getWindow();
            int screenWidthInPixels = DeviceInfo.getScreenWidth(requireActivity());
            // The width is 90% of the screen width, truncated: 720 px gives 648 px.
            int windowWidth = (int) (screenWidthInPixels * 0.9f);
            int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            int marginSizeInPixels = (int) requireActivity().getResources().getDimension(R.dimen.fold_out_padding);
            DialogHelper.sizeDialogWindow(marginSizeInPixels, windowWidth, wn, windowHeight, w, R.drawable.fold_out_background_normal);

        }
        return w;
    }
}
