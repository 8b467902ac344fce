// Stand-in for the Stripe Android SDK (com.stripe.android.view.PaymentRelayActivity), the screen
// that hands the answer of a payment confirmation back to the app. It must be declared in the app's
// manifest, as the SDK's own manifest would declare it.
package com.stripe.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Finishes at once, returning the extras it was started with as its result.
 */
public final class PaymentRelayActivity extends Activity {
    /** Extra holding the client secret of the confirmed payment. */
    public static final String EXTRA_CLIENT_SECRET = "client_secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
