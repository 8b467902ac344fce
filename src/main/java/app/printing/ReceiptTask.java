/*
 * Builds the ESC/POS chunks for a receipt of live orders and passes them to printViaBluetooth; run
 * executes on ReceiptPrinter's single-thread executor. It filters the orders and groups them under
 * category heading rows that carry per-category quantities. It then sums prices and tax by account
 * type, adds an extra charge, prints the totals, prints up to five extra lines from the given
 * array or an order note, and ends with the cut command. context must be a MainActivity, because
 * the session name on the date row is read through that cast.
 */
package app.printing;

import static app.printing.ReceiptPrinter.ALIGN_CENTER;
import static app.printing.ReceiptPrinter.ALIGN_RIGHT;
import static app.printing.ReceiptPrinter.BOLD_OFF;
import static app.printing.ReceiptPrinter.BOLD_ON;
import static app.printing.ReceiptPrinter.CODE_PAGE_SELECT;
import static app.printing.ReceiptPrinter.CUT_PAPER;
import static app.printing.ReceiptPrinter.INIT_COMMAND;
import static app.printing.ReceiptPrinter.alignLine;
import static app.printing.ReceiptPrinter.printViaBluetooth;

import app.database.DatabaseQueries;
import app.dialogs.DialogHelper;
import app.order.Account;
import app.order.Category;
import app.order.Order;

import android.content.Context;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The constructor sets the fields once and run only reads them; run works on new Order objects
 * built from items.
 */
final class ReceiptTask implements Runnable {
    /**
     * Raw list of Order. It is also searched unfiltered for the note fallback.
     */
    final ArrayList items;
    final Context context;
    final Account account;
    /**
     * Only the first five entries are used; printReceipt passes an empty array.
     */
    final String[] extraLines;

    ReceiptTask(ArrayList items, Context context, Account account, String[] headerFooter) {
        this.items = items;
        this.context = context;
        this.account = account;
        extraLines = headerFooter;
    }

