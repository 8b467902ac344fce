// Stand-in for the Play Billing client (Purchase and Purchase.PurchasesResult). The store service is
// not part of this build, so no purchase exists unless a test makes one.
package store;

import java.util.List;

/**
 * One purchase of a product, as the store reports it.
 */
public final class StorePurchase {
    private final String productId;
    /**
     * A bare int here, while Play Billing names its values in Purchase.PurchaseState.
     */
    private final int purchaseState;
    private final boolean acknowledged;
    private final boolean autoRenewing;
    private final String purchaseToken;

    /**
     * Only tests make purchases; hand them to StoreClient.setPurchasesForTest.
     */
    public StorePurchase(String productId, int purchaseState, boolean acknowledged, boolean autoRenewing, String purchaseToken) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * The answer to StoreClient.queryPurchases: a response code and the purchases found.
     */
    public static final class QueryResult {
        private final int responseCode;
        private final List<StorePurchase> purchasesList;

        QueryResult(int responseCode, List<StorePurchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<StorePurchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
