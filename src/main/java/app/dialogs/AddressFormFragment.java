/*
 * Shows an editable form for the business details, prefilled from PrefsStore, and keeps its save
 * button enabled only while validateForm passes. Country and region come from parallel static
 * lists. countryCodes and countryNames share one order, and each country has a code list and a
 * name list of equal length, so one spinner position picks a code in either. The dialog adapts to
 * its host: under SplashActivity it offers save and back, and elsewhere it offers edit and cancel.
 * resetData empties the same keys the form is prefilled from.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

import com.torravio.alacarte.R;
import com.torravio.alacarte.SplashActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The business details dialog, shown under the tag "ConfigurationMyBusinessDialog": business
 * name, address, city, e-mail, phone, country, region and tax number. CountrySpinnerListener fills
 * the region spinner for the chosen country, the text watchers recheck the form on each edit, and
 * CountrySaveClickListener stores the fields together with the country's defaults.
 */
public class AddressFormFragment extends DialogFragment {

    /**
     * Country codes in the order of the country spinner. CountrySpinnerListener and
     * CountrySaveClickListener read the code at the spinner's position.
     */
    static final List<String> countryCodes = Arrays.asList("AT", "AU", "BE", "CA", "CI", "DE", "EN", "IE", "NI", "NZ", "SC", "US", "WA");

    /**
     * Names shown in the country spinner, in the order of countryCodes.
     */
    static final List<String> countryNames = Arrays.asList("Austria", "Australia", "Belgium", "Canada", "Channel Islands", "Germany", "England", "Ireland", "Northern Ireland", "New Zealand", "Scotland", "United States", "Wales");

    // Each country has a list of region codes, stored under "2e60", and a list of the names shown
    // in the region spinner. The two lists of a country share order and length, so a spinner
    // position picks the code of the name shown there.

    static final List<String> regionCodesAT = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9");

    /**
     * Nine names for nine codes, so position 4 shows Salzburg and picks "5". The codes are
     * strings, not numbers.
     */
    static final List<String> regionNamesAT = Arrays.asList("Burgenland", "Kärnten", "Niederösterreich", "Oberösterreich", "Salzburg", "Steiermark", "Tirol", "Vorarlberg", "Wien");

    /**
     * Includes "WA", which is also the country code for Wales, so a stored region code only has
     * meaning next to the stored country code.
     */
    static final List<String> regionCodesAU = Arrays.asList("ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA");

    static final List<String> regionNamesAU = Arrays.asList("Australian Capital Territory", "New South Wales", "Northern Territory", "Queensland", "South Australia", "Tasmania", "Victoria", "Western Australia");

    /**
     * Three regions. "BE" is also Belgium's country code and Berlin's code in regionCodesDE.
     */
    static final List<String> regionCodesBE = Arrays.asList("BRU", "VLG", "WAL");

    static final List<String> regionNamesBE = Arrays.asList("Brussels", "Flanders", "Wallonia");

    /**
     * Thirteen codes in the order of the thirteen names below; for example, position 8 is "ON",
     * Ontario.
     */
    static final List<String> regionCodesCA = Arrays.asList("AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT");

    static final List<String> regionNamesCA = Arrays.asList("Alberta", "British Columbia", "Manitoba", "New Brunswick", "Newfoundland and Labrador", "Nova Scotia", "Northwest Territories", "Nunavut", "Ontario", "Prince Edward Island", "Quebec", "Saskatchewan", "Yukon");

    /**
     * Jersey comes before Guernsey here; the order is not alphabetical and the names list must
     * keep the same order.
     */
    static final List<String> regionCodesCI = Arrays.asList("JE", "GG");

    static final List<String> regionNamesCI = Arrays.asList("Jersey", "Guernsey");

    /**
     * Codes follow the name order below, not code order: "BE" at position 2 is Berlin and "BB" at
     * position 3 is Brandenburg.
     */
    static final List<String> regionCodesDE = Arrays.asList("BW", "BY", "BE", "BB", "HB", "HH", "HE", "MV", "NI", "NW", "RP", "SL", "SN", "ST", "SH", "TH");

