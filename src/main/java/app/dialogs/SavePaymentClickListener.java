/*
 * Inserts a new Item into a category on click, using the name and price fields, the two switch
 * states, and the category and parent ids given by CategoryDialog. After the insert it shows a
 * toast, posts a drawContent result under the MenuFragment key and rebuilds the drawer.
 */
package app.dialogs;

import android.os.Bundle;
import android.widget.EditText;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import app.database.DatabaseQueries;
import app.order.Category;
import app.order.Item;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

final class SavePaymentClickListener implements android.content.DialogInterface.OnClickListener {

    final EditText amountInput;
    final EditText nameInput;
    final androidx.appcompat.widget.SwitchCompat primarySwitch;
    final androidx.appcompat.widget.SwitchCompat secondarySwitch;
    final long categoryId;
    final long parentCategoryId;
    final CategoryDialog fragment;

    SavePaymentClickListener(CategoryDialog fragment, EditText nameInput, EditText amountInput, androidx.appcompat.widget.SwitchCompat primarySwitch, androidx.appcompat.widget.SwitchCompat secondarySwitch, long categoryId, long parentCategoryId) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.amountInput = amountInput;
        this.primarySwitch = primarySwitch;
        this.secondarySwitch = secondarySwitch;
        this.categoryId = categoryId;
        this.parentCategoryId = parentCategoryId;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), nameInput);

        String itemName = AppUtils.normalizeText(nameInput, " +", " ");

        // A blank price field counts as 0, giving a price of 0 cents.
        double amount = 0;
        if (!StringUtils.isBlankAfterReplace(amountInput, " +", " ")) {
            amount = java.lang.Double
                    .parseDouble(amountInput.getText().toString().trim().replaceAll(" +",
                            " "));
        }

        // Price in cents: "3.5" parses to 3.5, formats as "3.50" and becomes 350.
        long itemPrice = Long
                .parseLong(
                        new java.text.DecimalFormat("0.00",
                                new java.text.DecimalFormatSymbols(java.util.Locale.US)).format(amount)
                                .replace(".", ""));

        boolean sms = primarySwitch.isChecked();
        boolean fav = secondarySwitch.isChecked();

        // The category passed to the item is built from the two ids alone.
        Category category = new Category(categoryId,
                parentCategoryId);
        // The first and last Item arguments and all five pl slots are -1, and the text after the
        // name is empty.
        long[] pl = {-1, -1, -1, -1, -1};
        Item item = new Item(-1, category, itemName, "",
                itemPrice, pl, sms, fav, -1);
        DatabaseQueries.insertItem(item);

        ToastUtil.showToast(fragment.requireActivity(), R.string.info_item_added);

        // Ask the menu fragment to redraw its content
        Bundle result = new Bundle();
        // A listener registered in the parent FragmentManager under the key MenuFragment receives
        // this Bundle and reads its action entry.
        result.putString("action", "drawContent");
        fragment.getParentFragmentManager().setFragmentResult("MenuFragment", result);

        ((MainActivity) fragment.requireActivity()).setupDrawerAndList();

    }
}
