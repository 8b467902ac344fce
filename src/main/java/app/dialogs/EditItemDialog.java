/*
 * Builds the edit form for one stored item: it loads the item named by the "item_id" argument,
 * fills the name and description fields, five complement-category spinners and two switches, and
 * returns an AlertDialog. All spinners share one adapter whose first entry is a select prompt, so
 * a spinner position is always one more than the category's index in the loaded list. Save hands
 * every widget plus the item to PaymentSaveListener, Cancel goes to DialogKeyboardHideListener,
 * and NonEmptyNameTextWatcher enables or disables Save as the name is edited. The dialog is shown
 * before its buttons are styled, because the buttons exist only after show().
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.database.DatabaseQueries;
import app.order.Category;
import app.order.Item;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;

import java.util.ArrayList;

public class EditItemDialog extends DialogFragment {

    public static final int DEFAULT_INDEX = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        super.onCreateDialog(bundle);

        // Load edited item
        long itemId = this.requireArguments().getLong("item_id");

        // If the bundle has no "item_id", getLong returns 0, which normally finds no item and ends
        // in the exception below rather than an empty form; requireArguments itself throws when no
        // arguments were set.
        Item item = DatabaseQueries.getItem(requireActivity(), itemId);

        if (item == null) {
            // No item found
            throw new IllegalStateException("Argument is null");
        }

        View titleView = View.inflate(requireActivity(), R.layout.dialog_title, null);

        ((TextView) titleView.findViewById(R.id.title)).setText(R.string.title_edit_item);

        View contentView = View.inflate(requireActivity(), R.layout.dialog_content_item, null);

        EditText nameEditText = contentView.findViewById(R.id.editTextItemName);
        // The stored name is both hint and text, so clearing the field still shows the old name
        // greyed out.
        nameEditText.setHint(item.getName());
        nameEditText.setText(item.getName());

        EditText descriptionEditText = contentView.findViewById(R.id.editTextItemDescription);
        // An empty description would leave an empty hint, so the generic description hint is used
        // instead.
        descriptionEditText.setHint(!item.getDescription().isEmpty()
            ? item.getDescription()
            : requireActivity().getString(R.string.name_item_description_hint));
        descriptionEditText.setText(item.getDescription());

        // Fill spinner values
        ArrayList<Category> categories = DatabaseQueries.getCategories(requireActivity());

        // Index 0 is the select prompt and index i+1 holds categories.get(i); for example, with
        // categories [A, B], B sits at spinner position 2.
        ArrayList<String> categoryList = new ArrayList();

        categoryList.add(requireActivity().getString(R.string.category_select));

        for (Category category : categories) {

            categoryList.add(category.getName());
        }

        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(categoryList);

        // Init complement item spinners
        Spinner firstSpinner = contentView.findViewById(R.id.spinnerFirst);
        Spinner secondSpinner = contentView.findViewById(R.id.spinnerSecond);
        Spinner thirdSpinner = contentView.findViewById(R.id.spinnerThird);
        Spinner fourthSpinner = contentView.findViewById(R.id.spinnerFourth);
        Spinner fifthSpinner = contentView.findViewById(R.id.spinnerFifth);

        // Set adapter for spinners
        firstSpinner.setAdapter(spinnerAdapter);
        secondSpinner.setAdapter(spinnerAdapter);
        // Spinners two to five appear only when the previous complement slot holds an id, and -1
        // marks an empty slot; for example, ids {5, -1, -1, -1, -1} show only the first and second
        // spinners, while the first spinner is always visible.
        secondSpinner.setVisibility(item.getComplementIds()[0] != -1
            ? View.VISIBLE
            : View.GONE);
        thirdSpinner.setAdapter(spinnerAdapter);
        thirdSpinner.setVisibility(item.getComplementIds()[1] != -1
            ? View.VISIBLE
            : View.GONE);
        fourthSpinner.setAdapter(spinnerAdapter);
        fourthSpinner.setVisibility(item.getComplementIds()[2] != -1
            ? View.VISIBLE
            : View.GONE);
        fifthSpinner.setAdapter(spinnerAdapter);
        fifthSpinner.setVisibility(item.getComplementIds()[3] != -1
            ? View.VISIBLE
            : View.GONE);

        // Add listener complement select changes
        firstSpinner.setOnItemSelectedListener(
            new SpinnerResetListener(secondSpinner, thirdSpinner, fourthSpinner, fifthSpinner));
        // Each listener receives every spinner that follows its own, so a change in one slot can
        // act on all later slots.
        secondSpinner.setOnItemSelectedListener(
            new TierSelectionListener(thirdSpinner, fourthSpinner, fifthSpinner));
        thirdSpinner.setOnItemSelectedListener(
            new SpinnerPairSelectionListener(fourthSpinner, fifthSpinner));
        fourthSpinner.setOnItemSelectedListener(new HideEmptySpinnerListener(fifthSpinner));

        // Set values for spinners
        for (int i = 0; i < categories.size(); i++) {

            // The listeners are already attached, so these setSelection calls may fire them. Each
            // of the five complement ids, which means the array needs at least five entries, is
            // compared with every category. A match at list index i selects position i+1 to skip
            // the prompt, and an id with no match leaves that spinner on the prompt.
            Category category = categories.get(i);

            if (category.getCategoryId() == item.getComplementIds()[0]) {

                firstSpinner.setSelection(i + 1);
            }

            if (category.getCategoryId() == item.getComplementIds()[1]) {

                secondSpinner.setSelection(i + 1);
            }

            if (category.getCategoryId() == item.getComplementIds()[2]) {

                thirdSpinner.setSelection(i + 1);
            }

            if (category.getCategoryId() == item.getComplementIds()[3]) {

                fourthSpinner.setSelection(i + 1);
            }

            if (category.getCategoryId() == item.getComplementIds()[4]) {

                fifthSpinner.setSelection(i + 1);
            }
        }

        // Set switches
        SwitchCompat offerSwitch = contentView.findViewById(R.id.switchOfferable);
        SwitchCompat approveSwitch = contentView.findViewById(R.id.switchApproval);

        offerSwitch.setChecked(item.isAvailable());

        approveSwitch.setEnabled(false);
        approveSwitch.setChecked(false);

        // Build and show the dialog
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
            .setCustomTitle(titleView)
            .setView(contentView)
            .setPositiveButton(R.string.button_save,
                new PaymentSaveListener(this, nameEditText, descriptionEditText,
                    firstSpinner, categories, secondSpinner, thirdSpinner,
                    fourthSpinner, fifthSpinner, offerSwitch, approveSwitch, item))
            .setNegativeButton(R.string.button_cancel,
                new DialogKeyboardHideListener(this, nameEditText))
            .create();

        KeyboardUtils.showKeyboardForDialog(dialog, nameEditText);

        // The watcher is added after the text was filled in, so it does not run for that initial
        // setText; Save keeps AlertDialog's default enabled state until the first edit.
        nameEditText.addTextChangedListener(
            new NonEmptyNameTextWatcher(this, dialog, nameEditText));

        // show() must come before the getButton calls below, because AlertDialog creates its
        // buttons only when it is shown.
        dialog.show();

        // With this, back press and outside touches no longer close the dialog; it closes through
        // its buttons.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Each button gets the alert background and 8dp of left and right padding; getDimension
        // returns pixels as a float, and the cast truncates them.
        positiveButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_alert));

        positiveButton.setPadding(
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0,
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0
        );

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        negativeButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_alert));

        negativeButton.setPadding(
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0,
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0
        );

        Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        neutralButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_alert));

        neutralButton.setPadding(
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0,
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0
        );

        // Adjust dimensions and styling
        final Window window = dialog.getWindow();
        if (window != null) {

            final int maxWidth = (int) (requireActivity().getResources().getDimension(
                R.dimen.dp600));

            // Ninety percent of the screen width, truncated; for example, a width of 1080 gives
            // 972. It is passed with the 600dp cap, wrap-content height and the alert background
            // to DialogHelper.sizeDialogWindow.
            final int screenWidth = (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f);

            DialogHelper.sizeDialogWindow(maxWidth, screenWidth, window, ViewGroup.LayoutParams
                .WRAP_CONTENT, dialog, R.drawable.background_alert);
        }

        return dialog;
    }
}