    static final List<String> regionNamesDE = Arrays.asList("Baden-Württemberg", "Bayern", "Berlin", "Brandenburg", "Bremen", "Hamburg", "Hessen", "Mecklenburg-Vorpommern", "Niedersachsen", "Nordrhein-Westfalen", "Rheinland-Pfalz", "Saarland", "Sachsen", "Sachsen-Anhalt", "Schleswig-Holstein", "Thüringen");

    /**
     * London's code has three letters, "LDN", while the others have two, so code length varies
     * within one list.
     */
    static final List<String> regionCodesEN = Arrays.asList("NE", "NW", "YH", "EM", "WM", "EE", "LDN", "SE", "SW");

    static final List<String> regionNamesEN = Arrays.asList("North East", "North West", "Yorkshire and the Humber", "East Midlands", "West Midlands", "East of England", "London", "South East", "South West");

    /**
     * Single-letter codes for the four provinces, so a one-character region code is valid.
     */
    static final List<String> regionCodesIE = Arrays.asList("C", "L", "M", "U");

    static final List<String> regionNamesIE = Arrays.asList("Connacht", "Leinster", "Munster", "Ulster");

    /**
     * Six counties. "NI" is the country code of Northern Ireland and also Niedersachsen's code in
     * regionCodesDE.
     */
    static final List<String> regionCodesNI = Arrays.asList("ANT", "ARM", "DOW", "FER", "LDY", "TYR");

    static final List<String> regionNamesNI = Arrays.asList("Antrim", "Armagh", "Down", "Fermanagh", "Londonderry", "Tyrone");

    /**
     * Seventeen entries. "TAS" here is Tasman, while in regionCodesAU it is Tasmania.
     */
    static final List<String> regionCodesNZ = Arrays.asList("NTL", "AUK", "WKO", "BOP", "GIS", "HKB", "TKI", "MWT", "WGN", "TAS", "NSN", "MBH", "WTC", "CAN", "OTA", "STL", "CIT");

    static final List<String> regionNamesNZ = Arrays.asList("Northland", "Auckland", "Waikato", "Bay of Plenty", "Gisborne", "Hawke's Bay", "Taranaki", "Manawatū-Whanganui", "Wellington", "Tasman", "Nelson", "Marlborough", "West Coast", "Canterbury", "Otago", "Southland", "Chatham Islands");

    /**
     * Thirty-two entries whose codes are not in alphabetical order; for example, "ELS" at position
     * 12 is Na h-Eileanan Siar. "SC" is also South Carolina in regionCodesUS.
     */
    static final List<String> regionCodesSC = Arrays.asList("ABE", "ABD", "ANS", "AGB", "CLK", "DGY", "DND", "EAY", "EDU", "ELN", "ERW", "EDH", "ELS", "FAL", "FIF", "GLG", "HLD", "IVC", "MLN", "MRY", "NAY", "NLK", "ORK", "PKN", "RFW", "SCB", "ZET", "SAY", "SLK", "STG", "WDU", "WLN");

    static final List<String> regionNamesSC = Arrays.asList("Aberdeen City", "Aberdeenshire", "Angus", "Argyll and Bute", "Clackmannanshire", "Dumfries and Galloway", "Dundee City", "East Ayrshire", "East Dunbartonshire", "East Lothian", "East Renfrewshire", "Edinburgh", "Na h-Eileanan Siar", "Falkirk", "Fife", "Glasgow City", "Highland", "Inverclyde", "Midlothian", "Moray", "North Ayrshire", "North Lanarkshire", "Orkney Islands", "Perth and Kinross", "Renfrewshire", "Scottish Borders", "Shetland Islands", "South Ayrshire", "South Lanarkshire", "Stirling", "West Dunbartonshire", "West Lothian");

    /**
     * Fifty-one entries, with "DC" at position 8 for the District of Columbia. "CA", "DE", "SC"
     * and "WA" here are also country codes.
     */
    static final List<String> regionCodesUS = Arrays.asList("AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA", "WV", "WI", "WY");

    static final List<String> regionNamesUS = Arrays.asList("Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado", "Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois", "Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan", "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey", "New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington", "West Virginia", "Wisconsin", "Wyoming");

    /**
     * Twenty-two entries. "NTL" at position 13 is Neath Port Talbot here but Northland in
     * regionCodesNZ.
     */
    static final List<String> regionCodesWA = Arrays.asList("AGY", "BGW", "BGE", "CAY", "CRF", "CMN", "CGN", "CWY", "DEN", "FLN", "GWN", "MTY", "MON", "NTL", "NWP", "PEM", "POW", "RCT", "SWA", "TOF", "VGL", "WRX");

