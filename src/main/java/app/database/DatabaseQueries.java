/*
 * Static data-access layer over one shared SQLiteDatabase. The database holds menu categories,
 * menu items, tables (modelled as Account), placed orders, a staging table orders_temp, and
 * archives. open must run before anything else: it stores the handle that every other method
 * dereferences and loads lastUpdateTime from preferences. Orders are first gathered in orders_temp
 * through insertOrder and decrementTempOrder, copied into orders by moveTempOrdersToOrders, and
 * later marked paid, merged or purged. Edits to the menu and tables stamp lastUpdateTime, while
 * order writes do not. The get*Rows and restore* methods form pairs that dump rows as String
 * arrays and write them back using the same column indexes.
 */
package app.database;

import app.printing.PrefsStore;

import app.order.Account;
import app.order.Category;
import app.order.Item;
import app.order.Order;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.printing.DeviceInfo;
import ui.ToastUtil;
import androidx.preference.PreferenceManager;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.tools.database.items.Archive;

import java.util.ArrayList;

/**
 * Declared abstract and made up only of static members, so it is used through the class name and
 * never instantiated directly. All state lives in the two static fields below, shared by every
 * caller in the process.
 */
public abstract class DatabaseQueries {
    /**
     * Set only by open. It stays null until then, and isReady reports that state. No other method
     * checks it, so calling any query before open throws NullPointerException.
     */
    private static SQLiteDatabase database;
    /**
     * Millisecond timestamp of the last structural change to menu or tables. open seeds it from
     * the preference key d3a5. The editing methods and setLastUpdateTime overwrite it in memory;
     * nothing in this class writes it back to preferences after open.
     */
    private static long lastUpdateTime;

