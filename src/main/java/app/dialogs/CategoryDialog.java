/*
 * Builds the add-category dialog, which back presses and outside taps cannot close: a name field,
 * an amount field beside the stored currency text, and two switches. The category id and parent id
 * come from the fragment arguments and pass unchanged to SavePaymentClickListener. That listener
 * receives every input view and handles the positive button. The second switch is forced off and
 * disabled before the listener can read it. The positive button starts disabled after show(), and
 * the watcher on the name field is handed the dialog so it can act on that button as the user
 * types.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class CategoryDialog extends DialogFragment {

    public static final int unset = 0;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws IllegalStateException if the fragment has no arguments bundle.
        // Bundle.getLong returns 0 for an absent key, so either id is 0 when the caller did not
        // set it.
        long attr = requireArguments().getLong("category_id"),
                attr2 = requireArguments().getLong("parent_category_id");

        @SuppressLint("InflateParams") View v = View.inflate(requireActivity(), R.layout.dialog_title, null);
        TextView title = v.findViewById(R.id.title);
        title.setText(R.string.add_category);
        @SuppressLint("InflateParams") View foldOutView = View.inflate(requireActivity(), R.layout.fold_out_category, null);
        EditText ed1 = foldOutView.findViewById(R.id.textbox);
        TextView currencyView = foldOutView.findViewById(R.id.money_symbol_edit);
        currencyView.setText(PrefsStore.getString(requireActivity(), "c90c"));
        EditText ed2 = foldOutView.findViewById(R.id.edit_text);
        SwitchCompat flagSwitch = foldOutView.findViewById(R.id.flag_switch1);
        SwitchCompat onlineSwitch = foldOutView.findViewById(R.id.flag_switch2);
        // Disabling and unchecking this switch means the user cannot turn the option on from this
        // dialog.
        onlineSwitch.setEnabled(false);
        onlineSwitch.setChecked(false);

        final AlertDialog w = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(v)
                .setView(foldOutView)
                .setPositiveButton(R.string.ok, new SavePaymentClickListener(this, ed1, ed2, flagSwitch, onlineSwitch, attr, attr2))
                .setNegativeButton(R.string.cancel, new HideKeyboardDismissListener(this, ed1))
                .create();
        // The keyboard request is made on the dialog before it is shown, with ed1 as the target
        // field.
        KeyboardUtils.showKeyboardForDialog(w, ed1);
        ed1.addTextChangedListener(new NonEmptyInputWatcher(this, w, ed1));
        // The amount field gets its own formatting watcher, separate from the name watcher that
        // controls the positive button.
        ed2.addTextChangedListener(new DecimalFormatWatcher());
        w.show();
        setCancelable(false);
        w.setCanceledOnTouchOutside(false);
        // The button starts disabled. Only the name-field watcher, which holds a reference to w,
        // is given a way to reach this button.
        w.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        w.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_POSITIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        if (w.getWindow() != null) {
            Window wn = w.getWindow();
            int screenWidthInPixels = DeviceInfo.getScreenWidth(requireActivity());
            // This uses the same 90%-of-screen sizing as the other dialogs here. DialogHelper
            // applies the margin and the background drawable.
            int windowWidth = (int) (screenWidthInPixels * 0.9f);
            int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            int marginSizeInPixels = (int) requireActivity().getResources().getDimension(R.dimen.fold_out_padding);
            DialogHelper.sizeDialogWindow(marginSizeInPixels, windowWidth, wn, windowHeight, w, R.drawable.fold_out_background_normal);
        }
        return w;
    }
}
