/*
 * Saves the note typed in a dialog: it records the note in a most-recent-first history kept in
 * preferences, writes it onto the order and its temporary database row, then asks the menu screen
 * to redraw.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import app.database.DatabaseQueries;
import app.order.Order;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

final class HistorySaveClickListener implements DialogInterface.OnClickListener {
    final ComplementDialogFragment host;
    final AutoCompleteTextView field;
    /**
     * The caller's list; onClick reorders it in place rather than a copy.
     */
    final ArrayList history;
    final Order store;

    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(this.host.requireActivity(), this.field);
        String text = this.field.getText().toString().trim().replaceAll(" +", " ");
        if (!text.isEmpty()) {
            // Move the entry to the front of the history and keep at most 100 entries
            this.history.remove(text);
            this.history.add(0, text);
            // If 100 entries plus a new one give 101, only a copy of the first 100 is stored; the
            // in-memory list itself is not trimmed.
            PrefsStore.putStringList(this.host.requireActivity(), "093e", this.history.size() <= 100 ? this.history : new ArrayList(this.history.subList(0, 100)));
        }
        // Blank input skips the history but is still written as the order's note and saved.
        this.store.setNote(text);
        DatabaseQueries.updateTempOrderNote(this.store);
        Bundle bundle = new Bundle();
        bundle.putString("action", "drawContent");
        this.host.getParentFragmentManager().setFragmentResult("MenuFragment", bundle);
    }

    HistorySaveClickListener(ComplementDialogFragment fragment, AutoCompleteTextView autoCompleteTextView, ArrayList arrayList, Order order) {
        this.host = fragment;
        this.field = autoCompleteTextView;
        this.history = arrayList;
        this.store = order;
    }
}
