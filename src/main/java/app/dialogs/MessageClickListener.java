/*
 * Click handler that shows one fixed toast message through the owning form fragment's activity and
 * changes nothing else.
 */
package app.dialogs;

import android.view.View;

import ui.ToastUtil;

final class MessageClickListener implements View.OnClickListener {
    final AddressFormFragment owner;

    MessageClickListener(AddressFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.showToast(owner.requireActivity(), 2131755530);
    }
}
