/*
 * Builds the modal dialog for editing one category; the category id and parent id are read from
 * the fragment arguments and passed on to the Save handler. The body has a name field, a
 * description field, two switches and five parent-level spinners. All five spinners share one
 * list: a top-level label, then every category name from DatabaseQueries. Each spinner's listener
 * is given the spinners after it, so choices cascade downward in order. The Save listener receives
 * every field, the category list and both ids, while the cancel button only hides the keyboard.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.database.DatabaseQueries;
import app.order.Category;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryEditDialog extends DialogFragment {
    public static final int DEFAULT_STYLE = 0;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        // getLong gives 0 for a missing key, and requireArguments throws IllegalStateException
        // when the fragment has no arguments bundle.
        final long j = requireArguments().getLong("category_id");
        final long j2 = requireArguments().getLong("parent_category_id");
        // Custom title view, whose title text is set to R.string.edit_category on the next line.
        View inflate = View.inflate(requireActivity(), R.layout.dialog_logo, null);
        ((TextView) inflate.findViewById(R.id.title)).setText(R.string.edit_category);
        View inflate2 = View.inflate(requireActivity(), R.layout.dialog_category, null);
        final EditText editText = (EditText) inflate2.findViewById(R.id.category);
        final EditText editText2 = (EditText) inflate2.findViewById(R.id.description);
        final ArrayList<Category> categories = DatabaseQueries.getCategories(requireActivity());
        // Spinner entries are offset by one from categories: position 0 is the top-level label and
        // position p (p ≥ 1) shows categories.get(p - 1). With three categories the list has four
        // entries.
        final ArrayList arrayList = new ArrayList();
        arrayList.add(requireActivity().getString(R.string.top_level));
        Iterator<Category> it = categories.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().getName());
        }
        // One adapter backs all five spinners, so they always offer the same choices.
        final StringListAdapter stringListAdapter = new StringListAdapter(arrayList);
        final Spinner spinner = (Spinner) inflate2.findViewById(R.id.spinner0);
        final Spinner spinner2 = (Spinner) inflate2.findViewById(R.id.spinner1);
        final Spinner spinner3 = (Spinner) inflate2.findViewById(R.id.spinner2);
        final Spinner spinner4 = (Spinner) inflate2.findViewById(R.id.spinner3);
        final Spinner spinner5 = (Spinner) inflate2.findViewById(R.id.spinner4);
        spinner.setAdapter(stringListAdapter);
        spinner2.setAdapter(stringListAdapter);
        spinner3.setAdapter(stringListAdapter);
        spinner4.setAdapter(stringListAdapter);
        spinner5.setAdapter(stringListAdapter);
        // The chain passes four spinners, then three, two and one; spinner5, the last, gets no
        // listener of its own.
        spinner.setOnItemSelectedListener(new FourSpinnerListener(spinner2, spinner3, spinner4, spinner5));
        spinner2.setOnItemSelectedListener(new ThreeSpinnerListener(spinner3, spinner4, spinner5));
        spinner3.setOnItemSelectedListener(new SpinnerSelectionListener(spinner4, spinner5));
        spinner4.setOnItemSelectedListener(new SingleSpinnerListener(spinner5));
        final SwitchCompat switchCompat = (SwitchCompat) inflate2.findViewById(R.id.has_subcategory);
        final SwitchCompat switchCompat2 = (SwitchCompat) inflate2.findViewById(R.id.is_main_subcategory);
        // The second switch starts unchecked and cannot be toggled when the dialog opens.
        switchCompat2.setEnabled(false);
        switchCompat2.setChecked(false);
        // SaveItemListener gets the categories list along with the spinners, so it can map spinner
        // positions back to categories, and it also gets both ids.
        AlertDialog.Builder positiveButton = new AlertDialog.Builder(requireActivity()).setCustomTitle(inflate).setView(inflate2).setPositiveButton(R.string.save, new SaveItemListener(this, editText, editText2, spinner, categories, spinner2, spinner3, spinner4, spinner5, switchCompat, switchCompat2, j, j2));
        final EditText editText3 = editText;
        AlertDialog dialog = positiveButton.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                KeyboardUtils.hideKeyboard(requireActivity(), editText3);
            }
        }).create();
        KeyboardUtils.showKeyboardForDialog(dialog, editText);
        editText.addTextChangedListener(new ButtonEnableWatcher(this, dialog, editText));
        // show() has to run before the getButton calls below, because AlertDialog builds its
        // buttons only when shown and getButton returns null before that.
        dialog.show();
        // Together with setCanceledOnTouchOutside(false), back presses and outside taps leave the
        // dialog open, so only its buttons close it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // -1, -2 and -3 are the positive, negative and neutral button ids. Save starts disabled;
        // after this, only the name field's ButtonEnableWatcher rechecks it on each edit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        // Each of the three buttons gets the same ripple background and the same side padding,
        // converted to pixels from a dimension resource.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_ripple_corner_custom));
        Resources resources = requireActivity().getResources();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) resources.getDimension(R.dimen.activity_horizontal_margin_40dp), 0, (int) resources.getDimension(R.dimen.activity_horizontal_margin_40dp), 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_ripple_corner_custom));
        Resources resources2 = requireActivity().getResources();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) resources2.getDimension(R.dimen.activity_horizontal_margin_40dp), 0, (int) resources2.getDimension(R.dimen.activity_horizontal_margin_40dp), 0);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_ripple_corner_custom));
        Resources resources3 = requireActivity().getResources();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) resources3.getDimension(R.dimen.activity_horizontal_margin_40dp), 0, (int) resources3.getDimension(R.dimen.activity_horizontal_margin_40dp), 0);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Worked case: on a 1080-pixel-wide screen the second size is (int)(1080 × 0.9f) = 972
            // pixels, and the first is the default-width dimension in pixels.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.category_edit_dialog_default_width), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f), window, -2, dialog, R.drawable.dialog_dual_corner_bg);
        }
        return dialog;
    }
}
