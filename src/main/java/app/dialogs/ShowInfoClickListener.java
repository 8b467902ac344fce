/*
 * When the attached view is clicked, shows a fixed string resource through ToastUtil.showMessage
 * on the owning PriceEditDialog's activity.
 */
package app.dialogs;

import android.view.View;

import ui.ToastUtil;

final class ShowInfoClickListener implements View.OnClickListener {
    final PriceEditDialog owner;

    @Override
    public final void onClick(View view) {
        ToastUtil.showMessage(owner.requireActivity(), 2131755586);
    }

    ShowInfoClickListener(PriceEditDialog priceEditDialog) {
        this.owner = priceEditDialog;
    }
}
