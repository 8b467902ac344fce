// Stand-in for the Stripe Android SDK (com.stripe.android.model.PaymentMethod). The SDK's dependency
// tree does not fit this build, so only the members the app calls are here. The stand-in sends no
// payment method anywhere, so the details are not kept.
package com.stripe.android.model;

/**
 * A way of paying.
 */
public final class PaymentMethod {

    /**
     * Name and e-mail of the payer.
     */
    public static final class BillingDetails {

        public static final class Builder {

            /**
             * These setters discard the name and e-mail, while the SDK's builder keeps them.
             */
            public Builder setName(String name) {
                return this;
            }

            public Builder setEmail(String email) {
                return this;
            }

            public BillingDetails build() {
                return new BillingDetails();
            }
        }
    }
}
