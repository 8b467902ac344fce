package app.dialogs;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import app.menu.SelectionAdapter;
import app.printing.PrefsStore;
import com.torravio.alacarte.SplashActivity;

/**
 * Applies the order mode picked in OrderTypeDialog and then relaunches the app as the last step.
 * The host activity must be a SplashActivity or the final cast throws.
 */
public final class ModeConfirmListener implements DialogInterface.OnClickListener {
    public final OrderTypeDialog fragment;
    public final RecyclerView recyclerView;
    /**
     * The ids here must match the ones OrderTypeDialog puts in its list. With no adapter, or any
     * other id, nothing is written and the dialog just closes.
     */
    @Override public final void onClick(DialogInterface _p, int _pos) {
        OrderTypeDialog _this = fragment;
        androidx.recyclerview.widget.RecyclerView _rv = recyclerView;

        // Handle the user-selected mode and perform corresponding actions
        if (_rv.getAdapter() != null) {
            // Backup current preferences before making changes
            // Retrieve the selected order mode from the RecyclerView adapter
            switch (((SelectionAdapter) _rv.getAdapter()).getSelectedId()) {
                case 9717: // ORDER MODE SERVER
                    // The backup comes before any write, so it holds the settings as they were
                    // before the switch.
                    PrefsStore.backupPreferences(_this.requireActivity());
                    // Save the selected mode to preferences
                    PrefsStore.putString(_this.requireActivity(), "715b", "server");
                    // Apply default settings based on the selected mode
                    PrefsStore.applyModeDefaults(_this.requireActivity());
                    // Reset stored data and clear the saved value
                    AddressFormFragment.resetData(_this.requireActivity());
                    // The stored encrypted value is emptied so it does not stay set across the
                    // mode change.
                    PrefsStore.putEncryptedString(_this.requireActivity(), "dcf0", "");
                    // Relaunch the application to apply changes
                    ((SplashActivity) _this.requireActivity()).restartActivity(false);
                    break;
                // Same steps as server mode; only the stored mode string differs.
                case 7591: // ORDER MODE REMOTE
                    PrefsStore.backupPreferences(_this.requireActivity());
                    // Save the selected mode to preferences
                    PrefsStore.putString(_this.requireActivity(), "715b", "remote");
                    // Apply default settings based on the selected mode
                    PrefsStore.applyModeDefaults(_this.requireActivity());
                    // Reset stored data and clear the saved value
                    AddressFormFragment.resetData(_this.requireActivity());
                    PrefsStore.putEncryptedString(_this.requireActivity(), "dcf0", "");
                    // Relaunch the application to apply changes
                    ((SplashActivity) _this.requireActivity()).restartActivity(false);
                    break;
                // Same steps again, storing the monitor mode string.
                case 3675: // ORDER MODE MONITOR
                    PrefsStore.backupPreferences(_this.requireActivity());
                    // Save the selected mode to preferences
                    PrefsStore.putString(_this.requireActivity(), "715b", "monitor");
                    // Apply default settings based on the selected mode
                    PrefsStore.applyModeDefaults(_this.requireActivity());
                    // Reset stored data and clear the saved value
                    AddressFormFragment.resetData(_this.requireActivity());
                    PrefsStore.putEncryptedString(_this.requireActivity(), "dcf0", "");
                    // Relaunch the application to apply changes
                    ((SplashActivity) _this.requireActivity()).restartActivity(false);
                    break;
            }
        }
        return;
    }

    public ModeConfirmListener(OrderTypeDialog fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }
}
