/*
 * Writes the item dialog's fields back to an Item when its save button is pressed. The name and
 * amount text go in after cleaning, the five spinners become a five-slot array of category ids,
 * and the two switches set the item's two availability flags. The item is then saved and a toast
 * shown. Finally a "drawContent" action is posted as the "MenuFragment" fragment result, so a
 * listener for that key can redraw.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.torravio.alacarte.R;

import java.util.ArrayList;

import app.database.DatabaseQueries;
import app.order.Category;
import app.order.Item;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

final class PaymentSaveListener implements DialogInterface.OnClickListener {
    final EditItemDialog fragment;
    final EditText nameEdit;
    final EditText amountEdit;
    final Spinner payerSpinner;
    /**
     * Shared list from which each spinner's selected Category is looked up.
     */
    final ArrayList tableChoices;
    final Spinner spinnerB;
    final Spinner spinnerC;
    final Spinner spinnerD;
    final Spinner spinnerE;
    final SwitchCompat splitSwitch;
    final SwitchCompat tipSwitch;
    final Item payment;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void onClick(DialogInterface dialogInterface, int i) {
        KeyboardUtils.hideKeyboard(this.fragment.requireActivity(), this.nameEdit);
        String name = AppUtils.normalizeText(this.nameEdit, " +", " ");
        String amount = AppUtils.normalizeText(this.amountEdit, " +", " ");
        long idA = -1L;
        // Position 0 counts as no choice and leaves -1. Any other position is resolved through
        // CommonHelpers.getSpinnerItem with 1 and tableChoices, and the result must be a Category
        // or the cast throws.
        if (this.payerSpinner.getSelectedItemPosition() > 0) {
            idA = ((Category) CommonHelpers.getSpinnerItem(this.payerSpinner, 1, tableChoices)).getCategoryId();
        }
        long idB = -1L;
        if (this.spinnerB.getSelectedItemPosition() > 0) {
            idB = ((Category) CommonHelpers.getSpinnerItem(this.spinnerB, 1, tableChoices)).getCategoryId();
        }
        long idC = -1L;
        if (this.spinnerC.getSelectedItemPosition() > 0) {
            idC = ((Category) CommonHelpers.getSpinnerItem(this.spinnerC, 1, tableChoices)).getCategoryId();
        }
        long idD = -1L;
        if (this.spinnerD.getSelectedItemPosition() > 0) {
            idD = ((Category) CommonHelpers.getSpinnerItem(this.spinnerD, 1, tableChoices)).getCategoryId();
        }
        long idE = -1L;
        if (this.spinnerE.getSelectedItemPosition() > 0) {
            idE = ((Category) CommonHelpers.getSpinnerItem(this.spinnerE, 1, tableChoices)).getCategoryId();
        }
        boolean splitAllowed = this.splitSwitch.isChecked();
        boolean tipAllowed = this.tipSwitch.isChecked();
        this.payment.setName(name);
        // The amount text is stored as the item's description.
        this.payment.setDescription(amount);
        // Slot order is fixed as payerSpinner, then spinnerB to spinnerE; e.g. picks at positions
        // 0, 2, 0, 0, 1 give {-1, id, -1, -1, id}.
        this.payment.setComplementIds(new long[]{idA, idB, idC, idD, idE});
        this.payment.setAvailable(splitAllowed);
        this.payment.setAvailableOnline(tipAllowed);
        DatabaseQueries.updateItem(this.payment);
        ToastUtil.showToast(this.fragment.requireActivity(), R.string._toast_edit_success);
        Bundle result = new Bundle();
        result.putString("action", "drawContent");
        this.fragment.getParentFragmentManager().setFragmentResult("MenuFragment", result);
    }

    /**
     * Arguments are stored by position: the four spinners after the list fill spinnerB to
     * spinnerE, and the two switches fill splitSwitch then tipSwitch, so callers must pass them in
     * that order.
     */
    PaymentSaveListener(EditItemDialog editItemDialog, EditText editText, EditText amountEdit, Spinner payerSpinner, ArrayList arrayList, Spinner spinner, Spinner spinner2, Spinner spinner3, Spinner spinner4, SwitchCompat switchCompat, SwitchCompat switchCompat2, Item item) {
        this.fragment = editItemDialog;
        this.nameEdit = editText;
        this.amountEdit = amountEdit;
        this.payerSpinner = payerSpinner;
        this.tableChoices = arrayList;
        this.spinnerB = spinner;
        this.spinnerC = spinner2;
        this.spinnerD = spinner3;
        this.spinnerE = spinner4;
        this.splitSwitch = switchCompat;
        this.tipSwitch = switchCompat2;
        this.payment = item;
    }
}
