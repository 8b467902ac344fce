/*
 * Builds the dialog for editing a temporary order's complement note. It loads the order from the
 * arguments, offers an autocomplete field fed by a stored list of earlier entries, and wires save
 * and cancel listeners. The dialog cannot be dismissed by the back key or an outside touch, starts
 * with save disabled, and has its buttons styled and its window sized only after it is shown.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import java.util.ArrayList;

import app.database.DatabaseQueries;
import app.order.Order;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class ComplementDialogFragment extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is discarded; only the AlertDialog built below is returned.
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws if the fragment has no arguments at all; a missing complements
        // array is rejected explicitly below.
        long[] argument = requireArguments().getLongArray("order_complements");
        if (argument == null) {
            throw new IllegalStateException("Argument is null");
        }
        // A missing menu_item_id key reads as 0; a null order aborts creation with the same
        // message as a missing argument.
        Order order = DatabaseQueries.getTempOrder(requireActivity(), requireArguments().getLong("menu_item_id"), argument);
        if (order == null) {
            throw new IllegalStateException("Argument is null");
        }
        @SuppressLint("InflateParams") View title = View.inflate(requireActivity(), R.layout.dialog_title, null);
        TextView customTitle = title.findViewById(R.id.title);
        customTitle.setText(R.string.title_order_complements_edit);
        @SuppressLint("InflateParams") View view = View.inflate(requireActivity(), R.layout.dialog_auto_complete, null);
        // SaveRecentEntryListener writes its history under this same key; the one list object
        // backs both the adapter and the save listener.
        ArrayList<String> recentList = PrefsStore.getStringList(requireActivity(), "093e");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), R.layout.auto_complete_entry, recentList);
        arrayAdapter.setDropDownViewResource(R.layout.auto_complete_entry);
        AutoCompleteTextView dropDownView = view.findViewById(R.id.autoCompleteName);
        dropDownView.setAdapter(arrayAdapter);
        // Tapping the field opens the suggestion list without any typing first.
        dropDownView.setOnClickListener(new ShowDropDownClickListener(dropDownView));
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(title)
                .setView(view)
                .setPositiveButton(R.string.save,
                        new HistorySaveClickListener(this,
                                dropDownView, recentList, order))
                .setNegativeButton(R.string.cancel,
                        new KeyboardHideDropDownClickListener(
                                this, dropDownView))
                .create();
        KeyboardUtils.showKeyboardForDialog(dialog, dropDownView);
        // These listeners need the dialog itself, so they can only be attached after create().
        dropDownView.addTextChangedListener(new ButtonEnablingWatcher(this, dialog, dropDownView));
        dropDownView.setOnEditorActionListener(new SearchActionListener(dropDownView, dialog));
        // AlertDialog creates its buttons when first shown, so show() must come before every
        // getButton call below.
        dialog.show();
        // Makes the dialog non-cancelable, so the back key does not dismiss it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Save stays disabled until the text watcher enables it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        // All three buttons get the same selector background and space_large horizontal padding,
        // with no vertical padding.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_selector));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setPadding((int) requireActivity().getResources().getDimension(R.dimen.space_large), 0, (int) requireActivity().getResources().getDimension(R.dimen.space_large), 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_selector));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setPadding((int) requireActivity().getResources().getDimension(R.dimen.space_large), 0, (int) requireActivity().getResources().getDimension(R.dimen.space_large), 0);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_selector));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setPadding((int) requireActivity().getResources().getDimension(R.dimen.space_large), 0, (int) requireActivity().getResources().getDimension(R.dimen.space_large), 0);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Width is 90% of the screen width, truncated: a 1080 px screen gives 972 px; -2
            // equals the platform's WRAP_CONTENT value.
            DialogHelper.sizeDialogWindow(
                    (int) requireActivity().getResources().getDimension(R.dimen.space_extra_large),
                    (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * .9f),
                    window, -2, dialog,
                    R.drawable.dialog_cell_bottom_custom_inset);
        }
        return dialog;
    }
}
