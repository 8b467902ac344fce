/*
 * Builds the modal dialog for adding an entry under the category whose id arrives in the fragment
 * arguments. The parent category's type picks the icon set, the name hint and whether the two
 * price rows show. Both price spinners share one list: three stored values plus zero, deduplicated
 * and sorted highest first, with each spinner preselected by value. SaveEntryClickListener
 * receives every view and list for the add button, and EnableButtonWatcher enables that button
 * once the name holds non-blank text.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import java.util.ArrayList;
import java.util.Collections;

import app.database.DatabaseQueries;
import app.order.Category;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class CategoryDialogFragment extends DialogFragment {
    public static final int DEFAULT_POSITION = 0;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog alertDialog;
        super.onCreateDialog(bundle);
        // requireArguments() throws if no arguments were set, and a missing key reads as 0L. If
        // findCategory returns null, no dialog is built and the IllegalStateException below is
        // thrown.
        Category category = DatabaseQueries.findCategory(requireActivity(), requireArguments().getLong("parent_category_id"));
        if (category == null) {
            throw new IllegalStateException("Argument is null");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View titleView = View.inflate(requireActivity(), R.layout.custom_dialog_title, null);
        ((TextView) titleView.findViewById(R.id.title)).setText(R.string.title_category_add);
        View contentView = View.inflate(requireActivity(), R.layout.fragment_category_dialog, null);
        // Raw lists filled from matching pairs of Category constants: the spinner shows iconIds
        // while iconNames goes to the save listener next to that spinner. A parent of none of the
        // three types leaves both lists empty, so the icon spinner has no entries.
        ArrayList iconNames = new ArrayList();
        ArrayList iconIds = new ArrayList();
        if (category.isMenuCategory()) {
            iconNames.addAll(Category.MENU_ICON_NAMES);
            iconIds.addAll(Category.MENU_ICON_RES_IDS);
        } else if (category.isCategory11()) {
            iconNames.addAll(Category.MESSAGE_ICON_NAMES);
            iconIds.addAll(Category.MESSAGE_ICON_IDS);
        } else if (category.isCategory12()) {
            iconNames.addAll(Category.COMPLEMENT_ICON_NAMES);
            iconIds.addAll(Category.COMPLEMENT_ICON_IDS);
        }
        Spinner iconSpinner = (Spinner) contentView.findViewById(R.id.fragmentCategoryDialogIconSpinner);
        iconSpinner.setAdapter(new IconSpinnerAdapter(iconIds));
        EditText nameEditText = (EditText) contentView.findViewById(R.id.fragmentCategoryDialogEntryEdittext);
        if (category.isMenuCategory()) {
            // Menu categories open on the fourth icon (position 3); the other types keep the
            // spinner's first entry.
            iconSpinner.setSelection(3);
            nameEditText.setHint(R.string.main_category_name);
        } else if (category.isCategory11()) {
            nameEditText.setHint(R.string.message_category_name);
        } else if (category.isCategory12()) {
            nameEditText.setHint(R.string.complement_category_name);
        }
        // Distinct stored price values plus zero, highest first
        ArrayList prices = new ArrayList();
        // contains() with an int autoboxes to Integer, so a value equal to one already listed is
        // skipped. Example: stored 2100, 600 and 1200 give [2100, 600, 1200], then 0 is appended.
        prices.add(Integer.valueOf(PrefsStore.getEncryptedInt(requireActivity(), "25c5")));
        if (!prices.contains(PrefsStore.getEncryptedInt(requireActivity(), "08a1"))) {
            prices.add(Integer.valueOf(PrefsStore.getEncryptedInt(requireActivity(), "08a1")));
        }
        if (!prices.contains(PrefsStore.getEncryptedInt(requireActivity(), "2b49"))) {
            prices.add(Integer.valueOf(PrefsStore.getEncryptedInt(requireActivity(), "2b49")));
        }
        if (!prices.contains(0)) {
            prices.add(0);
        }
        // The example becomes [2100, 1200, 600, 0]; stored values 600, 600 and 0 leave just [600,
        // 0].
        Collections.sort(prices, Collections.reverseOrder());
        // One adapter backs both price spinners, so they always offer the same values in the same
        // order.
        PriceAdapter priceAdapter = new PriceAdapter(prices);
        ((LinearLayout) contentView.findViewById(R.id.fragmentCategoryDialogUnitLinearLayout)).setVisibility(category.isMenuCategory() ? View.VISIBLE : View.GONE);
        Spinner firstPriceSpinner = (Spinner) contentView.findViewById(R.id.fragmentCategoryDialogFirstPriceSpinner);
        firstPriceSpinner.setAdapter(priceAdapter);
        // Sorting breaks insertion order, so the selection is looked up by value; in the example,
        // "25c5" = 2100 sits at index 0.
        firstPriceSpinner.setSelection(prices.indexOf(PrefsStore.getEncryptedInt(requireActivity(), "25c5")));
        ((LinearLayout) contentView.findViewById(R.id.fragmentCategoryDialogBoxLinearLayout)).setVisibility(category.isMenuCategory() ? View.VISIBLE : View.GONE);
        Spinner secondPriceSpinner = (Spinner) contentView.findViewById(R.id.fragmentCategoryDialogSecondPriceSpinner);
        secondPriceSpinner.setAdapter(priceAdapter);
        // In the example, "08a1" = 600 gives index 2; when it equals "25c5", as with 600 and 600,
        // both spinners select index 0.
        secondPriceSpinner.setSelection(prices.indexOf(PrefsStore.getEncryptedInt(requireActivity(), "08a1")));
        // Both handlers get the name field; the save listener also receives the parent category,
        // the icon names, the price list and the three spinners whose positions index those lists.
        alertDialog = builder.setCustomTitle(titleView).setView(contentView).setPositiveButton(R.string.add_button, new SaveEntryClickListener(this, nameEditText, iconNames, iconSpinner, prices, firstPriceSpinner, secondPriceSpinner, category)).setNegativeButton(R.string.cancel_button, new DialogTextClickListener(this, nameEditText)).create();
        KeyboardUtils.showKeyboardForDialog(alertDialog, nameEditText);
        nameEditText.addTextChangedListener(new EnableButtonWatcher(this, alertDialog, nameEditText));
        // AlertDialog.getButton returns the buttons only after the dialog is shown, so show() has
        // to come before the button disabling and styling below.
        alertDialog.show();
        // With the fragment non-cancelable and outside touches ignored, back presses and taps
        // outside leave the dialog open; only its buttons close it.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The name field starts empty, so adding stays off until an edit leaves non-blank text for
        // EnableButtonWatcher.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.app_theme_primary_background));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0, (int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.app_theme_primary_background));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0, (int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.app_theme_primary_background));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0, (int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0);
        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            // Width is 90% of the screen width in pixels, for example 1080 becomes 972, passed
            // with margin_large; the null check above skips sizing when there is no window.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.margin_large), (int) (((float) DeviceInfo.getScreenWidth(requireActivity())) * 0.9f), window, -2, alertDialog, R.drawable.app_theme_secondary_border_dialog);
        }
        return alertDialog;
    }
}
