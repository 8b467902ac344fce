/*
 * Routes a finished activity result to one of two receivers, chosen by the integer tag fixed at
 * construction. Tag 0 passes the target and result to the browser launcher activity's static
 * handleActivityResult. Any other value treats the target as the flow controller and the result as
 * a Google Pay result.
 */
package com.stripe.android.payments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher;
import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController;

public final class ActivityResultDispatcher implements ActivityResultCallback {

    public final int callbackType;

    /**
     * Its runtime type must match callbackType, or the casts in onActivityResult throw
     * ClassCastException.
     */
    public final Object target;

    public ActivityResultDispatcher(Object obj, int type) {
        this.callbackType = type;
        this.target = obj;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // 0: result of the browser launcher activity, otherwise a Google Pay result
        switch (this.callbackType) {
            case 0:
                StripeBrowserLauncherActivity.handleActivityResult((StripeBrowserLauncherActivity) this.target, (ActivityResult) obj);
                return;
            default:
                ((DefaultFlowController) this.target).onGooglePayResult$payments_core_release((GooglePayPaymentMethodLauncher.Result) obj);
                return;
        }
    }
}
