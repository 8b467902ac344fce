/*
 * Save button listener of the item edit dialog. The constructor only keeps the views, the shared
 * category list and the Item, and every value is read when the button is pressed. onClick
 * normalises the text fields, turns the price into cents and maps five spinners to complement ids.
 * It then writes all of this into the Item, updates its row, shows a toast and posts a fragment
 * result for the menu.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import app.database.DatabaseQueries;
import app.order.Category;
import app.order.Item;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

import com.torravio.alacarte.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes the edited fields back into the given Item, persists it, and asks the menu to redraw.
 */
final class EditItemSaveListener implements DialogInterface.OnClickListener {
    final EditItemDialogFragment2 fragment;
    final EditText nameField;
    final EditText totalField;
    final EditText noteField;
    final Spinner firstItemSpinner;
    /**
     * All five spinners share this list. CommonHelpers.getSpinnerItem reads each choice from it
     * with the argument 1, and the result is cast to Category, so the list must hold Category
     * objects.
     */
    final ArrayList itemList;
    final Spinner secondItemSpinner;
    final Spinner thirdItemSpinner;
    final Spinner fourthItemSpinner;
    final Spinner fifthItemSpinner;
    final SwitchCompat flagSwitch;
    final SwitchCompat optionSwitch;
    /**
     * This Item is changed in place and then the same instance is saved, so whoever holds a
     * reference to it sees the new values.
     */
    final Item order;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), nameField);
        // Each run of spaces in the name collapses to a single space. The price and the note go
        // through the same pattern.
        String normalizeText = AppUtils.normalizeText(nameField, " +", " ");
        // The price is stored as cents in a long: "3.5" gives "3.50" and then 350.
        long parseAmount = Long.parseLong(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(totalField.getText().toString().trim().replaceAll(" +", " "))).replace(".", ""));
        String normalizeText2 = AppUtils.normalizeText(noteField, " +", " ");
        long categoryId;
        // Position 0 means nothing is chosen, and it is saved as -1.
        if (firstItemSpinner.getSelectedItemPosition() > 0) {
            categoryId = ((Category) CommonHelpers.getSpinnerItem(firstItemSpinner, 1, itemList)).getCategoryId();
        }
        else {
            categoryId = -1L;
        }
        long categoryId2;
        // Each spinner is read on its own, so the list is not packed. For example, with only the
        // first and fourth spinners set, the slots become {id1, -1, -1, id4, -1}.
        if (secondItemSpinner.getSelectedItemPosition() > 0) {
            categoryId2 = ((Category) CommonHelpers.getSpinnerItem(secondItemSpinner, 1, itemList)).getCategoryId();
        }
        else {
            categoryId2 = -1L;
        }
        long categoryId3;
        if (thirdItemSpinner.getSelectedItemPosition() > 0) {
            categoryId3 = ((Category)CommonHelpers.getSpinnerItem(thirdItemSpinner,1,itemList)).getCategoryId();
        }
        else {
            categoryId3 = -1L;
        }
        long categoryId4;
        if (fourthItemSpinner.getSelectedItemPosition() > 0) {
            categoryId4 = ((Category)CommonHelpers.getSpinnerItem(fourthItemSpinner,1,itemList)).getCategoryId();
        }
        else {
            categoryId4 = -1L;
        }
        long categoryId5;
        if (fifthItemSpinner.getSelectedItemPosition() > 0) {
            categoryId5 = ((Category)CommonHelpers.getSpinnerItem(fifthItemSpinner,1,itemList)).getCategoryId();
        }
        else {
            categoryId5 = -1L;
        }
        boolean checked = flagSwitch.isChecked();
        boolean checked2 = optionSwitch.isChecked();
        // Every value is read before the first setter runs, so a failure while reading leaves the
        // Item as it was.
        order.setName(normalizeText);
        order.setPrice(parseAmount);
        order.setDescription(normalizeText2);
        // Slot order follows the spinners first to fifth. Unused slots hold -1, so the array
        // always has five entries.
        order.setComplementIds(new long[] { categoryId, categoryId2, categoryId3, categoryId4, categoryId5 });
        order.setAvailable(checked);
        order.setAvailableOnline(checked2);
        // The item is persisted before the toast and the redraw request, so the redraw sees the
        // saved values.
        DatabaseQueries.updateItem(order);
        ToastUtil.showToast(fragment.requireActivity(), R.string.item_saved);
        Bundle bundle = new Bundle();
        // Posted under the "MenuFragment" request key with action "drawContent".
        bundle.putString("action", "drawContent");
        // The result is delivered through the parent fragment manager, so its listener must be
        // registered on that manager under the same key.
        fragment.getParentFragmentManager().setFragmentResult("MenuFragment", bundle);
    }

    EditItemSaveListener(EditItemDialogFragment2 dialogFragment, EditText nameEdit, EditText totalEdit, EditText noteEdit, Spinner firstSpinner,ArrayList items, Spinner secondSpinner, Spinner thirdSpinner, Spinner fourthSpinner, Spinner fifthSpinner, SwitchCompat flag, SwitchCompat option, Item orderItem) {
        this.fragment = dialogFragment;
        this.nameField = nameEdit;
        this.totalField = totalEdit;
        this.noteField = noteEdit;
        this.firstItemSpinner = firstSpinner;
        this.itemList = items;
        this.secondItemSpinner = secondSpinner;
        this.thirdItemSpinner = thirdSpinner;
        this.fourthItemSpinner = fourthSpinner;
        this.fifthItemSpinner = fifthSpinner;
        this.flagSwitch = flag;
        this.optionSwitch = option;
        this.order = orderItem;
    }
}
