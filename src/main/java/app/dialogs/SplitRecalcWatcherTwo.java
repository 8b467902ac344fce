/*
 * Re-runs the owner's validateForm after every edit of the field it watches. It passes the dialog
 * read from the owner at that moment plus the eight views fixed at construction.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

final class SplitRecalcWatcherTwo implements TextWatcher {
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
     * Parameter names differ from the fields, and each argument is stored by position. The call
     * site's order must therefore match the order validateForm takes: five EditTexts, two
     * Spinners, then the total EditText.
     */
    SplitRecalcWatcherTwo(AddressFormFragment remainderFragment, EditText remainderEdit, EditText text, EditText fixEdit, EditText splitEdit, EditText directEdit, Spinner remainderSpinner, Spinner payerSpinner, EditText calculationEdit) {
        this.owner = remainderFragment;
        this.nameEdit = remainderEdit;
        this.amountEdit = text;
        this.noteEdit = fixEdit;
        this.tipEdit = splitEdit;
        this.discountEdit = directEdit;
        this.splitSpinner = remainderSpinner;
        this.payerSpinner = payerSpinner;
        this.totalEdit = calculationEdit;
    }

    /**
     * Fires after each change, including programmatic ones, so validateForm must not keep rewriting
     * the field watched here.
     */
    @Override
    public final void afterTextChanged(Editable text) {
        // Reading dialog on each call picks up a dialog assigned to the owner after this watcher
        // was made.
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
