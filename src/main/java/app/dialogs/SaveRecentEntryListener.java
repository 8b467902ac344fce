/*
 * Save listener for the autocomplete dialog. It passes the field to KeyboardUtils.hideKeyboard,
 * records non-empty names in a most-recent-first history, writes the normalized text as the
 * order's note in the database, and posts a drawContent result under the MenuFragment key.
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

final class SaveRecentEntryListener implements DialogInterface.OnClickListener {
    final AutoCompleteDialog fragment;
    final AutoCompleteTextView nameField;
    final ArrayList history;
    final Order order;

    SaveRecentEntryListener(final AutoCompleteDialog fragment, final AutoCompleteTextView nameField, final ArrayList history, final Order order) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.history = history;
        this.order = order;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), nameField);
        String newName = nameField.getText().toString().trim().replaceAll(" +", " ");
        if (!newName.isEmpty()) {
            // Removing before inserting at 0 moves a repeated name to the front instead of
            // duplicating it.
            history.remove(newName);
            history.add(0, newName);
            // Only the newest 100 are saved: 101 entries persist indices 0 to 99, while the
            // in-memory list keeps all 101.
            PrefsStore.putStringList(fragment.requireActivity(), "093e", history.size() > 100 ? new ArrayList<>(history.subList(0, 100)) : history);
        }
        // An empty name still overwrites the note, clearing it.
        order.setNote(newName);
        DatabaseQueries.updateTempOrderNote(order);
        Bundle bundle = new Bundle();
        bundle.putString("action", "drawContent");
        fragment.getParentFragmentManager().setFragmentResult("MenuFragment", bundle);
    }
}
