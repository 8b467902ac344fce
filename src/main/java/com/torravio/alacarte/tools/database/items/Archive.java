/*
 * Holds one archive row: biller, table, an item with up to five complement names, quantity, price
 * and tax, fees and their tax, the payment split between cash, card and gift, time and receipt
 * details. It is built either from a database Cursor row or through a chain of constructors that
 * all end in the full one. Those constructors fill in id -1 and empty receipt strings when they
 * are omitted. After construction only id, quantity and the three payment amounts can change.
 */
package com.torravio.alacarte.tools.database.items;

import android.database.Cursor;

import java.io.Serializable;

//Regular class for building objects from database items
public class Archive implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * These public string constants are for comparison elsewhere; nothing in this class reads
     * them.
     */
    public static final String TABLE_DELIVERY = "_7c28";
    public static final String TABLE_TAKE_AWAY = "_afc8";
    public static final String BILLER_SELF_ORDERS = "_d055";
    public static final String BILLER_CASH_REGISTER = "_4f88";
    /**
     * Every constructor that omits it sets -1, and only setId changes it afterwards.
     */
    private long id;
    private final String billerId;
    private final String billerName;
    private final String tableName;
    private final long itemParentCategoryId;
    private final String itemCategoryName;
    private final String itemName;
    /**
     * Shares the reference of whatever array was passed in, while the Cursor constructor always
     * makes a new five-slot array.
     */
    private String[] itemComplementsNames;
    /**
     * Besides id, quantity and the payment amounts are the only mutable values, and the setters
     * below change them in place.
     */
    private int itemQuantity;
    private final long itemPrice;
    private final int itemTax;
    private final long fees;
    private final int feesTax;
    private long paymentCash;
    private long paymentCard;
    private long paymentGift;
    private final long paymentTime;
    private final String paymentReceiptCustomerEmail;
    private final String paymentReceiptCustomerId;

    /**
     * Placeholder carrying only a category id: strings are empty, there are five empty complement
     * names, quantity and both taxes are 0, and price, fees, all three payments and time are -1.
     */
    public Archive(long itemParentCategoryId) {

        this(-1, "", "", "", itemParentCategoryId, "", "", new String[]{"", "", "", "", ""}, 0, -1, 0, -1, 0, -1, -1, -1, -1, "", "");
    }

    /**
     * Same as the next constructor, except both receipt fields are empty.
     */
    public Archive(String billerId, String billerName, String tableName, long itemParentCategoryId, String itemCategoryName, String itemName, String[] itemComplementsNames, int itemQuantity, long itemPrice, int itemTax, long fees, int feesTax, long paymentCash, long paymentCard, long paymentGift, long paymentTime) {

        this(-1, billerId, billerName, tableName, itemParentCategoryId, itemCategoryName, itemName, itemComplementsNames, itemQuantity, itemPrice, itemTax, fees, feesTax, paymentCash, paymentCard, paymentGift, paymentTime, "", "");
    }

    /**
     * Passes id -1 to the full constructor and leaves every other value unchanged.
     */
    public Archive(String billerId, String billerName, String tableName, long itemParentCategoryId, String itemCategoryName, String itemName, String[] itemComplementsNames, int itemQuantity,
                   long itemPrice, int itemTax, long fees, int feesTax, long paymentCash, long paymentCard, long paymentGift, long paymentTime,
                   String paymentReceiptCustomerEmail, String paymentReceiptCustomerId) {

        this(-1, billerId, billerName, tableName, itemParentCategoryId, itemCategoryName, itemName, itemComplementsNames, itemQuantity, itemPrice, itemTax, fees, feesTax, paymentCash, paymentCard, paymentGift, paymentTime, paymentReceiptCustomerEmail, paymentReceiptCustomerId);
    }

    /**
     * Stores each argument as given, with no null checks or copying, so a null string or array
     * passed here stays null, unlike on the Cursor path.
     */
    public Archive(long id, String billerId, String billerName, String tableName, long itemParentCategoryId, String itemCategoryName, String itemName, String[] itemComplementsNames, int itemQuantity,
                   long itemPrice, int itemTax, long fees, int feesTax, long paymentCash, long paymentCard, long paymentGift, long paymentTime,
                   String paymentReceiptCustomerEmail, String paymentReceiptCustomerId) {

        this.id = id;
        this.billerId = billerId;
        this.billerName = billerName;
        this.tableName = tableName;
        this.itemParentCategoryId = itemParentCategoryId;
        this.itemCategoryName = itemCategoryName;
        this.itemName = itemName;
        this.itemComplementsNames = itemComplementsNames;
        this.itemQuantity = itemQuantity;
        this.itemPrice = itemPrice;
        this.itemTax = itemTax;
        this.fees = fees;
        this.feesTax = feesTax;
        this.paymentCash = paymentCash;
        this.paymentCard = paymentCard;
        this.paymentGift = paymentGift;
        this.paymentTime = paymentTime;
        this.paymentReceiptCustomerEmail = paymentReceiptCustomerEmail;
        this.paymentReceiptCustomerId = paymentReceiptCustomerId;
    }

    /**
     * Copies every field, but itemComplementsNames is the same array. A complement name changed
     * through either object's getter therefore shows in both, while quantity and payments stay
     * independent.
     */
    public Archive(Archive archiveItem) {

        this(archiveItem.id, archiveItem.billerId, archiveItem.billerName, archiveItem.tableName, archiveItem.itemParentCategoryId, archiveItem.itemCategoryName, archiveItem.itemName,
             archiveItem.itemComplementsNames, archiveItem.itemQuantity, archiveItem.itemPrice, archiveItem.itemTax, archiveItem.fees, archiveItem.feesTax, archiveItem.paymentCash,
             archiveItem.paymentCard, archiveItem.paymentGift, archiveItem.paymentTime, archiveItem.paymentReceiptCustomerEmail, archiveItem.paymentReceiptCustomerId);
    }

    /**
     * Reads the row the cursor currently points at, which must contain every archive_ column named
     * here; getColumnIndex gives -1 for a missing one.
     */
    public Archive(Cursor cursor) {

        // Always five slots, filled from complement columns 1 to 5 into indices 0 to 4.
        itemComplementsNames = new String[5];
        id = cursor.getLong(cursor.getColumnIndex("archive_id"));
        // Each text column is read twice, once to test for null and once for the value. A null
        // becomes "", so string fields built on this path are never null.
        billerId = (cursor.getString(cursor.getColumnIndex("archive_biller_id")) != null) ? cursor.getString(cursor.getColumnIndex("archive_biller_id")) : "";
        billerName = (cursor.getString(cursor.getColumnIndex("archive_biller_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_biller_name")) : "";
        tableName = (cursor.getString(cursor.getColumnIndex("archive_table_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_table_name")) : "";
        itemParentCategoryId = cursor.getLong(cursor.getColumnIndex("archive_item_parent_category_id"));
        itemCategoryName = (cursor.getString(cursor.getColumnIndex("archive_item_category_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_item_category_name")) : "";
        itemName = (cursor.getString(cursor.getColumnIndex("archive_item_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_item_name")) : "";
        itemComplementsNames[0] = (cursor.getString(cursor.getColumnIndex("archive_item_complement_1_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_item_complement_1_name")) : "";
        itemComplementsNames[1] = (cursor.getString(cursor.getColumnIndex("archive_item_complement_2_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_item_complement_2_name")) : "";
        itemComplementsNames[2] = (cursor.getString(cursor.getColumnIndex("archive_item_complement_3_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_item_complement_3_name")) : "";
        itemComplementsNames[3] = (cursor.getString(cursor.getColumnIndex("archive_item_complement_4_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_item_complement_4_name")) : "";
        itemComplementsNames[4] = (cursor.getString(cursor.getColumnIndex("archive_item_complement_5_name")) != null) ? cursor.getString(cursor.getColumnIndex("archive_item_complement_5_name")) : "";
        // Numeric columns are copied directly, with no null handling.
        itemQuantity = cursor.getInt(cursor.getColumnIndex("archive_item_quantity"));
        itemPrice = cursor.getLong(cursor.getColumnIndex("archive_item_price"));
        itemTax = cursor.getInt(cursor.getColumnIndex("archive_item_tax"));
        fees = cursor.getLong(cursor.getColumnIndex("archive_fees"));
        feesTax = cursor.getInt(cursor.getColumnIndex("archive_fees_tax"));
        paymentCash = cursor.getLong(cursor.getColumnIndex("archive_payment_cash"));
        paymentCard = cursor.getLong(cursor.getColumnIndex("archive_payment_card"));
        paymentGift = cursor.getLong(cursor.getColumnIndex("archive_payment_gift"));
        paymentTime = cursor.getLong(cursor.getColumnIndex("archive_payment_time"));
        paymentReceiptCustomerEmail = (cursor.getString(cursor.getColumnIndex("archive_payment_receipt_customer_email")) != null) ? cursor.getString(cursor.getColumnIndex("archive_payment_receipt_customer_email")) : "";
        paymentReceiptCustomerId = (cursor.getString(cursor.getColumnIndex("archive_payment_receipt_customer_id")) != null) ? cursor.getString(cursor.getColumnIndex("archive_payment_receipt_customer_id")) : "";
    }

    public String getBillerId() {

        return billerId;
    }

    public String getBillerName() {

        return billerName;
    }

    public long getFees() {

        return fees;
    }

    public int getFeesTax() {

        return feesTax;
    }

    public long getId() {

        return id;
    }

    public String getItemCategoryName() {

        return itemCategoryName;
    }

    /**
     * Returns the internal array itself, so a caller's writes change this object and any copy made
     * with the copy constructor.
     */
    public String[] getItemComplementsNames() {

        return itemComplementsNames;
    }

    public String getItemName() {

        return itemName;
    }

    public long getItemParentCategoryId() {

        return itemParentCategoryId;
    }

    public long getItemPrice() {

        return itemPrice;
    }

    public int getItemQuantity() {

        return itemQuantity;
    }

    public int getItemTax() {

        return itemTax;
    }

    public long getPaymentCard() {

        return paymentCard;
    }

    public long getPaymentCash() {

        return paymentCash;
    }

    public long getPaymentGift() {

        return paymentGift;
    }

    /**
     * The receipt email and id are "" when they were not supplied or were null in the database.
     */
    public String getPaymentReceiptCustomerEmail() {return paymentReceiptCustomerEmail;}

    public String getPaymentReceiptCustomerId() {return paymentReceiptCustomerId;}

    public long getPaymentTime() {

        return paymentTime;
    }

    public String getTableName() {

        return tableName;
    }

    /**
     * Takes an int while id is a long, so only values in the int range can be set here.
     */
    public void setId(int id) {

        this.id = id;
    }

    public void setItemQuantity(int itemQuantity) {

        this.itemQuantity = itemQuantity;
    }

    /**
     * Each payment amount is set on its own; nothing here checks that cash, card and gift add up
     * to any total.
     */
    public void setPaymentCard(long paymentCard) {

        this.paymentCard = paymentCard;
    }

    public void setPaymentCash(long paymentCash) {

        this.paymentCash = paymentCash;
    }

    public void setPaymentGift(long paymentGift) {

        this.paymentGift = paymentGift;
    }
}
