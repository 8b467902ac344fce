/*
 * Compares the dialog's cash, card and staff sum with its total, reading the owner's fields on
 * every call so each result follows the latest edits.
 */
package app.dialogs;

/**
 * Compares the three payment shares of the order dialog with its total.
 */
final class PaymentValidator {
    final OrderShowDialog owner;

    PaymentValidator(OrderShowDialog owner) {
        this.owner = owner;
    }

    /**
     * True when cash, card and staff add up to more than the total.
     */
    final boolean isOverPaid() {
        return owner.cashAmount + owner.cardAmount + owner.staffAmount > owner.totalAmount;
    }

    /**
     * True when a payment mode is chosen but cash, card and staff add up to less than the total.
     */
    final boolean isUnderPaid() {
        // With total 1000 and shares 400, 300 and 0, the sum is 700, so this is true once a mode
        // is chosen. An exact match makes both checks false.
        return owner.selectedMode != -1 && owner.cashAmount + owner.cardAmount + owner.staffAmount < owner.totalAmount;
    }
}
