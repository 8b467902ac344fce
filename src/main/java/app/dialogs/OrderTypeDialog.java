package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.menu.SelectionAdapter;
import app.printing.DeviceInfo;
import com.torravio.alacarte.R;

import java.util.ArrayList;

/**
 * Lets the user pick server, remote or monitor order mode. The positive button applies the choice
 * through ModeConfirmListener, which relaunches the app.
 */
public class OrderTypeDialog extends DialogFragment {
    /**
     * The ids 9717, 7591 and 3675 added below must match the cases in ModeConfirmListener, and
     * their list order sets the display order. A grid with span 1 is a single column. Change
     * animations are turned off so selecting an item redraws it without a cross-fade.
     */
    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass dialog is built and discarded; the AlertDialog below is the one returned.
        super.onCreateDialog(savedInstanceState);
        // Create title view
        View titleView = View.inflate(requireActivity(), R.layout.layout_info_dialog_title, null);
        // Locate title ui text view
        TextView titleTextView = titleView.findViewById(R.id.title);
        // Set title as confirm order selections
        titleTextView.setText(R.string.settings_select_order);
        // Locate image btn
        ImageView helpBtn = titleView.findViewById(R.id.icon_info);
        // Make visible
        helpBtn.setVisibility(View.VISIBLE);
        // Set on click listener
        helpBtn.setOnClickListener(new DispatchClickListener(this, 0));
        // Create a container to hold the item references
        ArrayList<Integer> orderTypes = new ArrayList<>();
        // Add ORDER SERVER mode to the container
        orderTypes.add(9717);
        // Add ORDER REMOTE mode to the container
        orderTypes.add(7591);
        // Add ORDER MONITOR mode to the container
        orderTypes.add(3675);
        // Create message view
        View messageView = View.inflate(requireActivity(), R.layout.layout_info_dialog_recycler, null);
        // Locate dialog recyclerview
        final RecyclerView recyclerView = messageView.findViewById(R.id.info_dialog_recyclerview);
        // Set a GridLayoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
        // Optimize for performance
        recyclerView.setHasFixedSize(true);
        // Set the adapter to a custom SelectionAdapter containing available order mode options.
        recyclerView.setAdapter(new SelectionAdapter(orderTypes));
        // Check if RecyclerView has an ItemAnimator instance
        if (recyclerView.getItemAnimator() != null) {
            // Disable change animations
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Create dialog using custom view
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                // Set the custom title for the dialog
                .setCustomTitle(titleView)
                // Set the message for the dialog
                .setView(messageView)
                // Set positive button clicks
                .setPositiveButton(2131755213, new ModeConfirmListener(this, recyclerView))
                // Set neutral button clicks
                .setNeutralButton(R.string.gps_setting, new OpenWelcomeListener(this))
                // Create the dialog instance
                .create();
        // Show the alert dialog
        dialog.show();
        // Non-cancelable dialog
        setCancelable(false);
        // Prevent dismissal on outside touch
        dialog.setCanceledOnTouchOutside(false);
        // Get positive button from dialog
        Button positiveButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        // show() must come before getButton, which returns buttons only once the dialog is built.
        // With cancel and outside touch blocked, only the positive and neutral buttons close this
        // dialog.
        positiveButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.color_pr_drawable_bt));
        positiveButton.setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0);
        // Get negative button from dialog
        Button negativeButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        // No negative button is set on the builder, so this styles a view the dialog keeps hidden.
        negativeButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.color_pr_drawable_bt));
        negativeButton.setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0);
        // Get neutral button from dialog
        Button neutralButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEUTRAL);
        neutralButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.color_pr_drawable_bt));
        neutralButton.setPadding((int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0,
                (int) requireActivity().getResources().getDimension(R.dimen.padding_large), 0);
        // Check if dialog has a window
        if(dialog.getWindow() != null) {
            // Get dialog window
            Window window = dialog.getWindow();
            // Compute the window size values
            int w = (int) requireActivity().getResources().getDimension(R.dimen.dialog_size_500dp);
            // Height comes from the screen width: a 1200 px wide screen gives 1080 px. The -2
            // passed below equals ViewGroup.LayoutParams.WRAP_CONTENT.
            int h = (int)(DeviceInfo.getScreenWidth(requireActivity()) * 0.9f);
            // Apply dialog dimensions and background
            DialogHelper.sizeDialogWindow(w, h, window, -2, dialog, R.drawable.home_alt_background);
        }
        // Return the configured dialog instance
        return dialog;
    }
    /**
     * Matches the kind 0 passed for the help button, which DispatchClickListener answers with a
     * toast.
     */
    public static final int KIND_INFO = 0;
}
