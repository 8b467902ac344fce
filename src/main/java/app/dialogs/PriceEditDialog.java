/*
 * Lets the user edit four prices stored as cent amounts in encrypted preferences. onCreateDialog
 * reads each value and shows it as two-decimal text and hint. It builds an AlertDialog whose
 * buttons depend on whether the host is SplashActivity, attaches one text watcher per field and
 * runs updatePriceColors once after showing. updatePriceColors converts each field with toCents,
 * colors values above 50.00 red and enables confirm only when all four are in range. Saving is
 * left to the positive button's listener, which receives all four fields.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

import com.torravio.alacarte.R;
import com.torravio.alacarte.SplashActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceEditDialog extends DialogFragment {

    /**
     * Assigned in onCreateDialog and returned from it.
     */
    AlertDialog dialog;

    // Text that cannot be read as a cent amount is treated like a blank field.
    private int toCents(EditText price) {
        try {
            // Blank text is parsed as -1, formatted to "-1.00" and read as -100. Other text is
            // formatted with two decimals and a US dot, and the dot is then removed: "12.5"
            // becomes "12.50", then 1250.
            return Integer.parseInt(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(StringUtils.isBlankAfterReplace(price, " +", " ") ? Float.parseFloat("-1") : Float.parseFloat(price.getText().toString().trim().replaceAll(" +", " "))).replace(".", ""));
        } catch (NumberFormatException e) {
            // Reached for non-numbers and for amounts too large for int, e.g. 30000000 gives
            // 3000000000 cents; -100 is negative, so the range check rejects it.
            return -100;
        }
    }

    // Prices are compared in cents; each one must lie between 0 and 50.00 for the dialog to be confirmed.
    final void updatePriceColors(AlertDialog dialog, EditText price1, EditText price2, EditText price3, EditText price4) {

        int currentAmount1 = toCents(price1);
        int currentAmount2 = toCents(price2);
        int currentAmount3 = toCents(price3);
        int currentAmount4 = toCents(price4);

        // Red marks only amounts over 5000, e.g. 50.01 gives 5001; blank or unreadable fields
        // (-100) keep the normal color while still disabling confirmation.
        price1.setTextColor(currentAmount1 > 5000 ? ContextCompat.getColor(requireActivity(), R.color.error) : ContextCompat.getColor(requireActivity(), R.color.primary_text));
        price2.setTextColor(currentAmount2 > 5000 ? ContextCompat.getColor(requireActivity(), R.color.error) : ContextCompat.getColor(requireActivity(), R.color.primary_text));
        price3.setTextColor(currentAmount3 > 5000 ? ContextCompat.getColor(requireActivity(), R.color.error) : ContextCompat.getColor(requireActivity(), R.color.primary_text));
        price4.setTextColor(currentAmount4 > 5000 ? ContextCompat.getColor(requireActivity(), R.color.error) : ContextCompat.getColor(requireActivity(), R.color.primary_text));

        // Both ends are inclusive, so 0.00 and 50.00 are accepted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!(currentAmount1 < 0 || currentAmount1 > 5000 || currentAmount2 < 0 || currentAmount2 > 5000 || currentAmount3 < 0 || currentAmount3 > 5000 || currentAmount4 < 0 || currentAmount4 > 5000));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass result is discarded; the AlertDialog built below is returned instead.
        super.onCreateDialog(savedInstanceState);

        View customTitle = View.inflate(requireActivity(), R.layout.dialog_title, null);
        ((TextView) customTitle.findViewById(R.id.title)).setText(R.string.price_change);
        ImageView iconInfo = customTitle.findViewById(R.id.icon_info);
        iconInfo.setVisibility(View.VISIBLE);
        iconInfo.setOnClickListener(new ShowInfoClickListener(PriceEditDialog.this));

        View content = View.inflate(requireActivity(), R.layout.dialog_price_edit, null);
        EditText price1Edit = content.findViewById(R.id.price_1_edit);
        // Stored values are cents: movePointLeft(2) turns 1250 into 12.50, and the US symbols
        // always give a dot, which matches the format toCents parses. The same text is used as the
        // hint, so a cleared field still shows the stored price.
        price1Edit.setHint(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "25c5")).movePointLeft(2)));
        price1Edit.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "25c5")).movePointLeft(2)));
        EditText price2Edit = content.findViewById(R.id.price_2_edit);
        price2Edit.setHint(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "08a1")).movePointLeft(2)));
        price2Edit.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "08a1")).movePointLeft(2)));
        EditText price3Edit = content.findViewById(R.id.price_3_edit);
        price3Edit.setHint(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "2b49")).movePointLeft(2)));
        price3Edit.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "2b49")).movePointLeft(2)));
        EditText price4Edit = content.findViewById(R.id.price_4_edit);
        price4Edit.setHint(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "203f")).movePointLeft(2)));
        price4Edit.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedInt(requireActivity(), "203f")).movePointLeft(2)));

        // The confirm label is save in SplashActivity and edit elsewhere; the cancel and back
        // listeners receive only the first field.
        dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(customTitle)
                .setView(content)
                .setPositiveButton(requireActivity() instanceof SplashActivity ? R.string.save: R.string.edit, new PriceSaveListener(PriceEditDialog.this,price1Edit,price2Edit,price3Edit,price4Edit))
                .setNegativeButton(R.string.cancel, new InputConfirmListener(PriceEditDialog.this,price1Edit))
                .setNeutralButton(R.string.back, new ConfigurationClickListener(PriceEditDialog.this,price1Edit))
                .create();

        KeyboardUtils.setDialogInputMode(dialog);

        // Attached after the texts were set, so the prefilled values trigger no watcher; the call
        // at the end validates them instead.
        price1Edit.addTextChangedListener(new PriceTextWatcher(PriceEditDialog.this, price1Edit,price2Edit,price3Edit,price4Edit));
        price2Edit.addTextChangedListener(new AmountTextWatcher3(PriceEditDialog.this, price1Edit,price2Edit,price3Edit,price4Edit));
        price3Edit.addTextChangedListener(new AmountTextWatcherAlt(PriceEditDialog.this, price1Edit,price2Edit,price3Edit,price4Edit));
        price4Edit.addTextChangedListener(new AmountTextWatcherSecond(PriceEditDialog.this, price1Edit,price2Edit,price3Edit,price4Edit));

        // Must come before the getButton calls below, which return null until the dialog has been
        // shown.
        dialog.show();
        // Neither back press nor a touch outside dismisses the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_responsive_light));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal),0,(int) requireActivity().getResources().getDimension(R.dimen.margin_normal),0);
        // Cancel is hidden in SplashActivity and back appears only there, so exactly one of the
        // two is visible.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(requireActivity() instanceof SplashActivity ? View.GONE : View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_responsive_light));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal),0,(int) requireActivity().getResources().getDimension(R.dimen.margin_normal),0);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(requireActivity() instanceof SplashActivity ? View.VISIBLE : View.GONE);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_responsive_light));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal),0,(int) requireActivity().getResources().getDimension(R.dimen.margin_normal),0);

        if (dialog.getWindow() != null) {
            // Width is the smaller of the default dialog width and 90% of the screen width, e.g.
            // 600 px against a 500 px screen gives 450 px; -2 is WRAP_CONTENT height.
            dialog.getWindow().setLayout(Math.min((int) requireActivity().getResources().getDimension(R.dimen.default_dialog_width), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9F)), -2);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.default_dialog_forum);
        }

        updatePriceColors(dialog,price1Edit,price2Edit,price3Edit,price4Edit);

        return dialog;
    }
}
