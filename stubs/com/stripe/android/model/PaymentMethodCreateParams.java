// Stand-in for the Stripe Android SDK (com.stripe.android.model.PaymentMethodCreateParams). The SDK's
// dependency tree does not fit this build, so only the members the app calls are here. The stand-in
// sends no payment method anywhere, so the details are not kept.
package com.stripe.android.model;

/**
 * The payment method a payment is confirmed with.
 */
public final class PaymentMethodCreateParams {

    /**
     * Every factory here ignores its arguments and returns the same empty params, so card and bank
     * methods look alike, unlike in the SDK.
     */
    public static PaymentMethodCreateParams createCard(CardParams cardParams) {
        return new PaymentMethodCreateParams();
    }

    public static PaymentMethodCreateParams createBancontact(PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams();
    }

    public static PaymentMethodCreateParams createEps(PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams();
    }

    public static PaymentMethodCreateParams createGiropay(PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams();
    }

    public static PaymentMethodCreateParams createP24(PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams();
    }

    public static PaymentMethodCreateParams create(Ideal ideal, PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams();
    }

    /**
     * The bank of an iDEAL payment.
     */
    public static final class Ideal {

        public Ideal(String bank) {
        }
    }
}
