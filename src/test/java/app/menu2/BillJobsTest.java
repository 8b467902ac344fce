/*
 * Drives a server device under Robolectric through its screens as a user does, then checks the
 * database, the screens, the intents started and the bytes printed. Private helpers split the
 * work. layout, find and tap make views exist and click them; order and openBill reach the bill;
 * payDialog and pay finish payments; archives and shares read paid rows back. bondPrinter, printed
 * and lines capture and read the receipt. install, startBackend, onlineMethod and confirm stand in
 * for outside apps and the payment service. Every test starts from the orders setUp places, so
 * amounts such as 11.59 hold throughout.
 */
package app.menu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.stripe.android.Stripe;
import com.sun.net.httpserver.HttpServer;
import com.torravio.alacarte.AppDriver;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import com.torravio.alacarte.tools.database.items.Archive;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.database.DatabaseQueries;
import app.dialogs.NumberGridDialogFragment;
import app.printing.PrefsStore;

/**
 * The bill jobs of a server device, from the app's start: orders are sent for Table 1 as a user does (2 Cola at
 * 2.50, 1 Lager at 4.50), then the table's bill is opened, paid, printed or moved.
 * <p>
 * The server is set up for the United States: 6 % tax is added to the prices and to the 15 % charge, so the bill
 * is 9.50 + 1.43 charge + 0.57 tax + 0.09 tax on the charge = 11.59; the lines' shares are 6.10 and 5.49.
 */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {

    /**
     * The three bytes the receipt must end with; printed watches for them to know the print job
     * has finished.
     */
    private static final byte[] CUT_PAPER = {0x1D, 0x56, 0};
    /**
     * Static and counted up, so each bonded printer in the run gets a new hardware address.
     */
    private static int printers;

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The United States, whose taxes are added to the prices and whose bills carry a charge
        main = new AppDriver().setUpServer(11);
        // Lets the freshly set up screens settle for 300 ms before the first order.
        AppDriver.runFor(300);
        order("Table 1", "Soft drinks", "Cola", "Cola", "Lager");
    }

    /** Lays out the window at the display size, so lists create their rows. */
    private void layout() {
        layout(main.getWindow().getDecorView(), View.MeasureSpec.EXACTLY);
    }

    private void layout(View root, int heightMode) {
        // Width is always exact; the height mode decides whether the view fills the display or
        // wraps its content, as dialogs need.
        int w = main.getResources().getDisplayMetrics().widthPixels;
        int h = main.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, heightMode));
        // Layout uses the measured height, so an AT_MOST root is laid out at its content height,
        // not the full display.
        root.layout(0, 0, w, root.getMeasuredHeight());
    }

    /** The first shown view under root of the type, or whose text is text, or null. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so hidden rows and
        // their children are never found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // With text null any view of the type matches; otherwise type must be TextView or a
        // subclass for the cast to hold.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match wins when a text such as "2" appears
            // more than once.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows text: the nearest parent of the text that takes clicks. */
    private void tap(View root, String text) throws Exception {
        layout();
        // Views outside the activity window, such as a dialog or popup, are laid out on their own
        // with wrapped height.
        if (root.getRootView() != main.getWindow().getDecorView()) {
            layout(root, View.MeasureSpec.AT_MOST);
        }
        View v = find(root, TextView.class, text);
        // A user scrolls the list down to rows not shown yet
        RecyclerView list = find(root, RecyclerView.class, null);
        // Scrolls half a list height at a time, up to 20 times, laying out again after each so
        // newly bound rows can be searched.
        for (int i = 0; v == null && list != null && i < 20; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            AppDriver.idle();
            layout();
            if (root.getRootView() != main.getWindow().getDecorView()) {
                layout(root, View.MeasureSpec.AT_MOST);
            }
            v = find(root, TextView.class, text);
        }
        // The message lists the texts shown, so a failure tells what was on screen instead.
        assertNotNull(text + " not shown in " + AppDriver.texts(root), v);
        // Climbs from the text to its nearest ancestor with a click listener, so the text must sit
        // inside some clickable view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        AppDriver.click(v);
        // Waits 300 ms so posted work and animations finish before the next layout.
        AppDriver.runFor(300);
        layout();
    }

    private View dialogView(AlertDialog dialog) {
        View root = dialog.getWindow().getDecorView();
        layout(root, View.MeasureSpec.AT_MOST);
        return root;
    }

    /**
     * Orders the items for the table as a user does: the drawer's category, the product list (an item written
     * "+Name" is the complement picked in the dialog the item before opened), the cart button, the table, Send.
     */
    private void order(String table, String category, String... items) throws Exception {
        // The main fab comes first, so the drawer's list exists before the category is tapped in
        // it.
        AppDriver.click(main.findViewById(R.id.fab_main));
        AppDriver.runFor(300);
        tap(main.findViewById(R.id.main_menu_recyclerview), category);
        for (String item : items) {
            if (item.startsWith("+")) {
                tap(AppDriver.dialog().getWindow().getDecorView(), item.substring(1));
            } else {
                tap(main.findViewById(R.id.main_fragment_container), item);
            }
        }
        AppDriver.click(main.findViewById(R.id.fab_ter));
        AppDriver.runFor(300);
        tap(main.getPopupList(), table);
        // The positive button of the dialog on top sends the cart; the 500 ms wait lets the orders
        // be written and the screen return.
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(500);
        layout();
    }

    /** Opens the table's bill from the orders screen's table button. */
    private RecyclerView openBill(String table) throws Exception {
        AppDriver.click(main.findViewById(R.id.fab_sec));
        AppDriver.runFor(300);
        tap(main.getPopupList(), table);
        AppDriver.runFor(300);
        layout();
        // Fails at once when the table tap did not put BillFragment in the container, rather than
        // later on a missing list.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof BillFragment);
        // The bill's item list, which tests read texts from and tap rows in.
        return main.findViewById(R.id.products);
    }

    /** The bill's pay button: the order dialog in mode 3093. */
    private AlertDialog payDialog() throws Exception {
        AppDriver.click(main.findViewById(R.id.fab_ter));
        AppDriver.runFor(300);
        AlertDialog dialog = AppDriver.dialog();
        // Checks by tag that the dialog on top is the order dialog and not another.
        assertTrue(main.isDialogShown("OrderShowDialog"));
        // Laid out so the dialog's views have sizes before tests click or read them.
        dialogView(dialog);
        return dialog;
    }

    private void pay(AlertDialog dialog) throws Exception {
        // The positive button confirms the payment chosen; callers pick the method first, for
        // example with the cash icon.
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(500);
        layout();
    }

    /** The archive rows the app wrote, oldest first. */
    private ArrayList<Archive> archives() {
        ArrayList<Archive> rows = new ArrayList<>();
        // Opens the app's database file read-only in a handle of its own, ordered by archive_id so
        // rows come oldest first; both handle and cursor are closed on return.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query("archives", null, null, null, null, null, "archive_id")) {
            while (cursor.moveToNext()) {
                rows.add(new Archive(cursor));
            }
        }
        return rows;
    }

    /** One archive row as "name quantity xprice cash card gift". */
    private static String shares(Archive a) {
        // Prices and payments are whole hundredths, so "Cola 2 x250 610 0 0" means 2 units at 2.50
        // with 6.10 paid in cash.
        return a.getItemName() + " " + a.getItemQuantity() + " x" + a.getItemPrice() + " " + a.getPaymentCash() + " " + a.getPaymentCard() + " " + a.getPaymentGift();
    }

    /** The card terminal apps' sheet that the card icon opens, with its rows laid out. */
    private View cardApps(AlertDialog pay) throws Exception {
        // The card icon must open the sheet of terminal apps, checked by tag before its view is
        // used.
        AppDriver.click(pay.findViewById(R.id.order_show_card));
        AppDriver.runFor(200);
        assertTrue(main.isDialogShown("PaymentCardDialog"));
        return dialogView(AppDriver.dialog());
    }

    /** Makes the package known to the device, with an activity answering the intent filter. */
    private void install(String pkg, String activity, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Three steps: the package is installed, gets the named activity, and that activity
        // answers the filter, so intent queries find it.
        shadowOf(main.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** A bonded printer of device class 1664, whose socket keeps the bytes the app sends it. */
    private ByteArrayOutputStream bondPrinter() throws Exception {
        // Granted before the adapter is set up, so the app's Bluetooth calls are allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(String.format("00:11:22:33:44:%02X", ++printers));
        // ReflectionHelpers calls BluetoothClass's non-public int constructor to give the device
        // the class value 1664.
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ReflectionHelpers.ClassParameter.from(int.class, 1664)));
        // The bonded set becomes just this printer.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The socket's output stream is swapped for one that copies every byte into sent, under
        // the same lock printed takes, so writes and reads from different threads don't
        // interleave.
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                synchronized (sent) {
                    sent.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (sent) {
                    sent.write(b, off, len);
                }
            }

            @Override
            public void flush() {
            }
        });
        return sent;
    }

    /** The receipt the printer got, once the app sent the paper cut (or after 5 s). */
    private static byte[] printed(ByteArrayOutputStream sent) throws Exception {
        // Polls 50 times at 100 ms, about 5 seconds of looper time, and stops early once the last
        // three bytes are the paper cut.
        for (int i = 0; i < 50; i++) {
            AppDriver.runFor(100);
            synchronized (sent) {
                byte[] bytes = sent.toByteArray();
                if (bytes.length >= 3 && bytes[bytes.length - 3] == CUT_PAPER[0] && bytes[bytes.length - 2] == CUT_PAPER[1] && bytes[bytes.length - 1] == CUT_PAPER[2]) {
                    return bytes;
                }
            }
        }
        // After the wait, returns whatever arrived, so an assertion can still show what was
        // printed without the cut.
        synchronized (sent) {
            return sent.toByteArray();
        }
    }

    /** The receipt's text lines, without the ESC/POS commands. */
    private static List<String> lines(byte[] receipt) {
        // ISO-8859-1 maps each byte to one char, so commands are cut out by pattern: escape then
        // @; escape then E, a or t plus one byte; and group separator then V plus one byte.
        String text = new String(receipt, StandardCharsets.ISO_8859_1).replaceAll("\u001b@|\u001b[Eat].|\u001dV.", "");
        List<String> lines = new ArrayList<>();
        // Split on the JVM's line separator, which must match what the app writes between receipt
        // lines.
        for (String line : text.split(System.lineSeparator())) {
            if (!line.trim().isEmpty()) {
                // Runs of spaces collapse to one, so column padding does not matter, and "2 Cola
                // 5.00" matches whatever the widths.
                lines.add(line.trim().replaceAll(" +", " "));
            }
        }
        return lines;
    }

    /**
     * The online payment methods, opened over the bill's order dialog as the dialog's pay-online button
     * (SyncOrderClickListener) opens them; the method's dialog the row named title opens.
     */
    private AlertDialog onlineMethod(String title) throws Exception {
        Bundle args = new Bundle();
        // 1159 hundredths is the 11.59 total of the bill from setUp.
        args.putLong("payment_amount", 1159L);
        NumberGridDialogFragment methods = new NumberGridDialogFragment();
        methods.setArguments(args);
        methods.show(main.getSupportFragmentManager(), "PaymentOnlineDialog");
        AppDriver.runFor(200);
        tap(dialogView(AppDriver.dialog()), title);
        // The list dialog must close once a method is picked, leaving that method's form on top.
        assertFalse(main.isDialogShown("PaymentOnlineDialog"));
        AlertDialog method = AppDriver.dialog();
        dialogView(method);
        return method;
    }

    /** Fills the card form of the online card payment. */
    private static void fillCard(AlertDialog card) {
        ((EditText) card.findViewById(R.id.credit_card_edittext)).setText("4242424242424242");
        ((EditText) card.findViewById(R.id.expire_date_edittext)).setText("12");
        ((EditText) card.findViewById(R.id.cvc_code_edittext)).setText("30");
        ((EditText) card.findViewById(R.id.zip_code_edittext)).setText("123");
    }

    /**
     * A payment backend on 127.0.0.1 that keeps each request and answers it with a client secret; the app's
     * "payment_backend_url" points at it.
     */
    private HttpServer startBackend(List<JSONObject> requests) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; it is read back below
        // to build the stored address.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", exchange -> {
            try {
                // Each request body is parsed and kept so a test can check type, amount and
                // currency afterwards; a body that is not JSON fails the exchange.
                requests.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            // Always answers 200 with the same client secret, which confirm later expects in the
            // started intent.
            byte[] answer = "{\"client_secret\": \"pi_1_secret_2\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        backend.start();
        // Stored under the key PaymentIntentRequest reads, so the app's request reaches this
        // server.
        PrefsStore.putString(main, "payment_backend_url", "http://127.0.0.1:" + backend.getAddress().getPort() + "/payment_intents");
        return backend;
    }

    /**
     * Waits for the payment service's confirmation screen, which the app starts with the backend's client secret,
     * and hands its answer back to the app.
     */
    private void confirm() throws Exception {
        ShadowActivity.IntentForResult confirm = null;
        // The request reaches the backend off the test's thread, so this polls up to 50 × 100 ms
        // for the confirmation activity to start.
        for (int i = 0; i < 50 && confirm == null; i++) {
            AppDriver.runFor(100);
            confirm = shadowOf(main).getNextStartedActivityForResult();
        }
        assertNotNull(confirm);
        assertEquals("pi_1_secret_2", confirm.intent.getStringExtra("client_secret"));
        // Answers OK with the same extras the confirmation screen was started with.
        shadowOf(main).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().putExtras(confirm.intent));
        AppDriver.runFor(200);
        // The waiting dialog must be gone once the result is handled.
        assertFalse(main.isDialogShown("WaitingDialog"));
    }

    @Test
    public void tableButtonOpensTheBillWithSubtotalTaxesChargesAndTotal() throws Exception {
        List<String> bill = AppDriver.texts(openBill("Table 1"));
        // subList skips the first text; the amounts add up as 9.50 + 1.43 + 0.66 = 11.59, and 2.09
        // is 1.43 + 0.66.
        assertEquals("[Subtotal, $ 9.50, Cola, 2, Lager, 1, Taxes, $ 2.09, Delivery, $ 1.43, Packaging, $ 0.66, Total due, $ 11.59]",
                bill.subList(1, bill.size()).toString());
        // The two fabs used below to pay and to print are both shown on the bill.
        assertTrue(main.findViewById(R.id.fab_ter).isShown());
        assertTrue(main.findViewById(R.id.fab_sec).isShown());
    }

    @Test
    public void pickedUnitsOfOneRowArePaidAndTheRestStaysOnTheBill() throws Exception {
        // Three Fries, each with a complement; the two with Mayonnaise show as one row, so tapping
        // it picks 1 of 2 units, shown as "1 /2".
        order("Table 2", "Sides", "Fries", "+Ketchup", "Fries", "+Mayonnaise", "Fries", "+Mayonnaise");
        RecyclerView bill = openBill("Table 2");
        tap(bill, "Mayonnaise");
        // Rows are bound again as they scroll back into view: each shows its own picked count
        bill.getAdapter().notifyDataSetChanged();
        layout();
        List<String> picked = AppDriver.texts(bill);
        assertTrue(picked.toString(), picked.containsAll(List.of("$ 3.50 /$ 10.50", "Ketchup", "1", "Mayonnaise", "1 /2")));
        // The pay button's label counts the picked units, here 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.fab_ter_label)).getText().toString());

        AlertDialog pay = payDialog();
        // The one Fries unit comes to 3.50 + 0.53 charge + 0.21 tax + 0.03 tax on the charge =
        // 4.27.
        assertTrue(AppDriver.texts(dialogView(pay)).containsAll(List.of("Fries", "1 x $ 3.50", "Mayonnaise", "$ 4.27")));
        AppDriver.click(pay.findViewById(R.id.order_show_cash));
        pay(pay);
        Archive paid = archives().get(0);
        // The paid unit is archived at 350 with 427 in cash, and its complement's name is kept
        // with it.
        assertEquals("Fries 1 x350 427 0 0", shares(paid));
        assertEquals("Mayonnaise", paid.getItemComplementsNames()[0]);
        List<String> rest = AppDriver.texts(bill);
        assertTrue(rest.toString(), rest.containsAll(List.of("Ketchup", "Mayonnaise", "$ 7.00")));
        // No row shows 2 units any more; 7.00 is the two units left at 3.50 each.
        assertFalse(rest.contains("2"));
    }

    @Test
    public void payingAllInCashArchivesEachLineAndFreesTheTable() throws Exception {
        openBill("Table 1");
        AlertDialog pay = payDialog();
        // The positive button stays off until a payment method is chosen.
        assertFalse(pay.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        AppDriver.click(pay.findViewById(R.id.order_show_cash));
        assertTrue(AppDriver.texts(dialogView(pay)).containsAll(List.of("Total", "$ 11.59", "Cash")));
        pay(pay);
        List<String> paid = new ArrayList<>();
        for (Archive a : archives()) {
            paid.add(shares(a) + " " + a.getFees() + " " + a.getTableName());
        }
        // Cola's 5.00 becomes a 6.10 share and Lager's 4.50 a 5.49 share; the fees 75 and 68 are
        // their parts of the 1.43 charge (0.75 + 0.675 rounded).
        assertEquals("[Cola 2 x250 610 0 0 75 Table 1, Lager 1 x450 549 0 0 68 Table 1]", paid.toString());
        // No table is left with a bill to pay.
        assertEquals(0, DatabaseQueries.getBillableTableCount());
        List<String> screen = AppDriver.texts(main.getWindow().getDecorView());
        // Back on the empty orders screen, with a Print action offered for the receipt.
        assertTrue(screen.toString(), screen.containsAll(List.of("No orders yet.", "Print")));
    }

    @Test
    public void mixedPaymentTakesPartInCashAndTheRestByCard() throws Exception {
        openBill("Table 1");
        AlertDialog pay = payDialog();
        AppDriver.click(pay.findViewById(R.id.order_show_mixed));
        AlertDialog cash = AppDriver.dialog();
        EditText amount = cash.findViewById(R.id.amountTextView);
        // Cash covering the whole total keeps the positive button off; only a part leaves a rest
        // for the card.
        amount.setText("11.59");
        assertFalse(cash.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // A leading comma is taken as the decimal mark and written as "0.5", leaving 11.59 − 0.50
        // = 11.09.
        amount.setText(",5");
        assertEquals("0.5", amount.getText().toString());
        assertEquals("11.09", ((TextView) cash.findViewById(R.id.balanceRemainingTextView)).getText().toString());
        amount.setText("5");
        AppDriver.clickButton(cash, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(200);
        assertTrue(main.isDialogShown("PaymentCardDialog"));
        // Closing the card sheet with its negative button does not undo the split: the order
        // dialog still shows 5.00 cash and 6.59 card.
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppDriver.texts(dialogView(pay)).containsAll(List.of("Cash", "$ 5.00")));
        // The user scrolls the dialog's list down to the card share
        ((RecyclerView) pay.findViewById(R.id.order_show_list)).scrollBy(0, 1000);
        assertTrue(AppDriver.texts(dialogView(pay)).containsAll(List.of("Card", "$ 6.59")));
        pay(pay);
        ArrayList<Archive> paid = archives();
        // Both payments are split by the lines' shares: Cola gets 2.63 + 3.47 = 6.10, and Lager
        // gets 2.37 + 3.12 = 5.49.
        assertEquals("Cola 2 x250 263 347 0", shares(paid.get(0)));
        assertEquals("Lager 1 x450 237 312 0", shares(paid.get(1)));
    }

    @Test
    public void staffPaymentArchivesGiftSharesAndOffersNoReceipt() throws Exception {
        openBill("Table 1");
        AlertDialog pay = payDialog();
        AppDriver.click(pay.findViewById(R.id.order_show_staff));
        pay(pay);
        ArrayList<Archive> paid = archives();
        // A staff payment puts each line's whole share in the gift column.
        assertEquals("Cola 2 x250 0 0 610", shares(paid.get(0)));
        assertEquals("Lager 1 x450 0 0 549", shares(paid.get(1)));
        // No Print action is offered after a staff payment.
        assertFalse(AppDriver.texts(main.getWindow().getDecorView()).contains("Print"));
    }

    @Test
    public void printButtonSendsTheBillsReceiptToTheBondedPrinter() throws Exception {
        ByteArrayOutputStream sent = bondPrinter();
        openBill("Table 1");
        // On an open bill the second fab prints the bill instead of opening a table list.
        AppDriver.click(main.findViewById(R.id.fab_sec));
        byte[] receipt = printed(sent);
        assertEquals("Printing…", ShadowToast.getTextOfLatestToast());
        // The receipt must start with these two bytes and end with CUT_PAPER.
        assertArrayEquals(new byte[]{0x1B, 0x40}, Arrays.copyOf(receipt, 2));
        assertArrayEquals(CUT_PAPER, Arrays.copyOfRange(receipt, receipt.length - 3, receipt.length));
        List<String> lines = lines(receipt);
        assertEquals(List.of("CHEZ TEST", "1 Main Street, 12345 Town", "555 0100"), lines.subList(0, 3));
        // Only the end of the fourth line, the table name, is checked.
        assertTrue(lines.get(3), lines.get(3).endsWith(" Table 1"));
        int divider = lines.indexOf("--------------------------------");
        assertEquals(List.of("3 DRINKS", "2 Cola 5.00", "1 Lager 4.50"), lines.subList(4, divider));
        List<String> totals = lines.subList(divider + 1, lines.size());
        assertEquals("Subtotal USD 9.50", totals.get(0));
        // Only the end of the charge line, 1.43, is checked; its label may vary.
        assertTrue(totals.get(1), totals.get(1).endsWith(" 1.43"));
        // Tax 0.66 is 0.57 on the items plus 0.09 on the charge.
        assertEquals(List.of("Tax 0.66", "--------------------------------", "Total USD 11.59"), totals.subList(2, 5));
    }

    @Test
    public void printButtonWithoutPrinterTellsThePrinterIsUnavailable() throws Exception {
        // Bluetooth is on but nothing is bonded, so the app has no printer to send to.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openBill("Table 1");
        AppDriver.click(main.findViewById(R.id.fab_sec));
        AppDriver.runFor(500);
        assertEquals("The printer is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snackbarPrintsTheArchivedReceiptWithItsPayments() throws Exception {
        ByteArrayOutputStream sent = bondPrinter();
        openBill("Table 1");
        AlertDialog pay = payDialog();
        AppDriver.click(pay.findViewById(R.id.order_show_cash));
        pay(pay);
        // Print is tapped in the snackbar left after paying.
        tap(main.getWindow().getDecorView(), "Print");
        byte[] receipt = printed(sent);
        assertArrayEquals(CUT_PAPER, Arrays.copyOfRange(receipt, receipt.length - 3, receipt.length));
        List<String> lines = lines(receipt);
        assertEquals(List.of("CHEZ TEST", "1 Main Street, 12345 Town", "555 0100"), lines.subList(0, 3));
        // Archived lines carry the tax letter A, which ties them to the tax details below.
        assertTrue(lines.toString(), lines.containsAll(List.of("2 Cola A 5.00", "1 Lager A 4.50", "Total USD 11.59")));
        int payments = lines.indexOf("Payment");
        // The tax details line gives rate 6.00, base 10.93 and tax 0.66: 9.50 + 1.43 = 10.93, and
        // 6 % of it is 0.6558, shown as 0.66.
        assertEquals(List.of("Cash USD 11.59", "Tax details", "A % 6.00 ( 10.93 ) 0.66"), lines.subList(payments + 1, payments + 4));
    }

    @Test
    public void billTransfersToAnotherTable() throws Exception {
        openBill("Table 1");
        ShadowActivity shadow = shadowOf(main);
        // The transfer item must be visible in the options menu while the bill is open.
        assertTrue(shadow.getOptionsMenu().findItem(R.id.server_bill_transfer).isVisible());
        shadow.clickMenuItem(R.id.server_bill_transfer);
        AppDriver.runFor(200);
        AlertDialog transfer = AppDriver.dialog();
        // The question text holds a link; clicking its first ClickableSpan opens the table list.
        TextView question = transfer.findViewById(R.id.information_text);
        ((Spanned) question.getText()).getSpans(0, question.length(), ClickableSpan.class)[0].onClick(question);
        tap(main.getPopupList(), "Table 3");
        CheckBox sure = transfer.findViewById(R.id.dialog_checker);
        // The positive button waits for the confirming check box.
        assertFalse(transfer.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        sure.setChecked(true);
        AppDriver.clickButton(transfer, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(500);
        layout();
        // After the move, the selected session is the new table, and its bill shows the same lines
        // and total.
        assertEquals("Table 3", main.getSelectedSession().getDisplayName(main));
        List<String> bill = AppDriver.texts(main.findViewById(R.id.products));
        assertTrue(bill.toString(), bill.containsAll(List.of("Cola", "Lager", "$ 11.59")));
    }

    @Test
    public void sumUpTakesNoPaymentWithoutItsTerminalAndIZettleOpensItsApp() throws Exception {
        // The first package answers MAIN only; the second has a launcher activity, which the later
        // terminal row starts.
        install("com.kaching.merchant", "com.kaching.merchant.Main", new IntentFilter(Intent.ACTION_MAIN));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.izettle.android", "com.izettle.android.Main", launcher);
        openBill("Table 1");
        AlertDialog pay = payDialog();
        // This row needs a terminal the device lacks: the sheet closes, the order dialog stays and
        // no archive is written.
        tap(cardApps(pay), "SumUp");
        assertFalse(main.isDialogShown("PaymentCardDialog"));
        assertTrue(main.isDialogShown("OrderShowDialog"));
        assertTrue(archives().isEmpty());

        AppDriver.click(pay.findViewById(R.id.order_show_cash));
        tap(cardApps(pay), "Card terminal app");
        // The terminal app row only starts the launcher app's activity; no archive is written at
        // that point.
        assertEquals("com.izettle.android", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(archives().isEmpty());
    }

    @Test
    public void mercadoPagoResultPaysTheBillByCard() throws Exception {
        // Installed with an activity answering the payment action, which the row then starts for a
        // result.
        install("com.mercadopago.wallet", "com.mercadopago.Pay", new IntentFilter("com.mercadopago.PAYMENT_ACTION"));
        openBill("Table 1");
        tap(cardApps(payDialog()), "Mercado Pago");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.mercadopago.PAYMENT_ACTION", started.intent.getAction());
        // The amount goes as a double in whole units, 11.59, not in hundredths.
        assertEquals(11.59, started.intent.getDoubleExtra("amount", 0), 0.001);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result_status", "OK"));
        AppDriver.runFor(500);
        // A result_status of OK pays the bill by card: Cola's 610 lands in the card column.
        assertEquals("Cola 2 x250 0 610 0", shares(archives().get(0)));
        assertFalse(main.isDialogShown("OrderShowDialog"));
    }

    @Test
    public void pagSeguroErrorLeavesTheBillUnpaidAndItsSuccessPaysIt() throws Exception {
        install("br.com.uol.ps", "br.com.uol.ps.app.MainActivity", new IntentFilter(Intent.ACTION_MAIN));
        openBill("Table 1");
        AlertDialog pay = payDialog();
        tap(cardApps(pay), "PagSeguro");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("br.com.uol.ps.app.MainActivity", started.intent.getComponent().getClassName());
        // The value goes as a serializable extra whose string form is "11.59".
        assertEquals("11.59", started.intent.getSerializableExtra("FLAG_APP_PAYMENT_VALUE").toString());
        // A result carrying an error message writes no archive and keeps the order dialog open for
        // another try.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("FLAG_RESULT_ERROR_MESSAGE", "declined"));
        AppDriver.runFor(300);
        assertTrue(archives().isEmpty());
        assertTrue(main.isDialogShown("OrderShowDialog"));

        AppDriver.click(pay.findViewById(R.id.order_show_cash));
        tap(cardApps(pay), "PagSeguro");
        started = shadowOf(main).getNextStartedActivityForResult();
        // A result code of "0" pays the bill by card; archive row 1 is the Lager line with 549 in
        // the card column.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("FLAG_RESULT_CODE", "0"));
        AppDriver.runFor(500);
        assertEquals("Lager 1 x450 0 549 0", shares(archives().get(1)));
    }

    @Test
    public void onlinePaymentFormsRememberTheirFieldsAndEachReachesThePaymentService() throws Exception {
        // Synchronized, because the backend handler adds from its own thread while the test reads.
        List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
        HttpServer backend = startBackend(requests);
        try {
            openBill("Table 1");
            payDialog();
            AlertDialog card = onlineMethod("Card");
            fillCard(card);
            ((CheckBox) card.findViewById(R.id.select_terms_and_conditions_checkbox)).setChecked(true);
            AppDriver.clickButton(card, DialogInterface.BUTTON_POSITIVE);
            confirm();
            card = onlineMethod("Card");
            EditText number = card.findViewById(R.id.credit_card_edittext);
            // Spaces are removed because the field may show the number in groups.
            assertEquals("4242424242424242", number.getText().toString().replace(" ", ""));
            assertEquals("30", ((EditText) card.findViewById(R.id.cvc_code_edittext)).getText().toString());
            // Opened a second time, the form shows the saved fields locked for editing.
            assertFalse(number.isEnabled());
            AppDriver.clickButton(card, DialogInterface.BUTTON_NEGATIVE);

            for (String method : List.of("Bancontact", "EPS", "Giropay", "Przelewy24", "iDEAL")) {
                AlertDialog form = onlineMethod(method);
                find(dialogView(form), EditText.class, null).setText(method + " payer");
                // The last method's form also has a bank spinner, set to position 4 to check that
                // the choice is kept.
                if (method.equals("iDEAL")) {
                    ((Spinner) form.findViewById(R.id.bank_spinner)).setSelection(4);
                }
                find(dialogView(form), CheckBox.class, null).setChecked(true);
                AppDriver.clickButton(form, DialogInterface.BUTTON_POSITIVE);
                confirm();
                form = onlineMethod(method);
                EditText field = find(dialogView(form), EditText.class, null);
                assertEquals(method + " payer", field.getText().toString());
                assertFalse(method, field.isEnabled());
                assertTrue(method, find(dialogView(form), CheckBox.class, null).isChecked());
                if (method.equals("iDEAL")) {
                    assertEquals(4, ((Spinner) form.findViewById(R.id.bank_spinner)).getSelectedItemPosition());
                }
                AppDriver.clickButton(form, DialogInterface.BUTTON_NEGATIVE);
            }
            List<String> types = new ArrayList<>();
            for (JSONObject request : requests) {
                types.add(request.getString("payment_method_type") + " " + request.getLong("amount") + " " + request.getString("currency"));
            }
            // One request per method in the order the test ran them, each for 1159 in USD; p24
            // comes before ideal because the loop tries them in that order.
            assertEquals("[card 1159 USD, bancontact 1159 USD, eps 1159 USD, giropay 1159 USD, p24 1159 USD, ideal 1159 USD]", types.toString());
            // With payments not set to succeed, the last confirmation ends in the error toast and
            // nothing is archived.
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue(archives().isEmpty());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server's port and thread
            // open.
            backend.stop(0);
        }
    }

    @Test
    public void onlineCardPaymentAcceptedByThePaymentServicePaysTheBill() throws Exception {
        HttpServer backend = startBackend(new ArrayList<>());
        try {
            openBill("Table 1");
            AlertDialog pay = payDialog();
            // Makes confirmations succeed for this test only; finally resets it so later tests see
            // failures again.
            Stripe.setPaymentsSucceedForTest(true);
            fillCard(onlineMethod("Card"));
            AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
            confirm();
            // After the online payment succeeds, the order dialog's positive button reads Send,
            // and pressing it archives the payment in the card column.
            assertEquals("Send", pay.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            pay(pay);
            assertEquals("Cola 2 x250 0 610 0", shares(archives().get(0)));
        } finally {
            Stripe.setPaymentsSucceedForTest(false);
            backend.stop(0);
        }
    }
}
