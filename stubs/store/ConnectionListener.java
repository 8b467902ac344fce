// Stand-in for the Play Billing client (BillingClientStateListener). The store service is not part
// of this build.
package store;

/**
 * Told when the connection to the store is set up or lost.
 */
public interface ConnectionListener {
    void onSetupFinished(StoreResult result);

    void onDisconnected();
}
