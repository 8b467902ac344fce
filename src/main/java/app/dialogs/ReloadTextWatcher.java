package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Rechecks the address form after each edit of its field. It holds the same views as the
 * save listener.
 */
final class ReloadTextWatcher implements TextWatcher {
    final AddressFormFragment fragment;
    final EditText firstText;
    final EditText secondText;
    final EditText thirdText;
    final EditText fourthText;
    final EditText fifthText;
    final Spinner countrySpinner;
    final Spinner regionSpinner;
    final EditText extraText;

    ReloadTextWatcher(AddressFormFragment fragment, EditText firstText, EditText secondText, EditText thirdText, EditText fourthText, EditText fifthText, Spinner countrySpinner, Spinner regionSpinner, EditText extraText) {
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
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs after every change to the watched field, including programmatic setText. The dialog
        // is read from the fragment on each call, so a replaced value is picked up.
        this.fragment.validateForm(this.fragment.dialog, this.firstText, this.secondText, this.thirdText, this.fourthText, this.fifthText, this.countrySpinner, this.regionSpinner, this.extraText);
    }
}
