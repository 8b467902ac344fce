package app.dialogs;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

final class AgreeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBox checkBox;
    final OrderDetailDialog dialog;

    AgreeCheckedListener(final OrderDetailDialog dialog, final CheckBox checkBox) {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    /**
     * Confirm is enabled only while the box is checked, and the dialog must already be shown.
     */
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.checkBox.isChecked());
    }
}
