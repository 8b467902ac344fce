// Stand-in for the Play Billing client (SkuDetailsParams). The store service is not part of this
// build.
package store;

import java.util.List;

/**
 * Which products StoreClient.queryProductDetails asks about. The stand-in store knows no product,
 * so the query keeps nothing.
 */
public final class ProductQuery {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * The ids are dropped, while Play Billing's query keeps them.
         */
        public Builder setProductIds(List<String> productIds) {
            return this;
        }

        /** Asks for the product type the app sells. */
        public Builder setDefaultType() {
            return this;
        }

        public ProductQuery build() {
            return new ProductQuery();
        }
    }
}
