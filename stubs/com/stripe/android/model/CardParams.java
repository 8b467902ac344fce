// Stand-in for the Stripe Android SDK (com.stripe.android.model.CardParams). The SDK's dependency
// tree does not fit this build, so only the members the app calls are here. The stand-in sends no
// card anywhere, so the card data is not kept.
package com.stripe.android.model;

/**
 * A card entered by the user.
 */
public final class CardParams {

    /**
     * Drops the card data, while the SDK's params keep it.
     */
    public CardParams(String number, int expMonth, int expYear, String cvc) {
    }
}
