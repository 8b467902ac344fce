/*
 * Saves a new item from the category edit dialog when its button is clicked. It hides the
 * keyboard, normalizes the name and description, resolves five optional category ids from spinners
 * and reads two switches. It then inserts the item and asks the menu fragment and the main
 * activity to redraw. The item gets -1 as its own id and in two other numeric slots.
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
import com.torravio.alacarte.MainActivity;
import ui.ToastUtil;

import java.util.ArrayList;

final class SaveItemListener implements DialogInterface.OnClickListener {
    final CategoryEditDialog fragment;
    final EditText nameInput;
    final EditText descriptionInput;
    final Spinner categorySpinner;
    final ArrayList categoryIds;
    final Spinner spinnerA;
    final Spinner spinnerB;
    final Spinner spinnerC;
    final Spinner spinnerD;
    final SwitchCompat switchA;
    final SwitchCompat switchB;
    /**
     * keyHigh and keyLow are wrapped together in a new Category that becomes the item's second
     * constructor argument.
     */
    final long keyHigh;
    final long keyLow;

    SaveItemListener(CategoryEditDialog fragment, EditText nameInput, EditText descriptionInput, Spinner categorySpinner, ArrayList categoryIds, Spinner spinnerA, Spinner spinnerB, Spinner spinnerC, Spinner spinnerD, SwitchCompat switchA, SwitchCompat switchB, long keyHigh, long keyLow) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.descriptionInput = descriptionInput;
        this.categorySpinner = categorySpinner;
        this.categoryIds = categoryIds;
        this.spinnerA = spinnerA;
        this.spinnerB = spinnerB;
        this.spinnerC = spinnerC;
        this.spinnerD = spinnerD;
        this.switchA = switchA;
        this.switchB = switchB;
        this.keyHigh = keyHigh;
        this.keyLow = keyLow;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), nameInput);
        String name = AppUtils.normalizeText(nameInput, " +", " ");
        String description = AppUtils.normalizeText(descriptionInput, " +", " ");
        // Position 0 of each spinner means no choice and leaves -1. Otherwise
        // CommonHelpers.getSpinnerItem resolves the selection against the shared categoryIds,
        // passing 1, and the resulting Category's id is used. Example: a spinner left at position
        // 0 stores -1 in its slot.
        long catA = -1;
        if (categorySpinner.getSelectedItemPosition() > 0) {
            catA = ((Category) CommonHelpers.getSpinnerItem(categorySpinner, 1, categoryIds)).getCategoryId();
        }
        long catB = -1;
        if (spinnerA.getSelectedItemPosition() > 0) {
            catB = ((Category) CommonHelpers.getSpinnerItem(spinnerA, 1, categoryIds)).getCategoryId();
        }
        long catC = -1;
        if (spinnerB.getSelectedItemPosition() > 0) {
            catC = ((Category) CommonHelpers.getSpinnerItem(spinnerB, 1, categoryIds)).getCategoryId();
        }
        long catD = -1;
        if (spinnerC.getSelectedItemPosition() > 0) {
            catD = ((Category) CommonHelpers.getSpinnerItem(spinnerC, 1, categoryIds)).getCategoryId();
        }
        long catE = -1;
        if (spinnerD.getSelectedItemPosition() > 0) {
            catE = ((Category) CommonHelpers.getSpinnerItem(spinnerD, 1, categoryIds)).getCategoryId();
        }
        boolean disabled = switchA.isChecked();
        boolean health = switchB.isChecked();
        // The five ids keep spinner order in the array, with -1 in each slot left unchosen.
        // switchA's state is passed as disabled and switchB's as health.
        Item item = new Item(-1, new Category(keyHigh, keyLow), name, description, -1, new long[]{catA, catB, catC, catD, catE}, disabled, health, -1);
        DatabaseQueries.insertItem(item);
        ToastUtil.showToast(fragment.requireActivity(), 2131755341);
        // A fragment result keyed MenuFragment, with action drawContent, goes to whatever listener
        // the parent fragment manager holds under that key. The activity's drawer and list are
        // rebuilt after it.
        Bundle bundle = new Bundle();
        bundle.putString("action", "drawContent");
        fragment.getParentFragmentManager().setFragmentResult("MenuFragment", bundle);
        ((MainActivity) fragment.requireActivity()).setupDrawerAndList();
    }
}
