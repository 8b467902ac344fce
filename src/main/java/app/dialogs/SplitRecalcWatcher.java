package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Rechecks the form on every edit of the watched field. The owner's dialog is read at call time;
 * every other field is fixed at construction.
 */
final class SplitRecalcWatcher implements TextWatcher {
    final AddressFormFragment owner;
    final EditText nameEdit;
    final EditText amountEdit;
    final EditText noteEdit;
    final EditText tipEdit;
    final EditText discountEdit;
    final Spinner splitSpinner;
    final Spinner payerSpinner;
    final EditText totalEdit;

    /**
     * Parameter names differ from field names. Each argument lands by position, and that order
     * must match what validateForm expects.
     */
    SplitRecalcWatcher(AddressFormFragment splitFragment, EditText splitEdit, EditText directEdit, EditText directTwoEdit, EditText remainderEdit, EditText screen2099Edit, Spinner amountSpinner, Spinner payerSpinner, EditText totalEdit) {
        this.owner = splitFragment;
        this.nameEdit = splitEdit;
        this.amountEdit = directEdit;
        this.noteEdit = directTwoEdit;
        this.tipEdit = remainderEdit;
        this.discountEdit = screen2099Edit;
        this.splitSpinner = amountSpinner;
        this.payerSpinner = payerSpinner;
        this.totalEdit = totalEdit;
    }

    /**
     * This also runs for programmatic setText, so validateForm must not rewrite the watched field
     * each time, or the calls repeat.
     */
    @Override
    public final void afterTextChanged(Editable text) {
        AddressFormFragment fragment = this.owner;
        fragment.validateForm(fragment.dialog, this.nameEdit, this.amountEdit, this.noteEdit, this.tipEdit, this.discountEdit, this.splitSpinner, this.payerSpinner, this.totalEdit);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
