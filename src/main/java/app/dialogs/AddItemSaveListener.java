/*
 * Handles the positive button of AddItemDialog. It hides the keyboard, reads the name, note and
 * price, turns the price into hundredths and maps up to five spinner choices to category ids. It
 * then writes one Item to the database. After the insert it shows a toast, posts a "drawContent"
 * result under the "MenuFragment" key and asks MainActivity to rebuild its drawer and list, in
 * that order.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.database.DatabaseQueries;
import app.order.Category;
import app.order.Item;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

/**
 * Builds a new Item from the dialog fields, inserts it, then refreshes the menu content and the
 * drawer.
 */
final class AddItemSaveListener implements DialogInterface.OnClickListener {
    /**
     * All fields are set once in the constructor and read only when save is tapped, so they hold
     * the views whose values are current at that moment.
     */
    final AddItemDialog fragment;
    final EditText nameField;
    final EditText noteField;
    final EditText amountField;
    final Spinner spinnerOne;
    final Spinner spinnerTwo;
    final Spinner spinnerThree;
    final Spinner spinnerFour;
    final Spinner spinnerFive;
    final SwitchCompat switchOne;
    final SwitchCompat switchTwo;
    /**
     * Both ids go, in this order, into the Category that the new item is built with.
     */
    final long idOne;
    final long idTwo;
    /**
     * The category list, whose order matches spinner positions 1 and up. It is a raw type, so each
     * entry is cast to Category when read.
     */
    final ArrayList items;

    AddItemSaveListener(final AddItemDialog fragment, final EditText nameField, final EditText noteField, final EditText amountField,
                                  final Spinner spinnerOne, final ArrayList items, final Spinner spinnerTwo, final Spinner spinnerThree,
                                  final Spinner spinnerFour, final Spinner spinnerFive, final SwitchCompat switchOne,
                                  final SwitchCompat switchTwo, final long idOne, final long idTwo) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.noteField = noteField;
        this.amountField = amountField;
        this.spinnerOne = spinnerOne;
        this.items = items;
        this.spinnerTwo = spinnerTwo;
        this.spinnerThree = spinnerThree;
        this.spinnerFour = spinnerFour;
        this.spinnerFive = spinnerFive;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.idOne = idOne;
        this.idTwo = idTwo;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // The keyboard is hidden before any parsing, so it closes even if the price parse below
        // throws.
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), nameField);
        // Name and note are normalized with the same pattern and replacement as the price text
        // below.
        String itemName = AppUtils.normalizeText(nameField, " +", " ");
        String itemNote = AppUtils.normalizeText(noteField, " +", " ");
        // The amount must parse as a double; empty or non-numeric text throws
        // NumberFormatException.
        String newAmount = amountField.getText().toString().trim().replaceAll(" +", " ");
        // US symbols force '.' as the decimal separator whatever the device locale, which the
        // replace below relies on.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String pricedAmount = decimalFormat.format(Double.parseDouble(newAmount));
        // Removing the point turns the two-decimal string into hundredths. For example, "12.5"
        // becomes "12.50" and then 1250, and "0.5" becomes "0.50", then "050", then 50.
        pricedAmount = pricedAmount.replace(".", "");
        long itemPrice = Long.parseLong(pricedAmount);
        // -1 marks a slot whose spinner is still on the placeholder at position 0.
        long categoryOneId = -1L;
        long categoryTwoId = -1L;
        long categoryThreeId = -1L;
        long categoryFourId = -1L;
        long categoryFiveId = -1L;
        // Position 0 is the placeholder, so a selection at position p maps to items index p - 1.
        if (spinnerOne.getSelectedItemPosition() > 0) {
            categoryOneId = ((Category) CommonHelpers.getSpinnerItem(spinnerOne, 1, items)).getCategoryId();
        } if (spinnerTwo.getSelectedItemPosition() > 0) {
            categoryTwoId = ((Category) CommonHelpers.getSpinnerItem(spinnerTwo, 1, items)).getCategoryId();
        } if (spinnerThree.getSelectedItemPosition() > 0) {
            categoryThreeId = ((Category) CommonHelpers.getSpinnerItem(spinnerThree, 1, items)).getCategoryId();
        } if (spinnerFour.getSelectedItemPosition() > 0) {
            categoryFourId = ((Category) CommonHelpers.getSpinnerItem(spinnerFour, 1, items)).getCategoryId();
        } if (spinnerFive.getSelectedItemPosition() > 0) {
            categoryFiveId = ((Category) CommonHelpers.getSpinnerItem(spinnerFive, 1, items)).getCategoryId();
        }
        // AddItemDialog creates switchTwo unchecked and disabled.
        boolean enabled = switchOne.isChecked();
        boolean orderComplements = switchTwo.isChecked();
        // idOne and idTwo come from the dialog's category_id and parent_category_id arguments.
        Category category = new Category(idOne, idTwo);
        // The five slot ids keep spinner order: one to five.
        Item item = new Item(-1L, category, itemName, itemNote, itemPrice, new long[]{categoryOneId, categoryTwoId, categoryThreeId, categoryFourId, categoryFiveId}, enabled, orderComplements, -1);
        // The insert comes before any refresh, so the redrawn menu and drawer can include the new
        // item.
        DatabaseQueries.insertItem(item);
        ToastUtil.showToast(fragment.requireActivity(), R.string.toast_menu_entry);
        Bundle bundle = new Bundle();
        bundle.putString("action", "drawContent");
        // The menu screen receives this through the fragment result API, and its listener must be
        // registered for the "MenuFragment" key on the same parent FragmentManager.
        fragment.getParentFragmentManager().setFragmentResult("MenuFragment", bundle);
        ((MainActivity) fragment.requireActivity()).setupDrawerAndList();
    }
}
