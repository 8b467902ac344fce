/*
 * Shows an account dialog whose links open the dashboard, payment settings, a support email and a
 * web page, with a "no" button that dismisses it and a "reset" button handled by
 * ResetSettingsClickListener. A static check reports whether a purchase exists and a stored
 * account value is present. The title and content views are kept in fields so that onResume can
 * refresh the link or unlink label and attach the links again on every resume. Dismissing the
 * dialog sends a redraw request through the parent fragment manager.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import app.billing.BillingHelper;
import app.printing.DeviceInfo;
import app.printing.PrefsStore;

public class PremiumAccountDialog2 extends DialogFragment {
    /**
     * Set in onCreateDialog and read in onResume; a DialogFragment runs onCreateDialog before
     * onResume, so both are non-null there.
     */
    View contentView;
    View titleView;

    public static boolean isPremiumAccountLinked(Context context) {
        // Both conditions must hold: with no purchase it returns false without reading the
        // preference, and with a purchase but an empty stored value it is also false.
        return BillingHelper.hasPurchase() && !PrefsStore.getEncryptedString(context, "a853").isEmpty();
    }

    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        this.titleView = View.inflate(requireActivity(), R.layout.dialog_title_default, null);
        ((TextView) this.titleView.findViewById(R.id.title)).setText((int) R.string.information2);
        this.contentView = View.inflate(requireActivity(), R.layout.dialog_information_link, null);
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).setCustomTitle(this.titleView).setView(this.contentView).setNegativeButton((int) R.string.no, new DismissDialogClickListener()).setNeutralButton((int) R.string.reset, new ResetSettingsClickListener(this)).create();
        // Shown before styling so that getButton returns the buttons; cancelling is then blocked
        // so only the buttons close the dialog.
        alertDialog.show();
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_dialog_scale));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding((int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0, (int) requireActivity().getResources().getDimension(R.dimen.weather_detail_layout_bottom_default), 0);
        if (alertDialog.getWindow() != null) {
            Window window = alertDialog.getWindow();
            DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.small_axis_length_default), (int) (((float) DeviceInfo.getScreenWidth(requireActivity())) * 0.9f), window, -2, alertDialog, R.drawable.dialog_background_card);
        }
        return alertDialog;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // getParentFragmentManager throws IllegalStateException when the fragment is not attached
        // to a manager; the catch prints the error and skips the result so that onDismiss still
        // completes.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("action", "drawContent");
            getParentFragmentManager().setFragmentResult("ConfigurationPremiumAccountDialog", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onResume() {
        super.onResume();
        TextView textView = (TextView) this.titleView.findViewById(R.id.text);
        textView.setVisibility(View.VISIBLE);
        // Recomputed on each resume: an empty stored value shows link_account, anything else shows
        // unlink_account.
        textView.setText(PrefsStore.getEncryptedString(requireActivity(), "a853").isEmpty() ? R.string.link_account : R.string.unlink_account);
        ((TextView) this.contentView.findViewById(R.id.open_dashboard_id)).setOnClickListener(new OpenDashboardClickListener(this));
        ((TextView) this.contentView.findViewById(R.id.open_account_info)).setOnClickListener(new OpenPaymentSettingsClickListener(this));
        ((TextView) this.contentView.findViewById(R.id.open_account_email_support)).setOnClickListener(new OpenSupportEmailClickListener(this));
        ((TextView) this.contentView.findViewById(R.id.open_web_content)).setOnClickListener(new OpenWebLinkWithTimestampClickListener(this));
    }
}
