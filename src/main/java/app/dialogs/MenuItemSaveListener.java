/*
 * Applies an item edit dialog's inputs to the given Item, saves it through
 * DatabaseQueries.updateItem, and tells the parent fragment manager to redraw. The price is
 * converted to hundredths the same way AmountSaveListener does it. The Item is changed in place
 * before the update call, so the caller's reference sees the new values.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.torravio.alacarte.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.database.DatabaseQueries;
import app.order.Item;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

final class MenuItemSaveListener implements DialogInterface.OnClickListener {
        final EditItemDialogFragment fragment;
        final EditText nameText;
        final EditText amountText;
        final SwitchCompat flagSwitch;
        final SwitchCompat secondSwitch;
        final Item item;

        MenuItemSaveListener(EditItemDialogFragment fragment, EditText nameText, EditText amountText,
                             SwitchCompat flagSwitch, SwitchCompat secondSwitch, Item item) {
            this.fragment = fragment;
            this.nameText = nameText;
            this.amountText = amountText;
            this.flagSwitch = flagSwitch;
            this.secondSwitch = secondSwitch;
            this.item = item;
        }

        @Override
        public final void onClick(final DialogInterface dialogInterface, final int i) {
            KeyboardUtils.hideKeyboard(fragment.requireActivity(), nameText);
            String tempName = AppUtils.normalizeText(nameText, " +", " ");

            // A blank amount saves a price of 0. Otherwise the trimmed, space-collapsed text must
            // parse as a double.
            double amount = !StringUtils.isBlankAfterReplace(amountText, " +", " ") ?
                    Double.parseDouble(amountText.getText().toString().trim()
                            .replaceAll(" +", " ")) : 0;
            String pattern = "0.00";
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
            // Two-decimal US formatting followed by removing the dot yields hundredths: 3.5 gives
            // "3.50" and then 350.
            String s = decimalFormat.format(amount);
            long tempAmount = (Long.parseLong(s.replace(".", "")));

            boolean flag = flagSwitch.isChecked();
            boolean flag2 = secondSwitch.isChecked();
            item.setName(tempName);
            item.setPrice(tempAmount);
            item.setAvailable(flag);
            item.setAvailableOnline(flag2);
            DatabaseQueries.updateItem(item);
            ToastUtil.showToast(fragment.requireActivity(), R.string.message_6);
            Bundle bundle = new Bundle();
            bundle.putString("action",
                    "drawContent");
            // The result is posted under the key "MenuFragment" with the action "drawContent".
            // Only a listener registered for that key on the parent fragment manager receives it.
            fragment.getParentFragmentManager().setFragmentResult("MenuFragment", bundle);
        }
    }
