/*
 * Shows the premium features dialog, whose title text, neutral button label and feature rows all
 * follow BillingHelper's purchase state. onCreateDialog builds the dialog and keeps titleView,
 * contentView and dialog in fields. refreshViews reads those fields, so it can run only after
 * onCreateDialog, which holds both for onResume and for the fragment result listener registered in
 * onCreate. Each refresh recomputes every row: without a purchase, the rows show plain unlocked
 * text and disabled buttons with no listener; with one, the buttons open a popup, the feature
 * dialogs, or the dashboard app or its store page.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentResultListener;

import com.torravio.alacarte.R;

import app.billing.BillingHelper;
import app.printing.DeviceInfo;
import app.printing.PrefsStore;

public class PremiumAccountDialog extends DialogFragment {

    /**
     * titleView, contentView and dialog are set in onCreateDialog and stay null until then, and
     * refreshViews dereferences all three.
     */
    View titleView;

    View contentView;

    AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // This is registered on the parent fragment manager with this fragment as lifecycle owner,
        // so results arrive only while the fragment is at least started and the listener goes away
        // when the fragment is destroyed. A missing action or any action other than "drawContent"
        // is ignored.
        getParentFragmentManager().setFragmentResultListener("ConfigurationPremiumAccountDialog", this,
            (FragmentResultListener) (key, _bundle) -> {

                String action = _bundle.getString("action");

                if (action != null && action.equals("drawContent")) {

                    refreshViews();
                }
            });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        super.onCreateDialog(bundle);

        titleView = View.inflate(requireActivity(), R.layout.dialog_title, null);

        ((TextView) titleView.findViewById(R.id.title)).setText(R.string.premium_title);

        contentView = View.inflate(requireActivity(), R.layout.dialog_content_premium, null);

        // Build and show the dialog
        dialog = new AlertDialog.Builder(requireActivity())
            .setCustomTitle(titleView)
            .setView(contentView)
            .setNegativeButton(R.string.button_close, new NoOpPositiveListener())
                .setNeutralButton(!BillingHelper.hasPurchase()
                    ? R.string.button_purchase
                    : BillingHelper.hasUnacknowledgedPurchase()
                    ? R.string.button_continue
                    : R.string.button_ok, new NoOpClickListener2())
                .create();

        // The dialog is shown here so that the getButton calls below return its created buttons.
        dialog.show();

        // Back press and outside touches do not close the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // All three buttons get the alert background and 8dp of left and right padding, converted
        // to pixels by getDimension and truncated by the cast.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_alert));

        positiveButton.setPadding(
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0,
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0
        );

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        negativeButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_alert));

        negativeButton.setPadding(
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0,
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0
        );

        Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        neutralButton.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_alert));

        neutralButton.setPadding(
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0,
            (int) (requireActivity().getResources().getDimension(R.dimen.dp8)),
            0
        );

        // Own listener keeps the dialog open when the neutral button is pressed
        neutralButton.setOnClickListener(new PremiumActionClickListener(this));

        // Adjust dimensions and styling
        final Window window = dialog.getWindow();
        if (window != null) {
            // The width is the smaller of 600dp and 90% of the screen width, and the height wraps
            // the content. For example, at 3 px per dp, 600dp is 1800 px, so on a 1080 px screen
            // the width is 972 px.
            window.setLayout(
                Math.min(
                    (int) (requireActivity().getResources().getDimension(R.dimen.dp600)),
                    (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9f)
                ),
                ViewGroup.LayoutParams.WRAP_CONTENT
            );

            window.setBackgroundDrawableResource(R.drawable.background_alert);
        }

        return dialog;
    }

    @Override
    public void onResume() {

        super.onResume();

        // All texts are recomputed on each resume, so any change in purchase or link state made
        // while the dialog was not in front is shown.
        refreshViews();
    }

    /**
     * Every row branch sets its text, color, enabled state and click listener, using null where
     * the button is disabled. Repeated calls therefore never keep values from an earlier purchase
     * state. The method needs titleView, contentView and dialog to be set.
     */
    public void refreshViews() {

        // This makes the title's secondary text visible and fills it by the same three purchase
        // states. Without a purchase, the price from BillingHelper.formatPrice() is formatted into
        // the premium description's placeholder.
        TextView title = titleView.findViewById(R.id.text);
        title.setVisibility(View.VISIBLE);
        title.setText(!BillingHelper.hasPurchase()
            ? String.format(requireActivity().getString(R.string.premium_description),
            BillingHelper.formatPrice())
            : BillingHelper.hasUnacknowledgedPurchase()
            ? requireActivity().getString(R.string.description_purchase_acknowledgement)
            : requireActivity().getString(R.string.unlocked_full));

        Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        // This repeats the three-way choice used in onCreateDialog: no purchase gives purchase, a
        // purchase not yet acknowledged gives continue, and otherwise OK. The two places must stay
        // in step.
        button.setText(!BillingHelper.hasPurchase()
            ? R.string.button_purchase
            : BillingHelper.hasUnacknowledgedPurchase()
            ? R.string.button_continue
            : R.string.button_ok);

        TextView textView = contentView.findViewById(R.id.textviewLocalPremium);
        TextView buttonLocal = contentView.findViewById(R.id.buttonLocalPremium);

        // Without a purchase, the listener is cleared as well as the button disabled, so a popup
        // listener set by an earlier refresh cannot stay attached.
        if (!BillingHelper.hasPurchase()) {
            textView.setText(R.string.unlocked);
            textView.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.textNormalSecondaryColor)
            );
            buttonLocal.setEnabled(false);
            buttonLocal.setOnClickListener(null);
        } else {
            if (BillingHelper.hasPurchase()) {
                textView.setText(R.string.unlocked_full);
                textView.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.successColorDark)
                );
            } else {
                textView.setText(R.string.unlocked);
                textView.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.textNormalPrimaryColor)
                );
            }

            buttonLocal.setEnabled(true);
            buttonLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup is anchored to the local premium button and gets six entries;
                    // their item ids 0 to 5 are the values the click handler switches on. All
                    // entries share group 0 and order 0, so they appear in the order added.
                    PopupMenu popup = new PopupMenu(requireActivity(), buttonLocal);

                    popup.getMenu().add(0, 0, 0, requireActivity().getString(
                        R.string.payment_option_invoice_local));
                    popup.getMenu().add(0, 1, 0, requireActivity().getString(
                        R.string.payment_option_invoice_online));
                    popup.getMenu().add(0, 2, 0, requireActivity().getString(
                        R.string.payment_option_receiption));
                    popup.getMenu().add(0, 3, 0, requireActivity().getString(
                        R.string.payment_option_none));
                    popup.getMenu().add(0, 4, 0, requireActivity().getString(
                        R.string.payment_option_gratuity));
                    popup.getMenu().add(0, 5, 0, requireActivity().getString(
                        R.string.payment_option_all));

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {

                                case 0:
                                    System.currentTimeMillis();
                                    break;
                                case 1:
                                    System.currentTimeMillis();
                                    break;
                                case 2:
                                    System.currentTimeMillis();
                                    break;
                                case 3:
                                    System.currentTimeMillis();
                                    break;
                                case 4:
                                    System.currentTimeMillis();
                                    break;
                                default:
                                    break;
                            }

                            if (PrefsStore.getString(requireActivity(), "5974").equals("AT")) {

                                requireActivity();
                            }

                            if (PrefsStore.getString(requireActivity(), "5974").equals("DE")) {

                                requireActivity();
                            }

                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });

                    popup.show();
                }
            });
        }

        TextView textviewDashboardPremium = contentView.findViewById(
            R.id.textviewDashboardPremium);
        TextView buttonDashboardPremium = contentView.findViewById(
            R.id.buttonDashboardPremium);

        if (!BillingHelper.hasPurchase()) {
            textviewDashboardPremium.setText(R.string.unlocked);
            textviewDashboardPremium.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.textNormalSecondaryColor)
            );
            buttonDashboardPremium.setEnabled(false);
            buttonDashboardPremium.setOnClickListener(null);
        } else {
            textviewDashboardPremium.setText(R.string.unlocked_full);
            textviewDashboardPremium.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.successColorDark)
            );
            buttonDashboardPremium.setEnabled(true);
            buttonDashboardPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Open the dashboard app if installed, otherwise its store page
                    Intent launchIntent = v.getContext().getPackageManager()
                        .getLaunchIntentForPackage("com.example.dashboard");

                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity. In that case the store is opened instead, first
                    // through the market: scheme and, if no app handles that, through the web
                    // address.
                    if (launchIntent != null) {

                        v.getContext().startActivity(launchIntent);

                    } else {

                        try {
                            requireActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.example.dashboard")));
                        } catch (ActivityNotFoundException e) {
                            requireActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.dashboard")));
                        }
                    }
                }
            });
        }

        TextView textviewSelfOrdersPremium = contentView.findViewById(
            R.id.textviewSelfOrdersPremium);
        TextView buttonSelfOrdersPremium = contentView.findViewById(
            R.id.buttonSelfOrdersPremium);

        // The connect/disconnect label follows isPremiumAccountLinked. This is the same check
        // PremiumSelfOrdersClickListener uses to choose what to open.
        if (!BillingHelper.hasPurchase()) {
            textviewSelfOrdersPremium.setText(R.string.unlocked);
            textviewSelfOrdersPremium.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.textNormalSecondaryColor)
            );
            // Even while disabled, the label is reset to connect, so a disconnect label from an
            // earlier linked state is not left behind.
            buttonSelfOrdersPremium.setText(R.string.button_connect);
            buttonSelfOrdersPremium.setEnabled(false);
            buttonSelfOrdersPremium.setOnClickListener(null);
        } else {
            if (PremiumAccountDialog2.isPremiumAccountLinked(requireActivity())) {
                textviewSelfOrdersPremium.setText(R.string.unlocked_full);
                textviewSelfOrdersPremium.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.successColorDark)
                );
                buttonSelfOrdersPremium.setText(R.string.button_disconnect);
            } else {
                textviewSelfOrdersPremium.setText(R.string.unlocked);
                textviewSelfOrdersPremium.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.textNormalPrimaryColor)
                );
                buttonSelfOrdersPremium.setText(R.string.button_connect);
            }

            buttonSelfOrdersPremium.setEnabled(true);
            // PremiumSelfOrdersClickListener checks the link state again at click time, so the
            // action follows the current state even if this label is out of date.
            buttonSelfOrdersPremium.setOnClickListener(new PremiumSelfOrdersClickListener());
        }

        LinearLayout queueManagementPremium = contentView.findViewById(
            R.id.queueManagementPremium);

        // The queue management row is hidden in every purchase state.
        queueManagementPremium.setVisibility(View.GONE);

        TextView textviewOnlineOrdersPremium = contentView.findViewById(
            R.id.textviewOnlineOrdersPremium);
        TextView buttonOnlineOrdersPremium = contentView.findViewById(
            R.id.buttonOnlineOrdersPremium);

        // Unlike the other unpurchased rows, this one uses the primary text color rather than the
        // secondary one.
        if (!BillingHelper.hasPurchase()) {
            textviewOnlineOrdersPremium.setText(R.string.unlocked);
            textviewOnlineOrdersPremium.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.textNormalPrimaryColor)
            );
            buttonOnlineOrdersPremium.setEnabled(false);
            buttonOnlineOrdersPremium.setOnClickListener(null);
        } else {
            textviewOnlineOrdersPremium.setText(R.string.unlocked_full);
            textviewOnlineOrdersPremium.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.successColorDark)
            );
            buttonOnlineOrdersPremium.setEnabled(true);
            buttonOnlineOrdersPremium.setOnClickListener(new PremiumOnlineOrdersClickListener());
        }

        LinearLayout layoutPurchaseBenefit = contentView.findViewById(
            R.id.layoutPurchaseBenefit);

        // The purchase benefits block is visible only while no purchase exists.
        layoutPurchaseBenefit.setVisibility(!BillingHelper.hasPurchase()
            ? View.VISIBLE
            : View.GONE);
    }
}
