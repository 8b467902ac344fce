// Stand-in for the Stripe Android SDK (com.stripe.android.ApiResultCallback). The SDK's dependency
// tree does not fit this build, so only the members the app calls are here.
package com.stripe.android;

/**
 * Receives the answer of a call to the payment service.
 */
public interface ApiResultCallback<T> {
    void onSuccess(T result);

    /**
     * The Stripe stub never calls onError; a declined payment arrives through onSuccess.
     */
    void onError(Exception e);
}
