/*
 * Prints a receipt for the activity's selected session. The session's items are read from the
 * database directly inside onClick, which runs on the UI thread.
 */
package app.menu2;

import app.database.DatabaseQueries;
import app.printing.ReceiptPrinter;

import android.view.View;

import com.torravio.alacarte.MainActivity;

final class ReceiptClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View v) {
    ReceiptPrinter
        .printReceipt(
            v.getContext(),
            DatabaseQueries.getSessionItems(v.getContext(),
                ((MainActivity) v.getContext()).getSelectedSession()),
            ((MainActivity) v.getContext()).getSelectedSession());
  }
}
