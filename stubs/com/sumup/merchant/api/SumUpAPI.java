// Stand-in for the SumUp card-terminal SDK (com.sumup.merchant.api.SumUpAPI). The SDK is not served
// by any registry and no card terminal is reachable from this build, so a checkout takes no payment:
// it answers unpaid by sending no success result, and the order stays unpaid.
package com.sumup.merchant.api;

import android.app.Activity;
import android.util.Log;

/**
 * Starts payments on the card terminal.
 */
public final class SumUpAPI {

    private SumUpAPI() {
    }

    /**
     * Would take the payment on the card terminal and report the result to the activity. Without
     * the SDK no payment is taken and no success result is sent.
     */
    public static void checkout(Activity activity, SumUpPayment payment) {
        // Only logs, while the SDK's checkout opens the terminal screen and reports its result to
        // the activity.
        Log.i("SumUpAPI", "No card-terminal SDK in this build: " + payment.getTotal() + " " + payment.getCurrency() + " not paid");
    }
}
