// Stand-in for the Play Billing client (SkuDetails / ProductDetails). The store service is not part
// of this build.
package store;

/**
 * A product offered in the store and its price.
 */
public final class ProductDetails {
    private final String productId;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    public ProductDetails(String productId, String priceCurrencyCode, long priceAmountMicros) {
        this.productId = productId;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    /** ISO 4217 code, e.g. "EUR". */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /** The price in millionths of the currency unit. */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
