/*
 * Copies an input field's normalised text into the static ArchiveAdapter.receiptIdText on each
 * edit, so the latest value lives outside the view. Only onTextChanged does any work.
 */
package app.menu;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the tax number typed for the customer of the receipt in the order dialog's list.
 */
final class ReceiptIdTextWatcher implements TextWatcher {
	@Override
	public final void afterTextChanged(Editable editable) {}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Updated on every change; trims and collapses runs of spaces, e.g. "  ab   cd " becomes
		// "ab cd".
		ArchiveAdapter.receiptIdText = charSequence.toString().trim().replaceAll(" +", " ");
	}
}
