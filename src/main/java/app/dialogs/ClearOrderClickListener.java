/*
 * Runs when the clear-order dialog is confirmed: deletes the temporary orders, drops any list
 * selection, puts a fresh OrdersFragment in the host and confirms with a toast.
 */
package app.dialogs;

import android.content.DialogInterface;

import app.database.DatabaseQueries;
import app.menu.CategoryAdapter;
import app.menu2.OrdersFragment;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import ui.ToastUtil;

final class ClearOrderClickListener implements DialogInterface.OnClickListener {
    final ClearOrderDialogFragment fragment;


    ClearOrderClickListener(ClearOrderDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatabaseQueries.deleteTempOrders();
        // The host must be MainActivity or the casts throw. A selected id of -1 means nothing is
        // selected, so the adapter refresh and drawer rebuild run only when something was
        // selected.
        if (((MainActivity) fragment.requireActivity()).getSelectedId() >= 0) {
            ((MainActivity) fragment.requireActivity()).setSelectedId(-1);
            CategoryAdapter categoryAdapter = (CategoryAdapter) ((MainActivity) fragment.requireActivity()).getMainList().getAdapter();
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            ((MainActivity) fragment.requireActivity()).setupDrawerAndList();
        }
        ((MainActivity) fragment.requireActivity()).showMainFragment(new OrdersFragment());
        ToastUtil.showToast(fragment.requireActivity(), R.string.order_cleared);
    }
}
