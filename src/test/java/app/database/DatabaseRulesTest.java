/*
 * Runs under Robolectric against a server device that AppDriver sets up afresh for each test,
 * driving DatabaseQueries directly or through OrderShowDialog the way the screens do. Helpers
 * build each test's state. addToCart fills the cart, and send and open turn it into orders through
 * the dialog. addOrders and addArchive write rows at chosen times, while count and db read tables
 * through the app's own SQLite handle. Times are set relative to the current clock, so rows fall
 * on known sides of the upkeep's age limits.
 */
package app.database;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialogs.OrderShowDialog;
import app.order.Account;
import app.order.Category;
import app.order.Item;
import app.order.Order;
import com.torravio.alacarte.AppDriver;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;
import com.torravio.alacarte.tools.database.items.Archive;

/**
 * The database rules the start rests on, on a server device set up as a user does it (the demo data loaded by the
 * first setup): the reserved categories, the cart sent as orders, a part of a bill paid, and the clean-ups of the
 * server's 10-minute upkeep.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    private static final long HOUR = 3600000L;
    /**
     * A day is 86,400,000 ms; archives at 29 and 31 days fall on either side of the 30-day limit.
     */
    private static final long DAY = 24 * HOUR;

    private MainActivity main;

    /** "Table 1" of the demo data. */
    private Account table;

    @Before
    public void setUp() throws Exception {
        main = new AppDriver().setUpServer();
        // Index 2 comes after the take-away and delivery entries that getTables lists first.
        table = DatabaseQueries.getTables().get(2);
    }

    @Test
    public void demoDataGivesReservedCategoriesTablesAndItems() {
        for (long id = 1; id <= 13; id++) {
            Category group = DatabaseQueries.findCategory(main, id);
            assertNotNull("category " + id, group);
            assertEquals(0, group.getParentId());
        }
        // Menu groups are 1-10: their items are archived when paid; 12 holds the complement groups
        assertTrue(DatabaseQueries.findCategory(main, 101).hasParentInMenuRange());
        assertFalse(DatabaseQueries.findCategory(main, 108).hasParentInMenuRange());
        assertEquals(2, DatabaseQueries.getCategoriesOfParent12(main).size());
        // The drawer lists groups with items only, never the complements (12) or the hidden group (13)
        List<Long> listed = new ArrayList<>();
        for (Category category : DatabaseQueries.getCategories(main)) {
            listed.add(category.getCategoryId());
        }
        assertTrue(listed.toString(), listed.contains(1L) && listed.contains(101L) && listed.contains(11L));
        assertFalse(listed.toString(), listed.contains(6L) || listed.contains(12L) || listed.contains(13L)
                || listed.contains(108L) || listed.contains(14L));
        // Item 1 holds a take-away customer's details (ArchiveClickListener)
        assertEquals(14L, DatabaseQueries.getItem(main, 1L).getCategory().getCategoryId());
        // Tables: take-away, delivery, then the dining tables
        ArrayList<Account> tables = DatabaseQueries.getTables();
        assertTrue(tables.get(0).isTakeaway());
        assertTrue(tables.get(1).isDelivery());
        assertEquals("Table 1", table.getName());
        // Eight accounts: the two special ones and six dining tables.
        assertEquals(8, tables.size());
    }

    @Test
    public void sendingTheCartMovesItToOrders() throws Exception {
        addToCart(101L, 2);
        addToCart(104L, 1);
        long before = System.currentTimeMillis();
        send();
        // Zero left in the cart proves the rows were moved, not copied.
        assertEquals(0, DatabaseQueries.countTempOrders());
        ArrayList<Order> orders = DatabaseQueries.getSessionItems(main, table);
        assertEquals(2, orders.size());
        long time = orders.get(0).getTime();
        assertTrue(time >= before);
        for (Order order : orders) {
            // All rows of one send share a single time, the key that getOrdersByTableAndTime
            // selects by.
            assertEquals(time, order.getTime());
            assertEquals(table.getId(), order.getChannel().getId());
            // The table now has a bill to pay
            assertTrue(order.getChannel().isActive());
            assertEquals(0, order.getStatus());
            // Three cart rows became two orders: 101, added twice, has quantity 2, and 104 has
            // quantity 1.
            assertEquals(order.getItem().getItemId() == 101L ? 2 : 1, order.getQuantity());
        }

        // A cart sent while that order is selected joins it, with its time
        main.setSelectedId(time);
        addToCart(109L, 1);
        send();
        assertEquals(0, DatabaseQueries.countTempOrders());
        assertEquals(3, DatabaseQueries.getOrdersByTableAndTime(main, table, time).size());
        assertEquals(3, count("orders"));
    }

    @Test
    public void payingPartOfAnOrderSplitsIt() throws Exception {
        addToCart(101L, 3);
        send();
        Order cola = DatabaseQueries.getSessionItems(main, table).get(0);
        // A copy of the ordered item, priced by the order's getTotalPrice, keys the picked map for
        // 2 of the 3 units.
        Item unit = new Item(cola.getItem());
        unit.setPrice(cola.getTotalPrice(main));
        HashMap<Item, Integer> picked = new HashMap<>();
        picked.put(unit, 2);
        Bundle args = new Bundle();
        args.putInt("mode", 3093);
        args.putLong("order_table_id", table.getId());
        args.putSerializable("selected_menu_items", picked);
        OrderShowDialog bill = open(args);
        // The open bill's arguments go into the activity's saved state when the app goes to the background
        Parcel parcel = Parcel.obtain();
        // Writing the arguments into a Parcel fails the test if anything in them, such as the
        // picked map, cannot be written; the parcel is then recycled unread.
        parcel.writeBundle(bill.requireArguments());
        parcel.recycle();
        AppDriver.click(bill.getDialog().findViewById(R.id.order_show_cash));
        // The positive button of the dialog then on top confirms the cash payment.
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);

        ArrayList<Order> unpaid = DatabaseQueries.getSessionItems(main, table);
        // The 3-unit row splits: 1 unit stays unpaid, 2 are paid under the same time, and one
        // archive row is written.
        assertEquals(1, unpaid.size());
        assertEquals(1, unpaid.get(0).getQuantity());
        ArrayList<Order> batch = DatabaseQueries.getOrdersByTableAndTime(main, table, cola.getTime());
        assertEquals(2, batch.size());
        // The two rows come in no fixed order, so the paid one is found by its payment status.
        Order paid = batch.get(0).getPaymentStatus() == 1 ? batch.get(0) : batch.get(1);
        assertEquals(1, paid.getPaymentStatus());
        assertEquals(2, paid.getQuantity());
        assertEquals(1, count("archives"));

        // Paying the rest closes the table's bill
        args.remove("selected_menu_items");
        bill = open(args);
        AppDriver.click(bill.getDialog().findViewById(R.id.order_show_cash));
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(DatabaseQueries.getSessionItems(main, table).isEmpty());
        assertEquals(2, count("archives"));
        assertFalse(DatabaseQueries.getTable(table.getId()).isActive());
    }

    @Test
    public void upkeepRemovesPaidOrdersAfterTwoHoursAndArchivesAfterThirtyDays() throws Exception {
        long now = System.currentTimeMillis();
        // Times differ by a millisecond so each call makes its own batch; only this first one is
        // both paid and at status 2.
        addOrders(now - 3 * HOUR, 1, 2);   // paid and ready 3 h ago: goes
        addOrders(now - 3 * HOUR - 1, 0, 2);   // not paid: stays
        addOrders(now - 3 * HOUR - 2, 1, 1);   // paid, still being prepared: stays
        addOrders(now - HOUR, 1, 3);   // paid and served 1 h ago: stays
        addArchive(now - 31 * DAY);
        addArchive(now - 29 * DAY);
        assertEquals(4, count("orders"));

        // The upkeep that MainActivity schedules from its start runs 10 minutes on, with no other call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        assertTrue(DatabaseQueries.getOrdersByTableAndTime(main, table, now - 3 * HOUR).isEmpty());
        // Of the four rows, only the paid status-2 row from 3 hours ago is gone.
        assertEquals(3, count("orders"));
        assertEquals(1, count("archives"));
        Cursor left = db().rawQuery("SELECT archive_payment_time FROM archives", null);
        left.moveToFirst();
        assertEquals(now - 29 * DAY, left.getLong(0));
        left.close();
    }

    @Test
    public void updateFromTheArchiveLayoutWithoutFeesKeepsTheArchiveRows() throws Exception {
        addArchive(System.currentTimeMillis());
        // The database as the version before the archives' fee columns left it
        Cursor layout = db().rawQuery("SELECT * FROM archives", null);
        List<String> columns = new ArrayList<>(List.of(layout.getColumnNames()));
        layout.close();
        columns.removeAll(List.of("archive_fees", "archive_fees_tax"));
        // The table is rebuilt without the two fee columns: it is copied by SELECT, the original
        // is dropped with its index, the copy is renamed and the index is made again.
        db().execSQL("CREATE TABLE archives_old AS SELECT " + String.join(", ", columns) + " FROM archives");
        db().execSQL("DROP TABLE archives");
        db().execSQL("ALTER TABLE archives_old RENAME TO archives");
        db().execSQL("CREATE INDEX archives_index_1 ON archives(archive_payment_time, archive_biller_id)");
        // The older user version makes the launch below treat this as an older database, which
        // must end at 210130 with its row kept.
        db().setVersion(210128);

        // The updated app starts
        new AppDriver().launch();

        assertEquals(210130, db().getVersion());
        Cursor kept = db().rawQuery("SELECT archive_item_name, archive_payment_cash FROM archives", null);
        assertTrue(kept.moveToFirst());
        assertEquals("Cola", kept.getString(0));
        // 275 is the cash value addArchive writes, so the row came through the rebuild and the
        // update unchanged.
        assertEquals(275L, kept.getLong(1));
        kept.close();
    }

    /** Selects the table and adds units of an item to its cart, as a tap on a menu item does (MenuGridAdapter). */
    private void addToCart(long itemId, int units) {
        // Fetched again so the selected session has the table's current state, not the copy from
        // setUp.
        main.setSelectedSession(DatabaseQueries.getTable(table.getId()));
        for (int i = 0; i < units; i++) {
            // One insertOrder call per unit, so 2 units make two cart rows that sending merges
            // into one order of quantity 2.
            DatabaseQueries.insertOrder(main, new Order(-1L, "", table, DatabaseQueries.getItem(main, itemId),
                    new long[]{-1L, -1L, -1L, -1L, -1L}, 0, 0, "", -1L, 0, -1));
        }
    }

    /** Sends the cart to the selected table without payment, as the order dialog does. */
    private void send() {
        Bundle args = new Bundle();
        args.putInt("mode", 5885);
        args.putLong("order_table_id", table.getId());
        open(args);
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private OrderShowDialog open(Bundle args) {
        OrderShowDialog dialog = new OrderShowDialog();
        dialog.setArguments(args);
        dialog.show(main.getSupportFragmentManager(), "OrderShowDialog");
        // Idled so the dialog is shown and its views exist before the caller clicks in it.
        AppDriver.idle();
        return dialog;
    }

    /** One order of item 101 for the table at the given time, with the payment and the kitchen status given. */
    private void addOrders(long time, int paid, int status) {
        addToCart(101L, 1);
        // Moves the cart straight to orders at the given time and payment flag, bypassing the
        // dialog so the time can lie in the past.
        DatabaseQueries.moveTempOrdersToOrders("server", table, time, paid);
        DatabaseQueries.deleteTempOrders();
        for (Order order : DatabaseQueries.getOrdersByTableAndTime(main, table, time)) {
            order.setStatus(status);
            // The status is set on each row afterwards, since the move takes none.
            DatabaseQueries.updateOrderStatus(order);
        }
    }

    private void addArchive(long paymentTime) {
        DatabaseQueries.insertArchive(new Archive("server", "_4f88", table.getName(), 101L, "Soft drinks", "Cola",
                new String[]{"", "", "", "", ""}, 1, 250L, 1000, 0L, 1000, 275L, 0L, 0L, paymentTime));
    }

    private static long count(String tableName) {
        return android.database.DatabaseUtils.queryNumEntries(db(), tableName);
    }

    /** The app's own database handle (DatabaseQueries has no reader for archives). */
    private static SQLiteDatabase db() {
        try {
            // getDeclaredField finds the field whatever its access; the null target works because
            // the field is static.
            java.lang.reflect.Field field = DatabaseQueries.class.getDeclaredField("database");
            field.setAccessible(true);
            return (SQLiteDatabase) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
