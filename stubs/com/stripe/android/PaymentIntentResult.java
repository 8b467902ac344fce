// Stand-in for the Stripe Android SDK (com.stripe.android.PaymentIntentResult). The SDK's dependency
// tree does not fit this build, so only the members the app calls are here.
package com.stripe.android;

import com.stripe.android.model.StripeIntent;

/**
 * The payment as the payment service reports it after a confirmation.
 */
public final class PaymentIntentResult {
    /**
     * Holds only the intent, while the SDK's result also carries an outcome.
     */
    private final StripeIntent intent;

    PaymentIntentResult(StripeIntent intent) {
        this.intent = intent;
    }

    public StripeIntent getIntent() {
        return intent;
    }
}