    static final List<String> regionNamesWA = Arrays.asList("Isle of Anglesey", "Blaenau Gwent", "Bridgend", "Caerphilly", "Cardiff", "Carmarthenshire", "Ceredigion", "Conwy", "Denbighshire", "Flintshire", "Gwynedd", "Merthyr Tydfil", "Monmouthshire", "Neath Port Talbot", "Newport", "Pembrokeshire", "Powys", "Rhondda Cynon Taf", "Swansea", "Torfaen", "Vale of Glamorgan", "Wrexham");

    /**
     * The dialog built in onCreateDialog; the watchers and listeners read it at each call.
     */
    AlertDialog dialog;

    /**
     * Clears the business details this form stores and marks them as not set, so that a device
     * starting in a new mode asks for them again.
     */
    public static void resetData(Context context) {
        PrefsStore.putBoolean(context, "c19f", false);
        PrefsStore.putString(context, "e665", "");
        PrefsStore.putString(context, "8730", "");
        PrefsStore.putString(context, "a819", "");
        PrefsStore.putString(context, "baf2", "");
        PrefsStore.putString(context, "86ea", "");
        PrefsStore.putString(context, "61a0", "");
        PrefsStore.putString(context, "2e60", "");
        PrefsStore.putString(context, "5974", "");
    }

    /**
     * The form check, run by every watcher and spinner listener. Save is enabled when the five
     * text fields hold more than spaces and a country and a region are chosen. The tax number may
     * stay empty. getButton is only non-null once the dialog is shown.
     */
    final void validateForm(AlertDialog dialog, EditText nameInput, EditText addressInput, EditText cityInput, EditText emailInput, EditText phoneInput, Spinner countrySpinner, Spinner regionSpinner, EditText taxInput) {
        // The result is worked out from scratch on every call, so a field that becomes blank again
        // turns save off. A spinner reports -1 when it has no selection, for example while it has
        // no entries, which keeps save disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!StringUtils.isBlankAfterReplace(nameInput, " +", " ")
                && !StringUtils.isBlankAfterReplace(addressInput, " +", " ")
                && !StringUtils.isBlankAfterReplace(cityInput, " +", " ")
                && !StringUtils.isBlankAfterReplace(emailInput, " +", " ")
                && !StringUtils.isBlankAfterReplace(phoneInput, " +", " ")
                && countrySpinner.getSelectedItemPosition() >= 0
                && regionSpinner.getSelectedItemPosition() >= 0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The super dialog is not used; the AlertDialog built below is returned.
        super.onCreateDialog(savedInstanceState);

        View customTitle = View.inflate(requireActivity(), R.layout.dialog_title, null);
        ((TextView) customTitle.findViewById(R.id.title)).setText(R.string.address_form_title);
        ImageView iconInfo = customTitle.findViewById(R.id.icon_info);
        iconInfo.setVisibility(View.VISIBLE);
        // The info icon is made visible, and its taps go to MessageClickListener.
        iconInfo.setOnClickListener(new MessageClickListener(AddressFormFragment.this));

        // The fields start with the stored values, so the dialog also edits the details later.
        View content = View.inflate(requireActivity(), R.layout.dialog_address_form, null);
        EditText nameEdit = content.findViewById(R.id.address_form_name);
        // Each field is prefilled from its own PrefsStore key, the same keys resetData empties.
        nameEdit.setText(PrefsStore.getString(requireActivity(), "e665"));
        EditText addressEdit = content.findViewById(R.id.address_form_address);
        addressEdit.setText(PrefsStore.getString(requireActivity(), "8730"));
        EditText cityEdit = content.findViewById(R.id.address_form_city);
        cityEdit.setText(PrefsStore.getString(requireActivity(), "a819"));
        EditText emailEdit = content.findViewById(R.id.address_form_email);
        emailEdit.setText(PrefsStore.getString(requireActivity(), "baf2"));
        EditText phoneEdit = content.findViewById(R.id.address_form_phone);
        phoneEdit.setText(PrefsStore.getString(requireActivity(), "86ea"));
        Spinner countrySpinner = content.findViewById(R.id.address_form_country);
        Spinner regionSpinner = content.findViewById(R.id.address_form_region);
        LinearLayout taxLayout = content.findViewById(R.id.address_form_tax_layout);
        EditText taxEdit = content.findViewById(R.id.address_form_tax);
        taxEdit.setText(PrefsStore.getString(requireActivity(), "61a0"));
        // The tax and notice views are not changed here; they go to CountrySpinnerListener along
        // with the country spinner.
        LinearLayout noticeLayout = content.findViewById(R.id.address_form_notice_layout);
        TextView noticeText = content.findViewById(R.id.address_form_notice);

        // Under SplashActivity the positive button reads "save" and the neutral "back" button
        // returns to the mode choice. Elsewhere it reads "edit" and the cancel button is shown
        // instead, as in PriceEditDialog.
        dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(customTitle)
                .setView(content)
                .setPositiveButton(requireActivity() instanceof SplashActivity ? R.string.save : R.string.edit, new CountrySaveClickListener(AddressFormFragment.this, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit))
                .setNegativeButton(R.string.cancel, new KeyboardHideClickListener(AddressFormFragment.this, nameEdit))
                .setNeutralButton(R.string.back, new StaffModeClickListener(AddressFormFragment.this, nameEdit))
                .create();

        KeyboardUtils.setDialogInputMode(dialog);

        // Buttons exist only after show(), and the country listener below runs the form check,
        // so show() comes first.
        dialog.show();
        // Back press and outside taps never dismiss the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Each button gets the same background and the same side padding from margin_normal, with
        // no vertical padding.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_responsive_light));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0, (int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0);
        // Cancel is hidden under SplashActivity and back is hidden elsewhere, so exactly one of
        // the two shows beside the positive button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(requireActivity() instanceof SplashActivity ? View.GONE : View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_responsive_light));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0, (int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(requireActivity() instanceof SplashActivity ? View.VISIBLE : View.GONE);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_responsive_light));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0, (int) requireActivity().getResources().getDimension(R.dimen.margin_normal), 0);

        if (dialog.getWindow() != null) {
            // The width is the smaller of the default dialog width and 90% of the screen. For
            // example, a 1080 px screen with a larger default gives 972 px. -2 makes the height
            // wrap its content.
            dialog.getWindow().setLayout(Math.min((int) requireActivity().getResources().getDimension(R.dimen.default_dialog_width), (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9F)), -2);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.default_dialog_forum);
        }

