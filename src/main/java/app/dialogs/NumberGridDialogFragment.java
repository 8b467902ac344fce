/*
 * Shows a non-cancellable dialog whose body is a single-column RecyclerView of six fixed integers,
 * rendered by PaymentMethodAdapter together with this fragment and the payment_amount argument. It
 * offers only a cancel button, then styles the buttons and sizes the window in the same way as
 * ComplementDialogFragment.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torravio.alacarte.R;

import java.util.ArrayList;

import app.menu.PaymentMethodAdapter;
import app.printing.DeviceInfo;

public class NumberGridDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // A missing key reads as 0; the value goes to the adapter unchecked.
        long argument = requireArguments().getLong("payment_amount");
        @SuppressLint("InflateParams") View title = View.inflate(requireActivity(), R.layout.dialog_title, null);
        TextView customTitle = title.findViewById(R.id.title);
        customTitle.setText(R.string.title_table_number);
        // The list is rebuilt on every creation and handed to the adapter as it stands.
        ArrayList<Integer> numberList = new ArrayList<>();
        numberList.add(3255);
        numberList.add(8304);
        numberList.add(5446);
        numberList.add(6193);
        numberList.add(8267);
        numberList.add(2829);
        @SuppressLint("InflateParams") View view = View.inflate(requireActivity(), R.layout.dialog_recycler_view, null);
        RecyclerView recyclerView = view.findViewById(R.id.rvContacts);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        // Declares that adapter changes never alter the RecyclerView's own size, so it can skip
        // relaying itself out.
        recyclerView.setHasFixedSize(true);
        PaymentMethodAdapter itemAdapter = new PaymentMethodAdapter(this, argument, numberList);
        recyclerView.setAdapter(itemAdapter);
        // The default animator is a SimpleItemAnimator; turning off change animations stops the
        // cross-fade when a single item is rebound. A null animator means animations are off, and
        // nothing is done.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(title)
                .setView(view)
                .setNegativeButton(R.string.cancel, new DoNothingClickListener())
                .create();
        // Buttons exist only once the dialog is shown, so every getButton call must follow this.
        dialog.show();
        //Disable the Back-key in the dialog
        setCancelable(false);
        // Outside touches also leave the dialog open.
        dialog.setCanceledOnTouchOutside(false);
        // Each button gets the same selector background and space_large horizontal padding, with
        // none vertically.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_selector));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setPadding((int) requireActivity().getResources().getDimension(R.dimen.space_large), 0, (int) requireActivity().getResources().getDimension(R.dimen.space_large), 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_selector));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setPadding((int) requireActivity().getResources().getDimension(R.dimen.space_large), 0, (int) requireActivity().getResources().getDimension(R.dimen.space_large), 0);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_selector));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setPadding((int) requireActivity().getResources().getDimension(R.dimen.space_large), 0, (int) requireActivity().getResources().getDimension(R.dimen.space_large), 0);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Width is 90% of the screen width, truncated: a 720 px screen gives 648 px.
            DialogHelper.sizeDialogWindow(
                    (int) requireActivity().getResources().getDimension(R.dimen.space_extra_large),
                    (int) ((float) DeviceInfo.getScreenWidth(requireActivity()) * .9f),
                    window, -2, dialog,
                    R.drawable.dialog_cell_bottom_custom_inset);
        }
        return dialog;
    }
}
