// Stand-in for the Stripe Android SDK (com.stripe.android.Stripe). The SDK's dependency tree does not
// fit this build and the payment service is not reachable from it, so this stand-in answers declined:
// every confirmed payment comes back with status RequiresPaymentMethod, as the service reports a
// declined card. Only a test may make payments succeed, through setPaymentsSucceedForTest.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentRelayActivity;

/**
 * Confirms payments and reads back their results.
 */
public final class Stripe {
    /**
     * Request code under which the result of confirmPayment reaches the activity's onActivityResult.
     */
    public static final int PAYMENT_REQUEST_CODE = 50000;

    /** Whether confirmed payments succeed; false unless a test sets it. */
    private static boolean paymentsSucceed;

    /**
     * Ignores its arguments, while the SDK's client keeps the key and account for its requests.
     */
    public Stripe(Context context, String publishableKey, String stripeAccountId) {
    }

    /**
     * For tests only: makes confirmed payments succeed (true) or be declined (false, the default).
     */
    public static void setPaymentsSucceedForTest(boolean succeed) {
        paymentsSucceed = succeed;
    }

    /**
     * Confirms the payment whose client secret the params hold. The answer reaches the activity's
     * onActivityResult under PAYMENT_REQUEST_CODE, through PaymentRelayActivity; hand it to
     * onPaymentResult.
     */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        Intent intent = new Intent(activity, PaymentRelayActivity.class);
        intent.putExtra(PaymentRelayActivity.EXTRA_CLIENT_SECRET, params.getClientSecret());
        // No request reaches the service in this stub; the relay only returns the client secret.
        activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    /**
     * Returns false, calling nothing, when the result is not one of confirmPayment.
     */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) {
            return false;
        }
        // The outcome comes from the static flag and not from data, and onError is never called.
        final StripeIntent.Status status = paymentsSucceed ? StripeIntent.Status.Succeeded : StripeIntent.Status.RequiresPaymentMethod;
        callback.onSuccess(new PaymentIntentResult(new StripeIntent() {
            @Override
            public Status getStatus() {
                return status;
            }
        }));
        return true;
    }
}
