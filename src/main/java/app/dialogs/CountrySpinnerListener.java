/*
 * Connects the country spinner to a region spinner that is shared by every country. The chosen
 * position is looked up in form.countryCodes, and the code found there picks a pair of lists on
 * form. The regionNames list fills the adapter for display, and the regionCodes list is searched
 * for the value saved under the "2e60" preference key. The views held here are passed unchanged to
 * validateForm, together with form.dialog. For CA alone, the per-region listener also swaps
 * between the tax row and the notice row.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torravio.alacarte.R;

import app.printing.PrefsStore;

import java.util.List;

/**
 * Reacts to a country choice by loading that country's region names into regionSpinner,
 * preselecting the saved region and choosing which of taxLayout and noticeLayout to show. Every
 * path, including unknown codes, ends in form.validateForm.
 */
final class CountrySpinnerListener implements OnItemSelectedListener {
    /**
     * Supplies the code and name lists, the activity for context and resources, the dialog passed
     * to validateForm, and validateForm itself.
     */
    final AddressFormFragment form;

    final EditText cityInput;

    final EditText emailInput;

    /**
     * One spinner reused across countries: each country change replaces its adapter, its listener
     * and its selection.
     */
    final Spinner regionSpinner;

    /**
     * Passed to validateForm only; this listener shows or hides the row around it but never reads
     * or changes its text.
     */
    final EditText taxInput;

    /**
     * Text is set only for BE (R.string.nif) and for CA's QC region (R.string.neq).
     */
    final TextView noticeView;

    final EditText nameInput;

    final EditText addressInput;

    final EditText phoneInput;

    /**
     * Passed to validateForm only; the chosen country arrives as the position argument of
     * onItemSelected.
     */
    final Spinner countrySpinner;

    /**
     * Shown in place of taxLayout for BE and for CA's QC region, and hidden for every other listed
     * country.
     */
    final LinearLayout noticeLayout;

    final LinearLayout taxLayout;

    /**
     * Stores references only; nothing is read until a selection arrives.
     */
    CountrySpinnerListener(AddressFormFragment form, Spinner regionSpinner, EditText nameInput, EditText addressInput, EditText cityInput, EditText emailInput, EditText phoneInput, Spinner countrySpinner, EditText taxInput, LinearLayout taxLayout, LinearLayout noticeLayout, TextView noticeView) {
        this.form = form;
        this.regionSpinner = regionSpinner;
        this.nameInput = nameInput;
        this.addressInput = addressInput;
        this.cityInput = cityInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.countrySpinner = countrySpinner;
        this.taxInput = taxInput;
        this.taxLayout = taxLayout;
        this.noticeLayout = noticeLayout;
        this.noticeView = noticeView;
    }

