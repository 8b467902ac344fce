/*
 * Builds a non-cancelable dialog that lists four fixed payment method codes in a single-column
 * RecyclerView. AppPaymentAdapter receives this fragment, the amount from the "payment_amount"
 * argument and the list. Only a Close button is added, and it just dismisses. After the dialog is
 * shown, its buttons are styled and the window is sized through DialogHelper to 90% of the screen
 * width.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torravio.alacarte.R;

import java.util.ArrayList;

import app.menu.AppPaymentAdapter;
import app.printing.DeviceInfo;

public class PaymentAmountDialogFragment extends DialogFragment {
    @Override
    @SuppressLint({"InflateParams"})
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments; a missing key
        // reads as 0.
        long amount = requireArguments().getLong("payment_amount");

        View titleView = View.inflate(requireActivity(), R.layout.custom_dialog_title, null);
        TextView titleText = titleView.findViewById(R.id.title);
        titleText.setText(R.string.dialog_change_payment_type);

        ArrayList<Integer> methods = new ArrayList<>();
        // Fixed method codes; list order is row order.
        methods.add(Integer.valueOf(9822));
        methods.add(Integer.valueOf(1717));
        methods.add(Integer.valueOf(1858));
        methods.add(Integer.valueOf(3090));

        View contentView = View.inflate(requireActivity(), R.layout.dialog_recycler, null);
        RecyclerView recycler = contentView.findViewById(R.id.recycler_view);
        // A span count of 1 makes the grid a plain vertical list, one method per row.
        recycler.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        recycler.setHasFixedSize(true);

        AppPaymentAdapter adapter = new AppPaymentAdapter(this, amount, methods);
        recycler.setAdapter(adapter);
        // Turning off change animations lets changed rows redraw in place without a cross-fade;
        // the cast assumes the animator is a SimpleItemAnimator, as the default one is.
        if (recycler.getItemAnimator() != null) {
            ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }


        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(titleView)
                .setView(contentView)
                .setNegativeButton(R.string.action_dialog_close, new NoOpClickListener())
                .create();
        // The dialog is shown before getButton and getWindow are used for styling, because its
        // buttons are laid out when it is first shown.
        dialog.show();
        // Back presses and outside taps no longer close the dialog; the Close button still does.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.space), 0, (int) requireActivity().getResources().getDimension(R.dimen.space), 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.space), 0, (int) requireActivity().getResources().getDimension(R.dimen.space), 0);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.space), 0, (int) requireActivity().getResources().getDimension(R.dimen.space), 0);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Window width is 90% of the screen width, e.g. 1080 px gives 972.
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.textSize), (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * 0.9f), window, -2, dialog, R.drawable.rounded_dialog_background);
        }
        return dialog;
    }
}
