/*
 * Handles the confirm button of a table-merge dialog. It reloads both accounts by id and does
 * nothing unless both still exist. It then merges them, deletes the original, marks the selected
 * one billable and reads it back. Finally it makes that account the activity's selected session,
 * reloads menus, shows the bill screen, notifies all peers and shows a toast.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.database.DatabaseQueries;
import app.menu2.BillFragment;
import app.network.NetworkHub;
import app.order.Account;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import ui.ToastUtil;

final class ConfirmMergeClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment3 owner;

    ConfirmMergeClickListener(ConfirmDialogFragment3 dialogFragment) {
        this.owner = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Account originalAccount = DatabaseQueries.getTable(owner.original.getId());
        Account selectedAccount = DatabaseQueries.getTable(owner.selected.getId());
        if (originalAccount != null && selectedAccount != null) {
            DatabaseQueries.mergeTables(originalAccount, selectedAccount);
            DatabaseQueries.deleteTable(originalAccount);
            DatabaseQueries.setTableBillable(selectedAccount);
            // The account is read again instead of reusing selectedAccount, so the session gets
            // the state written by the merge and billable calls.
            Account mergedAccount = DatabaseQueries.getTable(selectedAccount.getId());
            if (mergedAccount != null) {
                ((MainActivity) owner.requireActivity()).setSelectedSession(mergedAccount);
                ((MainActivity) owner.requireActivity()).loadMenus();
                ((MainActivity) owner.requireActivity()).showMainFragment(new BillFragment());
                NetworkHub.broadcastToAllPeers(owner.requireActivity());
                ToastUtil.showToast(owner.requireActivity(), R.string.merge_tables_element);
            }
        }
    }
}
