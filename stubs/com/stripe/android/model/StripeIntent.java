// Stand-in for the Stripe Android SDK (com.stripe.android.model.StripeIntent). The SDK's dependency
// tree does not fit this build, so only the members the app calls are here.
package com.stripe.android.model;

/**
 * A payment as the payment service holds it.
 */
public interface StripeIntent {
    /**
     * Status has only two values in this stub; the SDK's has more, such as RequiresAction.
     */
    Status getStatus();

    /**
     * Where the payment stands.
     */
    enum Status {
        /** The payment was declined and needs another payment method. */
        RequiresPaymentMethod,
        /** The payment went through. */
        Succeeded
    }
}
