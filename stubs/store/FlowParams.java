// Stand-in for the Play Billing client (BillingFlowParams). The store service is not part of this
// build.
package store;

/**
 * The product a purchase flow offers. The stand-in flow never shows it, so it keeps nothing.
 */
public final class FlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * Drops the product, while Play Billing's params keep it for the flow.
         */
        public Builder setProductDetails(ProductDetails productDetails) {
            return this;
        }

        public FlowParams build() {
            return new FlowParams();
        }
    }
}
