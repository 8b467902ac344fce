/*
 * Revalidates a form after every text edit by passing the owning fragment's dialog and all eight
 * form controls to the fragment's validateForm. The watcher holds no state of its own. It only
 * bundles the controls, so the same full check runs from whichever field it is attached to.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

final class FormTextWatcher implements TextWatcher {
    final AddressFormFragment owner;
    final EditText nameInput;
    final EditText amountInput;
    final EditText noteInput;
    final EditText quantityInput;
    final EditText unitInput;
    final Spinner categorySpinner;
    final Spinner unitSpinner;
    final EditText priceInput;

    FormTextWatcher(AddressFormFragment owner, EditText nameInput, EditText amountInput, EditText noteInput, EditText quantityInput, EditText unitInput, Spinner categorySpinner, Spinner unitSpinner, EditText priceInput) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.amountInput = amountInput;
        this.noteInput = noteInput;
        this.quantityInput = quantityInput;
        this.unitInput = unitInput;
        this.categorySpinner = categorySpinner;
        this.unitSpinner = unitSpinner;
        this.priceInput = priceInput;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The dialog is read from the owner at each edit rather than stored here, so the
        // fragment's current dialog is the one used.
        owner.validateForm(
            owner.dialog,
            nameInput,
            amountInput,
            noteInput,
            quantityInput,
            unitInput,
            categorySpinner,
            unitSpinner,
            priceInput
        );
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
