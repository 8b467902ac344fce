/*
 * Saves the address form when clicked: the five text fields are normalised and written to
 * PrefsStore, then the code picked in the country spinner selects one switch branch that stores
 * that country's region, currency code and symbol plus a fixed set of default values and flags.
 * The region spinner's position is read against that country's own list, so both spinners must
 * already agree. Last, a SplashActivity host is restarted; any other host gets its tax rates
 * updated, is recreated, records an update time and broadcasts an alert.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.torravio.alacarte.SplashActivity;

import app.database.DatabaseQueries;
import app.network.NetworkHub;
import app.printing.AppConstants;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

import java.util.Objects;

/**
 * Holds the same nine view references, in the same order, as ReloadTextWatcher, which revalidates
 * the form after each edit; this class reads them only once, at click time.
 */
final class CountrySaveClickListener implements DialogInterface.OnClickListener {
    final AddressFormFragment fragment;
    final EditText firstText;
    final EditText secondText;
    final EditText thirdText;
    final EditText fourthText;
    final EditText fifthText;
    /**
     * Its selected position indexes AddressFormFragment.countryCodes in the click handler.
     */
    final Spinner countrySpinner;
    /**
     * Its selected position indexes the region list of whichever country matched, for example
     * regionCodesDE when the code is DE.
     */
    final Spinner regionSpinner;
    /**
     * Saved under "61a0" in every listed country branch except BE and US, which overwrite that key
     * with an empty string.
     */
    final EditText extraText;

