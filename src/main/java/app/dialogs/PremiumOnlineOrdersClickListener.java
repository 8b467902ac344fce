/*
 * When the online-orders feature button is clicked, opens an AmountDialog under its configuration
 * tag, unless MainActivity reports a dialog with that tag already showing. The view's context must
 * be MainActivity for the casts to succeed.
 */
package app.dialogs;

import android.view.View;

import com.torravio.alacarte.MainActivity;

final class PremiumOnlineOrdersClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {

        if (!((MainActivity) view.getContext()).isDialogShown(
            "ConfigurationPremiumAccountOnlineOrdersDialog")) {

            AmountDialog dialog = new AmountDialog();

            dialog.show(((MainActivity) view.getContext()).getSupportFragmentManager(),
                "ConfigurationPremiumAccountOnlineOrdersDialog"
            );
        }
    }
}