    /**
     * Runs on every country selection, including the one Spinner reports for its first laid-out
     * position. Because i indexes form.countryCodes, that list must follow the country spinner's
     * adapter order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        ArrayAdapter arrayAdapter;
        // A null entry would make the String switch throw NullPointerException; a code with no
        // matching case falls through to default.
        String country_code = form.countryCodes.get(i);
        switch (country_code) {
            case "AT":
                // Names fill the adapter and regionCodesAT drives the preselection below, so both
                // lists must share positions: index k of one pairs with index k of the other.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesAT);
                // The closed spinner draws with item_neighboursspinner and its open list with
                // spinner_privacy_top_up; every case below uses the same pair.
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                // Every listed country makes the region spinner visible, and no case hides it.
                regionSpinner.setVisibility(View.VISIBLE);
                // Setting a new adapter drops the previous country's regions, and the new listener
                // below replaces any earlier region listener.
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        // For AT a region change only re-runs validation and leaves the rows as
                        // this case sets them.
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner = regionSpinner;
                List<String> list = form.regionCodesAT;
                // Worked case: if the saved value sits at index 3 of regionCodesAT, region 3 is
                // preselected; if the value is not in the list, index 0 is used. The preference is
                // read twice, once for contains and once for indexOf.
                spinner.setSelection(list.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                // AT shows the tax-number row and hides the notice row.
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "AU":
                // Same pattern as AT using the AU lists, with the tax row shown and the notice row
                // hidden.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesAU);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner2 = regionSpinner;
                List<String> list2 = form.regionCodesAU;
                spinner2.setSelection(list2.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list2.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "BE":
                // BE's case is the only one that shows the notice row by itself and hides the tax
                // row, with the notice text taken from R.string.nif.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesBE);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner3 = regionSpinner;
                // The BE region listener above only validates, so the rows chosen here stay fixed
                // while the user changes region.
                List<String> list3 = form.regionCodesBE;
                spinner3.setSelection(list3.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list3.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                noticeView.setText(form.requireActivity().getString(R.string.nif));
                break;
            case "CA":
                // CA's region listener is the only one that also re-picks the rows from the region
                // code each time it fires.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesCA);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        // Position i comes from regionSpinner, now backed by regionNamesCA, and
                        // is read from regionCodesCA, so those two lists must share order and
                        // length or this get throws IndexOutOfBoundsException.
                        String str = form.regionCodesCA.get(i);
                        // QC swaps to the notice row with R.string.neq, and any other CA code
                        // restores the tax row. Validation follows either branch, so the form is
                        // checked against whichever row is now shown.
                        if (str.equals("QC")) {
                            taxLayout.setVisibility(View.GONE);
                            noticeLayout.setVisibility(View.VISIBLE);
                            noticeView.setText(form.requireActivity().getString(R.string.neq));
                        } else {
                            taxLayout.setVisibility(View.VISIBLE);
                            noticeLayout.setVisibility(View.GONE);
                        }
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner4 = regionSpinner;
                List<String> list4 = form.regionCodesCA;
                // Spinner reports this selection on its next layout pass, so the region listener's
                // QC check runs after the two lines below and can override them.
                spinner4.setSelection(list4.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list4.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                // Default rows for CA until the region callback arrives; if the preselected region
                // is QC, the callback hides this row again.
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "CI":
                // CI follows the plain pattern: its region listener only validates, with the tax
                // row shown and the notice row hidden.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesCI);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner5 = regionSpinner;
                List<String> list5 = form.regionCodesCI;
                spinner5.setSelection(list5.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list5.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "DE":
                // DE uses its own pair of name and code lists, which must be the same length in
                // the same order.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesDE);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner6 = regionSpinner;
                // If the saved value belongs to another country's list, contains fails here and
                // the first DE region is chosen.
                List<String> list6 = form.regionCodesDE;
                spinner6.setSelection(list6.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list6.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "EN":
                // EN follows the plain pattern with its own name and code lists, showing the tax
                // row.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesEN);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner7 = regionSpinner;
                List<String> list7 = form.regionCodesEN;
                spinner7.setSelection(list7.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list7.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "IE":
                // IE follows the plain pattern, showing the tax row and hiding the notice row.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesIE);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner8 = regionSpinner;
                List<String> list8 = form.regionCodesIE;
                spinner8.setSelection(list8.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list8.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "NI":
                // NI follows the plain pattern with its own lists, showing the tax row.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesNI);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner9 = regionSpinner;
                List<String> list9 = form.regionCodesNI;
                spinner9.setSelection(list9.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list9.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "NZ":
                // NZ follows the plain pattern, and its region listener only validates.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesNZ);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner10 = regionSpinner;
                List<String> list10 = form.regionCodesNZ;
                spinner10.setSelection(list10.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list10.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "SC":
                // SC follows the plain pattern, showing the tax row and hiding the notice row.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesSC);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner11 = regionSpinner;
                List<String> list11 = form.regionCodesSC;
                spinner11.setSelection(list11.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list11.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "US":
                // US still gets its own region list and preselection, even though both rows end up
                // hidden below.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesUS);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner12 = regionSpinner;
                List<String> list12 = form.regionCodesUS;
                spinner12.setSelection(list12.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list12.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                // US hides both rows: it asks for neither a tax number nor a notice.
                taxLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
                break;
            case "WA":
                // WA follows the plain pattern, with the tax row shown and the notice row hidden.
                arrayAdapter = new ArrayAdapter(form.requireActivity(), R.layout.item_neighboursspinner, form.regionNamesWA);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_privacy_top_up);
                regionSpinner.setVisibility(View.VISIBLE);
                regionSpinner.setAdapter(arrayAdapter);
                regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
                    }
                });
                Spinner spinner13 = regionSpinner;
                List<String> list13 = form.regionCodesWA;
                spinner13.setSelection(list13.contains(PrefsStore.getString(form.requireActivity(), "2e60")) ? list13.indexOf(PrefsStore.getString(form.requireActivity(), "2e60")) : 0);
                taxLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                break;
            // Other codes leave regionSpinner's adapter, listener, selection and visibility, and
            // both rows, as the previous country set them; only the validation below runs.
            default:
                break;
        }
        // Runs for every code, listed or not, straight after the rows are set; the region listener
        // validates again once the preselected region is reported.
        form.validateForm(form.dialog, nameInput, addressInput, cityInput, emailInput, phoneInput, countrySpinner, regionSpinner, taxInput);
    }

    /**
     * With no country selected, nothing changes and no validation runs.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
