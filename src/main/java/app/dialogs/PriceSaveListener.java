/*
 * Save handler for four price inputs. It sets "04fc" to true, converts each field to a whole
 * number of hundredths, and stores the results encrypted under "25c5", "08a1", "2b49" and "203f".
 * OrderDetailDialog and OrderConfirmListener read three of those keys as rates. The next step
 * depends on the host activity. On SplashActivity it loads demo data and restarts. On any other
 * activity it updates the database tax rates, recreates the activity, stores a new last-update
 * time under "d3a5", and broadcasts an alert.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.torravio.alacarte.SplashActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.database.DatabaseQueries;
import app.network.NetworkHub;
import app.printing.AppConstants;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

final class PriceSaveListener implements DialogInterface.OnClickListener {
    final EditText price1Input;
    final EditText price2Input;
    final EditText price3Input;
    final EditText price4Input;

    final PriceEditDialog fragment;

    PriceSaveListener(final PriceEditDialog fragment, final EditText price1Input, final EditText price2Input, final EditText price3Input, final EditText price4Input) {
        this.fragment = fragment;
        this.price1Input = price1Input;
        this.price2Input = price2Input;
        this.price3Input = price3Input;
        this.price4Input = price4Input;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), price1Input);
        PrefsStore.putBoolean(fragment.requireActivity(), "04fc", true);

        // Prices are stored as integer hundredths; empty fields become -1.00
        final String format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((!StringUtils.isBlankAfterReplace(price1Input, " +", " ")) ? Float.parseFloat(price1Input.getText().toString().trim().replaceAll(" +", " ")) : -1.0);
        final String format2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((!StringUtils.isBlankAfterReplace(price2Input, " +", " ")) ? Float.parseFloat(price2Input.getText().toString().trim().replaceAll(" +", " ")) : -1.0);
        final String format3 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((!StringUtils.isBlankAfterReplace(this.price3Input, " +", " ")) ? Float.parseFloat(price3Input.getText().toString().trim().replaceAll(" +", " ")) : -1.0);
        final double n2 = -1;
        // The fourth field follows the same rule: -1.0 formats as "-1.00" and so is stored as
        // -100.
        final String format4 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((double) ((!StringUtils.isBlankAfterReplace(price4Input, " +", " ")) ? Float.parseFloat(price4Input.getText().toString().trim().replaceAll(" +", " ")) : n2));
        // Removing the dot works because Locale.US keeps the separator a dot and the 0.00 pattern
        // adds no grouping. A value too large for an int makes parseInt throw.
        final int int0 = Integer.parseInt(format.replace(".", ""));
        final int int1 = Integer.parseInt(format2.replace(".", ""));
        final int int2 = Integer.parseInt(format3.replace(".", ""));
        final int int3 = Integer.parseInt(format4.replace(".", ""));
        PrefsStore.putEncryptedInt(fragment.requireActivity(), "25c5", int0);
        PrefsStore.putEncryptedInt(fragment.requireActivity(), "08a1", int1);
        PrefsStore.putEncryptedInt(fragment.requireActivity(), "2b49", int2);
        PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", int3);
        // On SplashActivity no last-update time is stored and no alert is broadcast.
        if (fragment.requireActivity() instanceof SplashActivity) {
            DatabaseQueries.loadDemoData(fragment.requireActivity());
            (((SplashActivity) fragment.requireActivity())).restartActivity(false);
        } else {
            // The database rates are updated only after all four values have been written.
            DatabaseQueries.updateTaxRates(fragment.requireActivity());
            fragment.requireActivity().recreate();

            // getLastUpdateTime reads back the value just set, so the database side and "d3a5"
            // hold the same timestamp.
            DatabaseQueries.setLastUpdateTime(System.currentTimeMillis());
            PrefsStore.putLong(fragment.requireActivity(), "d3a5", DatabaseQueries.getLastUpdateTime());
            NetworkHub.broadcastAlert(fragment.requireActivity());
            fragment.requireActivity();
            String tag = AppConstants.TAG;
        }
    }
}
