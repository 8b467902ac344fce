/*
 * Builds the add-item dialog from two inflated layouts and fills five spinners with the stored
 * categories. The spinners are chained so that each level's choice reaches the deeper ones. Text
 * watchers on the name and price fields keep the save button's state current through
 * updateSaveButton. Save hands every field, the category list and both argument ids to
 * AddItemSaveListener, and cancel goes to HideKeyboardOnClickListener. The dialog ignores back
 * presses and outside taps, and its buttons and window are styled once show() has run.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.database.DatabaseQueries;
import app.order.Category;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

/**
 * Dialog with name, price and note fields, five chained category spinners and two switches. Save
 * passes all of these to AddItemSaveListener.
 */
public class AddItemDialog extends DialogFragment {
    /**
     * Save is enabled only when the first field is not blank and the second field, in cents, is
     * above 0. A blank price counts as 0 and keeps it disabled.
     */
    static void updateSaveButton(AddItemDialog dialog, AlertDialog alertDialog, EditText editText, EditText editText2) {
        boolean isEnabled = false;
        // Runs of spaces collapse to one before the blank check, so a name made only of spaces
        // keeps save disabled.
        boolean isEmpty = StringUtils.isBlankAfterReplace(editText, " +", " ");

        if (!isEmpty) {
            // Locale.US fixes "." as the separator, so dropping it gives cents. "12.5" becomes
            // "12.50", then 1250, which is enabled. "0.004" becomes "0.00", then 0, which is
            // disabled.
            String formatted = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(!StringUtils.isBlankAfterReplace(editText2, " +", " ") ? Double.parseDouble(editText2.getText().toString().trim().replaceAll(" +", " ")) : 0.0D).replace(".", "");
            // Long.parseLong reads "050" as 50, so the leading zero left by values under 1 has no
            // effect.
            long formattedValue = Long.parseLong(formatted);
            // A negative price formats as "-1.00", becomes -100 and keeps save disabled.
            isEnabled = formattedValue > 0L;
        }

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isEnabled);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The super result is not used; only the AlertDialog built below is returned.
        super.onCreateDialog(savedInstanceState);
        // Both ids default to 0 when absent.
        long defaultId = this.requireArguments().getLong("category_id");
        long attemptNumber = this.requireArguments().getLong("parent_category_id");
        View titleView = View.inflate(this.requireActivity(), 2131427432, null);
        TextView titleTextView = titleView.findViewById(2131231502);
        titleTextView.setText(2131755322);
        View categoryView = View.inflate(this.requireActivity(), 2131427415, null);
        EditText categoryEdit = categoryView.findViewById(2131231125);
        TextView currencyTextView = categoryView.findViewById(2131230959);
        String currencySymbol = PrefsStore.getString(this.requireActivity(), "c90c");
        // The stored currency symbol is shown next to the price field.
        currencyTextView.setText(currencySymbol);
        EditText priceEdit = categoryView.findViewById(2131231303);
        EditText noteEdit = categoryView.findViewById(2131230995);
        // The same list goes to AddItemSaveListener, which maps spinner positions back to its
        // entries, so its order must match the names added below.
        ArrayList<Category> categories = DatabaseQueries.getCategories(this.requireActivity());
        ArrayList<String> categoryNames = new ArrayList<>();
        // Position 0 is a fixed extra entry, so spinner position n shows categories.get(n - 1).
        categoryNames.add(this.requireActivity().getString(2131755328));

        for(Category category : categories) {
            categoryNames.add(category.getName());
        }

