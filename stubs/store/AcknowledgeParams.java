// Stand-in for the Play Billing client (AcknowledgePurchaseParams). The store service is not part of
// this build.
package store;

/**
 * The purchase to acknowledge. The stand-in store accepts every acknowledgement, so it keeps
 * nothing.
 */
public final class AcknowledgeParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * Drops the token, while Play Billing's params keep it.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgeParams build() {
            return new AcknowledgeParams();
        }
    }
}
