/*
 * Click listener that passes the fixed code 4324 to the order dialog's onAction on every click.
 */
package app.dialogs;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final OrderShowDialog dialog;

    CancelClickListener(OrderShowDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.onAction(4324);
    }
}