    @Override
    public final void run() {
        // Only orders with a positive quantity whose category hasParentInMenuRange are printed,
        // and they are rebuilt as new Order objects before the merging below.
        ArrayList<Order> list = new ArrayList<Order>();
        for (Order o : (ArrayList<Order>) items) {
            if (o.getQuantity() > 0 && o.getItem().getCategory().hasParentInMenuRange()) {
                list.add(new Order(o));
            }
        }
        int index = 0;
        long currParentCatId = 0;

        // Insert a category row before each new category and merge equal consecutive orders
        for (int i = 0; i < list.size(); i++) {
            Order o = list.get(i);
            // Same grouping as the archive receipt, so the list must be sorted by parent category
            // id. A heading is an Order whose order id is the negated parent category id.
            // getOrderId() < 0 marks it later, and negating it again gives the category id to look
            // up.
            if (o.getItem().getCategory().getParentId() > currParentCatId) {
                list.add(i, new Order(-o.getItem().getCategory().getParentId(), o.getItem()));
                index = i;
                currParentCatId = o.getItem().getCategory().getParentId();
            } else {
                list.get(index).setQuantity(list.get(index).getQuantity() + o.getQuantity());
                if (i > 0) {
                    // Merges with the previous row only when that row is an order row with a
                    // positive id, the same item id and the same first five complement ids, so
                    // getComplementIds() must return at least five entries. Example: two rows of
                    // item 7 with equal complements and quantities 1 and 2 become one row with
                    // quantity 3.
                    if (list.get(i - 1).getOrderId() > 0 && o.getItem().getItemId() == list.get(i - 1).getItem().getItemId()
                            && o.getComplementIds()[0] == list.get(i - 1).getComplementIds()[0]
                            && o.getComplementIds()[1] == list.get(i - 1).getComplementIds()[1]
                            && o.getComplementIds()[2] == list.get(i - 1).getComplementIds()[2]
                            && o.getComplementIds()[3] == list.get(i - 1).getComplementIds()[3]
                            && o.getComplementIds()[4] == list.get(i - 1).getComplementIds()[4]) {
                        list.get(i - 1).setQuantity(list.get(i - 1).getQuantity() + o.getQuantity());
                        list.remove(i);
                        i--;
                    }
                }
            }
        }

        long total = 0;
        long taxTotal = 0;
        ArrayList<Object> bytes = new ArrayList<>();
        bytes.add(INIT_COMMAND);
        bytes.add(CODE_PAGE_SELECT);
        bytes.add(ALIGN_CENTER);
        bytes.add(BOLD_ON);
        bytes.add((PrefsStore.getString(context, "e665").toUpperCase() + System.lineSeparator() + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
        bytes.add(BOLD_OFF);
        bytes.add((PrefsStore.getString(context, "8730") + ", " + PrefsStore.getString(context, "a819") + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
        bytes.add((PrefsStore.getString(context, "86ea") + System.lineSeparator() + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));

        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        // The right side is the display name of the selected session, read through the
        // MainActivity cast.
        bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", sdf.format(new Date(System.currentTimeMillis())), ReceiptPrinter.ALIGN_LEFT),
                ((MainActivity) context).getSelectedSession().getDisplayName(context), ReceiptPrinter.ALIGN_RIGHT))).getBytes(StandardCharsets.ISO_8859_1));
        for (Order o : (ArrayList<Order>) list) {
            if (o.getOrderId() < 0) {
                Category c = DatabaseQueries.findCategory(context, -o.getOrderId());
                if (c != null) {
                    bytes.add(BOLD_ON);
                    bytes.add((System.lineSeparator() + alignLine("                                ", o.getQuantity() + " " + c.getName().toUpperCase(), ReceiptPrinter.ALIGN_LEFT) + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
                }
                continue;
            }
            // Line total is quantity times getTotalPrice(context), in hundredths.
            long itemIndexTotalAmount = o.getQuantity() * o.getTotalPrice(context);
            total += itemIndexTotalAmount;

            if (!PrefsStore.getEncryptedBoolean(context)) {
                long itemIndexTotalTax;
                // Accounts that are neither delivery nor takeaway use the category's local rate,
                // and the others use its takeaway rate. Rates are hundredths of a percent, so 2 x
                // 500 at 700 gives 70. This runs only when the flag is false.
                if (!account.isDelivery() && !account.isTakeaway())
                    itemIndexTotalTax = Math.round((double) o.getTotalPrice(context) * (o.getQuantity() * o.getItem().getCategory().getTaxLocal()) / 10000.0);
                else
                    itemIndexTotalTax = Math.round((double) o.getTotalPrice(context) * (o.getQuantity() * o.getItem().getCategory().getTaxTakeAway()) / 10000.0);

                taxTotal += itemIndexTotalTax;
            }

            bytes.add(BOLD_OFF);
            bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", o.getQuantity() + " " + o.getItem().getName(), ReceiptPrinter.ALIGN_LEFT),
                    new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal((o.getQuantity() * o.getTotalPrice(context))).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT)))
                    .getBytes(StandardCharsets.ISO_8859_1));
        }

        long totalTakeawayAmount;
        long totalDeliveryAmount;
        // Delivery accounts get the fixed amount "05d9". Accounts that are neither takeaway nor
        // delivery get total * "203f" / 10000, where total is still the item sum, so 4000 at 1000
        // gives 400. Takeaway accounts get nothing.
        if (account.isDelivery()) {
            totalDeliveryAmount = 0;
            totalTakeawayAmount = PrefsStore.getLong(context, "05d9");
        } else {
            totalTakeawayAmount = 0;
            if (!account.isTakeaway()) {
                totalDeliveryAmount = Math.round((double) total * PrefsStore.getEncryptedInt(context, "203f") / 10000.0);
            } else {
                totalDeliveryAmount = 0;
            }
        }

        // Tax on the extra charge uses rate "25c5" for accounts that are neither delivery nor
        // takeaway and "08a1" otherwise; it is skipped when the flag is true.
        if (!PrefsStore.getEncryptedBoolean(context)) {
            if (!account.isDelivery() && !account.isTakeaway()) {
                taxTotal += Math.round((double) PrefsStore.getEncryptedInt(context, "25c5") * (totalTakeawayAmount + totalDeliveryAmount) / 10000.0);
            } else {
                taxTotal += Math.round((double) (totalTakeawayAmount + totalDeliveryAmount) * PrefsStore.getEncryptedInt(context, "08a1") / 10000.0);
            }
        }

        // From here on, total is the grand total, and the subtotal row subtracts the added parts
        // again to show the item sum.
        total += totalTakeawayAmount + totalDeliveryAmount + taxTotal;
        bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder("--------------------------------")).getBytes(StandardCharsets.ISO_8859_1));

        if (totalDeliveryAmount > 0 || totalTakeawayAmount > 0 || taxTotal > 0) {
            bytes.add(BOLD_ON);

            bytes.add(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_total), ReceiptPrinter.ALIGN_LEFT), new DecimalFormat(PrefsStore.getStringValue(context, "0f93") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(total - taxTotal - totalDeliveryAmount - totalTakeawayAmount).movePointLeft(2)), ALIGN_RIGHT))
                    .append(System.lineSeparator()).append(System.lineSeparator()).toString().getBytes(StandardCharsets.ISO_8859_1));
            bytes.add(BOLD_OFF);
        }
        if (totalDeliveryAmount > 0) {
            bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_mode1), ReceiptPrinter.ALIGN_LEFT),
                    new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(totalDeliveryAmount).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT)))
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        if (totalTakeawayAmount > 0) {
            bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_mode2), ReceiptPrinter.ALIGN_LEFT),
                    new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(totalTakeawayAmount).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT)))
                    .getBytes(StandardCharsets.ISO_8859_1));
        }
        if (taxTotal > 0) {
            bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_tax), ReceiptPrinter.ALIGN_LEFT),
                    new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(taxTotal).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT))).getBytes(StandardCharsets.ISO_8859_1));
        }

        if (totalDeliveryAmount > 0 || totalTakeawayAmount > 0 || taxTotal > 0)
            bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder("--------------------------------")).getBytes(StandardCharsets.ISO_8859_1));

        bytes.add(BOLD_ON);
        bytes.add(DialogHelper.newStringBuilder(alignLine(alignLine("                                ", context.getString(R.string.receipt_total_all), ReceiptPrinter.ALIGN_LEFT),
                new DecimalFormat(PrefsStore.getStringValue(context, "0f93") + " 0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(total).movePointLeft(2)), ReceiptPrinter.ALIGN_RIGHT)).append(System.lineSeparator())
                .append(System.lineSeparator()).toString().getBytes(StandardCharsets.ISO_8859_1));

        // The five lines come from extraLines in order, and missing entries stay empty.
        String line1 = "";
        String line2 = "";
        String line3 = "";
        String line4 = "";
        String line5 = "";
        if (extraLines.length > 0)
            line1 = extraLines[0];
        if (extraLines.length > 1)
            line2 = extraLines[1];
        if (extraLines.length > 2)
            line3 = extraLines[2];
        if (extraLines.length > 3)
            line4 = extraLines[3];
        if (extraLines.length > 4)
            line5 = extraLines[4];

        // Without given lines, take them from the note of the order whose item id is 1
        if (line1.isEmpty()) {
            // Searches the caller's unfiltered list, so a matching order counts even with quantity
            // 0. When one is found, all five lines are replaced by the first five lines of its
            // note, split on the system line separator, which drops any given second to fifth
            // line.
            for (Order order : (ArrayList<Order>) items) {
                if (order.getItem().getItemId() == 1L) {
                    line1 = order.getNote().split(System.lineSeparator()).length > 0 ? order.getNote().split(System.lineSeparator())[0] : "";
                    line2 = order.getNote().split(System.lineSeparator()).length > 1 ? order.getNote().split(System.lineSeparator())[1] : "";
                    line3 = order.getNote().split(System.lineSeparator()).length > 2 ? order.getNote().split(System.lineSeparator())[2] : "";
                    line4 = order.getNote().split(System.lineSeparator()).length > 3 ? order.getNote().split(System.lineSeparator())[3] : "";
                    line5 = order.getNote().split(System.lineSeparator()).length > 4 ? order.getNote().split(System.lineSeparator())[4] : "";
                    break;
                }
            }
        }
        // The block prints only if some line has text. It starts with the receipt_mode2 string as
        // a heading, and empty lines are skipped rather than printed blank.
        if (!line1.isEmpty() || !line2.isEmpty() || !line3.isEmpty() || !line4.isEmpty() || !line5.isEmpty()) {
            bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", context.getString(R.string.receipt_mode2), ReceiptPrinter.ALIGN_LEFT))).getBytes(StandardCharsets.ISO_8859_1));

            if (!line1.isEmpty()) {
                bytes.add(BOLD_OFF);
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", line1, ReceiptPrinter.ALIGN_LEFT))).getBytes(StandardCharsets.ISO_8859_1));
            }
            if (!line2.isEmpty()) {
                bytes.add(BOLD_OFF);
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", line2, ReceiptPrinter.ALIGN_LEFT))).getBytes(StandardCharsets.ISO_8859_1));
            }
            if (!line3.isEmpty()) {
                bytes.add(BOLD_OFF);
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", line3, ReceiptPrinter.ALIGN_LEFT))).getBytes(StandardCharsets.ISO_8859_1));
            }
            if (!line4.isEmpty()) {
                bytes.add(BOLD_OFF);
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", line4, ReceiptPrinter.ALIGN_LEFT))).getBytes(StandardCharsets.ISO_8859_1));
            }
            if (!line5.isEmpty()) {
                bytes.add(BOLD_OFF);
                bytes.add(ReceiptEncoder.encode(DialogHelper.newStringBuilder(alignLine("                                ", line5, ReceiptPrinter.ALIGN_LEFT))).getBytes(StandardCharsets.ISO_8859_1));
            }
            bytes.add(System.lineSeparator().getBytes(StandardCharsets.ISO_8859_1));
        }
        bytes.add(System.lineSeparator().getBytes(StandardCharsets.ISO_8859_1));
        bytes.add(BOLD_OFF);
        bytes.add((context.getString(R.string.receipt_end) + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
        bytes.add((System.lineSeparator() + System.lineSeparator() + System.lineSeparator() + System.lineSeparator() + System.lineSeparator()).getBytes(StandardCharsets.ISO_8859_1));
        bytes.add(CUT_PAPER);
        // Hands over the chunk list; printing itself happens on the printer pool after this call
        // returns.
        printViaBluetooth(context, bytes);
    }
}
