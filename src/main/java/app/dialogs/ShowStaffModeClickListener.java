/*
 * Dialog click handler that opens a new OrderTypeDialog through the host activity's fragment
 * manager under the tag "ConfigurationModeStaffDialog"; requireNonNull fails fast if the owner is
 * null.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.util.Objects;

public final class ShowStaffModeClickListener implements DialogInterface.OnClickListener {
    public final ConfigurationWelcomeDialog owner;

    public ShowStaffModeClickListener(ConfigurationWelcomeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        Objects.requireNonNull(this.owner);
        final OrderTypeDialog configurationModePrepaymentDialog = new OrderTypeDialog();
        configurationModePrepaymentDialog.show(this.owner.requireActivity().getSupportFragmentManager(), "ConfigurationModeStaffDialog");
    }
}
