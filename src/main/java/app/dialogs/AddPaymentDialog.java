/*
 * Shows a payment dialog that the user cannot cancel. It takes an amount in the fixed 0.00 format
 * and shows what is left of a total, which arrives in cents under the argument key payment_amount.
 * Each edit of the amount field runs AmountTextWatcher, which writes amountCents and
 * remainingCents into this fragment, recolors and rewrites the balance text, then calls
 * updateConfirmButton. ImeDoneActionListener reads the same two fields before pressing Done for
 * the user. The dialog is shown before its buttons are styled or disabled, because AlertDialog
 * creates its button views only then.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class AddPaymentDialog extends DialogFragment {

	/**
	 * Entered amount in cents, written by AmountTextWatcher; it stays 0 until the first edit,
	 * which keeps Done disabled.
	 */
	long amountCents;
	/**
	 * Total minus amountCents, in cents; negative when the entry is larger than the total.
	 */
	long remainingCents;

	/**
	 * Enables Done only when both values are positive. With a total of 1000, entering 4.00 leaves
	 * 600 and enables it, while 10.00 leaves 0 and 12.00 leaves -200, and both of those disable
	 * it.
	 */
	static void updateConfirmButton(AddPaymentDialog fragment, AlertDialog dialog) {
		Button button = dialog
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE);

		if (fragment.amountCents > 0 && fragment.remainingCents > 0) {
			button.setEnabled(true);
		} else {
			button.setEnabled(false);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		Bundle args = requireArguments();

		// Bundle.getLong yields 0 when the key is absent, so the balance then starts at 0.00.
		final long paymentAmount = args.getLong("payment_amount");

		View title = android.view.View.inflate(requireActivity(), R.layout.dialog_title, null);

		TextView titleTextView = title.findViewById(R.id.title);
		titleTextView.setText(R.string.payment);

		View view = android.view.View.inflate(requireActivity(), R.layout.payment_screen, null);

		// Payment Subheader
		TextView bNumberTextView = view.findViewById(R.id.bNumberTextView);
		bNumberTextView.setText(PrefsStore.getString(requireActivity(), "c90c"));

		// Payment Amount
		EditText amountTextView = view.findViewById(R.id.amountTextView);
		// The hint is always 0.00: a BigDecimal of 0 shifted two places, formatted with a dot
		// because of Locale.US.
		amountTextView.setHint(
				new java.text.DecimalFormat("0.00", new java.text.DecimalFormatSymbols(java.util.Locale.US))
						.format(new java.math.BigDecimal(0).movePointLeft(2)));

		// Remaining balance
		TextView rNumberTextView = view.findViewById(R.id.rNumberTextView);
		rNumberTextView.setText(PrefsStore.getString(requireActivity(), "c90c"));

		// Remaining Amount
		TextView balanceRemainingTextView = view.findViewById(R.id.balanceRemainingTextView);
		// Turns cents into units for display, e.g. 1250 becomes 12.50.
		balanceRemainingTextView.setText(
				new java.text.DecimalFormat("0.00", new java.text.DecimalFormatSymbols(java.util.Locale.US))
						.format(new java.math.BigDecimal(paymentAmount).movePointLeft(2)));

		final AlertDialog d = new AlertDialog.Builder(requireActivity()).setCustomTitle(title).setView(view)
				.setPositiveButton(R.string.done,
						new PaymentClickListener(this, amountTextView)).setNegativeButton(R.string.cancel,
						new HideKeyboardClickListener2(this, amountTextView)).create();

		KeyboardUtils.showKeyboardForDialog(d, amountTextView);

		// Added after create() because the watcher needs the dialog to reach its Done button.
		amountTextView.addTextChangedListener(
				new AmountTextWatcher(this, amountTextView, paymentAmount, balanceRemainingTextView, d));

		amountTextView.setOnEditorActionListener(new ImeDoneActionListener(this, d));

		d.show();

		// With the next line, this means neither back nor a tap outside closes the dialog.
		setCancelable(false);
		d.setCanceledOnTouchOutside(false);

		// Starts disabled; only the watcher enables it again once an amount is typed.
		d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

		// Set button style and padding programmatically
		Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
		b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
		b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
				(int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

		b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
		b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
		b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
				(int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

		b = d.getButton(AlertDialog.BUTTON_NEUTRAL);
		b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
		b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
				(int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

		if (d.getWindow() != null) {
			Window w = d.getWindow();
			// 90% of the screen width, e.g. 1080 px gives 972 px.
			int dialogWidthPixels = (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9F);
			DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.sizeDimen),
					dialogWidthPixels, w, WindowManager.LayoutParams.WRAP_CONTENT, d, R.drawable.rounded_all_corners);

		}

		return d;
	}
}