        // Each text field gets its own watcher; every watcher holds all the fields.
        nameEdit.addTextChangedListener(new CalculatorTextWatcher(AddressFormFragment.this, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit));
        addressEdit.addTextChangedListener(new FormTextWatcher(AddressFormFragment.this, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit));
        cityEdit.addTextChangedListener(new SplitRecalcWatcher(AddressFormFragment.this, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit));
        emailEdit.addTextChangedListener(new SplitRecalcWatcherTwo(AddressFormFragment.this, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit));
        phoneEdit.addTextChangedListener(new SplitRecalcWatcherThree(AddressFormFragment.this, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit));
        taxEdit.addTextChangedListener(new ReloadTextWatcher(AddressFormFragment.this, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit));

        // The country spinner starts at the stored country, or the first one. Its listener loads
        // that country's regions, preselects the stored region and runs the form check.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(requireActivity(), R.layout.item_neighboursspinner, countryNames);
        countryAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
        countrySpinner.setAdapter(countryAdapter);
        String storedCountry = PrefsStore.getString(requireActivity(), "5974");
        // A stored code not found in countryCodes falls back to position 0, Austria.
        countrySpinner.setSelection(countryCodes.contains(storedCountry) ? countryCodes.indexOf(storedCountry) : 0);
        // Setting the selection before attaching the listener does not skip it, since a Spinner
        // reports its selection to the listener after it is laid out.
        countrySpinner.setOnItemSelectedListener(new CountrySpinnerListener(AddressFormFragment.this, regionSpinner, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, taxEdit, taxLayout, noticeLayout, noticeText));

        // The check runs once for the prefilled values, since no watcher has fired yet.
        validateForm(dialog, nameEdit, addressEdit, cityEdit, emailEdit, phoneEdit, countrySpinner, regionSpinner, taxEdit);

        return dialog;
    }
}
