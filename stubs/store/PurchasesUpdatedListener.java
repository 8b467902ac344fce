// Stand-in for the Play Billing client (PurchasesUpdatedListener). The store service is not part of
// this build.
package store;

import java.util.List;

/**
 * Told how a purchase flow ended: the purchases made, or null when none was made.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(StoreResult result, List<StorePurchase> purchases);
}
