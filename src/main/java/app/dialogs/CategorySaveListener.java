/*
 * Handles the save button of a dialog that adds an account. It hides the keyboard, builds an
 * Account from the selected spinner position and the normalized name, and inserts it. It then
 * refreshes the activity's popup table list when that list has an adapter, and shows a toast. The
 * owning fragment's activity must be a MainActivity, or the casts fail.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import app.database.DatabaseQueries;
import app.menu.TableListAdapter;
import app.order.Account;
import app.printing.KeyboardUtils;
import com.torravio.alacarte.MainActivity;
import ui.ToastUtil;

import java.util.ArrayList;

final class CategorySaveListener implements DialogInterface.OnClickListener {
    final ConfigurationDialogFragment owner;
    final EditText nameInput;
    final Spinner categorySpinner;

    CategorySaveListener(ConfigurationDialogFragment owner, EditText nameInput, Spinner categorySpinner) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.categorySpinner = categorySpinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(owner.requireActivity(), nameInput);
        String name = AppUtils.normalizeText(nameInput, " +", " ");
        // The selected spinner position itself, not an item read from the spinner, is stored as
        // the account's first value.
        Account account = new Account(categorySpinner.getSelectedItemPosition(), name);
        DatabaseQueries.insertAccount(owner.requireActivity(), account);
        TableListAdapter adapter = (TableListAdapter) ((MainActivity) owner.requireActivity()).getPopupList().getAdapter();
        // The list is refreshed only when the popup already has an adapter. The accounts are then
        // reloaded from the database, filtered, and handed to it.
        if (adapter != null) {
            MainActivity activity = (MainActivity) owner.requireActivity();
            ArrayList<Account> accounts = DatabaseQueries.getTables();
            TableListAdapter.filterItems(activity, accounts);
            adapter.setItems(accounts);
        }
        ToastUtil.showToast(owner.requireActivity(), 2131755685);
    }
}
