/*
 * Builds a non-cancelable dialog for editing the table whose id comes in the "table_id" argument,
 * prefilled with its display name and color. Saving goes through AddTableClickListener, and
 * DialogNameWatcher ties the save button to the name field. If no table is found for the id, the
 * method throws instead of returning a dialog.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.database.DatabaseQueries;
import app.order.Account;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;

public class TableDialogFragment extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;

    @Override
    @SuppressLint({"InflateParams"})
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // A missing "table_id" reads as 0 from the Bundle; a null result from getTable ends in the
        // IllegalStateException below.
        Account table = DatabaseQueries.getTable(requireArguments().getLong("table_id"));
        if (table != null) {
            View titleView = View.inflate(requireActivity(), R.layout.custom_dialog_title, null);
            TextView titleText = titleView.findViewById(R.id.title);
            titleText.setText(R.string.table_dialog_title_add);
            View view = View.inflate(requireActivity(), R.layout.dialog_table, null);
            Spinner colorSpinner = view.findViewById(R.id.spinner_color);
            colorSpinner.setAdapter(new ColorSpinnerAdapter2());
            // The stored color index is used directly as a spinner position, so it must lie within
            // ColorSpinnerAdapter2's range.
            colorSpinner.setSelection(table.getColorIndex());
            EditText nameEdit = view.findViewById(R.id.name);
            // The display name is set as both hint and text, so clearing the field still shows it
            // greyed out.
            nameEdit.setHint(table.getDisplayName(requireActivity()));
            nameEdit.setText(table.getDisplayName(requireActivity()));
            AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                    .setCustomTitle(titleView)
                    .setView(view)
                    .setPositiveButton(R.string.action_dialog_save, new AddTableClickListener(this, nameEdit, table, colorSpinner))
                    .setNegativeButton(R.string.action_dialog_cancel, new HideKeyboardClickListener(this, nameEdit))
                    .create();
            KeyboardUtils.showKeyboardForDialog(dialog, nameEdit);
            // The watcher is added after setText, so the prefilled name does not fire it and the
            // save button starts enabled until the first edit.
            nameEdit.addTextChangedListener(new DialogNameWatcher(this, dialog, nameEdit));
            // The dialog is shown before any getButton call, because the buttons exist only once
            // the dialog has been shown.
            dialog.show();
            // Back presses and outside taps do nothing; only Save or Cancel closes the dialog.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.space), 0, (int) requireActivity().getResources().getDimension(R.dimen.space), 0);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.space), 0, (int) requireActivity().getResources().getDimension(R.dimen.space), 0);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog));
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.space), 0, (int) requireActivity().getResources().getDimension(R.dimen.space), 0);
            if (dialog.getWindow() != null) {
                Window window = dialog.getWindow();
                // Window width is 90% of the screen width, e.g. 720 px gives 648.
                DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.textSize), (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * 0.9f), window, -2, dialog, R.drawable.rounded_dialog_background);
            }
            return dialog;
        }
        throw new IllegalStateException("Argument is null");
    }
}
