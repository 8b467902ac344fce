/*
 * Builds ESC/POS receipts as lists of byte chunks and sends them to the paired Bluetooth printers.
 * Receipt jobs from printReceipt, printReceiptWithHeader and printArchiveReceipt run one at a time
 * on a single-thread executor. Each job builds its chunks and then calls printViaBluetooth. That
 * method switches the adapter on if needed, picks bonded imaging devices with device class 1664
 * and hands the same chunk list to one BluetoothPrintTask per printer on a cached pool. alignLine
 * lays text into a fixed-width blank line, and nesting two calls puts a left label and a right
 * amount on one row. Amounts are whole hundredths, printed with two decimals.
 */
package app.printing;

import app.dialogs.StringUtils;
import app.dialogs.DialogHelper;
import app.database.DatabaseQueries;
import app.order.Account;
import app.order.Category;
import app.order.Order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.util.SparseLongArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torravio.alacarte.R;
import com.torravio.alacarte.tools.database.items.Archive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds only static members; being abstract, it is not instantiated, and the receipt jobs reach
 * its commands and helpers statically.
 */
public abstract class ReceiptPrinter {

    // ESC/POS printer commands
    static final byte[] INIT_COMMAND = {0x1B, 0x40};
    /**
     * alignLine compares its alignment argument to these arrays by reference, so only these exact
     * instances select a branch; an array with equal bytes falls through to the empty-string
     * result.
     */
    static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0};
    static final byte[] ALIGN_CENTER = {0x1B, 0x61, 1};
    static final byte[] ALIGN_RIGHT = {0x1B, 0x61, 2};
    /**
     * Each receipt sends this right after INIT_COMMAND and before any text, because the initialize
     * command resets the printer's settings and would undo a code page chosen before it.
     */
    static final byte[] CODE_PAGE_SELECT = {0x1B, 0x74, 0x10};
    static final byte[] BOLD_OFF = {0x1B, 0x45, 0};
    static final byte[] BOLD_ON = {0x1B, 0x45, 1};
    /**
     * Always the final chunk of a receipt, after the trailing line feeds.
     */
    static final byte[] CUT_PAPER = {0x1D, 0x56, 0};

    static final ConcurrentHashMap<String, BluetoothSocket> openSockets = new ConcurrentHashMap<String, BluetoothSocket>();
    /**
     * Cached pool: each printer's BluetoothPrintTask gets its own thread, so several printers
     * print in parallel.
     */
    private static final ExecutorService printerThreadPool = Executors.newCachedThreadPool();
    /**
     * One thread, so receipt jobs run one after another in submission order, and their shared
     * lists and totals are never built concurrently.
     */
    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    // Places the text inside the blank line according to the given alignment command
    static String alignLine(String header_footer, String firstString, byte[] alignment) {
        String spaces;
        // Left: the text joined by StringUtils.concat replaces the start of the template, and text
        // as long as the template or longer is cut at the template width, losing its end. In every
        // branch but the last, the result is exactly as long as header_footer, which the nested
        // calls rely on to keep rows aligned.
        if (alignment == ALIGN_LEFT) {
            spaces = StringUtils.concat(firstString, " ") ;
            if (spaces.length() >= header_footer.length())
                return spaces.substring(0, header_footer.length());
            else
                return (DialogHelper.newStringBuilder(spaces).append(header_footer.substring(spaces.length()))).toString();
        } else if (alignment == ALIGN_RIGHT) {
            // Right: the joined text replaces the end of the template, and overlong text loses its
            // start instead. The kept prefix comes from header_footer, so calling this on a
            // left-aligned line overwrites that line's tail, which cuts a long left label where
            // the right value begins.
            spaces = StringUtils.concat(" ", firstString);
            if (spaces.length() >= header_footer.length())
                return spaces.substring(spaces.length() - header_footer.length());
            else
                return (new StringBuilder(header_footer.substring(0, header_footer.length() - spaces.length()))).append(spaces).toString();
        } else if (alignment == ALIGN_CENTER) {
            // Center: the gap is split with floor on the left and ceil on the right, so an odd gap
            // leaves the extra space on the right. With a 10-character template and "ABC", the gap
            // of 7 gives 3 template characters, "ABC", then 4 template characters.
            if (firstString.length() >= header_footer.length())
                return firstString.substring(0, header_footer.length());
            else
                return (new StringBuilder(header_footer.substring(0, (int) Math.floor((header_footer.length() - firstString.length()) / 2F))).
                        append(firstString).
                        append(header_footer.substring(header_footer.length() - (int) Math.ceil((header_footer.length() - firstString.length()) / 2F)))).toString();
        } else
            return "";
    }

    /**
     * Runs on the caller's thread, which is the serial executor for the receipts here. It
     * announces the job with the local broadcast intent_print, and on any failure it broadcasts
     * intent_print_error_unavailable and returns. On success it only queues the print tasks, so it
     * returns before printing ends. bytes is a list of byte[] chunks in print order.
     */
    static void printViaBluetooth(Context context, ArrayList bytes) {
        Intent printIntent = new Intent("intent_print");
        LocalBroadcastManager.getInstance(context).sendBroadcast(printIntent);
        // getDefaultAdapter returns null on a device without Bluetooth; that case is handled by
        // the final else branch.
        BluetoothAdapter mbtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mbtAdapter != null) {
            // Remembered so that, when no printer is found, the adapter is switched off again only
            // if this call switched it on.
            final boolean wasEnabled = mbtAdapter.isEnabled();
            // Deadline two seconds from now. The loop busy-waits, calling enable() on each pass,
            // until the adapter reports enabled or the deadline passes; on timeout it reports the
            // error and calls disable().
            final long timeout = System.currentTimeMillis() + 2 * DateUtils.SECOND_IN_MILLIS;
            while (!mbtAdapter.isEnabled()) {
                if (System.currentTimeMillis() < timeout) {
                    mbtAdapter.enable();
                } else {
                    Intent printIntentError = new Intent("intent_print_error_unavailable");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(printIntentError);
                    mbtAdapter.disable();
                    return;
                }
            }

            // Only bonded devices are considered, so a printer must be paired beforehand, and both
            // its major class and its full device class must match.
            Set<BluetoothDevice> pairedDevices = mbtAdapter.getBondedDevices();
            HashSet<BluetoothDevice> bluetoothPrinterDevices = new HashSet<BluetoothDevice>();

            for (BluetoothDevice device : pairedDevices) {
                if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    // 1664: imaging printer device class
                    if (device.getBluetoothClass().getDeviceClass() == 1664) {
                        bluetoothPrinterDevices.add(device);
                    }
                }
            }

            // wasEnabled false means this call switched the adapter on, so it is switched back
            // off; an adapter that was already on stays on.
            if (bluetoothPrinterDevices.isEmpty()) {
                Intent printIntentError = new Intent("intent_print_error_unavailable");
                LocalBroadcastManager.getInstance(context).sendBroadcast(printIntentError);
                if (!wasEnabled)
                    mbtAdapter.disable();
                return;
            }

            // One task per matching printer, each given the same bytes list, so every matching
            // printer gets the same receipt.
            for (BluetoothDevice device : bluetoothPrinterDevices) {
                printerThreadPool.execute(new BluetoothPrintTask(device, bytes, context, mbtAdapter));
            }
        } else {
            Intent printIntentError = new Intent("intent_print_error_unavailable");
            LocalBroadcastManager.getInstance(context).sendBroadcast(printIntentError);
        }
    }


    /**
     * Queues a receipt with no extra lines; the empty array makes ReceiptTask fall back to the
     * note of an order whose item id is 1.
     */
    public static void printReceipt(Context context, ArrayList<Order> list, Account account) {
        String[] noArray = {};
        serialExecutor.execute(new ReceiptTask(list, context, account, noArray));
    }

    /**
     * Like printReceipt, but the first five entries of headerFooter are printed as extra lines; if
     * the first entry is empty, ReceiptTask falls back to the order note.
     */
    public static void printReceiptWithHeader(Context context, ArrayList<Order> list, Account account, String[] headerFooter) {
        serialExecutor.execute(new ReceiptTask(list, context, account, headerFooter));
    }

    /**
     * Prints a receipt for archived items. list must be sorted by parent category id, because a
     * new heading is opened only when the id rises. The grouping works on new Archive objects
     * built from each entry.
     */
    public static void printArchiveReceipt(final Context context, final ArrayList<Archive> list) {
        serialExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                ArrayList<Archive> items = new ArrayList<Archive>();
                for (Archive a : list) {
                    items.add(new Archive(a));
                    // Each new object gets id 1, a positive id, so it counts as an item row:
                    // merging needs id > 0 on the previous row, and the print loop treats rows
                    // with id < 0 as category headings.
                    items.get(items.size() - 1).setId(1);
                }
                // All sums are in hundredths of the printed unit.
                long runningTotal = 0L;
                long taxTotal = 0L;
                long paymentCashTotal = 0L;
                long paymentCardTotal = 0L;
                int categoryIndex = 0;
                long currParentCatId = 0L;
                // Insert a category row before each new category and merge equal consecutive items
                for (int i = 0; i < items.size(); i++) {
                    Archive a = items.get(i);
                    // When the parent id rises, a heading row is inserted at i and the item shifts
                    // to i+1. The next pass sees that item again with an equal id and adds its
                    // quantity to the heading. Example: [A(cat 3, qty 2), B(cat 3, qty 1, same
                    // name and price), C(cat 5, qty 4)] ends as [H3, A qty 3, H5, C qty 4], with
                    // H3 grown by 3 and H5 by 4.
                    if (a.getItemParentCategoryId() > currParentCatId) {
                        items.add(i, new Archive(a.getItemParentCategoryId()));
                        categoryIndex = i;
                        currParentCatId = a.getItemParentCategoryId();
                    } else {
                        items.get(categoryIndex).setItemQuantity(items.get(categoryIndex).getItemQuantity() + a.getItemQuantity());
                        if (i > 0) {
                            // Merges only with an item row directly before, never with a heading,
                            // and only for the same name and price. Quantities and the three
                            // payment amounts add up, and i steps back so the next row is compared
                            // with the merged one.
                            if (items.get(i - 1).getId() > 0 && a.getItemName().equals(items.get(i - 1).getItemName()) && a.getItemPrice() == items.get(i - 1).getItemPrice()) {
                                items.get(i - 1).setItemQuantity(items.get(i - 1).getItemQuantity() + a.getItemQuantity());
                                items.get(i - 1).setPaymentCash(items.get(i - 1).getPaymentCash() + a.getPaymentCash());
                                items.get(i - 1).setPaymentCard(items.get(i - 1).getPaymentCard() + a.getPaymentCard());
                                items.get(i - 1).setPaymentGift(items.get(i - 1).getPaymentGift() + a.getPaymentGift());
                                items.remove(i);
                                i--;
                            }
                        }
                    }
                }

                // items.get(1) is the first item row, since index 0 holds the heading inserted for
                // the first item when its parent id is positive. Two table names map to string
                // resources; any other table name is printed as it is.
                String printerId = "";
                if (items.get(1).getTableName().equals("_afc8")) {
                    printerId = context.getString(R.string.receipt_mode0);
                } else if (items.get(1).getTableName().equals("_7c28")) {
                    printerId = context.getString(R.string.receipt_table_mode1);
                } else {
                    printerId = items.get(1).getTableName();
                }

                // Header: the upper-cased PrefsStore string "e665" in bold with a blank line
                // after, then two or three centered PrefsStore lines; the "61a0" line is left out
                // when empty.
                ArrayList<Object> bytes = new ArrayList<>();
                bytes.add(INIT_COMMAND);
                bytes.add(CODE_PAGE_SELECT);
                bytes.add(ALIGN_CENTER);
                bytes.add(BOLD_ON);
                bytes.add((PrefsStore.getString(context, "e665").toUpperCase() + System.lineSeparator() + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(BOLD_OFF);
                bytes.add((PrefsStore.getString(context, "8730") + ", " + PrefsStore.getString(context, "a819") + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                bytes.add((PrefsStore.getString(context, "86ea") + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                if (!PrefsStore.getString(context, "61a0").isEmpty())
                    bytes.add((PrefsStore.getString(context, "61a0") + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(System.lineSeparator().getBytes(StandardCharsets.ISO_8859_1));
                DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                // One row with the short date and time on the left and printerId on the right.
                // Unlike the header lines, this text goes through ReceiptEncoder.encode before the
                // ISO-8859-1 conversion.
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", sdf.format(new Date(System.currentTimeMillis())), ReceiptPrinter.ALIGN_LEFT), printerId, ReceiptPrinter.ALIGN_RIGHT))).getBytes(StandardCharsets.ISO_8859_1));
                // Net amount per tax rate and the letter printed for each rate
                SparseLongArray arr = new SparseLongArray();
                // Letters are handed out in first-seen order: 65 is 'A', so the first rate met
                // gets A and the next gets B. arr and taxLetterMap always receive the same keys
                // together, and both sparse arrays keep their keys sorted, so index k addresses
                // the same rate in both, which the tax details loop relies on.
                SparseArray<String> taxLetterMap = new SparseArray<String>();
                for (Archive a : items) {

                    // Heading row: it prints the merged item count of its category. A category
                    // missing from the database prints nothing, but the row is still skipped.
                    // BOLD_ON stays in effect until the next item row sends BOLD_OFF.
                    if (a.getId() < 0) {
                        Category c = DatabaseQueries.findCategory(context, a.getItemParentCategoryId());
                        if (c != null) {
                            bytes.add(BOLD_ON);
                            bytes.add((System.lineSeparator() + alignLine("                                ", a.getItemQuantity() + " " + c.getName().toUpperCase(), ReceiptPrinter.ALIGN_LEFT) + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                        }
                        continue;
                    }

                    // Price is in hundredths, so quantity 2 at 350 gives 700, printed as 7.00.
                    long itemIndexTotalAmount = a.getItemQuantity() * a.getItemPrice();
                    runningTotal += itemIndexTotalAmount;

                    // When PrefsStore.getEncryptedBoolean is false, tax is added on top. The rate
                    // is in hundredths of a percent, so 700 at 1900 gives round(133.0) = 133. When
                    // the flag is true, nothing is added here, and the details section takes the
                    // tax out of the gross instead.
                    if (!PrefsStore.getEncryptedBoolean(context)) {
                        long itemIndexTotalTax = Math.round((double) a.getItemPrice() * (a.getItemQuantity() * a.getItemTax()) / 10000.0);
                        taxTotal += itemIndexTotalTax;
                    }

                    paymentCashTotal += a.getPaymentCash();
                    paymentCardTotal += a.getPaymentCard();
                    // SparseLongArray.get returns 0 for a missing key, so the first item at a rate
                    // starts its sum from 0.
                    arr.put(a.getItemTax(), arr.get(a.getItemTax()) + a.getItemQuantity() * a.getItemPrice());
                    if (taxLetterMap.get(a.getItemTax()) == null)
                        taxLetterMap.put(a.getItemTax(), String.valueOf((char) (65 + taxLetterMap.size())));
                    bytes.add(BOLD_OFF);
                    // The right side shows the rate's letter and the line amount, so each row can
                    // be matched to its line in the tax details.
                    bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", a.getItemQuantity() + " " + a.getItemName(), ReceiptPrinter.ALIGN_LEFT), taxLetterMap.get(a.getItemTax()) + " " + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal((a.getItemQuantity() * a.getItemPrice())).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT))).getBytes(StandardCharsets.ISO_8859_1));
                }

                // The extra charge is chosen by the table name of the first item row. "_7c28" gets
                // the fixed PrefsStore long "05d9", "_afc8" gets nothing, and any other table gets
                // runningTotal * "203f" / 10000, so 4000 at 1000 gives 400.
                long totalTakeawayAmount = 0;
                long totalDeliveryAmount = 0;
                if (items.get(1).getTableName().equals("_7c28")) {
                    totalTakeawayAmount = PrefsStore.getLong(context, "05d9");
                } else if (!items.get(1).getTableName().equals("_afc8")) {
                    totalDeliveryAmount = Math.round((double) runningTotal * PrefsStore.getEncryptedInt(context, "203f") / 10000.0);
                }

                // The extra charge is booked under rate "08a1" for the two named tables and under
                // "25c5" otherwise. The bucket and its letter are created even when the charge is
                // 0, so that rate still shows in the tax details. Tax on the charge is added only
                // when the flag is false.
                if (!PrefsStore.getEncryptedBoolean(context)) {
                    if (items.get(1).getTableName().equals("_afc8") || items.get(1).getTableName().equals("_7c28")) {
                        taxTotal += Math.round((double) (totalTakeawayAmount + totalDeliveryAmount) * PrefsStore.getEncryptedInt(context, "08a1") / 10000.0);
                        arr.put(PrefsStore.getEncryptedInt(context, "08a1"), arr.get(PrefsStore.getEncryptedInt(context, "08a1")) + totalTakeawayAmount + totalDeliveryAmount);
                        if (taxLetterMap.get(PrefsStore.getEncryptedInt(context, "08a1")) == null)
                            taxLetterMap.put(PrefsStore.getEncryptedInt(context, "08a1"), String.valueOf((char) (65 + taxLetterMap.size())));
                    } else {
                        taxTotal += Math.round((double) (totalTakeawayAmount + totalDeliveryAmount) * PrefsStore.getEncryptedInt(context, "25c5") / 10000.0);
                        arr.put(PrefsStore.getEncryptedInt(context, "25c5"), arr.get(PrefsStore.getEncryptedInt(context, "25c5")) + totalTakeawayAmount + totalDeliveryAmount);
                        if (taxLetterMap.get(PrefsStore.getEncryptedInt(context, "25c5")) == null)
                            taxLetterMap.put(PrefsStore.getEncryptedInt(context, "25c5"), String.valueOf((char) (65 + taxLetterMap.size())));
                    }
                } else {
                    if (items.get(1).getTableName().equals("_afc8") || items.get(1).getTableName().equals("_7c28")) {
                        arr.put(PrefsStore.getEncryptedInt(context, "08a1"), arr.get(PrefsStore.getEncryptedInt(context, "08a1")) + totalTakeawayAmount + totalDeliveryAmount);
                        if (taxLetterMap.get(PrefsStore.getEncryptedInt(context, "08a1")) == null)
                            taxLetterMap.put(PrefsStore.getEncryptedInt(context, "08a1"), String.valueOf((char) (65 + taxLetterMap.size())));
                    } else {
                        arr.put(PrefsStore.getEncryptedInt(context, "25c5"), arr.get(PrefsStore.getEncryptedInt(context, "25c5")) + totalTakeawayAmount + totalDeliveryAmount);
                        if (taxLetterMap.get(PrefsStore.getEncryptedInt(context, "25c5")) == null)
                            taxLetterMap.put(PrefsStore.getEncryptedInt(context, "25c5"), String.valueOf((char) (65 + taxLetterMap.size())));
                    }
                }
                // Grand total: items plus extra charge, plus tax only when it was added on top.
                long total = runningTotal + totalTakeawayAmount + totalDeliveryAmount + taxTotal;
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder("--------------------------------")).getBytes(StandardCharsets.ISO_8859_1));
                // The subtotal and breakdown lines appear only when something was added to the
                // item sum; otherwise the grand total follows the rule line directly.
                if (totalDeliveryAmount > 0 || totalTakeawayAmount > 0 || taxTotal > 0) {

                    bytes.add(BOLD_ON);
                    bytes.add(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_total), ReceiptPrinter.ALIGN_LEFT),
                            new DecimalFormat(PrefsStore.getStringValue(context, "0f93") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(runningTotal).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT))
                            .append(System.lineSeparator()).append(System.lineSeparator()).toString().getBytes(StandardCharsets.ISO_8859_1));
                    bytes.add(BOLD_OFF);
                }
                if (totalDeliveryAmount > 0) {
                    // Uses the letter of rate "25c5", which the block above assigns for tables
                    // other than the two named ones, the only case where totalDeliveryAmount can
                    // be positive.
                    bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_mode1), ReceiptPrinter.ALIGN_LEFT),
                            taxLetterMap.get(PrefsStore.getEncryptedInt(context, "25c5")) + " " + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(totalDeliveryAmount).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT)))
                            .getBytes(StandardCharsets.ISO_8859_1));
                }
                if (totalTakeawayAmount > 0) {

                    // Uses the letter of rate "08a1", assigned above for the "_7c28" table, the
                    // only case that sets totalTakeawayAmount.
                    bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_mode2), ReceiptPrinter.ALIGN_LEFT),
                            taxLetterMap.get(PrefsStore.getEncryptedInt(context, "08a1")) + " " + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(totalTakeawayAmount).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT)))
                            .getBytes(StandardCharsets.ISO_8859_1));
                }
                if (taxTotal > 0) {
                    bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_tax), ReceiptPrinter.ALIGN_LEFT),
                            new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(taxTotal).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT))).getBytes(StandardCharsets.ISO_8859_1));
                }

                if (totalDeliveryAmount > 0 || totalTakeawayAmount > 0 || taxTotal > 0)
                    bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder("--------------------------------")).getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(BOLD_ON);

                // The format pattern puts the PrefsStore value "0f93" before the number, so a
                // value X and a total of 1234 print as "X 12.34".
                bytes.add(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_total_all), ReceiptPrinter.ALIGN_LEFT),
                        new DecimalFormat(PrefsStore.getStringValue(context, "0f93") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(total).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT)).append(System.lineSeparator())
                        .append(System.lineSeparator()).toString().getBytes(StandardCharsets.ISO_8859_1));

                bytes.add(BOLD_ON);
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", context.getString(R.string.receipt_payment), ReceiptPrinter.ALIGN_LEFT)))
.getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(BOLD_OFF);
                // Share of each payment type in the total, scaled by 1e9
                long cashShare = total != 0 ? paymentCashTotal * 1000000000L / total : 0L;
                // Example: total 5000 and cash 2000 give a share of 400000000 (the long division
                // truncates), and 5000 * 400000000 / 1e9 prints 20.00. A share of 0, from no cash
                // or a zero total, hides the line.
                if (cashShare > 0)
                    bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_payment_mode0), ReceiptPrinter.ALIGN_LEFT),
                            new DecimalFormat(PrefsStore.getStringValue(context, "0f93") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(Math.round(total * cashShare / 1E9)).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT))).getBytes(StandardCharsets.ISO_8859_1));
                // Card is computed the same way as cash, as a scaled share of the grand total
                // turned back into an amount.
                long cardShare = total != 0 ? 1000000000L * paymentCardTotal / total : 0L;
                if (cardShare > 0)
                    bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_payment_mode1), ReceiptPrinter.ALIGN_LEFT),
                            new DecimalFormat(PrefsStore.getStringValue(context, "0f93") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(Math.round(cardShare * total / 1E9)).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT))).getBytes(StandardCharsets.ISO_8859_1));

                bytes.add(System.lineSeparator().getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(BOLD_ON);
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", context.getString(R.string.receipt_tax_details), ReceiptPrinter.ALIGN_LEFT)))
.getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(BOLD_OFF);
                // Print the tax rates in the order of their letters
                for (int i = 0; i < taxLetterMap.size(); i++) {
                    // Keys are sorted by rate, not by letter, so the inner scan finds the rate
                    // whose letter is the i-th letter. Each row shows the letter, the rate (1900
                    // prints as 19.00), the net sum in parentheses and the tax. With the flag true
                    // the tax is taken out of the gross: 1190 at 1900 gives 1190 * 1900 / 11900 =
                    // 190. Otherwise it is 1190 * 1900 / 10000 = 226.1, rounded to 226.
                    for (int k = 0; k < taxLetterMap.size(); k++) {
                        String currentTaxCode = taxLetterMap.get(taxLetterMap.keyAt(k));
                        if (currentTaxCode.equals(String.valueOf((char) (65 + i)))) {
                            bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", currentTaxCode + " % " + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(taxLetterMap.keyAt(k)).movePointLeft(2)), ReceiptPrinter.ALIGN_LEFT)
                                    , PrefsStore.getEncryptedBoolean(context) ?
                                            "( " + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(arr.valueAt(k)).movePointLeft(2)) + " ) "
                                                    + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(Math.round((double) arr.valueAt(k) * taxLetterMap.keyAt(k) / (10000.0 + taxLetterMap.keyAt(k)))).movePointLeft(2))
                                            : "( " + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(arr.valueAt(k)).movePointLeft(2)) + " ) "
                                            + new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(Math.round((double) arr.valueAt(k) * taxLetterMap.keyAt(k) / 10000.0)).movePointLeft(2)),
                                    ReceiptPrinter.ALIGN_RIGHT
                            ))).getBytes(StandardCharsets.ISO_8859_1));
                            break;
                        }
                    }
                }
                bytes.add(System.lineSeparator().getBytes(StandardCharsets.ISO_8859_1));
                SnackbarHelper.isGermanSpeaking(context);
                bytes.add(System.lineSeparator().getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(BOLD_OFF);
                // Footer text, five line feeds and the cut. printViaBluetooth then runs on this
                // serial thread, so its wait for the adapter happens before the next queued
                // receipt starts.
                bytes.add((context.getString(R.string.receipt_end) + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                bytes.add((System.lineSeparator() + System.lineSeparator() + System.lineSeparator() + System.lineSeparator() + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                bytes.add(CUT_PAPER);
                printViaBluetooth(context, bytes);
            }
        });
    }
}
