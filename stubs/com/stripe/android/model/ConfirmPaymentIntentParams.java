// Stand-in for the Stripe Android SDK (com.stripe.android.model.ConfirmPaymentIntentParams). The
// SDK's dependency tree does not fit this build, so only the members the app calls are here. Only
// the client secret is kept: the stand-in sends no payment method anywhere.
package com.stripe.android.model;

/**
 * What confirms a payment: its client secret and the payment method.
 */
public final class ConfirmPaymentIntentParams {
    private final String clientSecret;

    private ConfirmPaymentIntentParams(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * Drops the payment method and keeps only the secret, while the SDK's params carry both.
     */
    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        return new ConfirmPaymentIntentParams(clientSecret);
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
