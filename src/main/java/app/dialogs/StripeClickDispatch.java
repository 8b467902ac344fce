/*
 * Sends a click to one of three static methods of Stripe SDK classes, chosen by kind, after
 * casting the target to that method's class.
 */
package app.dialogs;

import android.view.View;

import com.stripe.android.paymentsheet.PaymentSheetActivity;
import com.stripe.android.stripe3ds2.views.InformationZoneView;
import com.stripe.android.view.PaymentMethodsAdapter;

/**
 * The Stripe SDK's own click lambdas that the shipped build had merged into DispatchClickListener
 * (kinds 1, 2 and above). The app never creates those kinds. It is left out of the build: it calls
 * the SDK's synthetic lambda methods under their shipped names, which no served Stripe version
 * offers (see the README).
 */
final class StripeClickDispatch {
    static void dispatch(int kind, Object target, View v) {
        switch (kind) {
            case 1: { PaymentSheetActivity.q((PaymentSheetActivity) target, v); return; }
            case 2: { InformationZoneView.b((InformationZoneView) target, v); return; }
            // Any kind other than 1 or 2, including 0 or a negative value, ends here. A target
            // that is not a PaymentMethodsAdapter then throws ClassCastException.
            default: { PaymentMethodsAdapter.j((PaymentMethodsAdapter) target, v); return; }
        }
    }
}
