/*
 * Click listener that passes the fixed code 1838 to the order dialog's onAction on every click.
 */
package app.dialogs;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final OrderShowDialog dialog;

    ActionClickListener(OrderShowDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.onAction(1838);
    }
}
