/*
 * Saves the edits from EditCategoryDialog into the given Category when its Save button is pressed.
 * It hides the keyboard, reads the name and three spinner choices, writes them into the category
 * and stores it with DatabaseQueries.updateCategory. It then asks the menu and drawer to redraw,
 * and a toast confirms the save. Each spinner's position indexes its list directly, so the lists
 * must hold the same entries in the same order as the spinner adapters.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import app.database.DatabaseQueries;
import app.order.Category;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

import java.util.ArrayList;

final class SaveItemClickListener implements DialogInterface.OnClickListener {

    final EditCategoryDialog parentDialog;
    final EditText nameEditText;
    final ArrayList categoryIds;
    final Spinner categorySpinner;
    final ArrayList valueList;
    final Spinner firstSpinner;
    final Spinner secondSpinner;
    final Category item;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        KeyboardUtils.hideKeyboard(parentDialog.requireActivity(), nameEditText);

        // These are raw lists, so categoryIds must hold Strings and valueList Integers, or the
        // casts throw ClassCastException. For example, position 1 in firstSpinner reads
        // valueList.get(1) as the local tax, and both tax spinners index the same valueList.
        String icon = (String) categoryIds.get(categorySpinner.getSelectedItemPosition());
        // The name is normalized with the same ' +' pattern and single-space replacement that the
        // name watcher checks.
        String name = AppUtils.normalizeText(nameEditText, " +", " ");
        int taxLocal = (int) valueList.get(firstSpinner.getSelectedItemPosition());
        int taxTakeAway = (int) valueList.get(secondSpinner.getSelectedItemPosition());

        item.setIcon(icon);
        item.setName(name);
        item.setTaxLocal(taxLocal);
        item.setTaxTakeAway(taxTakeAway);

        parentDialog.requireActivity();
        DatabaseQueries.updateCategory(item);

        Bundle args = new Bundle();
        args.putString("action", "notifyDataSetChanged");

        // Both results go to the same "MenuFragment" key, the first asking for
        // notifyDataSetChanged and the second for drawContent. While that key's listener is not
        // started, the second result replaces the pending first one.
        parentDialog.getParentFragmentManager().setFragmentResult("MenuFragment", args);

        Bundle args2 = new Bundle();
        args2.putString("action", "drawContent");

        parentDialog.getParentFragmentManager().setFragmentResult("MenuFragment", args2);

        ((MainActivity) parentDialog.requireActivity()).setupDrawerAndList();

        ToastUtil.showToast(parentDialog.requireActivity(),
            R.string.toast_edit_item);
    }

    SaveItemClickListener(EditCategoryDialog parentDialog, EditText nameEditText,
                          ArrayList categoryIds, Spinner categorySpinner, ArrayList valueList,
                          Spinner firstSpinner, Spinner secondSpinner, Category item) {

        this.parentDialog = parentDialog;
        this.nameEditText = nameEditText;
        this.categoryIds = categoryIds;
        this.categorySpinner = categorySpinner;
        this.valueList = valueList;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.item = item;
    }
}
