// Stand-in for the Play Billing client (BillingClient). The store service is not part of this build,
// so this client answers unpaid: it connects, finds no purchase and no product, and every purchase
// flow ends without a purchase. Only a test may set purchases, through setPurchasesForTest.
package store;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection to the store. Listeners are called at once, on the calling thread.
 */
public final class StoreClient {
    /** Purchases the store reports; empty unless a test sets them. */
    private static List<StorePurchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private StoreClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the purchases that queryPurchases finds and that a purchase flow ends with.
     * Pass an empty list to go back to an unpaid store.
     */
    public static void setPurchasesForTest(List<StorePurchase> purchases) {
        testPurchases = new ArrayList<>(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(ConnectionListener connectionListener) {
        // Always reports OK at once, while Play Billing connects asynchronously and may report a
        // failure.
        connectionListener.onSetupFinished(new StoreResult(StoreResult.OK));
    }

    /**
     * Answers with no product details: no store lists the app's products here.
     */
    public void queryProductDetails(ProductQuery query, ProductDetailsListener detailsListener) {
        detailsListener.onProductDetailsResponse(new StoreResult(StoreResult.OK), new ArrayList<ProductDetails>());
    }

    public StorePurchase.QueryResult queryPurchases() {
        return new StorePurchase.QueryResult(StoreResult.OK, new ArrayList<>(testPurchases));
    }

    /**
     * The flow ends as if the user had cancelled, unless a test has set purchases.
     */
    public StoreResult launchBillingFlow(Activity activity, FlowParams params) {
        if (testPurchases.isEmpty()) {
            // Answers through the listener before returning, while Play Billing reports only after
            // the user finishes the flow.
            listener.onPurchasesUpdated(new StoreResult(StoreResult.USER_CANCELED), null);
        } else {
            listener.onPurchasesUpdated(new StoreResult(StoreResult.OK), new ArrayList<>(testPurchases));
        }
        return new StoreResult(StoreResult.OK);
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeResponseListener responseListener) {
        // Always OK, while Play Billing may answer with an error code.
        responseListener.onAcknowledgeResponse(new StoreResult(StoreResult.OK));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public StoreClient build() {
            return new StoreClient(listener);
        }
    }
}
