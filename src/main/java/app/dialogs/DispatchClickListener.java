package app.dialogs;

import android.view.View;

import com.torravio.alacarte.R;
import com.stripe.android.paymentsheet.PaymentSheetActivity;
import com.stripe.android.stripe3ds2.views.InformationZoneView;
import com.stripe.android.view.PaymentMethodsAdapter;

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

        // Kinds other than 0, 1 and 2 all go to the PaymentMethodsAdapter branch.
        switch (kind) {
            case 0: {
                OrderTypeDialog _this = (OrderTypeDialog) _t;
                // Show an informational message
                ToastUtil.show(_this.requireActivity(), R.string.order_settings_apply_text);
                return;
            }
            case 1: { PaymentSheetActivity.q((PaymentSheetActivity) _t, v); return; }
            case 2: { InformationZoneView.b((InformationZoneView) _t, v); return; }
            default: { PaymentMethodsAdapter.j((PaymentMethodsAdapter) _t, v); return; }
        }
    }

    public DispatchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
