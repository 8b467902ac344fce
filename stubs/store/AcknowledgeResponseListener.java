// Stand-in for the Play Billing client (AcknowledgePurchaseResponseListener). The store service is
// not part of this build.
package store;

/**
 * Told when an acknowledgement has been answered. The app ignores the answer, so the method has a
 * default body.
 */
public interface AcknowledgeResponseListener {
    default void onAcknowledgeResponse(StoreResult result) {
    }
}
