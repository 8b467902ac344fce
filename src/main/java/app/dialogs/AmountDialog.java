/*
 * Builds a dialog that edits one money amount, which is stored in preferences as a whole number of
 * hundredths. onCreateDialog reads the stored long and shows it with two decimals next to the
 * stored currency text. AmountSaveListener writes the edited value back under the same key.
 * DecimalInputWatcher keeps the field in dot-decimal form while the user types, so the text parses
 * with the US-style format used when reading and when saving. Buttons are styled and the window is
 * sized only after show(), because AlertDialog creates its buttons when it is first shown.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class AmountDialog extends DialogFragment {
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") final View v = View.inflate(requireActivity(), R.layout.dialog_title, null);
        TextView title = v.findViewById(R.id.title);
        title.setText(R.string.title_5);

        @SuppressLint("InflateParams") View foldOutView = View.inflate(requireActivity(), R.layout.fold_out_amount, null);

        TextView currencyView = foldOutView.findViewById(R.id.money_symbol_edit);
        currencyView.setText(PrefsStore.getString(requireActivity(), "c90c"));
        EditText ed1 = foldOutView.findViewById(R.id.amount_text);
        // The stored value is in hundredths: 1250 becomes 12.50 after movePointLeft(2).
        BigDecimal result = new BigDecimal(PrefsStore.getLong(requireActivity(), "05d9"));
        result = result.movePointLeft(2);
        // Locale.US symbols force a dot separator whatever the device locale, which matches the
        // dot that AmountSaveListener removes when saving.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        ed1.setText(decimalFormat.format(result));
        // The hint repeats the current amount, so it stays visible if the field is cleared.
        ed1.setHint(decimalFormat.format(result));
        final AlertDialog w = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(v)
                .setView(foldOutView)
                .setPositiveButton(R.string.done, new AmountSaveListener(this, ed1))
                .setNegativeButton(R.string.cancel, new HideKeyboardOkListener(this, ed1))
                .setNeutralButton(R.string.common_7, new NoOpDialogListener()).create();
        KeyboardUtils.setDialogInputMode(w);
        ed1.addTextChangedListener(new DecimalInputWatcher());

        w.show();
        // This is set after show(). Together with setCanceledOnTouchOutside(false), it stops back
        // presses and outside taps from closing the dialog, so only the buttons close it.
        setCancelable(false);
        w.setCanceledOnTouchOutside(false);
        w.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_POSITIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        // The neutral button is shown but cannot be pressed.
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.dialog_selector));
        w.getButton(AlertDialog.BUTTON_NEUTRAL).setPadding((int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0,
                (int)requireActivity().getResources().getDimension(R.dimen.fold_out_icons_size), 0);
        if (w.getWindow() != null) {
            Window wn = w.getWindow();
            int screenWidthInPixels = DeviceInfo.getScreenWidth(requireActivity());
            // The dialog width is 90% of the screen width, truncated to whole pixels: 1080 px
            // gives 972 px. The height wraps the content.
            int windowWidth = (int) (screenWidthInPixels * 0.9f);
            int windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            int marginSizeInPixels = (int) requireActivity().getResources().getDimension(R.dimen.fold_out_padding);
            DialogHelper.sizeDialogWindow(marginSizeInPixels, windowWidth, wn, windowHeight, w, R.drawable.fold_out_background_normal);

        }
        return w;
    }
}
