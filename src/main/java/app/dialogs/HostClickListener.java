/*
 * Forwards every click to OrderShowDialog.onAction with the fixed code 2127.
 */
package app.dialogs;

import android.view.View;

final class HostClickListener implements View.OnClickListener {
    final OrderShowDialog host;

    HostClickListener(OrderShowDialog dialog) {
        this.host = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.host.onAction(2127);
    }
}
