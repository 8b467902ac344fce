// Stand-in for the Play Billing client (BillingResult). The store service is not part of this build.
package store;

/**
 * The outcome of a call to the store: a response code, 0 meaning success.
 */
public final class StoreResult {
    /** The call succeeded. */
    public static final int OK = 0;
    /** The user left the purchase flow without buying. */
    public static final int USER_CANCELED = 1;

    private final int responseCode;

    /**
     * Holds only a response code and no debug message, unlike Play Billing's BillingResult, which
     * also carries one.
     */
    public StoreResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