    CountrySaveClickListener(AddressFormFragment fragment, EditText firstText, EditText secondText, EditText thirdText, EditText fourthText, EditText fifthText, Spinner countrySpinner, Spinner regionSpinner, EditText extraText) {
        this.fragment = fragment;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.countrySpinner = countrySpinner;
        this.regionSpinner = regionSpinner;
        this.extraText = extraText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Hides the keyboard before any writes and before the activity is restarted or recreated,
        // passing firstText as the view.
        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.firstText);
        // Flag "c19f" is set true on every click, before the country is examined, so it is written
        // even when the code matches no branch.
        PrefsStore.putBoolean(this.fragment.requireActivity(), "c19f", true);
        // Each field is trimmed and every run of spaces collapses to one: "  12   Mill  Lane " is
        // stored as "12 Mill Lane". The regex matches only the space character, so tabs or line
        // breaks inside the text are kept; an empty field is stored as an empty string.
        PrefsStore.putString(this.fragment.requireActivity(), "e665", this.firstText.getText().toString().trim().replaceAll(" +", " "));
        PrefsStore.putString(this.fragment.requireActivity(), "8730", this.secondText.getText().toString().trim().replaceAll(" +", " "));
        PrefsStore.putString(this.fragment.requireActivity(), "a819", this.thirdText.getText().toString().trim().replaceAll(" +", " "));
        PrefsStore.putString(this.fragment.requireActivity(), "baf2", this.fourthText.getText().toString().trim().replaceAll(" +", " "));
        PrefsStore.putString(this.fragment.requireActivity(), "86ea", this.fifthText.getText().toString().trim().replaceAll(" +", " "));
        // countryCodes has to follow the country spinner's item order. With no selection the
        // position is -1 (AdapterView.INVALID_POSITION) and get() throws, after the five text
        // fields and "c19f" are stored but before any country value.
        String str = AddressFormFragment.countryCodes.get(this.countrySpinner.getSelectedItemPosition());
        // Throws NullPointerException at once for a null entry; a switch on a null String would
        // throw as well.
        Objects.requireNonNull(str);
        // Store the selected country's region, currency and default values
        switch (str) {
            // AT: EUR with "€" and values 2000, 1000 and 0. CategoryDialogFragment reads "25c5",
            // "08a1" and "2b49" back with getEncryptedInt and, after adding 0 and sorting
            // downward, offers [2000, 1000, 0] with its spinners on 2000 and 1000.
            case "AT":
                // Key "5974" always receives the same literal code that the case label matched.
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "AT");
                // The region spinner position indexes this country's own list (regionCodesAT here).
                // The spinner must currently hold that list, or the wrong region is stored or
                // get() throws.
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesAT.get(this.regionSpinner.getSelectedItemPosition()));
                // The currency code is written encrypted, while its symbol under "c90c" is stored
                // as plain text.
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "EUR");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "€");
                // putEncryptedLong and putEncryptedBoolean take no key; each branch passes 50L,
                // and the boolean is true in every branch except CA and US.
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 1000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                // "203f" is 0 here and in most branches; only CA and US store 1500, and EN stores
                // 1250.
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // AU: AUD with "$"; "25c5" and "08a1" are both 1000, so the category dialog's price
            // list collapses to [1000, 0] and both its price spinners open on index 0.
            case "AU":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "AU");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesAU.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "AUD");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "$");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 1000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 1000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // BE: EUR with "€". One of two branches with a non-zero "2b49": 2100, 600 and 1200
            // sort to [2100, 1200, 600, 0], so the category dialog's second spinner, looking up
            // 600, opens on index 2.
            case "BE":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "BE");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesBE.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "EUR");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "€");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                // extraText is not read for BE; any earlier "61a0" value is replaced by an empty
                // string.
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", "");
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2100);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 600);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 1200);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // CA: CAD with "$", the encrypted boolean false and "203f" 1500, matching US; 1300
            // twice gives the price list [1300, 0].
            case "CA":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "CA");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesCA.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "CAD");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "$");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 1300);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 1300);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), false);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 1500);
                break;
            // CI: GBP with "£"; 2000, 500 and 0 give [2000, 500, 0]. NI, SC and WA write exactly
            // the same values under their own codes and region lists, and EN differs only in
            // "203f".
            case "CI":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "CI");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesCI.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "GBP");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "£");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 500);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // DE: EUR with "€"; 1900, 700 and 0 give [1900, 700, 0].
            case "DE":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "DE");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesDE.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "EUR");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "€");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 1900);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 700);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // EN: the CI values except "203f", which is 1250 here and in no other branch.
            case "EN":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "EN");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesEN.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "GBP");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "£");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 500);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 1250);
                break;
            // IE: EUR with "€", the other branch with a non-zero "2b49": 2300, 900 and 1350 sort
            // to [2300, 1350, 900, 0], putting "08a1" at index 2 and "25c5" at index 0.
            case "IE":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "IE");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesIE.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "EUR");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "€");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2300);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 900);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 1350);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // NI: same values as CI, with its own code and region list.
            case "NI":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "NI");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesNI.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "GBP");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "£");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 500);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // NZ: NZD with "$"; 1500 twice leaves the price list [1500, 0].
            case "NZ":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "NZ");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesNZ.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "NZD");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "$");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 1500);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 1500);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // SC: same values as CI, with its own code and region list.
            case "SC":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "SC");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesSC.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "GBP");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "£");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 500);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // US: USD with "$", the boolean false and "203f" 1500 as for CA, and "61a0" cleared as
            // for BE; 600 twice gives the smallest list, [600, 0].
            case "US":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "US");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesUS.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "USD");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "$");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", "");
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 600);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 600);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), false);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 1500);
                break;
            // WA: same values as CI, with its own code and region list.
            case "WA":
                PrefsStore.putString(this.fragment.requireActivity(), "5974", "WA");
                PrefsStore.putString(this.fragment.requireActivity(), "2e60", AddressFormFragment.regionCodesWA.get(this.regionSpinner.getSelectedItemPosition()));
                PrefsStore.putEncryptedString(this.fragment.requireActivity(), "0f93", "GBP");
                PrefsStore.putString(this.fragment.requireActivity(), "c90c", "£");
                PrefsStore.putEncryptedLong(this.fragment.requireActivity(), 50L);
                PrefsStore.putString(this.fragment.requireActivity(), "61a0", this.extraText.getText().toString().trim().replaceAll(" +", " "));
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "25c5", 2000);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "08a1", 500);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "2b49", 0);
                PrefsStore.putEncryptedBoolean(this.fragment.requireActivity(), true);
                PrefsStore.putEncryptedInt(this.fragment.requireActivity(), "203f", 0);
                break;
            // An unlisted code writes no country values, so earlier currency, region and default
            // settings stay as they were; the restart or recreate below still runs.
            default:
                break;
        }
        // A SplashActivity host is restarted with false and skips everything in the else branch:
        // tax rates, the update time and the broadcast.
        if (this.fragment.requireActivity() instanceof SplashActivity) {
            ((SplashActivity) this.fragment.requireActivity()).restartActivity(false);
        } else {
            // Tax rates are updated with the current activity before recreate() is requested.
            DatabaseQueries.updateTaxRates(this.fragment.requireActivity());
            // recreate() returns normally, so the remaining lines still run within this click
            // against the current activity.
            this.fragment.requireActivity().recreate();
            // The time is stored in DatabaseQueries and then read straight back, so the static
            // value and "d3a5" hold the same milliseconds.
            DatabaseQueries.setLastUpdateTime(System.currentTimeMillis());
            PrefsStore.putLong(this.fragment.requireActivity(), "d3a5", DatabaseQueries.getLastUpdateTime());
            // Sent last, after all settings and the update time are saved.
            NetworkHub.broadcastAlert(this.fragment.requireActivity());
            this.fragment.requireActivity();
            String unused = AppConstants.value;
        }
    }
}
