/*
 * Saves a new category from the category dialog. It hides the keyboard, reads the chosen type and
 * two values from spinners by index, and inserts the record. It then refreshes the drawer and any
 * visible product list and shows a toast. The insert is called before the drawer and list are
 * refreshed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.torravio.alacarte.MainActivity;

import java.util.ArrayList;

import app.database.DatabaseQueries;
import app.menu2.ProductListFragment;
import app.order.Category;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

final class SaveEntryClickListener implements DialogInterface.OnClickListener {
    final CategoryDialogFragment owner;

    final EditText input;

    final ArrayList typeIds;

    final Spinner typeSpinner;

    final ArrayList valueIds;

    final Spinner firstSpinner;

    final Spinner secondSpinner;

    final Category accountEntry;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(this.owner.requireActivity(), this.input);
        // Each spinner's position indexes a parallel list, typeIds or valueIds, so each list must
        // match its spinner's item order. Both value spinners read the same valueIds list.
        String selectedType = (String)this.typeIds.get(this.typeSpinner.getSelectedItemPosition());
        String defaultText = AppUtils.normalizeText(this.input, " +", " ");
        int selectedValue = (Integer)this.valueIds.get(this.firstSpinner.getSelectedItemPosition());
        int accountType = (Integer)this.valueIds.get(this.secondSpinner.getSelectedItemPosition());
        // The record takes its parent id from accountEntry and uses the normalized text, so "
        // Main   dishes " is stored as "Main dishes".
        Category category = new Category(-1L, this.accountEntry.getCategoryId(), selectedType, defaultText, selectedValue, accountType, -1);
        this.owner.requireActivity();
        DatabaseQueries.insertCategory(category);
        ((MainActivity)this.owner.requireActivity()).setupDrawerAndList();
        Fragment fragment = this.owner.requireActivity().getSupportFragmentManager().findFragmentById(2131231073);
        // Only a ProductListFragment in that container is refreshed; any other fragment there, or
        // none, is left alone.
        if (fragment instanceof ProductListFragment) {
            ProductListFragment productList = (ProductListFragment)fragment;
            productList.refreshItems();
        }
        ToastUtil.showToast(this.owner.requireActivity(), 2131755237);
    }

    SaveEntryClickListener(CategoryDialogFragment owner, EditText input, ArrayList typeIds, Spinner typeSpinner, ArrayList valueIds, Spinner firstSpinner, Spinner secondSpinner, Category accountEntry) {
        this.owner = owner;
        this.input = input;
        this.typeIds = typeIds;
        this.typeSpinner = typeSpinner;
        this.valueIds = valueIds;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.accountEntry = accountEntry;
    }
}
