/*
 * Handles the answer to the details query started in BillingHelper.queryPurchases and stores the
 * entry whose id equals productIds.get(0) in BillingHelper.activePurchase; a nonzero code or a
 * null list changes nothing.
 */
package app.billing;

import java.util.List;

import store.ProductDetails;
import store.ProductDetailsListener;
import store.StoreResult;

final class PurchaseQueryListener implements ProductDetailsListener {
    @Override
    public void onProductDetailsResponse(StoreResult result, List<ProductDetails> list) {
        if (result.getResponseCode() == 0 && list != null) {
            for (ProductDetails skuDetails : list) {
                if (skuDetails.getProductId()
                        .equals(BillingHelper.productIds.get(0))) {
                    BillingHelper.activePurchase = skuDetails;
                }
            }
        }
    }
}
