package app.dialogs;

import android.view.View;

import com.torravio.alacarte.R;

import ui.ToastUtil;

/**
 * One click listener shared by several targets, chosen by kind. The target must have the type its
 * kind expects or the cast throws.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    @Override public final void onClick(View v) {
        Object _t = target;

        // Only kind 0 is created by the app. The other kinds were the Stripe SDK's own lambdas,
        // kept in StripeClickDispatch, which is left out of the build; here they do nothing.
        switch (kind) {
            case 0: {
                OrderTypeDialog _this = (OrderTypeDialog) _t;
                // Show an informational message
                ToastUtil.show(_this.requireActivity(), R.string.order_settings_apply_text);
                return;
            }
            default: { return; }
        }
    }

    public DispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
