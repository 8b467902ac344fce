/*
 * Shows a dialog, which cannot be cancelled, for editing a stored menu item, filled in with its
 * name, price and availability. OK goes to MenuItemSaveListener with the fields and the item, and
 * Cancel goes to DialogCancelListener with the name field.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.database.DatabaseQueries;
import app.order.Item;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditItemDialogFragment extends DialogFragment {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // requireArguments throws when there are no arguments. A missing "item_id" reads as 0, and
        // an item the database cannot find makes the dialog fail at once.
        Item menuItem = DatabaseQueries.getItem(requireActivity(), requireArguments().getLong("item_id"));
        if (menuItem == null) {
            throw new IllegalStateException("Argument is null");
        }
        @SuppressLint("InflateParams")
        View titleView = View.inflate(requireActivity(), R.layout.dialog_item_title, null);
        TextView title = titleView.findViewById(R.id.title);
        title.setText(R.string.modify_menu_item_title);

        @SuppressLint("InflateParams")
        View dialogView = View.inflate(requireActivity(), R.layout.dialog_input_item, null);
        EditText name = dialogView.findViewById(R.id.item_name);
        // The current name serves as both hint and text, so the hint shows again if the field is
        // cleared.
        name.setHint(menuItem.getName());
        name.setText(menuItem.getName());

        TextView currencySym = dialogView.findViewById(R.id.item_price_currency_symbol);
        currencySym.setText(PrefsStore.getString(requireActivity(), "c90c"));

        EditText price = dialogView.findViewById(R.id.item_price);
        // The stored price is shifted two places left and printed with two decimals, so 1250
        // becomes "12.50" and 5 becomes "0.05". Locale.US forces a dot, which matches what
        // DecimalInputWatcher2 produces.
        price.setHint(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((new BigDecimal(menuItem.getPrice())).movePointLeft(2)));
        price.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((new BigDecimal(menuItem.getPrice())).movePointLeft(2)));

        SwitchCompat available = dialogView.findViewById(R.id.available);
        SwitchCompat external = dialogView.findViewById(R.id.external);
        available.setChecked(menuItem.isAvailable());
        // The external switch always starts off and cannot be changed in this dialog.
        external.setEnabled(false);
        external.setChecked(false);

        AlertDialog dialog = (new AlertDialog.Builder(requireActivity()))
                .setCustomTitle(titleView)
                .setView(dialogView)
                .setPositiveButton(R.string.okay, new MenuItemSaveListener(this, name, price, available, external, menuItem))
                .setNegativeButton(R.string.cancel, new DialogCancelListener(this, name))
                .create();
        KeyboardUtils.showKeyboardForDialog(dialog, price);
        // The watchers are attached after setText, so filling in the fields does not fire them;
        // only later user edits do.
        name.addTextChangedListener(new CategoryNameWatcher(this, dialog, name));
        price.addTextChangedListener(new DecimalInputWatcher2());
        dialog.show();

        // Only the two buttons can close the dialog, because Back and outside taps are disabled.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int padding = (int) requireActivity().getResources().getDimension(R.dimen.buttonPadding);
        int buttonHeight = (int) requireActivity().getResources().getDimension(R.dimen.buttonHeight);

        // Styling happens after show() because getButton returns null before the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(padding, 0, padding, 0);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(padding, 0, padding, 0);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding(padding, 0, padding, 0);


        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // The width is the lesser of the buttonHeight dimension and 90% of the screen width,
            // and the height wraps the content.
            DialogHelper.sizeDialogWindow(buttonHeight, (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * 0.9F), window, -2, dialog, R.drawable.dialog_background);
        }

        return dialog;

    }
}