    /**
     * Rewrites the icon, name and both tax rates of the row whose id matches. Parent, position and
     * item count are left alone, so changing where a category sits goes through moveCategory
     * instead. An id with no row updates nothing and raises no error.
     */
    public static void updateCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("category_icon", category.getIcon());
        values.put("category_name", category.getName());
        values.put("category_tax_local", category.getTaxLocal());
        values.put("category_tax_take_away", category.getTaxTakeAway());
        database.update(
                "menu_categories",
                values,
                "category_id = " + category.getCategoryId(),
                null
        );
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Deletes one menu item and repairs the counters and positions it leaves behind, all in one
     * transaction. This keeps category counts and item order consistent with the rows that remain.
     */
    public static boolean deleteItem(Item item) {
        boolean success = false;

        database.beginTransaction();
        try {
            int res = database.delete(
                    "menu_items",
                    "item_id = " + item.getItemId(),
                    null
            );
            // Both the item's own category and that category's parent carry item counts, so both
            // are lowered. This mirrors insertItem, which raises the same two rows.
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count - 1" +
                    " WHERE category_id = " + item.getCategory().getCategoryId());
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count - 1" +
                    " WHERE category_id = " + item.getCategory().getParentId());
            // Closes the gap in the category's ordering. For example, deleting position 3 of 5
            // turns positions 4 and 5 into 3 and 4, keeping positions contiguous from 1 for
            // insertItem's MAX+1 rule.
            database.execSQL("UPDATE menu_items" +
                    " SET item_position = item_position - 1" +
                    " WHERE item_category_id = " + item.getCategory().getCategoryId() +
                    " AND item_position > " + item.getPosition());
            // Success depends only on whether the delete matched a row. An id with no row gives
            // res 0, so the counter and position updates above are rolled back as well.
            success = res > 0;
        } catch (Exception e) {

        }
        // If the id matched nothing or any statement threw, setTransactionSuccessful is skipped
        // and endTransaction undoes every step, so the method returns false with nothing changed.
        if(success) database.setTransactionSuccessful();
        database.endTransaction();
        if (success) lastUpdateTime = System.currentTimeMillis();
        return success;
    }

    /**
     * Writes the editable fields of an existing item: name, description, price, complements and
     * availability. Category and position stay as they are; moveItem changes those.
     */
    public static void updateItem(Item item) {
        ContentValues values = new ContentValues();
        values.put("item_name", item.getName());
        values.put("item_description", item.getDescription());
        values.put("item_price", item.getPrice());
        // Each of the five complement slots holds -1 in memory for "none", which is stored as SQL
        // NULL. insertItem, insertOrder and payOrder use the same mapping, and getTempOrder relies
        // on it when it matches with IS NULL. getComplementIds must return at least five entries.
        if (item.getComplementIds()[0] != -1)
            values.put("item_complement_1_id", item.getComplementIds()[0]);
        else values.putNull("item_complement_1_id");
        if (item.getComplementIds()[1] != -1)
            values.put("item_complement_2_id", item.getComplementIds()[1]);
        else values.putNull("item_complement_2_id");
        if (item.getComplementIds()[2] != -1)
            values.put("item_complement_3_id", item.getComplementIds()[2]);
        else values.putNull("item_complement_3_id");
        if (item.getComplementIds()[3] != -1)
            values.put("item_complement_4_id", item.getComplementIds()[3]);
        else values.putNull("item_complement_4_id");
        if (item.getComplementIds()[4] != -1)
            values.put("item_complement_5_id", item.getComplementIds()[4]);
        else values.putNull("item_complement_5_id");
        // The two availability flags are stored as integers 1 or 0, not as booleans.
        values.put("item_available", item.isAvailable() ? 1 : 0);
        values.put("item_available_online", item.isAvailableOnline() ? 1 : 0);
        database.update(
                "menu_items",
                values,
                "item_id = " + item.getItemId(),
                null
        );
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Deletes a table row and shifts later tables up one place, in a single transaction that
     * commits only if the delete matched a row.
     */
    public static boolean deleteTable(Account table) {
        boolean success = false;

        database.beginTransaction();
        try {
            int res = database.delete(
                    "tables",
                    "table_id = " + table.getId(),
                    null
            );
            // Table positions are one global sequence rather than a per-group one. Deleting
            // position 2 of 4 therefore renumbers 3 and 4 to 2 and 3 across all tables.
            database.execSQL("UPDATE tables" +
                    " SET table_position = table_position - 1" +
                    " WHERE table_position > " + table.getPosition());
            success = res > 0;
        } catch (Exception e) {

        }
        if(success) database.setTransactionSuccessful();
        database.endTransaction();
       // Only a completed deletion counts as a layout change for getLastUpdateTime.
       if (success) lastUpdateTime = System.currentTimeMillis();
        return success;
    }

    /**
     * Stores both the current and the edited quantity of a placed order. Unlike the menu edits,
     * this does not touch lastUpdateTime.
     */
    public static void updateOrderQuantity(Order order) {
        ContentValues values = new ContentValues();
        values.put("order_quantity", order.getQuantity());
        values.put("order_edited_quantity", order.getEditedQuantity());
        database.update(
                "orders",
                values,
                "order_id = " + order.getOrderId(),
                null
        );
    }

    /**
     * Takes one unit off the staged orders_temp row for this item and complement set. For example,
     * quantity 3 becomes 2, and quantity 1 removes the row instead of leaving a zero. The order's
     * table, note and taker play no part in finding the row.
     */
    public static void decrementTempOrder(Context context, Order order) {
        boolean success = false;

        // The transaction opens before the lookup, so the read in getTempOrder and the update or
        // delete that follows run as one unit.
        database.beginTransaction();

        Order tempOrder = getTempOrder(context, order.getItem().getItemId(), order.getComplementIds());

        // When no staged row matches, nothing is written and the empty transaction ends without a
        // commit.
        if (tempOrder != null) {
            // The check uses the stored quantity, not the quantity on the passed order, so it acts
            // on what is really in orders_temp.
            if (tempOrder.getQuantity() - 1 > 0) {
                ContentValues values = new ContentValues();
                values.put("order_quantity", tempOrder.getQuantity() - 1);
                int res = database.update(
                        "orders_temp",
                        values,
                        "order_id = " + tempOrder.getOrderId(),
                        null
                );
                if (res > 0) success = true;
            } else {
                int res = database.delete(
                        "orders_temp",
                        "order_id = " + tempOrder.getOrderId(),
                        null
                );
                if (res > 0) success = true;

            }
        }

        if(success) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Writes only the status column of one placed order. The active-order queries treat status 0
     * to 2 as active, and the cleanup methods delete paid rows with status 2 or above.
     */
    public static void updateOrderStatus(Order order) {
        ContentValues values = new ContentValues();
        values.put("order_status", order.getStatus());
        database.update(
                "orders",
                values,
                "order_id = " + order.getOrderId(),
                null
        );
    }

    /**
     * Copies every staged orders_temp row into orders under one taker, table and payment status,
     * all in a single transaction. The staged rows' own table and taker values are replaced, not
     * copied. orders_temp itself is not emptied here; deleteTempOrders does that separately.
     */
    public static void moveTempOrdersToOrders(String takerId, Account table, long orderTime, int paymentStatus) {
        boolean allSuccessful = true;
        database.beginTransaction();

        // An orderTime of -1 or below means "now". Otherwise the given time is reused, so every
        // row in the batch shares one order_time, which the getOrdersByTableAndTime family later
        // filters on.
        long time = orderTime > -1 ? orderTime : System.currentTimeMillis();

        // The query has no selection, so it reads all staged rows of every table.
        Cursor cursor = database.query(
                false,
                "orders_temp",
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("order_taker_id", takerId);
            values.put("order_table_id", table.getId());
            values.put("order_item_id", cursor.getLong(cursor.getColumnIndex("order_item_id")));
            // NULL complement slots are carried over as NULL rather than being read with getLong.
            // Reading them with getLong would turn them into 0 and break the IS NULL matching used
            // elsewhere.
            if (!cursor.isNull(cursor.getColumnIndex("order_item_complement_1_id")))
                values.put("order_item_complement_1_id", cursor.getLong(cursor.getColumnIndex("order_item_complement_1_id")));
            else values.putNull("order_item_complement_1_id");
            if (!cursor.isNull(cursor.getColumnIndex("order_item_complement_2_id")))
                values.put("order_item_complement_2_id", cursor.getLong(cursor.getColumnIndex("order_item_complement_2_id")));
            else values.putNull("order_item_complement_2_id");
            if (!cursor.isNull(cursor.getColumnIndex("order_item_complement_3_id")))
                values.put("order_item_complement_3_id", cursor.getLong(cursor.getColumnIndex("order_item_complement_3_id")));
            else values.putNull("order_item_complement_3_id");
            if (!cursor.isNull(cursor.getColumnIndex("order_item_complement_4_id")))
                values.put("order_item_complement_4_id", cursor.getLong(cursor.getColumnIndex("order_item_complement_4_id")));
            else values.putNull("order_item_complement_4_id");
            if (!cursor.isNull(cursor.getColumnIndex("order_item_complement_5_id")))
                values.put("order_item_complement_5_id", cursor.getLong(cursor.getColumnIndex("order_item_complement_5_id")));
            else values.putNull("order_item_complement_5_id");
            values.put("order_quantity", cursor.getInt(cursor.getColumnIndex("order_quantity")));
            // The edited quantity mirrors the quantity only when a caller-supplied time was given;
            // with the current time it starts at 0. For example, orderTime -1 with a staged
            // quantity of 2 gives quantity 2 and edited quantity 0. addOrders uses the same rule.
            values.put("order_edited_quantity", orderTime > -1 ? cursor.getInt(cursor.getColumnIndex("order_quantity")) : 0);
            values.put("order_note", cursor.getString(cursor.getColumnIndex("order_note")));
            values.put("order_time", time);
            // New rows always start at status 0, the low end of the 0 to 2 range the active-order
            // queries select.
            values.put("order_status", 0);
            values.put("order_payment_status", paymentStatus);
            long insertResult = database.insert("orders", null, values);
            // A failed insert returns -1 and clears the flag for the rest of the loop. That single
            // failure stops the commit, so the whole batch is rolled back.
            if (insertResult <= 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        cursor.close();

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Stores the table's colour index and the name from getDisplayName, which needs the context.
     * Id, position and billable flag are not touched.
     */
    public static void updateTable(Context context, Account table) {
        ContentValues values = new ContentValues();
        values.put("table_color", table.getColorIndex());
        values.put("table_name", table.getDisplayName(context));
        database.update(
                "tables",
                values,
                "table_id = " + table.getId(),
                null
        );
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Notes are edited on the staged copy in orders_temp, not in orders. moveTempOrdersToOrders
     * later carries the note across.
     */
    public static void updateTempOrderNote(Order order) {
        ContentValues values = new ContentValues();
        values.put("order_note", order.getNote());
        database.update(
                "orders_temp",
                values,
                "order_id = " + order.getOrderId(),
                null
        );
    }

    /**
     * Reassigns a single placed order to another table. mergeTables does the same for every order
     * of a table.
     */
    public static void updateOrderTable(Order order, Account table) {
        ContentValues values = new ContentValues();
        values.put("order_table_id", table.getId());
        database.update(
                "orders",
                values,
                "order_id = " + order.getOrderId(),
                null
        );
    }

    /**
     * Marks the transaction successful and ends it, to close one opened with beginTransaction at
     * the end of the class. Calls must be balanced. Android's SQLiteDatabase nests the
     * transactions the other methods open inside an outer one, and only the outermost end actually
     * commits.
     */
    public static void commitTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Points every order of fromTable at toTable, whatever its status or payment state, in one
     * transaction. The fromTable row itself stays in tables.
     */
    public static void mergeTables(Account fromTable, Account toTable) {
        boolean allSuccessful = true;
        database.beginTransaction();

        // Orders are listed first and then updated one id at a time. Each per-row update result
        // feeds the all-or-nothing commit below.
        Cursor cursor = database.query(
                false,
                "orders",
                null,
                "order_table_id = " + fromTable.getId(),
                null,
                null,
                null,
                null,
                null
        );
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("order_table_id", toTable.getId());
            int res = database.update(
                    "orders",
                    values,
                    "order_id = " + cursor.getLong(cursor.getColumnIndex("order_id")),
                    null
            );
            // A single update that matches no row keeps the whole merge from committing.
            if (res <= 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        cursor.close();

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Dumps every category as eight strings in the index order restoreCategories reads: id,
     * parent, icon, name, both taxes, item count, position. Cursor.getString returns null for NULL
     * columns.
     */
    public static ArrayList<String[]> getCategoryRows() {
        Cursor cursor = database.query(
                false,
                "menu_categories",
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("category_id")),
                            cursor.getString(cursor.getColumnIndex("category_parent_id")),
                            cursor.getString(cursor.getColumnIndex("category_icon")),
                            cursor.getString(cursor.getColumnIndex("category_name")),
                            cursor.getString(cursor.getColumnIndex("category_tax_local")),
                            cursor.getString(cursor.getColumnIndex("category_tax_take_away")),
                            cursor.getString(cursor.getColumnIndex("category_item_count")),
                            cursor.getString(cursor.getColumnIndex("category_position"))
                    }
            );
        }
        cursor.close();
        return rows;
    }

    /**
     * Dumps every item as thirteen strings in the index order restoreItems reads. NULL complement
     * columns come back as null, which restoreItems turns back into NULL.
     */
    public static ArrayList<String[]> getItemRows() {
        Cursor cursor = database.query(
                false,
                "menu_items",
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("item_id")),
                            cursor.getString(cursor.getColumnIndex("item_category_id")),
                            cursor.getString(cursor.getColumnIndex("item_name")),
                            cursor.getString(cursor.getColumnIndex("item_description")),
                            cursor.getString(cursor.getColumnIndex("item_price")),
                            cursor.getString(cursor.getColumnIndex("item_complement_1_id")),
                            cursor.getString(cursor.getColumnIndex("item_complement_2_id")),
                            cursor.getString(cursor.getColumnIndex("item_complement_3_id")),
                            cursor.getString(cursor.getColumnIndex("item_complement_4_id")),
                            cursor.getString(cursor.getColumnIndex("item_complement_5_id")),
                            cursor.getString(cursor.getColumnIndex("item_available")),
                            cursor.getString(cursor.getColumnIndex("item_available_online")),
                            cursor.getString(cursor.getColumnIndex("item_position"))
                    }
            );
        }
        cursor.close();
        return rows;
    }

    /**
     * Returns id and name pairs for categories 1 to 10 inclusive only, in whatever order SQLite
     * yields, since no ORDER BY is given.
     */
    public static ArrayList<String[]> getCategoryIdAndNames() {
        Cursor cursor = database.query(
                false,
                "menu_categories",
                null,
                "category_id > 0 AND category_id <= 10",
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String[]> idAndNames = new ArrayList<>();
        while (cursor.moveToNext()) {
            idAndNames.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("category_id")),
                            cursor.getString(cursor.getColumnIndex("category_name"))
                    }
            );
        }
        cursor.close();
        return idAndNames;
    }

    /**
     * Dumps orders with status 0, 1 or 2 (BETWEEN is inclusive) as fifteen strings. The indexes
     * match restoreOrders, restoreOrderStatuses (13), restoreOrderTables (2) and addOrders (2 to
     * 14).
     */
    public static ArrayList<String[]> getActiveOrderRows() {
        Cursor cursor = database.query(
                false,
                "orders",
                null,
                "order_status BETWEEN 0 AND 2",
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("order_id")),
                            cursor.getString(cursor.getColumnIndex("order_taker_id")),
                            cursor.getString(cursor.getColumnIndex("order_table_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_1_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_2_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_3_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_4_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_5_id")),
                            cursor.getString(cursor.getColumnIndex("order_quantity")),
                            cursor.getString(cursor.getColumnIndex("order_edited_quantity")),
                            cursor.getString(cursor.getColumnIndex("order_note")),
                            cursor.getString(cursor.getColumnIndex("order_time")),
                            cursor.getString(cursor.getColumnIndex("order_status")),
                            cursor.getString(cursor.getColumnIndex("order_payment_status"))
                    }
            );
        }
        cursor.close();
        return rows;
    }

    public static ArrayList<String[]> getActiveOrdersByTaker(String takerId) {
        // Same fifteen-column layout as getActiveOrderRows, narrowed to one taker. The taker id is
        // bound as a parameter instead of being concatenated.
        Cursor cursor = database.query(
                false,
                "orders",
                null,
                "order_taker_id = ? AND order_status BETWEEN 0 AND 2",
                new String[]{String.valueOf(takerId)},
                null,
                null,
                null,
                null
        );
        ArrayList<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("order_id")),
                            cursor.getString(cursor.getColumnIndex("order_taker_id")),
                            cursor.getString(cursor.getColumnIndex("order_table_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_1_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_2_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_3_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_4_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_5_id")),
                            cursor.getString(cursor.getColumnIndex("order_quantity")),
                            cursor.getString(cursor.getColumnIndex("order_edited_quantity")),
                            cursor.getString(cursor.getColumnIndex("order_note")),
                            cursor.getString(cursor.getColumnIndex("order_time")),
                            cursor.getString(cursor.getColumnIndex("order_status")),
                            cursor.getString(cursor.getColumnIndex("order_payment_status"))
                    }
            );
        }
        cursor.close();
        return rows;
    }

    /**
     * Returns a table's unpaid, non-free orders as string rows, using the same filter as
     * countUnpaidItems. The inner joins drop any order whose table, item or category row no longer
     * exists. The ordering follows menu order, then complements, note and status, so identical
     * lines sit next to each other.
     */
    public static ArrayList<String[]> getUnpaidOrderRowsByTable(long tableId) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_table_id = " + tableId +
                        " AND order_payment_status = 0" +
                        " AND order_quantity > 0" +
                        " AND item_price > 0",
                null,
                null,
                null,
                "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id, " +
                        "order_note, " +
                        "order_status",
                null
        );
        ArrayList<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("order_id")),
                            cursor.getString(cursor.getColumnIndex("order_taker_id")),
                            cursor.getString(cursor.getColumnIndex("order_table_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_1_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_2_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_3_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_4_id")),
                            cursor.getString(cursor.getColumnIndex("order_item_complement_5_id")),
                            cursor.getString(cursor.getColumnIndex("order_quantity")),
                            cursor.getString(cursor.getColumnIndex("order_edited_quantity")),
                            cursor.getString(cursor.getColumnIndex("order_note")),
                            cursor.getString(cursor.getColumnIndex("order_time")),
                            cursor.getString(cursor.getColumnIndex("order_status")),
                            cursor.getString(cursor.getColumnIndex("order_payment_status"))
                    }
            );
        }
        cursor.close();
        return rows;
    }

    /**
     * Dumps every table as five strings (id, colour, name, billable, position), the layout
     * restoreTables reads back.
     */
    public static ArrayList<String[]> getTableRows() {
        Cursor cursor = database.query(
                false,
                "tables",
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("table_id")),
                            cursor.getString(cursor.getColumnIndex("table_color")),
                            cursor.getString(cursor.getColumnIndex("table_name")),
                            cursor.getString(cursor.getColumnIndex("table_billable")),
                            cursor.getString(cursor.getColumnIndex("table_position"))
                    }
            );
        }
        cursor.close();
        return rows;
    }

    /**
     * Only id and flag are kept, the two cells restoreBillableTables reads when it reapplies the
     * flags.
     */
    public static ArrayList<String[]> getBillableTableRows() {
        Cursor cursor = database.query(
                false,
                "tables",
                null,
                "table_billable = 1",
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(
                    new String[]{
                            cursor.getString(cursor.getColumnIndex("table_id")),
                            cursor.getString(cursor.getColumnIndex("table_billable"))
                    }
            );
        }
        cursor.close();
        return rows;
    }

    /**
     * Builds the category list for ordering. Results are sorted by parent and then position, so
     * rows with parent 0 come before their children.
     */
    public static ArrayList<Category> getCategories(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The preference read is wrapped because getBoolean throws if the key holds another type.
        // Any failure leaves the option off.
        boolean optionEnabled = false;
        try {
            optionEnabled = prefs.getBoolean("d287", false);
        } catch (Exception e) {
        }

        // The wider filter applies when the d287 option is on, the 715b string equals "server",
        // and the activity's selected id is -1. It keeps empty categories and category 12 with its
        // children. Otherwise, categories with an item count of 0 and both 12 and 13 with their
        // children are dropped. Category 13 is excluded either way. The MainActivity cast is
        // evaluated only when the first two tests pass.
        Cursor cursor = database.query(
                false,
                "menu_categories",
                null,
                optionEnabled &&
                        PrefsStore.getString(context, "715b").equals("server") &&
                        ((MainActivity) context).getSelectedId() == -1 ?
                        "category_id != 13" +
                                " AND category_parent_id != 13"
                        : "category_item_count != 0" +
                        " AND category_id != 13" +
                        " AND category_id != 12" +
                        " AND category_parent_id != 13" +
                        " AND category_parent_id != 12",
                null,
                null,
                null,
                "category_parent_id, category_position",
                null
        );
        ArrayList<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            categories.add(new Category(context, cursor));
        }
        cursor.close();
        return categories;
    }

    /**
     * Returns the category with this id, or null when none exists. importBackup calls it to find
     * an item's parent while its transaction is still open.
     */
    public static Category findCategory(Context context, long id) {
        Category category = null;

        Cursor cursor = database.query(
                false,
                "menu_categories",
                null,
                "category_id = " + id,
                null,
                null,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            category = new Category(context, cursor);
        }
        cursor.close();

        return category;
    }

    /**
     * Lists the direct children of category 12 by position; rows with other parents are not
     * included.
     */
    public static ArrayList<Category> getCategoriesOfParent12(Context context) {
        Cursor cursor = database.query(
                false,
                "menu_categories",
                null,
                "category_parent_id = 12",
                null,
                null,
                null,
                "category_position",
                null
        );
        ArrayList<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            categories.add(new Category(context, cursor));
        }
        cursor.close();
        return categories;
    }

    /**
     * Same query and result as findCategory: one Category or null.
     */
    public static Category findCategoryById(Context context, long id) {
        Category category = null;

        Cursor cursor = database.query(
                false,
                "menu_categories",
                null,
                "category_id = " + id,
                null,
                null,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            category = new Category(context, cursor);
        }
        cursor.close();

        return category;
    }

    /**
     * The join with menu_categories lets each Item be built together with its category columns
     * from the same row. Results come in stored position order.
     */
    public static ArrayList<Item> getItemsByCategory(Context context, long categoryId) {
        Cursor cursor = database.query(
                false,
                "menu_items INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "item_category_id = " + categoryId,
                null,
                null,
                null,
                "item_position",
                null
        );
        ArrayList<Item> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new Item(context, cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Returns null when the id is absent, or when the item's category row is gone, because the
     * inner join drops it.
     */
    public static Item getItem(Context context, long itemId) {
        Item item = null;
        Cursor cursor = database.query(
                false, "menu_items INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "item_id = " + itemId,
                null,
                null,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            item = new Item(context, cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * GROUP BY category_id collapses the join to one row per subcategory. SQLite takes the item
     * columns from a single row of each group, so the result holds one Item per non-empty
     * subcategory, not every item. Roots, parent 12 and parent 13 are excluded.
     */
    public static ArrayList<Item> getItemsOfSubcategories(Context context) {
        Cursor cursor = database.query(
                false,
                "menu_items INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "category_parent_id > 0 AND " +
                        "category_parent_id != 13 AND " +
                        "category_parent_id != 12",
                null,
                "category_id",
                null,
                "category_parent_id, category_position",
                null
        );
        ArrayList<Item> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new Item(context, cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Filters on the joined category_id rather than item_category_id. Because of the join
     * condition this selects the same rows as getItemsByCategory.
     */
    public static ArrayList<Item> getItemsByCategoryId(Context context, long categoryId) {
        Cursor cursor = database.query(
                false,
                "menu_items INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "category_id = " + categoryId,
                null,
                null,
                null,
                "item_position",
                null
        );
        ArrayList<Item> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new Item(context, cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Active means status 0 to 2. Newest order_time comes first, then grouping by table and menu
     * order. getActiveOrdersOrdered is the same query with the oldest first.
     */
    public static ArrayList<Order> getActiveOrders(Context context) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_status BETWEEN 0 AND 2",
                null,
                null,
                null,
                "order_time DESC, " +
                        "order_table_id, " +
                        "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * The four-way join is needed because Order is built from order, table, item and category
     * columns together. An order whose table or item is gone therefore yields null.
     */
    public static Order getOrder(Context context, long id) {
        Order order = null;

        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_id = " + id,
                null,
                null,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            order = new Order(context, cursor);
        }
        cursor.close();

        return order;
    }

    /**
     * All orders of one table sent at one exact time, meaning one batch from
     * moveTempOrdersToOrders or addOrders. No ORDER BY is applied.
     */
    public static ArrayList<Order> getOrdersByTableAndTime(Context context, Account table, long time) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_time = " + time +
                        " AND order_table_id = " + table.getId(),
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Inserts one archive row with no transaction and does not check the result.
     * getItemComplementsNames must hold at least five entries. performCleanup later deletes rows
     * by archive_payment_time.
     */
    public static void insertArchive(Archive archive) {
        ContentValues values = new ContentValues();
        values.put("archive_biller_id", archive.getBillerId());
        values.put("archive_biller_name", archive.getBillerName());
        values.put("archive_table_name", archive.getTableName());
        values.put("archive_item_parent_category_id", archive.getItemParentCategoryId());
        values.put("archive_item_category_name", archive.getItemCategoryName());
        values.put("archive_item_name", archive.getItemName());
        values.put("archive_item_complement_1_name", archive.getItemComplementsNames()[0]);
        values.put("archive_item_complement_2_name", archive.getItemComplementsNames()[1]);
        values.put("archive_item_complement_3_name", archive.getItemComplementsNames()[2]);
        values.put("archive_item_complement_4_name", archive.getItemComplementsNames()[3]);
        values.put("archive_item_complement_5_name", archive.getItemComplementsNames()[4]);
        values.put("archive_item_quantity", archive.getItemQuantity());
        values.put("archive_item_price", archive.getItemPrice());
        values.put("archive_item_tax", archive.getItemTax());
        values.put("archive_fees", archive.getFees());
        values.put("archive_fees_tax", archive.getFeesTax());
        values.put("archive_payment_cash", archive.getPaymentCash());
        values.put("archive_payment_card", archive.getPaymentCard());
        values.put("archive_payment_gift", archive.getPaymentGift());
        values.put("archive_payment_time", archive.getPaymentTime());
        values.put("archive_payment_receipt_customer_email", archive.getPaymentReceiptCustomerEmail());
        values.put("archive_payment_receipt_customer_id", archive.getPaymentReceiptCustomerId());
        database.insert(
                "archives",
                null,
                values
        );
    }

    /**
     * Narrows one batch (table and time) to a single status, sorted in menu order and then by
     * complements.
     */
    public static ArrayList<Order> getOrdersByTimeTableStatus(Context context, Account table, long time, int status) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_time = " + time +
                        " AND order_table_id = " + table.getId() +
                        " AND order_status  = " + status,
                null,
                null,
                null,
                "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }


    /**
     * Appends a new category at the end of its parent's children. For example, siblings at
     * positions 1, 2 and 3 give the new row position 4. The MAX read and the insert share one
     * transaction so they happen together.
     */
    public static void insertCategory(Category category) {
        database.beginTransaction();
        Cursor cursor = database.query(
                false,
                "menu_categories",
                new String[]{"MAX(category_position)"},
                "category_parent_id = " + category.getParentId(),
                null,
                null,
                null,
                null,
                null
        );
        int newCategoryPosition = 1;
        // An aggregate always returns one row, even with no siblings. The NULL maximum then reads
        // as 0 through the SQLite cursor, which gives position 1.
        if (cursor.moveToFirst()) {
            newCategoryPosition = cursor.getInt(0) + 1;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("category_parent_id", category.getParentId());
        values.put("category_icon", category.getIcon());
        values.put("category_name", category.getName());
        values.put("category_tax_local", category.getTaxLocal());
        values.put("category_tax_take_away", category.getTaxTakeAway());
        // A new category starts with no items; insertItem and moveItem change the count
        // afterwards.
        values.put("category_item_count", 0);
        values.put("category_position", newCategoryPosition);
        database.insert(
                "menu_categories",
                null,
                values
        );
        database.setTransactionSuccessful();
        database.endTransaction();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Narrows one batch (table, time and status) further to the orders whose category has the
     * given parent.
     */
    public static ArrayList<Order> getOrdersByCategoryParent(Context context, Account table, long time, int status, long parentId) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_time = " + time +
                        " AND order_table_id = " + table.getId() +
                        " AND order_status  = " + status +
                        " AND category_parent_id = " + parentId,
                null,
                null,
                null,
                "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Appends an item at the end of its category, using the same MAX+1 rule as insertCategory. It
     * then raises the item count of the category and of its parent, the two counters deleteItem
     * lowers.
     */
    public static void insertItem(Item item) {
        database.beginTransaction();
        Cursor cursor = database.query(
                false,
                "menu_items",
                new String[]{"MAX(item_position)"},
                "item_category_id = " + item.getCategory().getCategoryId(),
                null,
                null,
                null,
                null,
                null
        );
        int newItemPosition = 1;
        if (cursor.moveToFirst()) {
            newItemPosition = cursor.getInt(0) + 1;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("item_category_id", item.getCategory().getCategoryId());
        values.put("item_name", item.getName());
        values.put("item_description", item.getDescription());
        values.put("item_price", item.getPrice());
        if (item.getComplementIds()[0] != -1)
            values.put("item_complement_1_id", item.getComplementIds()[0]);
        else values.putNull("item_complement_1_id");
        if (item.getComplementIds()[1] != -1)
            values.put("item_complement_2_id", item.getComplementIds()[1]);
        else values.putNull("item_complement_2_id");
        if (item.getComplementIds()[2] != -1)
            values.put("item_complement_3_id", item.getComplementIds()[2]);
        else values.putNull("item_complement_3_id");
        if (item.getComplementIds()[3] != -1)
            values.put("item_complement_4_id", item.getComplementIds()[3]);
        else values.putNull("item_complement_4_id");
        if (item.getComplementIds()[4] != -1)
            values.put("item_complement_5_id", item.getComplementIds()[4]);
        else values.putNull("item_complement_5_id");
        values.put("item_available", item.isAvailable() ? 1 : 0);
        values.put("item_available_online", item.isAvailableOnline() ? 1 : 0);
        values.put("item_position", newItemPosition);
        database.insert(
                "menu_items",
                null,
                values
        );
        // Raises the item count of both the category and the parent. getCategoryItemCount sums the
        // children, and getCategories hides categories whose count is 0, so both counters have to
        // stay in step.
        database.execSQL("UPDATE menu_categories" +
                " SET category_item_count = category_item_count + 1" +
                " WHERE category_id = " + item.getCategory().getCategoryId());
        database.execSQL("UPDATE menu_categories" +
                " SET category_item_count = category_item_count + 1" +
                " WHERE category_id = " + item.getCategory().getParentId());
        database.setTransactionSuccessful();
        database.endTransaction();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * The narrowest batch query: table, time, status, parent category and a single item, still
     * sorted by complements.
     */
    public static ArrayList<Order> getOrdersByItem(Context context, Account table, long time, int status, long parentId, long itemId) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_time = " + time +
                        " AND order_table_id = " + table.getId() +
                        " AND order_status  = " + status +
                        " AND category_parent_id = " + parentId +
                        " AND item_id = " + itemId,
                null,
                null,
                null,
                "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Appends a table after the highest existing position across all tables; an empty table list
     * gives position 1. New tables start with the billable flag at 0.
     */
    public static void insertAccount(Context context, Account table) {
        database.beginTransaction();
        Cursor cursor = database.query(
                false,
                "tables",
                new String[]{"MAX(table_position)"},
                null,
                null,
                null,
                null,
                null,
                null
        );
        int newTablePosition = 1;
        if (cursor.moveToFirst()) {
            newTablePosition = cursor.getInt(0) + 1;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("table_color", table.getColorIndex());
        values.put("table_name", table.getDisplayName(context));
        values.put("table_billable", 0);
        values.put("table_position", newTablePosition);
        database.insert(
                "tables",
                null,
                values
        );
        database.setTransactionSuccessful();
        database.endTransaction();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Same rows as getActiveOrders, but ordered with the oldest order_time first.
     */
    public static ArrayList<Order> getActiveOrdersOrdered(Context context) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_status BETWEEN 0 AND 2",
                null,
                null,
                null,
                "order_time, " +
                        "order_table_id, " +
                        "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Adds one unit to the staging table. If a staged row has the same item and complement ids,
     * its quantity rises by one. Otherwise a new row with quantity 1 is inserted from the order's
     * other fields. Calling this twice with the same item and complements therefore yields one row
     * of quantity 2, even if the notes differ.
     */
    public static void insertOrder(Context context, Order order) {
        boolean success = false;

        database.beginTransaction();

        Order tempOrder = getTempOrder(context, order.getItem().getItemId(), order.getComplementIds());

        if (tempOrder != null) {
            ContentValues values = new ContentValues();
            values.put("order_quantity", tempOrder.getQuantity() + 1);
            int res = database.update(
                    "orders_temp",
                    values,
                    "order_id = " + tempOrder.getOrderId(),
                    null
            );
            if (res > 0) success = true;
        } else {
            ContentValues values = new ContentValues();
            values.put("order_taker_id", order.getTakerId());
            // The table id comes from getChannel on the order.
            values.put("order_table_id", order.getChannel().getId());
            values.put("order_item_id", order.getItem().getItemId());
            if (order.getComplementIds()[0] != -1)
                values.put("order_item_complement_1_id", order.getComplementIds()[0]);
            else values.putNull("order_item_complement_1_id");
            if (order.getComplementIds()[1] != -1)
                values.put("order_item_complement_2_id", order.getComplementIds()[1]);
            else values.putNull("order_item_complement_2_id");
            if (order.getComplementIds()[2] != -1)
                values.put("order_item_complement_3_id", order.getComplementIds()[2]);
            else values.putNull("order_item_complement_3_id");
            if (order.getComplementIds()[3] != -1)
                values.put("order_item_complement_4_id", order.getComplementIds()[3]);
            else values.putNull("order_item_complement_4_id");
            if (order.getComplementIds()[4] != -1)
                values.put("order_item_complement_5_id", order.getComplementIds()[4]);
            else values.putNull("order_item_complement_5_id");
            // A new row always starts at 1 regardless of the order's own quantity. Later calls
            // raise it through the branch above.
            values.put("order_quantity", 1);
            values.put("order_edited_quantity", order.getEditedQuantity());
            values.put("order_note", order.getNote());
            values.put("order_time", order.getTime());
            values.put("order_status", order.getStatus());
            values.put("order_payment_status", order.getPaymentStatus());
            long res = database.insert(
                    "orders_temp",
                    null,
                    values
            );
            // insert returns -1 on failure, so any row id from 0 upward counts as success here.
            if (res >= 0) success = true;
        }

        if(success) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Builds an Account straight from the tables row. Returns null when the id is unknown.
     */
    public static Account getTable(long id) {
        Account table = null;

        Cursor cursor = database.query(
                false,
                "tables",
                null,
                "table_id = " + id,
                null,
                null,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            table = new Account(cursor);
        }
        cursor.close();

        return table;
    }

    /**
     * The Order version of getUnpaidOrderRowsByTable: same filter, same joins, same ordering.
     */
    public static ArrayList<Order> getSessionItems(Context context, Account table) {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_table_id = " + table.getId() +
                        " AND order_payment_status = 0" +
                        " AND order_quantity > 0" +
                        " AND item_price > 0",
                null,
                null,
                null,
                "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id, " +
                        "order_note, " +
                        "order_status",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Records payment for one order row, in a transaction. A quantity of 0 or below flags the
     * whole stored row as paid. Otherwise the stored row keeps getQuantity units unpaid, and a new
     * paid row is inserted with getEditedQuantity units and the same item, complements, note, time
     * and status.
     */
    public static void payOrder(Order order) {
        database.beginTransaction();

        // Example: a stored row of 3 where the caller set quantity 0 is simply flagged paid. If
        // the caller set quantity 1 and edited quantity 2, the result is an unpaid row of 1 plus a
        // new paid row of 2.
        if (order.getQuantity() <= 0) {
            ContentValues values = new ContentValues();
            values.put("order_payment_status", 1);
            database.update(
                    "orders",
                    values,
                    "order_id = " + order.getOrderId(),
                    null
            );
        } else {
            ContentValues values = new ContentValues();
            values.put("order_quantity", order.getQuantity());
            database.update(
                    "orders",
                    values,
                    "order_id = " + order.getOrderId(),
                    null
            );

            values = new ContentValues();
            values.put("order_taker_id", order.getTakerId());
            values.put("order_table_id", order.getChannel().getId());
            values.put("order_item_id", order.getItem().getItemId());
            if (order.getComplementIds()[0] != -1)
                values.put("order_item_complement_1_id", order.getComplementIds()[0]);
            else values.putNull("order_item_complement_1_id");
            if (order.getComplementIds()[1] != -1)
                values.put("order_item_complement_2_id", order.getComplementIds()[1]);
            else values.putNull("order_item_complement_2_id");
            if (order.getComplementIds()[2] != -1)
                values.put("order_item_complement_3_id", order.getComplementIds()[2]);
            else values.putNull("order_item_complement_3_id");
            if (order.getComplementIds()[3] != -1)
                values.put("order_item_complement_4_id", order.getComplementIds()[3]);
            else values.putNull("order_item_complement_4_id");
            if (order.getComplementIds()[4] != -1)
                values.put("order_item_complement_5_id", order.getComplementIds()[4]);
            else values.putNull("order_item_complement_5_id");
            values.put("order_quantity", order.getEditedQuantity());
            // The split-off paid row starts with an edited quantity of 0.
            values.put("order_edited_quantity", 0);
            values.put("order_note", order.getNote());
            values.put("order_time", order.getTime());
            values.put("order_status", order.getStatus());
            values.put("order_payment_status", 1);
            database.insert(
                    "orders",
                    null,
                    values
            );
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns every table as an Account in position order, the order moveTable and insertAccount
     * maintain.
     */
    public static ArrayList<Account> getTables() {
        Cursor cursor = database.query(
                false,
                "tables",
                null,
                null,
                null,
                null,
                null,
                "table_position",
                null
        );
        ArrayList<Account> tables = new ArrayList<>();
        while (cursor.moveToNext()) {
            tables.add(new Account(cursor));
        }
        cursor.close();
        return tables;
    }

    /**
     * Moves a category to the slot of toCategory and renumbers the siblings so positions stay
     * contiguous. If the parent changes, it also carries the category's item count over to the new
     * parent. Everything runs in one transaction and stamps lastUpdateTime.
     */
    public static void moveCategory(Category fromCategory, Category toCategory) {
        database.beginTransaction();
        if (toCategory.getParentId() == fromCategory.getParentId()) {
            // Same parent, moving down: the rows between the old and new slot shift up one. For
            // example, moving position 2 to 5 turns 3, 4 and 5 into 2, 3 and 4, and the moved row
            // takes 5. Moving up shifts the range the other way: moving 5 to 2 turns 2, 3 and 4
            // into 3, 4 and 5.
            if (toCategory.getPosition() > fromCategory.getPosition()) {
                database.execSQL("UPDATE menu_categories" +
                        " SET category_position = category_position - 1" +
                        " WHERE category_parent_id = " + fromCategory.getParentId() +
                        " AND category_position BETWEEN " + (fromCategory.getPosition() + 1) + " AND " + toCategory.getPosition());
            } else {
                database.execSQL("UPDATE menu_categories" +
                        " SET category_position = category_position + 1" +
                        " WHERE category_parent_id = " + fromCategory.getParentId() +
                        " AND category_position BETWEEN " + toCategory.getPosition() + " AND " + (fromCategory.getPosition() - 1));
            }
            database.execSQL("UPDATE menu_categories" +
                    " SET category_position = " + toCategory.getPosition() +
                    " WHERE category_id = " + fromCategory.getCategoryId());
        } else {
            // Different parent: first close the gap in the old parent, exactly as deleteCategory
            // does.
            database.execSQL("UPDATE menu_categories" +
                    " SET category_position = category_position - 1" +
                    " WHERE category_parent_id = " + fromCategory.getParentId() +
                    " AND category_position > " + fromCategory.getPosition());
            // Dropping onto a root category makes that root the new parent. Dropping onto a child
            // makes its parent the new parent.
            long newParentId = toCategory.isRootCategory() ? toCategory.getCategoryId() : toCategory.getParentId();
            // The relative ids of the parents decide the side. A higher new parent id inserts
            // after the target, shifting rows above its position; otherwise the row goes before
            // the target, shifting rows from its position on. For example, with target position 3
            // and a higher parent, rows 4 and up shift by one and the moved row gets 4.
            if (newParentId > fromCategory.getParentId()) {
                database.execSQL("UPDATE menu_categories" +
                        " SET category_position = category_position + 1" +
                        " WHERE category_parent_id = " + newParentId +
                        " AND category_position > " + toCategory.getPosition());
                database.execSQL("UPDATE menu_categories" +
                        " SET category_parent_id = " + newParentId +
                        ", category_position = " + (toCategory.getPosition() + 1) +
                        " WHERE category_id = " + fromCategory.getCategoryId());
            } else {
                database.execSQL("UPDATE menu_categories" +
                        " SET category_position = category_position + 1" +
                        " WHERE category_parent_id = " + newParentId +
                        " AND category_position >= " + toCategory.getPosition());
                database.execSQL("UPDATE menu_categories" +
                        " SET category_parent_id = " + newParentId +
                        ", category_position = " + toCategory.getPosition() +
                        " WHERE category_id = " + fromCategory.getCategoryId());
            }
            // The moved category's whole item count leaves the old parent's total and is added to
            // the new one, so getCategoryItemCount stays consistent.
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count" +
                    " - " + fromCategory.getItemCount() +
                    " WHERE category_id = " + fromCategory.getParentId());
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count" +
                    " + " + fromCategory.getItemCount() +
                    " WHERE category_id = " + newParentId);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Finds the first staged row with this item and exactly this complement set. The complement
     * set is a five-element array where a negative value means none. Table, note and taker are not
     * part of the match.
     */
    public static Order getTempOrder(Context context, long itemId, long[] complementIds) {
        Order tempOrder = null;

        // Negative slots become IS NULL, because "= NULL" never matches in SQL. For example, {7,
        // -1, -1, -1, -1} produces "order_item_complement_1_id = 7" followed by four IS NULL
        // tests.
        Cursor cursor = database.query(
                false,
                "orders_temp INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_item_id = " + itemId +
                        " AND order_item_complement_1_id " +
                        (complementIds[0] >= 0 ? "= " + complementIds[0] : "IS NULL") +
                        " AND order_item_complement_2_id " +
                        (complementIds[1] >= 0 ? "= " + complementIds[1] : "IS NULL") +
                        " AND order_item_complement_3_id " +
                        (complementIds[2] >= 0 ? "= " + complementIds[2] : "IS NULL") +
                        " AND order_item_complement_4_id " +
                        (complementIds[3] >= 0 ? "= " + complementIds[3] : "IS NULL") +
                        " AND order_item_complement_5_id " +
                        (complementIds[4] >= 0 ? "= " + complementIds[4] : "IS NULL"),
                null,
                null,
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            tempOrder = new Order(context, cursor);
        }
        cursor.close();

        return tempOrder;
    }

    /**
     * Moves an item to the slot of toItem, possibly into another category, renumbering both
     * categories and adjusting item counts. Like moveCategory, it runs as one transaction and
     * stamps lastUpdateTime.
     */
    public static void moveItem(Item fromItem, Item toItem) {
        database.beginTransaction();
        if (toItem.getCategory().getCategoryId() == fromItem.getCategory().getCategoryId()) {
            // Same category: the in-between items shift by one toward the old slot, and the moved
            // item takes the target position. Moving 2 to 4 renumbers 3 and 4 to 2 and 3.
            if (toItem.getPosition() > fromItem.getPosition()) {
                database.execSQL("UPDATE menu_items" +
                        " SET item_position = item_position - 1" +
                        " WHERE item_category_id = " + fromItem.getCategory().getCategoryId() +
                        " AND item_position BETWEEN " + (fromItem.getPosition() + 1) + " AND " + toItem.getPosition());
            } else {
                database.execSQL("UPDATE menu_items" +
                        " SET item_position = item_position + 1" +
                        " WHERE item_category_id = " + fromItem.getCategory().getCategoryId() +
                        " AND item_position BETWEEN " + toItem.getPosition() + " AND " + (fromItem.getPosition() - 1));
            }
            database.execSQL("UPDATE menu_items" +
                    " SET item_position = " + toItem.getPosition() +
                    " WHERE item_id = " + fromItem.getItemId());
        } else {
            // Leaving a category: later items there move up one to close the gap.
            database.execSQL("UPDATE menu_items" +
                    " SET item_position = item_position - 1" +
                    " WHERE item_category_id = " + fromItem.getCategory().getCategoryId() +
                    " AND item_position > " + fromItem.getPosition());
            // && binds tighter than ||. The first branch runs when the target category sits later
            // under the same parent, or when its parent id is higher. In that case the item lands
            // after the target, at position plus 1; otherwise it takes the target's position and
            // pushes the target down.
            if (toItem.getCategory().getParentId() == fromItem.getCategory().getParentId() &&
                    toItem.getCategory().getPosition() > fromItem.getCategory().getPosition() ||
                    toItem.getCategory().getParentId() != fromItem.getCategory().getParentId() &&
                            toItem.getCategory().getParentId() > fromItem.getCategory().getParentId()) {
                database.execSQL("UPDATE menu_items" +
                        " SET item_position = item_position + 1" +
                        " WHERE item_category_id = " + toItem.getCategory().getCategoryId() +
                        " AND item_position > " + toItem.getPosition());
                database.execSQL("UPDATE menu_items" +
                        " SET item_category_id = " + toItem.getCategory().getCategoryId() +
                        ", item_position = " + (toItem.getPosition() + 1) +
                        " WHERE item_id = " + fromItem.getItemId());
            } else {
                database.execSQL("UPDATE menu_items" +
                        " SET item_position = item_position + 1" +
                        " WHERE item_category_id = " + toItem.getCategory().getCategoryId() +
                        " AND item_position >= " + toItem.getPosition());
                database.execSQL("UPDATE menu_items" +
                        " SET item_category_id = " + toItem.getCategory().getCategoryId() +
                        ", item_position = " + toItem.getPosition() +
                        " WHERE item_id = " + fromItem.getItemId());
            }
            // The counts of the two direct categories always change by one.
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count - 1" +
                    " WHERE category_id = " + fromItem.getCategory().getCategoryId());
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count + 1" +
                    " WHERE category_id = " + toItem.getCategory().getCategoryId());
            // Parent counts change only when the parents differ. Two sibling categories share a
            // parent total, so that total stays the same.
            if (toItem.getCategory().getParentId() != fromItem.getCategory().getParentId()) {
                database.execSQL("UPDATE menu_categories" +
                        " SET category_item_count = category_item_count - 1" +
                        " WHERE category_id = " + fromItem.getCategory().getParentId());
                database.execSQL("UPDATE menu_categories" +
                        " SET category_item_count = category_item_count + 1" +
                        " WHERE category_id = " + toItem.getCategory().getParentId());
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Returns every staged row, for all tables, in menu order. Because of the inner joins, rows
     * whose table, item or category is gone are left out.
     */
    public static ArrayList<Order> getTempOrders(Context context) {

        Cursor cursor = database.query(
                false,
                "orders_temp INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                null,
                null,
                null,
                null,
                "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Reorders tables in the single global position sequence. Moving 1 to 3 turns 2 and 3 into 1
     * and 2, and the moved table takes 3. Moving 3 to 1 turns 1 and 2 into 2 and 3.
     */
    public static void moveTable(Account fromTable, Account toTable) {
        database.beginTransaction();
        if (toTable.getPosition() > fromTable.getPosition()) {
            database.execSQL("UPDATE tables" +
                    " SET table_position = table_position - 1" +
                    " WHERE table_position BETWEEN " + (fromTable.getPosition() + 1) + " AND " + toTable.getPosition());
        } else {
            database.execSQL("UPDATE tables" +
                    " SET table_position = table_position + 1" +
                    " WHERE table_position BETWEEN " + toTable.getPosition() + " AND " + (fromTable.getPosition() - 1));
        }
        database.execSQL("UPDATE tables" +
                " SET table_position = " + toTable.getPosition() +
                " WHERE table_id = " + fromTable.getId());
        database.setTransactionSuccessful();
        database.endTransaction();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Total of price times quantity over all staged rows. With no staged rows, SUM yields NULL,
     * which reads back as 0.
     */
    public static long getTempOrdersPriceSum() {
        Cursor cursor = database.query(
                false,
                "orders_temp INNER JOIN menu_items ON order_item_id = item_id",
                new String[]{"SUM(item_price * order_quantity)"},
                null,
                null,
                null,
                null,
                null,
                null
        );
        long priceSum = 0;
        if (cursor.moveToFirst()) {
            priceSum = cursor.getInt(0);
        }
        cursor.close();
        return priceSum;
    }

    /**
     * Resets the tax rates of each category whose local or take-away rate is not one of the three
     * rates stored under keys 25c5, 08a1 and 2b49, or 0. Both of its rates then become the 25c5
     * and 08a1 values. For example, with allowed rates {a, b, c, 0}, a category with rates (b, x)
     * is rewritten to (a25c5, a08a1), while (c, 0) is left alone.
     */
    public static void updateTaxRates(Context context) {
        database.beginTransaction();
        Cursor cursor = database.query(
                false,
                "menu_categories",
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        while (cursor.moveToNext()) {
            Category category = new Category(context, cursor);
            // The allowed list is rebuilt from preferences on every row. The rows are updated
            // while the cursor is still open, all inside the transaction.
            ArrayList<Integer> taxRates = new ArrayList<>();
            taxRates.add(PrefsStore.getEncryptedInt(context, "25c5"));
            taxRates.add(PrefsStore.getEncryptedInt(context, "08a1"));
            taxRates.add(PrefsStore.getEncryptedInt(context, "2b49"));
            taxRates.add(0);
            // A category is rewritten if either of its two rates falls outside the list; both
            // rates are replaced together.
            if (!taxRates.contains(category.getTaxLocal()) || !taxRates.contains(category.getTaxTakeAway())) {
                ContentValues values = new ContentValues();
                values.put("category_tax_local", PrefsStore.getEncryptedInt(context, "25c5"));
                values.put("category_tax_take_away", PrefsStore.getEncryptedInt(context, "08a1"));
                database.update(
                        "menu_categories",
                        values,
                        "category_id = " + category.getCategoryId(),
                        null
                );
            }
        }

        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Builds the display list from the categories outward. The LEFT OUTER JOINs keep every
     * subcategory even without items, and every item even without a staged order. The Order
     * objects built from such rows therefore have NULL item or order columns. Root rows (parent 0)
     * and children of 13 are always excluded.
     */
    public static ArrayList<Order> getOrdersForDisplay(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean optionEnabled = false;
        try {
            optionEnabled = prefs.getBoolean("d287", false);
        } catch (Exception e) {
        }

        Cursor cursor = database.query(
                false,
                "menu_categories LEFT OUTER JOIN menu_items ON category_id = item_category_id" +
                        " LEFT OUTER JOIN orders_temp ON item_id = order_item_id" +
                        " LEFT OUTER JOIN tables ON order_table_id = table_id",
                null,
                optionEnabled &&
                        PrefsStore.getString(context, "715b").equals("server") &&
                        ((MainActivity) context).getSelectedId() == -1 ?
                        "category_parent_id > 0" +
                                " AND category_parent_id != 13"
                        : "category_parent_id > 0" +
                        " AND category_parent_id != 13" +
                        " AND category_parent_id != 12",
                null,
                null,
                null,
                "category_parent_id, " +
                        "category_position, " +
                        "item_position, " +
                        "order_item_complement_1_id, " +
                        "order_item_complement_2_id, " +
                        "order_item_complement_3_id, " +
                        "order_item_complement_4_id, " +
                        "order_item_complement_5_id",
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();
        return orders;
    }

    /**
     * Empties orders, staged orders, items, categories and tables in one transaction; archives are
     * kept. loadDemoData calls this before reloading.
     */
    public static void clearAll() {
        database.beginTransaction();
        database.delete(
                "orders_temp",
                null,
                null
        );
        database.delete(
                "orders",
                null,
                null
        );
        database.delete(
                "menu_items",
                null,
                null
        );
        database.delete(
                "menu_categories",
                null,
                null
        );
        database.delete(
                "tables",
                null,
                null
        );
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Deletes archive rows whose payment time is more than 2592000000 ms before now. Runs outside
     * any transaction.
     */
    public static void performCleanup() {
        database.delete(
                "archives",
                "archive_payment_time < " + (System.currentTimeMillis() - 2592000000L),
                null
        );
    }

    /**
     * Removes this item's orders that are paid and have status 2 or above. They are collected
     * through the four-way join first, so only orders whose table, item and category still exist
     * are deleted.
     */
    public static void deletePaidOrdersForItem(Context context, Item item) {
        database.beginTransaction();

        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_status >= 2" +
                        " AND order_payment_status = 1" +
                        " AND order_item_id = " + item.getItemId(),
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();

        for (Order order : orders) {
            database.delete(
                    "orders",
                    "order_id = " + order.getOrderId(),
                    null
            );
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Same paid-and-status-2-or-above purge as deletePaidOrdersForItem, scoped to one table. The
     * id is compared as a quoted string, which SQLite converts for the comparison with the column.
     */
    public static void clearTable(Context context, Account table) {
        database.beginTransaction();

        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_status >= 2" +
                        " AND order_payment_status = 1" +
                        " AND order_table_id = '" + table.getId() + "'",
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();

        for (Order order : orders) {
            database.delete(
                    "orders",
                    "order_id = " + order.getOrderId(),
                    null
            );
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Purges paid orders with status 2 or above whose order_time is more than 7200000 ms before
     * now, using the same collect-then-delete pattern as clearTable.
     */
    public static void performMaintenance(Context context) {
        database.beginTransaction();

        Cursor cursor = database.query(
                false,
                "orders INNER JOIN tables ON order_table_id = table_id" +
                        " INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                null,
                "order_status >= 2" +
                        " AND order_payment_status = 1" +
                        " AND order_time < " + (System.currentTimeMillis() - 7200000L),
                null,
                null,
                null,
                null,
                null
        );
        ArrayList<Order> orders = new ArrayList<>();
        while (cursor.moveToNext()) {
            orders.add(new Order(context, cursor));
        }
        cursor.close();

        for (Order order : orders) {
            database.delete(
                    "orders",
                    "order_id = " + order.getOrderId(),
                    null
            );
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Deletes every placed order without a transaction; staged rows in orders_temp remain.
     */
    public static void deleteOrders() {
        database.delete(
                "orders",
                null,
                null
        );
    }

    /**
     * Empties the staging table. moveTempOrdersToOrders does not clear it itself.
     */
    public static void deleteTempOrders() {
        database.delete(
                "orders_temp",
                null,
                null
        );
    }

    /**
     * AND binds tighter than OR, so this counts orders that either have status below 2, or are
     * unpaid with quantity and price above 0. An order with status 0 is counted even when it is
     * paid.
     */
    public static int getUnpaidOrderCount() {
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN menu_items ON order_item_id = item_id" +
                        " INNER JOIN menu_categories ON item_category_id = category_id",
                new String[]{"COUNT(*)"},
                "order_status < 2 OR " +
                        "order_payment_status = 0" +
                        " AND order_quantity > 0" +
                        " AND item_price > 0",
                null,
                null,
                null,
                null,
                null
        );
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts tables whose billable flag is 1, the flag setTableBillable sets and updateTableStatus
     * clears.
     */
    public static int getBillableTableCount() {
        Cursor cursor = database.query(
                false,
                "tables",
                new String[]{"COUNT(*)"},
                "table_billable = 1",
                null,
                null,
                null,
                null,
                null
        );
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Reinserts categories from getCategoryRows output with their original ids. If any insert
     * fails, for example because of an id that already exists, insert returns -1 and none of the
     * rows are kept.
     */
    public static void restoreCategories(ArrayList<String[]> categoryRows) {
        boolean allSuccessful = true;

        database.beginTransaction();

        for (String[] row : categoryRows) {
            ContentValues values = new ContentValues();
            values.put("category_id", row[0]);
            values.put("category_parent_id", row[1]);
            values.put("category_icon", row[2]);
            values.put("category_name", row[3]);
            values.put("category_tax_local", row[4]);
            values.put("category_tax_take_away", row[5]);
            values.put("category_item_count", row[6]);
            values.put("category_position", row[7]);
            long res = database.insert(
                    "menu_categories",
                    null,
                    values
            );
            if (res < 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Reinserts items from getItemRows output. Null complement cells become SQL NULL, preserving
     * the "none" marker that updateItem and getTempOrder use.
     */
    public static void restoreItems(ArrayList<String[]> itemRows) {
        boolean allSuccessful = true;

        database.beginTransaction();

        for (String[] row : itemRows) {
            ContentValues values = new ContentValues();
            values.put("item_id", row[0]);
            values.put("item_category_id", row[1]);
            values.put("item_name", row[2]);
            values.put("item_description", row[3]);
            values.put("item_price", row[4]);
            if (row[5] != null) {
                values.put("item_complement_1_id", row[5]);
            } else values.putNull("item_complement_1_id");
            if (row[6] != null) {
                values.put("item_complement_2_id", row[6]);
            } else values.putNull("item_complement_2_id");
            if (row[7] != null) {
                values.put("item_complement_3_id", row[7]);
            } else values.putNull("item_complement_3_id");
            if (row[8] != null) {
                values.put("item_complement_4_id", row[8]);
            } else values.putNull("item_complement_4_id");
            if (row[9] != null) {
                values.put("item_complement_5_id", row[9]);
            } else values.putNull("item_complement_5_id");
            values.put("item_available", row[10]);
            values.put("item_available_online", row[11]);
            values.put("item_position", row[12]);
            long res = database.insert(
                    "menu_items",
                    null,
                    values
            );
            if (res < 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Reapplies the status column (index 13) to existing orders by id. Integer.parseInt requires
     * that cell to be numeric.
     */
    public static void restoreOrderStatuses(ArrayList<String[]> orderRows) {
        boolean allSuccessful = true;

        database.beginTransaction();

        for (String[] row : orderRows) {
            ContentValues values = new ContentValues();
            values.put("order_status", Integer.parseInt(row[13]));
            int res = database.update(
                    "orders",
                    values,
                    "order_id = ?",
                    new String[]{String.valueOf(row[0])}
            );
            // any update that matches no row prevents the commit
            if (res <= 0) allSuccessful = false;
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Reapplies the table column (index 2) by id, keeping each order's other values. The commit
     * rule matches restoreOrderStatuses.
     */
    public static void restoreOrderTables(ArrayList<String[]> orderRows) {
        boolean allSuccessful = true;

        database.beginTransaction();

        for (String[] row : orderRows) {
            ContentValues values = new ContentValues();
            values.put("order_table_id", row[2]);
            int res = database.update(
                    "orders",
                    values,
                    "order_id = ?",
                    new String[]{String.valueOf(row[0])}
            );
            // any update that matches no row prevents the commit
            if (res <= 0) allSuccessful = false;
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Reinserts whole orders with their original ids from getActiveOrderRows output. Null cells
     * are stored as NULL, and any failed insert prevents the commit.
     */
    public static void restoreOrders(ArrayList<String[]> orderRows) {
        boolean allSuccessful = true;

        database.beginTransaction();

        for (String[] row : orderRows) {
            ContentValues values = new ContentValues();
            values.put("order_id", row[0]);
            values.put("order_taker_id", row[1]);
            values.put("order_table_id", row[2]);
            values.put("order_item_id", row[3]);
            values.put("order_item_complement_1_id", row[4]);
            values.put("order_item_complement_2_id", row[5]);
            values.put("order_item_complement_3_id", row[6]);
            values.put("order_item_complement_4_id", row[7]);
            values.put("order_item_complement_5_id", row[8]);
            values.put("order_quantity", row[9]);
            values.put("order_edited_quantity", row[10]);
            values.put("order_note", row[11]);
            values.put("order_time", row[12]);
            values.put("order_status", row[13]);
            values.put("order_payment_status", row[14]);
            long res = database.insert(
                    "orders",
                    null,
                    values
            );
            if (res < 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Clears the billable flag on every table in one statement, with no transaction of its own.
     */
    public static void resetTableBillable() {
        ContentValues values = new ContentValues();
        values.put("table_billable", 0);
        database.update(
                "tables",
                values,
                null,
                null
        );
    }

    /**
     * Reinserts tables with their original ids and positions from getTableRows output. If any row
     * fails, the whole batch is dropped.
     */
    public static void restoreTables(ArrayList<String[]> tableRows) {
        boolean allSuccessful = true;

        database.beginTransaction();

        for (String[] row : tableRows) {
            ContentValues values = new ContentValues();
            values.put("table_id", row[0]);
            values.put("table_color", row[1]);
            values.put("table_name", row[2]);
            values.put("table_billable", row[3]);
            values.put("table_position", row[4]);
            long res = database.insert(
                    "tables",
                    null,
                    values
            );
            if (res < 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Restores billable flags by table id from getBillableTableRows output. An id that no longer
     * exists makes the whole restore roll back.
     */
    public static void restoreBillableTables(ArrayList<String[]> tableRows) {
        boolean allSuccessful = true;

        database.beginTransaction();

        for (String[] row : tableRows) {
            ContentValues values = new ContentValues();
            values.put("table_billable", row[1]);
            int res = database.update(
                    "tables",
                    values,
                    "table_id = ?",
                    new String[]{String.valueOf(row[0])}
            );
            if (res <= 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Clears the table's billable flag, but keeps the change only if the table has no unpaid items
     * and the row exists. Otherwise the update is rolled back, the flag stays as it was, and false
     * is returned.
     */
    public static boolean updateTableStatus(Account table) {
        boolean success = true;

        database.beginTransaction();
        // The unpaid count is taken inside the same transaction as the update, so both see the
        // same data.
        boolean noUnpaidItems = countUnpaidItems(table) == 0;
        ContentValues values = new ContentValues();
        values.put("table_billable", 0);
        int res = database.update(
                "tables",
                values,
                "table_id = " + table.getId(),
                null
        );
        if (res <= 0 || !noUnpaidItems) success = false;
        if(success) database.setTransactionSuccessful();
        database.endTransaction();

        return success;
    }

    /**
     * Inserts orders in getActiveOrderRows layout as new rows. It uses the given taker and a
     * shared time, and SQLite assigns new ids because row[0] is not copied. The edited quantity
     * (index 10), time (12) and status (13) cells are ignored; the status is set to 0.
     */
    public static void addOrders(ArrayList<String[]> orderRows, String takerId, long orderTime) {
        boolean allSuccessful = true;

        database.beginTransaction();

        // The time rule matches moveTempOrdersToOrders: -1 or below means now, while a given time
        // is also mirrored into the edited quantity below.
        long time = orderTime;
        if (orderTime <= -1) {
            time = System.currentTimeMillis();
        }

        for (String[] row : orderRows) {
            ContentValues values = new ContentValues();
            values.put("order_taker_id", takerId);
            values.put("order_table_id", row[2]);
            values.put("order_item_id", row[3]);
            // Each complement cell must parse as a long. A value of -1 means none and is stored as
            // NULL.
            if (Long.parseLong(row[4]) != -1) {
                values.put("order_item_complement_1_id", row[4]);
            } else values.putNull("order_item_complement_1_id");
            if (Long.parseLong(row[5]) != -1) {
                values.put("order_item_complement_2_id", row[5]);
            } else values.putNull("order_item_complement_2_id");
            if (Long.parseLong(row[6]) != -1) {
                values.put("order_item_complement_3_id", row[6]);
            } else values.putNull("order_item_complement_3_id");
            if (Long.parseLong(row[7]) != -1) {
                values.put("order_item_complement_4_id", row[7]);
            } else values.putNull("order_item_complement_4_id");
            if (Long.parseLong(row[8]) != -1) {
                values.put("order_item_complement_5_id", row[8]);
            } else values.putNull("order_item_complement_5_id");
            values.put("order_quantity", Integer.parseInt(row[9]));
            values.put("order_edited_quantity", orderTime > -1 ? Integer.parseInt(row[9]) : 0);
            values.put("order_note", row[11]);
            values.put("order_time", time);
            values.put("order_status", 0);
            values.put("order_payment_status", row[14]);
            long res = database.insert(
                    "orders",
                    null,
                    values
            );
            if (res <= 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }

        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Unpaid means payment status 0, a quantity above 0 and a price above 0, so free items never
     * keep a table unpaid. The same filter is used by getSessionItems and
     * getUnpaidOrderRowsByTable.
     */
    public static int countUnpaidItems(Account table) {
        // Joins only menu_items, because the item price is the only non-order column the filter
        // needs. An order whose item row no longer exists is not counted.
        Cursor cursor = database.query(
                false,
                "orders INNER JOIN menu_items ON order_item_id = item_id ",
                new String[]{"COUNT(*)"},
                "order_table_id = " + table.getId() +
                        " AND order_payment_status = 0" +
                        " AND order_quantity > 0" +
                        " AND item_price > 0",
                null,
                null,
                null,
                null,
                null
        );
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Total staged units, excluding free items (price 0 or below). With nothing staged, SUM is
     * NULL and reads as 0.
     */
    public static int getTempOrderQuantitySum() {
        Cursor cursor = database.query(
                false,
                "orders_temp INNER JOIN menu_items ON order_item_id = item_id",
                new String[]{"SUM(order_quantity)"},
                "item_price > 0",
                null,
                null,
                null,
                null,
                null
        );
        int quantitySum = 0;
        if (cursor.moveToFirst()) {
            quantitySum = cursor.getInt(0);
        }
        cursor.close();
        return quantitySum;
    }

    /**
     * Sets the billable flag, but keeps it only when the table has at least one unpaid item.
     * Otherwise the update is rolled back and false is returned. This is the mirror of
     * updateTableStatus.
     */
    public static boolean setTableBillable(Account table) {
        boolean success = false;

        database.beginTransaction();
        boolean checkTable = countUnpaidItems(table) > 0;
        ContentValues values = new ContentValues();
        values.put("table_billable", 1);
        int res = database.update(
                "tables",
                values,
                "table_id = " + table.getId(),
                null
        );
        if (res > 0 && checkTable) success = true;
        if(success) database.setTransactionSuccessful();
        database.endTransaction();

        return success;
    }

    /**
     * Sums the stored item counts of all direct children of parentId. It relies on insertItem,
     * deleteItem, moveItem and moveCategory keeping those counters in step.
     */
    public static int getCategoryItemCount(long parentId) {
        Cursor cursor = database.query(
                false,
                "menu_categories",
                new String[]{"SUM(category_item_count)"},
                "category_parent_id = " + parentId,
                null,
                null,
                null,
                null,
                null
        );
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Replaces all data with demo content read from CSV files for the device language. For each
     * file it falls back to the "en" folder when the language file yields no rows. Tables,
     * categories and items are loaded in three separate transactions, so a failure in one section
     * does not undo the earlier ones. Every cell is trimmed and runs of spaces are collapsed to
     * one.
     */
    public static void loadDemoData(Context context) {
        clearAll();
        ArrayList<String[]> tableRows = ToastUtil.readCsvLines(
                context,
                "demo/" + DeviceInfo.getLanguageCode() + "/tables.csv"
        );
        if (tableRows.isEmpty()) {
            tableRows = ToastUtil.readCsvLines(
                    context,
                    "demo/en/tables.csv"
            );
        }
        database.beginTransaction();
        boolean allSuccessful = true;
        for (int i = 0; i < tableRows.size(); i++) {
            String[] row = tableRows.get(i);
            ContentValues values = new ContentValues();
            values.put("table_id", row[0].trim().replaceAll(" +", " "));
            values.put("table_color", row[1].trim().replaceAll(" +", " "));
            values.put("table_name", row[2].trim().replaceAll(" +", " "));
            values.put("table_billable", 0);
            // Positions follow file order, so the first table row gets 1, the second 2, and so on.
            values.put("table_position", i + 1);
            long res = database.insert(
                    "tables",
                    null,
                    values
            );
            if (res < 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }
        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();

        ArrayList<String[]> categoryRows = ToastUtil.readCsvLines(
                context,
                "demo/" + DeviceInfo.getLanguageCode() + "/menu_categories.csv"
        );
        if (categoryRows.isEmpty()) {
            categoryRows = ToastUtil.readCsvLines(
                    context,
                    "demo/en/menu_categories.csv"
            );
        }
        database.beginTransaction();
        allSuccessful = true;
        // The position counter runs per parent. A root row (parent 0) gets position 0 and leaves
        // currentParentId unchanged. A new parent restarts at 1, and a repeated parent increments.
        int currentParentId = 0;
        int currentPosition = 0;
        for (int i = 0; i < categoryRows.size(); i++) {
            String[] row = categoryRows.get(i);
            ContentValues values = new ContentValues();
            values.put("category_id", row[0].trim().replaceAll(" +", " "));
            values.put("category_parent_id", row[1].trim().replaceAll(" +", " "));
            values.put("category_icon", row[2].trim().replaceAll(" +", " "));
            values.put("category_name", row[3].trim().replaceAll(" +", " "));
            values.put("category_tax_local", PrefsStore.getEncryptedInt(context, "25c5"));
            values.put("category_tax_take_away", PrefsStore.getEncryptedInt(context, "08a1"));
            values.put("category_item_count", 0);
            // Example: parents 3, 3, 0, 3, 5 give positions 1, 2, 0, 1, 1. After the root row,
            // parent 3 is still current, so the counter simply goes from 0 to 1.
            if (Integer.parseInt(row[1].trim().replaceAll(" +", " ")) == 0) {
                currentPosition = 0;
            } else if (Integer.parseInt(row[1].trim().replaceAll(" +", " ")) != currentParentId) {
                currentParentId = Integer.parseInt(row[1].trim().replaceAll(" +", " "));
                currentPosition = 1;
            } else {
                currentPosition++;
            }
            values.put("category_position", currentPosition);
            long res = database.insert(
                    "menu_categories",
                    null,
                    values
            );
            if (res < 0 || !allSuccessful) {
                allSuccessful = false;
            }
        }
        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();

        ArrayList<String[]> itemRows = ToastUtil.readCsvLines(
                context,
                "demo/" + DeviceInfo.getLanguageCode() + "/menu_items.csv"
        );
        if (itemRows.isEmpty()) {
            itemRows = ToastUtil.readCsvLines(
                    context,
                    "demo/en/menu_items.csv"
            );
        }
        database.beginTransaction();
        allSuccessful = true;
        currentParentId = 0;
        currentPosition = 0;
        for (int i = 0; i < itemRows.size(); i++) {
            String[] row = itemRows.get(i);
            ContentValues values = new ContentValues();
            values.put("item_id", row[0].trim().replaceAll(" +", " "));
            values.put("item_category_id", row[1].trim().replaceAll(" +", " "));
            values.put("item_name", row[2].trim().replaceAll(" +", " "));
            values.put("item_description", row[3].trim().replaceAll(" +", " "));
            values.put("item_price", row[4].trim().replaceAll(" +", " "));
            // The five complement columns are optional trailing cells; a shorter row leaves the
            // remaining slots NULL.
            if (row.length >= 6) {
                values.put("item_complement_1_id", row[5].trim().replaceAll(" +", " "));
            } else values.putNull("item_complement_1_id");
            if (row.length >= 7) {
                values.put("item_complement_2_id", row[6].trim().replaceAll(" +", " "));
            } else values.putNull("item_complement_2_id");
            if (row.length >= 8) {
                values.put("item_complement_3_id", row[7].trim().replaceAll(" +", " "));
            } else values.putNull("item_complement_3_id");
            if (row.length >= 9) {
                values.put("item_complement_4_id", row[8].trim().replaceAll(" +", " "));
            } else values.putNull("item_complement_4_id");
            if (row.length >= 10) {
                values.put("item_complement_5_id", row[9].trim().replaceAll(" +", " "));
            } else values.putNull("item_complement_5_id");
            // Despite its name, currentParentId here tracks the item's category. Categories 11,
            // 11, 14 therefore give item positions 1, 2 and 1.
            if (Integer.parseInt(row[1].trim().replaceAll(" +", " ")) != currentParentId) {
                currentParentId = Integer.parseInt(row[1].trim().replaceAll(" +", " "));
                currentPosition = 1;
            } else currentPosition++;
            values.put("item_available", 1);
            values.put("item_available_online", 1);
            values.put("item_position", currentPosition);
            long res = database.insert(
                    "menu_items",
                    null,
                    values
            );
            if (res < 0 || !allSuccessful) {
                allSuccessful = false;
            }
            // Raises the count of the item's category and, through the subquery, of that
            // category's parent. This relies on the category rows already being inserted by the
            // section above.
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count + 1" +
                    " WHERE category_id = " + row[1].trim().replaceAll(" +", " "));
            database.execSQL("UPDATE menu_categories" +
                    " SET category_item_count = category_item_count + 1" +
                    " WHERE category_id IN (SELECT category_parent_id FROM menu_categories" +
                    " WHERE category_id = " + row[1].trim().replaceAll(" +", " ") + " )");
        }
        if(allSuccessful) database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Counts the menu items with an id above 100. Ids up to 100 are the reserved rows that
     * importBackup keeps, so 0 means the menu holds nothing a backup would replace.
     */
    public static int getMenuItemCount() {
        Cursor cursor = database.query(
                false,
                "menu_items",
                new String[]{"COUNT(*)"},
                "item_id > ?",
                new String[]{"100"},
                null,
                null,
                null,
                null
        );
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts staged rows, not units: one row of quantity 3 counts as 1. getTempOrderQuantitySum
     * gives the unit total.
     */
    public static int countTempOrders() {
        Cursor cursor = database.query(
                false,
                "orders_temp",
                new String[]{"COUNT(*)"},
                null,
                null,
                null,
                null,
                null,
                null
        );
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Deletes one category and moves its later siblings up one place, committing only if a row was
     * deleted. The category's items and the parent's item count are not touched here.
     */
    public static boolean deleteCategory(Category category) {
        boolean success = false;

        database.beginTransaction();
        try {
            int res = database.delete(
                    "menu_categories",
                    "category_id = " + category.getCategoryId(),
                    null
            );
            // Example: deleting position 2 of 4 under a parent turns 3 and 4 into 2 and 3.
            database.execSQL("UPDATE menu_categories" +
                    " SET category_position = category_position - 1" +
                    " WHERE category_parent_id = " + category.getParentId() +
                    " AND category_position > " + category.getPosition());
            success = res > 0;
        } catch (Exception e) {

        }
        if(success) database.setTransactionSuccessful();
        database.endTransaction();
        if (success) lastUpdateTime = System.currentTimeMillis();
        return success;
    }

    /**
     * Opens or reopens the shared handle and initialises lastUpdateTime. Any previous open handle
     * is closed first, so calling open again simply swaps in a new connection.
     */
    public static void open(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // getReadableDatabase on SQLiteOpenHelper returns a writable connection when it can, which
        // all the write methods here depend on.
        database = new DatabaseHelper(context).getReadableDatabase();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        long checkLastUpdateTime = -1;
        // Read defensively because getLong throws if the key holds another type. In that case the
        // value is treated as absent.
        try {
            checkLastUpdateTime = prefs.getLong("d3a5", -1);
        } catch (Exception e) {
        }
        // On first use the key is seeded with the current time, so the read below always finds a
        // value.
        if (checkLastUpdateTime == -1) {
            PrefsStore.putLong(context, "d3a5", System.currentTimeMillis());
        }
        lastUpdateTime = PrefsStore.getLong(context, "d3a5");
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static boolean isReady() {
        return database != null;
    }

    /**
     * Replaces the orders and the user-defined menu with the rows of a parsed backup, in one
     * transaction, and returns whether it succeeded. The first cell of each row tags its kind.
     * Rows tagged menuParentCategory rename reserved categories, while menuCategory and menuItem
     * rows are inserted with their own ids. Any exception rolls everything back and returns false.
     */
    public static boolean importBackup(Context context, ArrayList<String[]> tables) {
        database.beginTransaction();
        try {
            // An empty list, or a first row not tagged "appVersion", is rejected by throwing. The
            // catch block then ends the transaction without a commit.
            if (tables.size() == 0) {
                throw new Exception();
            }
            String[] firstLine = tables.get(0);
            String appVersion = firstLine[0];
            if (!appVersion.equals("appVersion")) {
                throw new Exception();
            } else {
                // The three conversion steps apply in order, so a row from an old enough backup
                // passes through each one. For version numbers below 191016, a seven-cell category
                // row gains two tax cells after the name, taken from the 25c5 and 08a1
                // preferences, and its last two cells move to indexes 7 and 8.
                if (Integer.parseInt(tables.get(0)[1]) < 191016) {
                    for (int i = 0; i < tables.size(); i++) {
                        String[] row = tables.get(i);
                        if (row[0].equals("menuCategory")) {
                            tables.set(i, new String[]{
                                    row[0],
                                    row[1],
                                    row[2],
                                    row[3],
                                    row[4],
                                    String.valueOf(PrefsStore.getEncryptedInt(context, "25c5")),
                                    String.valueOf(PrefsStore.getEncryptedInt(context, "08a1")),
                                    row[5],
                                    row[6]
                            });
                        }
                    }
                }
                // For version numbers below 200508, the two tax cells (5 and 6) are replaced by
                // the current preference values, and cells 7 and 8 are kept.
                if (Integer.parseInt(tables.get(0)[1]) < 200508) {
                    for (int i = 0; i < tables.size(); i++) {
                        String[] row = tables.get(i);
                        if (row[0].equals("menuCategory")) {
                            tables.set(i, new String[]{
                                    row[0],
                                    row[1],
                                    row[2],
                                    row[3],
                                    row[4],
                                    String.valueOf(PrefsStore.getEncryptedInt(context, "25c5")),
                                    String.valueOf(PrefsStore.getEncryptedInt(context, "08a1")),
                                    row[7],
                                    row[8]
                            });
                        }
                    }
                }
                // For version numbers below 200910, parent ids 7, 8 and 9 are renumbered to 11, 12
                // and 13.
                if (Integer.parseInt(tables.get(0)[1]) < 200910) {
                    for (int i = 0; i < tables.size(); i++) {
                        String[] row = tables.get(i);
                        if (row[0].equals("menuCategory")) {
                            tables.set(i, new String[]{
                                    row[0],
                                    row[1],
                                    row[2].equals("7") ? "11" : row[2].equals("8") ? "12" : row[2].equals("9") ? "13" : row[2],
                                    row[3],
                                    row[4],
                                    row[5],
                                    row[6],
                                    row[7],
                                    row[8]
                            });
                        }
                    }
                    // Still under that version rule, ten menuParentCategory rows for ids 1 to 10
                    // are inserted right after the header row. Only the de, en, fr and pt
                    // languages have names here; any other language adds none.
                    switch (DeviceInfo.getLanguageCode()) {
                        case "de":
                            tables.add(1, new String[]{"menuParentCategory", "1", "Getränke"});
                            tables.add(2, new String[]{"menuParentCategory", "2", "Snacks"});
                            tables.add(3, new String[]{"menuParentCategory", "3", "Vorspeisen"});
                            tables.add(4, new String[]{"menuParentCategory", "4", "Hauptgerichte"});
                            tables.add(5, new String[]{"menuParentCategory", "5", "Nachspeisen"});
                            tables.add(6, new String[]{"menuParentCategory", "6", "Anderen 1"});
                            tables.add(7, new String[]{"menuParentCategory", "7", "Anderen 2"});
                            tables.add(8, new String[]{"menuParentCategory", "8", "Anderen 3"});
                            tables.add(9, new String[]{"menuParentCategory", "9", "Anderen 4"});
                            tables.add(10, new String[]{"menuParentCategory", "10", "Anderen 5"});
                            break;
                        case "en":
                            tables.add(1, new String[]{"menuParentCategory", "1", "Drinks"});
                            tables.add(2, new String[]{"menuParentCategory", "2", "Snacks"});
                            tables.add(3, new String[]{"menuParentCategory", "3", "Entrées"});
                            tables.add(4, new String[]{"menuParentCategory", "4", "Dishes"});
                            tables.add(5, new String[]{"menuParentCategory", "5", "Desserts"});
                            tables.add(6, new String[]{"menuParentCategory", "6", "Others 1"});
                            tables.add(7, new String[]{"menuParentCategory", "7", "Others 2"});
                            tables.add(8, new String[]{"menuParentCategory", "8", "Others 3"});
                            tables.add(9, new String[]{"menuParentCategory", "9", "Others 4"});
                            tables.add(10, new String[]{"menuParentCategory", "10", "Others 5"});
                            break;
                        case "fr":
                            tables.add(1, new String[]{"menuParentCategory", "1", "Boissons"});
                            tables.add(2, new String[]{"menuParentCategory", "2", "Snacks"});
                            tables.add(3, new String[]{"menuParentCategory", "3", "Entrées"});
                            tables.add(4, new String[]{"menuParentCategory", "4", "Plats"});
                            tables.add(5, new String[]{"menuParentCategory", "5", "Desserts"});
                            tables.add(6, new String[]{"menuParentCategory", "6", "Autres 1"});
                            tables.add(7, new String[]{"menuParentCategory", "7", "Autres 2"});
                            tables.add(8, new String[]{"menuParentCategory", "8", "Autres 3"});
                            tables.add(9, new String[]{"menuParentCategory", "9", "Autres 4"});
                            tables.add(10, new String[]{"menuParentCategory", "10", "Autres 5"});
                            break;
                        case "pt":
                            tables.add(1, new String[]{"menuParentCategory", "1", "Bebidas"});
                            tables.add(2, new String[]{"menuParentCategory", "2", "Petiscos"});
                            tables.add(3, new String[]{"menuParentCategory", "3", "Entradas"});
                            tables.add(4, new String[]{"menuParentCategory", "4", "Pratos"});
                            tables.add(5, new String[]{"menuParentCategory", "5", "Sobremesas"});
                            tables.add(6, new String[]{"menuParentCategory", "6", "Outros 1"});
                            tables.add(7, new String[]{"menuParentCategory", "7", "Outros 2"});
                            tables.add(8, new String[]{"menuParentCategory", "8", "Outros 3"});
                            tables.add(9, new String[]{"menuParentCategory", "9", "Outros 4"});
                            tables.add(10, new String[]{"menuParentCategory", "10", "Outros 5"});
                            break;
                    }
                }
            }
            // With all conversions done, orders, staged orders and items above id 100 are wiped.
            // Reserved rows at id 100 and below survive, which getMenuItemCount relies on.
            database.delete(
                    "orders_temp",
                    null,
                    null
            );
            database.delete(
                    "orders",
                    null,
                    null
            );
            database.delete(
                    "menu_items",
                    "item_id > 100",
                    null
            );
            // The counts of categories 12 and below are reset to 0, since the item rows below
            // rebuild their parents' totals.
            ContentValues resetValues = new ContentValues();
            resetValues.put("category_item_count", 0);
            database.update(
                    "menu_categories",
                    resetValues,
                    "category_id <= 12",
                    null
            );
            database.delete(
                    "menu_categories",
                    "category_id > 100",
                    null
            );
            // Every billable flag is cleared, because all orders were removed above.
            database.execSQL("UPDATE tables" +
                    " SET table_billable = 0");
            for (int i = 0; i < tables.size(); i++) {
                String[] row = tables.get(i);
                if (row[0].equals("menuParentCategory")) {
                    ContentValues values = new ContentValues();
                    values.put("category_name", row[2]);
                    // A parent rename must hit exactly one existing row; anything else aborts the
                    // whole import.
                    if (database.update(
                            "menu_categories",
                            values,
                            "category_id = " + Long.parseLong(row[1]),
                            null
                    ) != 1) {
                        throw new Exception();
                    }
                }
                if (row[0].equals("menuCategory")) {
                    ContentValues values = new ContentValues();
                    values.put("category_id", row[1]);
                    values.put("category_parent_id", row[2]);
                    values.put("category_icon", row[3]);
                    values.put("category_name", row[4]);
                    values.put("category_tax_local", row[5]);
                    values.put("category_tax_take_away", row[6]);
                    values.put("category_item_count", row[7]);
                    values.put("category_position", row[8]);
                    // Categories and items are inserted with explicit ids, and the row id insert
                    // returns must equal that id. A conflict returns -1 and aborts the import.
                    if (database.insert(
                            "menu_categories",
                            null,
                            values
                    ) != Long.parseLong(row[1])) {
                        throw new Exception();
                    }
                }
                if (row[0].equals("menuItem")) {
                    ContentValues values = new ContentValues();
                    values.put("item_id", row[1]);
                    values.put("item_category_id", row[2]);
                    values.put("item_name", row[3]);
                    values.put("item_description", row[4]);
                    values.put("item_price", row[5]);
                    if (!row[6].isEmpty()) values.put("item_complement_1_id", row[6]);
                    else values.putNull("item_complement_1_id");
                    if (!row[7].isEmpty()) values.put("item_complement_2_id", row[7]);
                    else values.putNull("item_complement_2_id");
                    if (!row[8].isEmpty()) values.put("item_complement_3_id", row[8]);
                    else values.putNull("item_complement_3_id");
                    if (!row[9].isEmpty()) values.put("item_complement_4_id", row[9]);
                    else values.putNull("item_complement_4_id");
                    if (!row[10].isEmpty()) values.put("item_complement_5_id", row[10]);
                    else values.putNull("item_complement_5_id");
                    values.put("item_available", row[11]);
                    values.put("item_available_online", row[12]);
                    values.put("item_position", row[13]);
                    if (database.insert(
                            "menu_items",
                            null,
                            values
                    ) != Long.parseLong(row[1])) {
                        throw new Exception();
                    }
                    // Only the parent's count is raised per item, because the category's own count
                    // arrives in cell 7 of its menuCategory row. This needs the category row to
                    // come before its items in the list.
                    Category category = findCategory(context, Long.parseLong(row[2]));
                    if (category != null)
                        database.execSQL("UPDATE menu_categories" +
                                " SET category_item_count = category_item_count + 1" +
                                " WHERE category_id = " + category.getParentId());
                }
            }
            // The transaction is committed only after every row has been applied.
            database.setTransactionSuccessful();
            database.endTransaction();
            lastUpdateTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        }
    }

    /**
     * Overwrites the in-memory timestamp directly, without touching preferences.
     */
    public static void setLastUpdateTime(long lastUpdateTime) {
        DatabaseQueries.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Opens an outer transaction for callers that group several calls here. It must be closed with
     * commitTransaction; this class offers no rollback counterpart.
     */
    public static void beginTransaction() {
        database.beginTransaction();
    }
}