        // One adapter and one list back all five spinners, so they always offer the same choices.
        SpinnerTextAdapter categoryAdapter = new SpinnerTextAdapter(categoryNames);
        Spinner level1Spinner = categoryView.findViewById(2131230928);
        Spinner level2Spinner = categoryView.findViewById(2131230929);
        Spinner level3Spinner = categoryView.findViewById(2131230930);
        Spinner level4Spinner = categoryView.findViewById(2131230931);
        Spinner level5Spinner = categoryView.findViewById(2131230932);
        level1Spinner.setAdapter(categoryAdapter);
        level2Spinner.setAdapter(categoryAdapter);
        level3Spinner.setAdapter(categoryAdapter);
        level4Spinner.setAdapter(categoryAdapter);
        level5Spinner.setAdapter(categoryAdapter);
        // Each spinner's listener gets every deeper spinner, so a choice at one level can affect
        // all levels below it.
        level1Spinner.setOnItemSelectedListener(new QuadSpinnerListener(level2Spinner, level3Spinner, level4Spinner, level5Spinner));
        level2Spinner.setOnItemSelectedListener(new TripleSpinnerListener(level3Spinner, level4Spinner, level5Spinner));
        level3Spinner.setOnItemSelectedListener(new DualSpinnerListener(level4Spinner, level5Spinner));
        // The fifth spinner gets no listener because no level lies below it.
        level4Spinner.setOnItemSelectedListener(new SpinnerVisibilityListener(level5Spinner));

        SwitchCompat doorSwitch = categoryView.findViewById(2131230831);
        SwitchCompat tableSwitch = categoryView.findViewById(2131230832);
        // The second switch starts off and disabled; nothing here enables it.
        tableSwitch.setEnabled(false);
        tableSwitch.setChecked(false);
        // Save's listener receives the category list and both ids read from the arguments; the
        // item is built there, not here.
        AlertDialog alertDialog = new AlertDialog.Builder(this.requireActivity()).setCustomTitle(titleView)
                .setView(categoryView).setPositiveButton(2131755194, new AddItemSaveListener(this,
                        categoryEdit, noteEdit, priceEdit, level1Spinner, categories, level2Spinner, level3Spinner, level4Spinner, level5Spinner,
                        doorSwitch, tableSwitch, defaultId, attemptNumber)).setNegativeButton(2131755195, new HideKeyboardOnClickListener(this, categoryEdit))
                .create();
        // The keyboard is requested for the name field as the dialog opens.
        KeyboardUtils.showKeyboardForDialog(alertDialog, categoryEdit);
        // Watchers are attached after create() because they need the dialog to reach its save
        // button.
        categoryEdit.addTextChangedListener(new AmountTextWatcher2(this, alertDialog, categoryEdit, priceEdit));
        // The price watcher edits the price text and then checks both fields, so a price edit can
        // also change the save state.
        priceEdit.addTextChangedListener(new DecimalInputWatcher3(this, alertDialog, categoryEdit, priceEdit));
        alertDialog.show();
        // Together with the next line, this keeps the dialog open on back presses and outside
        // taps, so only the buttons close it.
        this.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Save starts disabled because no watcher has fired yet. This must follow show(), since
        // buttons exist only then.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        // All three buttons get the same background and the same side padding from one dimension,
        // with no vertical padding.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int)this.requireActivity().getResources().getDimension(2131099842), 0,
                (int)this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int)this.requireActivity().getResources().getDimension(2131099842), 0,
                (int)this.requireActivity().getResources().getDimension(2131099842), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(this.requireActivity(), 2131165342));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int)this.requireActivity().getResources().getDimension(2131099842), 0,
                (int)this.requireActivity().getResources().getDimension(2131099842), 0);
        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            int heightDp = (int)this.requireActivity().getResources().getDimension(2131099809);
            // Width is 90% of the screen width, e.g. 1080 px gives 972.
            int widthDp = (int)((float)DeviceInfo.getScreenWidth(this.requireActivity()) * 0.9F);
            // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT; the sizing itself is done in
            // DialogHelper with the height and width read above.
            DialogHelper.sizeDialogWindow(heightDp, widthDp, window, -2, alertDialog, 2131165328);
        }

        return alertDialog;
    }
}
