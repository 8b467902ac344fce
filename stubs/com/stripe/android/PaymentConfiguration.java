// Stand-in for the Stripe Android SDK (com.stripe.android.PaymentConfiguration). The SDK's dependency
// tree does not fit this build, so only the members the app calls are here.
package com.stripe.android;

import android.content.Context;

/**
 * The publishable key and the connected account that payments are made for.
 */
public final class PaymentConfiguration {
    /**
     * Held only in this static field, while the SDK also stores the keys in the context's
     * preferences.
     */
    private static PaymentConfiguration instance;

    private final String publishableKey;
    private final String stripeAccountId;

    private PaymentConfiguration(String publishableKey, String stripeAccountId) {
        this.publishableKey = publishableKey;
        this.stripeAccountId = stripeAccountId;
    }

    public static void init(Context context, String publishableKey, String stripeAccountId) {
        instance = new PaymentConfiguration(publishableKey, stripeAccountId);
    }

    /**
     * Throws IllegalStateException when init has not run.
     */
    public static PaymentConfiguration getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("PaymentConfiguration was not initialized");
        }
        return instance;
    }

    public String getPublishableKey() {
        return publishableKey;
    }

    public String getStripeAccountId() {
        return stripeAccountId;
    }
}
