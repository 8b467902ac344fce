/*
 * Builds a note-entry dialog for one order item that the user cannot cancel by tapping outside or
 * pressing back. It reads an item id and an array of option ids from the fragment arguments, loads
 * a temporary order through DatabaseQueries, and fills an autocomplete field with that order's
 * note. Suggestions come from a string list kept in PrefsStore under a fixed key. The positive
 * button's listener gets that same list and the temporary order. The dialog is shown before its
 * buttons are styled, because AlertDialog.getButton returns buttons only once the dialog has been
 * shown.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.database.DatabaseQueries;
import app.order.Order;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class AutoCompleteDialog extends DialogFragment {
    public AutoCompleteDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // A missing option array throws instead of showing an empty dialog; the item id below uses
        // getLong, which gives 0 when the key is absent.
        long[] optionIds = this.requireArguments().getLongArray("order_complements");
        if (optionIds == null) {
            throw new IllegalStateException("Argument is null");
        }
        long itemId = this.requireArguments().getLong("menu_item_id");
        // A null temporary order also throws, so the getNote calls below can rely on a non-null
        // order.
        Order tempOrder = DatabaseQueries.getTempOrder(this.requireActivity(), itemId, optionIds);
        if (tempOrder == null) {
            throw new IllegalStateException("Argument is null");
        }
        View titleView = View.inflate(this.requireActivity(), 2131427432, null);
        TextView titleText = titleView.findViewById(2131231502);
        titleText.setText(2131755352);
        View dialogView = View.inflate(this.requireActivity(), 2131427419, null);
        ArrayList<String> recentEntries = PrefsStore.getStringList(this.requireActivity(), "093e");
        // The adapter and SaveRecentEntryListener hold the same list instance, so both see the
        // same entries.
        ArrayAdapter<String> searchAdapter = new ArrayAdapter<>(this.requireActivity(), 2131427528, recentEntries);
        searchAdapter.setDropDownViewResource(2131427528);
        AutoCompleteTextView autoCompleteText = dialogView.findViewById(2131231229);
        autoCompleteText.setAdapter(searchAdapter);
        // The note is set as both text and hint, so if the user clears the field the previous note
        // still shows faintly.
        autoCompleteText.setText(tempOrder.getNote());
        autoCompleteText.setHint(tempOrder.getNote());
        autoCompleteText.setOnClickListener(new DropDownClickListener(autoCompleteText));
        AlertDialog alertDialog = new AlertDialog.Builder(this.requireActivity()).setCustomTitle(titleView)
                .setView(dialogView).setPositiveButton(2131755224, new SaveRecentEntryListener(this,
                        autoCompleteText, recentEntries, tempOrder))
                .setNegativeButton(2131755195, new HideKeyboardDropDownClickListener(this, autoCompleteText))
                .create();
        KeyboardUtils.showKeyboardForDialog(alertDialog, autoCompleteText);
        autoCompleteText.setOnEditorActionListener(new ImeSubmitListener(alertDialog));
        alertDialog.show();
        // Making the fragment non-cancelable and turning off cancel-on-outside-touch means only
        // the dialog buttons close it.
        this.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // All three buttons get the same background and the same horizontal padding from one
        // dimension resource; top and bottom padding are set to 0.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) this.requireActivity().getResources().getDimension(2131099842), 0,
                (int) this.requireActivity().getResources().getDimension(2131099842), 0);
        // getWindow can return null, and sizing is then skipped.
        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            // Width is 90% of the screen width, so a 1080 px screen gives 972 px; -2 is the value
            // of ViewGroup.LayoutParams.WRAP_CONTENT.
            DialogHelper.sizeDialogWindow((int) this.requireActivity().getResources()
                    .getDimension(2131099809), (int) ((float) DeviceInfo.getScreenWidth(this.requireActivity()) * 0.9F), window, -2, alertDialog, 2131165328);
        }

        return alertDialog;
    }
}
