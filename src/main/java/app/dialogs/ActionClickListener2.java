package app.dialogs;

import android.view.View;

/**
 * Sends the fixed code 6182 to the owner's onAction().
 */
final class ActionClickListener2 implements View.OnClickListener {

    final OrderShowDialog owner;

    ActionClickListener2(OrderShowDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onAction(6182);
    }
}
