// Stand-in for the Play Billing client (SkuDetailsResponseListener). The store service is not part
// of this build.
package store;

import java.util.List;

/**
 * Receives the products found by StoreClient.queryProductDetails.
 */
public interface ProductDetailsListener {
    void onProductDetailsResponse(StoreResult result, List<ProductDetails> list);
}
