// Stand-in for the SumUp card-terminal SDK (com.sumup.merchant.api.SumUpPayment). The SDK is not
// served by any registry, so only the members the app calls are here.
package com.sumup.merchant.api;

import java.math.BigDecimal;

/**
 * A checkout request for the card terminal: title, amount and currency.
 */
public final class SumUpPayment {
    /**
     * Currencies the card terminal accepts, named by their ISO 4217 codes.
     */
    public enum Currency {
        BGN, BRL, CHF, CLP, COP, CZK, DKK, EUR, GBP, HUF, NOK, PLN, RON, SEK, USD
    }

    private final BigDecimal total;
    private final Currency currency;

    private SumUpPayment(BigDecimal total, Currency currency) {
        this.total = total;
        this.currency = currency;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The amount in major units, e.g. 12.50. */
    public BigDecimal getTotal() {
        return total;
    }

    public Currency getCurrency() {
        return currency;
    }

    public static final class Builder {
        private BigDecimal total;
        private Currency currency;

        /** Returns to the app at once after a successful payment. */
        public Builder skipSuccessScreen() {
            // Ignored here, while the SDK's builder records the flag.
            return this;
        }

        /** The text shown with the payment, e.g. the business name. */
        public Builder title(String title) {
            // The title is dropped; only the total and currency reach the built payment.
            return this;
        }

        public Builder total(BigDecimal total) {
            this.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public SumUpPayment build() {
            return new SumUpPayment(total, currency);
        }
    }
}
