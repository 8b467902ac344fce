/*
 * Edits a stored menu item whose id arrives under "item_id". The name, price, description,
 * availability switch and up to five complement-category spinners are prefilled from the item. A
 * chain of selection listeners reveals or hides later spinners as earlier ones change. Text
 * watchers on the name and price fields keep saving possible only for valid input through
 * updateSaveButton. EditItemSaveListener receives every input view, the category list and the item
 * so it can apply the edits.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.database.DatabaseQueries;
import app.order.Category;
import app.order.Item;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;
import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class EditItemDialogFragment2 extends DialogFragment {
    @Override
    public @NonNull Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // An unknown id makes getItem return null, which throws below, so callers must pass the id
        // of an existing item.
        final Item item = DatabaseQueries.getItem(requireActivity(), requireArguments().getLong("item_id"));
        if (item == null) {
            throw new IllegalStateException("Argument is null");
        }
        View customTitleView = View.inflate(requireActivity(), R.layout.dialog_title, null);
        TextView customTitleTextView = customTitleView.findViewById(R.id.title);
        customTitleTextView.setText(R.string.menu_items_edit);

        final View contentView = View.inflate(requireActivity(), R.layout.edit_item, null);
        EditText itemNameEditText = contentView.findViewById(R.id.item_name_edit_text);
        // Setting the hint to the current value means clearing the field still shows what the item
        // was called.
        itemNameEditText.setHint(item.getName());
        itemNameEditText.setText(item.getName());
        TextView currencyTextView = contentView.findViewById(R.id.item_currency_text_view);
        // The currency label comes from the preference "c90c".
        currencyTextView.setText(PrefsStore.getString(requireActivity(), "c90c"));
        EditText priceEditText = contentView.findViewById(R.id.item_price_edit_text);
        // The price is stored in hundredths; movePointLeft(2) with a "0.00" pattern and US symbols
        // turns 1250 into "12.50", always with a dot whatever the device locale.
        priceEditText.setHint(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(item.getPrice()).movePointLeft(2)));
        priceEditText.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(item.getPrice()).movePointLeft(2)));
        EditText descriptionEditText = contentView.findViewById(R.id.item_description_edit_text);
        // An empty description falls back to a generic hint instead of an empty hint.
        descriptionEditText.setHint(!item.getDescription().isEmpty() ? item.getDescription() : requireActivity().getString(R.string.item_description));
        descriptionEditText.setText(item.getDescription());
        final ArrayList<Category> categories = DatabaseQueries.getCategories(requireActivity());
        ArrayList<String> strings = new ArrayList<>();
        // Position 0 is the "no complement" entry, so category i sits at spinner position i + 1;
        // anything mapping a position back to categories must subtract one.
        strings.add(requireActivity().getString(R.string.item_no_dep_comp));
        for (Category category : categories) {
            strings.add(category.getName());
        }
        // All five spinners share a single adapter over the same list.
        ListSpinnerAdapter adapter = new ListSpinnerAdapter(strings);
        final Spinner spinner1 = contentView.findViewById(R.id.item_complement1_spinner);
        final Spinner spinner2 = contentView.findViewById(R.id.item_complement2_spinner);
        final Spinner spinner3 = contentView.findViewById(R.id.item_complement3_spinner);
        final Spinner spinner4 = contentView.findViewById(R.id.item_complement4_spinner);
        final Spinner spinner5 = contentView.findViewById(R.id.item_complement5_spinner);
        spinner1.setAdapter(adapter);
        spinner2.setAdapter(adapter);
        // Spinner n+1 is visible only when complement slot n is not -1, and spinner1 is always
        // shown; for example, ids {3, -1, -1, -1, -1} show spinners 1 and 2.
        spinner2.setVisibility(item.getComplementIds()[0] != -1L ? View.VISIBLE : View.GONE);
        spinner3.setAdapter(adapter);
        spinner3.setVisibility(item.getComplementIds()[1] != -1L ? View.VISIBLE : View.GONE);
        spinner4.setAdapter(adapter);
        spinner4.setVisibility(item.getComplementIds()[2] != -1L ? View.VISIBLE : View.GONE);
        spinner5.setAdapter(adapter);
        spinner5.setVisibility(item.getComplementIds()[3] != -1L ? View.VISIBLE : View.GONE);
        // Each spinner's listener receives only the spinners after it, forming a cascade from
        // first to last.
        spinner1.setOnItemSelectedListener(new FourSpinnerSelectionListener(spinner2, spinner3, spinner4, spinner5));
        spinner2.setOnItemSelectedListener(new ThreeSpinnerSelectionListener(spinner3, spinner4, spinner5));
        spinner3.setOnItemSelectedListener(new SpinnerVisibilityListener2(spinner4, spinner5));
        spinner4.setOnItemSelectedListener(new SingleSpinnerVisibilityListener(spinner5));
        // Each category id is compared with every complement slot, and a match selects position i
        // + 1; a slot that matches no category leaves its spinner on position 0.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category.getCategoryId() == item.getComplementIds()[0]) {
                spinner1.setSelection(i + 1);
            }
            if (category.getCategoryId() == item.getComplementIds()[1]) {
                spinner2.setSelection(i + 1);
            }
            if (category.getCategoryId() == item.getComplementIds()[2]) {
                spinner3.setSelection(i + 1);
            }
            if (category.getCategoryId() == item.getComplementIds()[3]) {
                spinner4.setSelection(i + 1);
            }
            if (category.getCategoryId() == item.getComplementIds()[4]) {
                spinner5.setSelection(i + 1);
            }
        }
        final SwitchCompat itemAvailableSwitch = contentView.findViewById(R.id.item_available_switch);
        final SwitchCompat itemVatSwitch = contentView.findViewById(R.id.item_vat_switch);
        itemAvailableSwitch.setChecked(item.isAvailable());
        // The VAT switch is always shown off and cannot be changed in this dialog.
        itemVatSwitch.setEnabled(false);
        itemVatSwitch.setChecked(false);
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(customTitleView)
                .setView(contentView)
                .setPositiveButton(R.string.dialog_edit, new EditItemSaveListener(EditItemDialogFragment2.this, itemNameEditText, priceEditText, descriptionEditText, spinner1, categories, spinner2, spinner3, spinner4, spinner5, itemAvailableSwitch, itemVatSwitch, item))
                .setNegativeButton(R.string.dialog_cancel, new ApplyClickListener(EditItemDialogFragment2.this, itemNameEditText))
                .create();
        // The keyboard is requested for the price field.
        KeyboardUtils.showKeyboardForDialog(dialog, priceEditText);
        // Changes in both the name field and the price field are watched, and the watchers get the
        // dialog so they can toggle its positive button.
        itemNameEditText.addTextChangedListener(new PriceValidationWatcher(EditItemDialogFragment2.this, dialog, itemNameEditText, priceEditText));
        priceEditText.addTextChangedListener(new DecimalInputWatcher4(EditItemDialogFragment2.this, dialog, itemNameEditText, priceEditText));
        // show() comes before the button styling, because getButton needs the shown dialog.
        dialog.show();
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        R.drawable.custom_button_design));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0,
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        R.drawable.custom_button_design));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0,
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setBackground(ContextCompat.getDrawable(requireActivity(),
                        R.drawable.custom_button_design));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding(
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0,
                (int) requireActivity().getResources().getDimension(R.dimen.button_padding_leftright),
                0);
        if (dialog.getWindow() != null) {
            // DialogHelper receives dialog_width and 90% of the screen width, and the height wraps
            // the content.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.dialog_width), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f), dialog.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT, dialog, R.drawable.dialog_materials);
        }
        return dialog;
    }

    // Enables saving only with a name and a price above zero
    static void updateSaveButton(EditItemDialogFragment2 ctx, AlertDialog dialog, EditText itemNameEditText, EditText priceEditText) {
        // The price is rounded to two decimals, the dot is removed and the result is parsed as a
        // long. For example, "12.5" gives "12.50", then 1250, which enables saving. "0.004" gives
        // "0.00", then 0, which disables it. A blank price counts as 0, and the name must not be
        // blank.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!StringUtils.isBlankAfterReplace(itemNameEditText, " +", " ") && (Long.parseLong(
                new DecimalFormat(
                        "0.00", new DecimalFormatSymbols(Locale.US)).format(!StringUtils.isBlankAfterReplace(priceEditText, " +", " ") ? Double.parseDouble(priceEditText.getText().toString().trim().replaceAll(" +", " ")) : 0
                ).replace(".", ""))
                > 0));
    }
}
