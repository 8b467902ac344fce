/*
 * Renames the category whose id comes in the parent_category_id argument, throwing
 * IllegalStateException when no such category exists. The field is prefilled with the current
 * name, which is also the hint, so clearing the field shows the old name. NonEmptyNameWatcher
 * disables Save whenever an edit leaves the name blank. SaveCategoryClickListener stores the new
 * name and refreshes the screens, and HideKeyboardCancelListener only hides the keyboard on
 * Cancel.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.database.DatabaseQueries;
import app.order.Category;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;

public class RenameCategoryDialog extends DialogFragment {

    public static final int defaultSelection = 0;

    public RenameCategoryDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        long parentCategoryId = requireArguments().getLong("parent_category_id");
        Category category = DatabaseQueries.findCategory(requireActivity(), parentCategoryId);

        if (category == null) {
            throw new IllegalStateException("Argument is null");
        }

        View title = View.inflate(requireActivity(), R.layout.dialog_title, null);

        TextView titleTextView = title.findViewById(R.id.title);
        titleTextView.setText(R.string.edit_category);

        View view = View.inflate(requireActivity(), R.layout.add_sub_category_screen, null);

        EditText inputEditText = view.findViewById(R.id.nameEditText);
        inputEditText.setHint(category.getName());
        // With the name prefilled and no explicit disable below, Save starts enabled, unlike Done
        // in the payment dialog.
        inputEditText.setText(category.getName());

        final AlertDialog d = new AlertDialog.Builder(requireActivity()).setCustomTitle(title).setView(view)
                .setPositiveButton(R.string.save,
                        new SaveCategoryClickListener(this, inputEditText, category)).setNegativeButton(R.string.cancel,
                        new HideKeyboardCancelListener(this, inputEditText)).create();

        KeyboardUtils.showKeyboardForDialog(d, inputEditText);

        // Attached after setText, so filling in the current name does not run the watcher.
        inputEditText.addTextChangedListener(new NonEmptyNameWatcher(this, d, inputEditText));

        // The buttons exist only after show(), so the styling below must follow it.
        d.show();

        // With the next line, this means neither back nor a tap outside closes the dialog, leaving
        // Save or Cancel.
        setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        // Set button style and padding programmatically
        Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
        b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

        b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
        b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

        b = d.getButton(AlertDialog.BUTTON_NEUTRAL);
        b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
        b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

        if (d.getWindow() != null) {
            Window w = d.getWindow();
            // 90% of the screen width, e.g. 1080 px gives 972 px.
            int dialogWidthPixels = (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9F);
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.sizeDimen),
                    dialogWidthPixels, w, WindowManager.LayoutParams.WRAP_CONTENT, d, R.drawable.rounded_all_corners);
        }

        return d;
    }
}
