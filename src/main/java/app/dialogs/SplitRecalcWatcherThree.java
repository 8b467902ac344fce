package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Third form-check watcher. Arguments map to fields in the order validateForm takes them, and
 * dialog comes from the owner on each call.
 */
final class SplitRecalcWatcherThree implements TextWatcher {
    final AddressFormFragment owner;
    final EditText nameEdit;
    final EditText amountEdit;
    final EditText noteEdit;
    final EditText tipEdit;
    final EditText discountEdit;
    final Spinner splitSpinner;
    final Spinner payerSpinner;
    final EditText totalEdit;

    SplitRecalcWatcherThree(AddressFormFragment fragment, EditText nameEdit, EditText amountEdit, EditText noteEdit, EditText tipEdit, EditText discountEdit, Spinner splitSpinner, Spinner payerSpinner, EditText totalEdit) {
        this.owner = fragment;
        this.nameEdit = nameEdit;
        this.amountEdit = amountEdit;
        this.noteEdit = noteEdit;
        this.tipEdit = tipEdit;
        this.discountEdit = discountEdit;
        this.splitSpinner = splitSpinner;
        this.payerSpinner = payerSpinner;
        this.totalEdit = totalEdit;
    }

    /**
     * Also runs after programmatic edits; validateForm must not keep setting this watcher's field,
     * or it is called again.
     */
    @Override
    public final void afterTextChanged(Editable text) {
        AddressFormFragment fragment = this.owner;
        fragment.validateForm(fragment.dialog, this.nameEdit, this.amountEdit, this.noteEdit, this.tipEdit, this.discountEdit, this.splitSpinner, this.payerSpinner, this.totalEdit);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
