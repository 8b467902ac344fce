/*
 * Runs when an AddPaymentDialog button is confirmed. It hides the keyboard and then looks for an
 * open OrderShowDialog under its tag. If one is found, it copies the fragment's amountCents and
 * remainingCents into it, rebuilds its archive list and opens a PaymentAmountDialogFragment for
 * the remaining amount. Without an OrderShowDialog, the click only hides the keyboard.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.torravio.alacarte.MainActivity;

import app.menu.ArchiveAdapter;
import app.printing.KeyboardUtils;

final class PaymentClickListener implements DialogInterface.OnClickListener {

    final AddPaymentDialog fragment;
    final EditText editText;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.editText);

        // Refresh orders
        OrderShowDialog orderShowDialog =
            (OrderShowDialog) this.fragment.requireActivity().getSupportFragmentManager()
                .findFragmentByTag("OrderShowDialog");

        if (orderShowDialog != null) {

            // The amounts are copied before the list refresh below, so the rebuilt rows can use
            // the new totals.
            orderShowDialog.setAmountCents(this.fragment.amountCents);
            orderShowDialog.setRemainingCents(this.fragment.remainingCents);

            if (orderShowDialog.getRecyclerView().getAdapter() != null) {
                orderShowDialog.getRecyclerView().getAdapter().notifyDataSetChanged();
            }

            ArchiveAdapter adapter = (ArchiveAdapter) orderShowDialog.getRecyclerView()
                .getAdapter();

            // After notifyDataSetChanged redraws the current rows, submitRows receives rows
            // rebuilt by ArchiveAdapter.buildRows for the dialog's order id.
            adapter.submitRows(ArchiveAdapter.buildRows(orderShowDialog, orderShowDialog.getOrderId()));

            // Show add payment card dialog
            if (!((MainActivity) this.fragment.requireActivity()).isDialogShown("PaymentCardDialog")) {

                // payment_amount carries the remaining cents, not the amount just paid; for
                // example, a 2000-cent order after a 1200-cent payment opens the next dialog with
                // 800. The isDialogShown check on that tag stops a second card dialog from
                // stacking on one already open.
                Bundle args = new Bundle();
                args.putLong("payment_amount", this.fragment.remainingCents);

                PaymentAmountDialogFragment dialog2 = new PaymentAmountDialogFragment();
                dialog2.setArguments(args);
                dialog2.show(this.fragment.requireActivity().getSupportFragmentManager(),
                    "PaymentCardDialog");
            }
        }
    }

    PaymentClickListener(AddPaymentDialog fragment, EditText editText) {

        this.fragment = fragment;
        this.editText = editText;
    }
}
