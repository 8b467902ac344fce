/*
 * Saves the table dialog's edits when its positive button is pressed. The shared Account is
 * changed in place with the cleaned name and the color spinner's position, then written to the
 * database. Only after that write are the popup table list re-read and refiltered and, if the
 * orders screen is showing, its orders reloaded, so both show the new values. A toast then
 * confirms the edit.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.database.DatabaseQueries;
import app.menu.TableListAdapter;
import app.menu2.OrdersFragment;
import app.order.Account;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.util.ArrayList;

final class AddTableClickListener implements DialogInterface.OnClickListener {
    final TableDialogFragment fragment;
    final EditText nameEdit;
    final Account table;
    final Spinner seatSpinner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.nameEdit);
        // Passes the same " +" and " " arguments that DialogNameWatcher uses to decide whether
        // this button is enabled.
        String name = AppUtils.normalizeText(this.nameEdit, " +", " ");
        this.table.setName(name);
        // The spinner position is stored as the color index, the value TableDialogFragment later
        // feeds back into setSelection.
        this.table.setColorIndex(this.seatSpinner.getSelectedItemPosition());
        DatabaseQueries.updateTable(this.fragment.requireActivity(), this.table);
        // The host activity must be MainActivity or this cast throws; when the popup list has no
        // adapter yet, the list refresh is skipped.
        TableListAdapter adapter = (TableListAdapter) ((MainActivity) this.fragment.requireActivity()).getPopupList().getAdapter();
        if (adapter != null) {
            MainActivity activity = (MainActivity) this.fragment.requireActivity();
            ArrayList<Account> tables = DatabaseQueries.getTables();
            TableListAdapter.filterItems(activity, tables);
            adapter.setItems(tables);
        }
        Fragment current = this.fragment.requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (current instanceof OrdersFragment) {
            ((OrdersFragment) current).loadOrders();
        }
        ToastUtil.showToast(this.fragment.requireActivity(), R.string.toast_table_edit_success);
    }

    AddTableClickListener(TableDialogFragment fragment, EditText nameEdit, Account table, Spinner seatSpinner) {
        this.fragment = fragment;
        this.nameEdit = nameEdit;
        this.table = table;
        this.seatSpinner = seatSpinner;
    }
}
