/*
 * Creates and migrates the SQLite file that holds dining tables, a tree of menu categories, menu
 * items, pending and placed orders, and denormalised payment archives. The schema version comes
 * from the default shared preferences. SQLiteOpenHelper calls onCreate to build a new file
 * directly in the latest layout, or onUpgrade when the file's version is older, and then calls
 * onOpen, which turns on foreign-key enforcement. onUpgrade is a chain of separate if-blocks keyed
 * on ascending oldVersion thresholds, so a device several versions behind runs every later block
 * in order. Those blocks mix preference edits made through PrefsStore with data fixes and table
 * rebuilds.
 */
package app.database;

import app.order.Category;
import app.printing.DeviceInfo;
import app.printing.PrefsStore;
import androidx.preference.PreferenceManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torravio.alacarte.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The helper itself holds no database state; it keeps only the context, which onUpgrade needs for
 * preference access and for the restart steps.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

  /**
   * When an upgrade passes the 210118 or 210130 threshold, this must be a SplashActivity, because
   * onUpgrade casts it to one; any other context would throw ClassCastException there.
   */
  private final Context context;

  public DatabaseHelper(Context context) {
    // The version is read by a static method because no instance field can be used before the
    // super constructor call.
    super(context, "database.db", null, readVersion(context));
    this.context = context;
  }

  // The schema version is kept in the preferences; a failed read falls back to 0.
  private static int readVersion(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    int version = 0;
    try {
      // SharedPreferences.getInt throws ClassCastException when the key holds a value of another
      // type; the catch turns that case into the fallback too.
      version = preferences.getInt("2f27", 0);
    } catch (Exception ignored) {
    }
    return version;
  }

  /**
   * No onUpgrade block runs on a fresh install, so this layout must already equal what the last
   * migration produces. menu_categories uses the tax_* names set by the 210126 rebuild, and
   * archives has the fee columns added at 210129.
   */
  @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {
    // Each table row has an autoincremented id, a colour and name, a billable flag and a position;
    // the three single-column indexes serve filters and sorts on those columns.
    sqLiteDatabase.execSQL("CREATE TABLE tables ("
        + "table_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "table_color INTEGER, "
        + "table_name TEXT, "
        + "table_billable INTEGER, "
        + "table_position INTEGER"
        + ");");
    sqLiteDatabase.execSQL(
        "CREATE INDEX tables_index_1 ON tables(table_name);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX tables_index_2 ON tables(table_billable);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX tables_index_3 ON tables(table_position);");

    // Categories form a tree: category_parent_id holds another category's id, and the 200910
    // migration inserts top-level rows with parent 0. Index 1 matches listing a parent's children
    // in position order.
    sqLiteDatabase.execSQL("CREATE TABLE menu_categories ("
        + "category_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "category_parent_id INTEGER, "
        + "category_icon TEXT, "
        + "category_name TEXT, "
        + "category_tax_local INTEGER, "
        + "category_tax_take_away INTEGER, "
        + "category_item_count INTEGER, "
        + "category_position INTEGER"
        + ");");
    sqLiteDatabase.execSQL(
        "CREATE INDEX menu_categories_index_1 ON menu_categories(category_parent_id, category_position);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX menu_categories_index_2 ON menu_categories(category_id, category_parent_id, category_position);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX menu_categories_index_3 ON menu_categories(category_item_count, category_id, category_parent_id, category_position);");

    // Up to five complement columns each reference a category, not an item. ON UPDATE/DELETE
    // RESTRICT blocks renumbering or deleting a category that any item still points at, but only
    // on connections where onOpen has enabled foreign keys.
    sqLiteDatabase.execSQL("CREATE TABLE menu_items ("
        + "item_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "item_category_id INTEGER, "
        + "item_name TEXT, "
        + "item_description TEXT, "
        + "item_price INTEGER, "
        + "item_complement_1_id INTEGER, "
        + "item_complement_2_id INTEGER, "
        + "item_complement_3_id INTEGER, "
        + "item_complement_4_id INTEGER, "
        + "item_complement_5_id INTEGER, "
        + "item_available INTEGER, "
        + "item_available_online INTEGER, "
        + "item_position INTEGER, "
        + "FOREIGN KEY(item_category_id) REFERENCES menu_categories(category_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(item_complement_1_id) REFERENCES menu_categories(category_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(item_complement_2_id) REFERENCES menu_categories(category_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(item_complement_3_id) REFERENCES menu_categories(category_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(item_complement_4_id) REFERENCES menu_categories(category_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(item_complement_5_id) REFERENCES menu_categories(category_id) ON UPDATE RESTRICT ON DELETE RESTRICT"
        + ");");
    sqLiteDatabase.execSQL(
        "CREATE INDEX menu_items_index_1 ON menu_items(item_category_id, item_position);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX menu_items_index_2 ON menu_items(item_price);");

    // Same columns as orders, but order_id has no AUTOINCREMENT. SQLite therefore accepts supplied
    // ids, and it may reuse the largest freed id after deletions, whereas orders never reuses an
    // id.
    sqLiteDatabase.execSQL("CREATE TABLE orders_temp ("
        + "order_id INTEGER PRIMARY KEY, "
        + "order_taker_id TEXT, "
        + "order_table_id INTEGER, "
        + "order_item_id INTEGER, "
        + "order_item_complement_1_id INTEGER, "
        + "order_item_complement_2_id INTEGER, "
        + "order_item_complement_3_id INTEGER, "
        + "order_item_complement_4_id INTEGER, "
        + "order_item_complement_5_id INTEGER, "
        + "order_quantity INTEGER, "
        + "order_edited_quantity INTEGER, "
        + "order_note TEXT, "
        + "order_time INTEGER, "
        + "order_status INTEGER, "
        + "order_payment_status INTEGER, "
        + "FOREIGN KEY(order_table_id) REFERENCES tables(table_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_1_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_2_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_3_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_4_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_5_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT"
        + ");");
    // A single index over the item and all five complement ids covers lookups that start from the
    // item id and narrow by complements in that order.
    sqLiteDatabase.execSQL("CREATE INDEX orders_temp_index_1 ON orders_temp("
        + "order_item_id, "
        + "order_item_complement_1_id, "
        + "order_item_complement_2_id, "
        + "order_item_complement_3_id, "
        + "order_item_complement_4_id, "
        + "order_item_complement_5_id"
        + ");");

    // Here the complement columns reference menu_items, whereas in menu_items they reference
    // menu_categories. Every insert into this table must also update all eight indexes created
    // below.
    sqLiteDatabase.execSQL("CREATE TABLE orders ("
        + "order_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "order_taker_id TEXT, "
        + "order_table_id INTEGER, "
        + "order_item_id INTEGER, "
        + "order_item_complement_1_id INTEGER, "
        + "order_item_complement_2_id INTEGER, "
        + "order_item_complement_3_id INTEGER, "
        + "order_item_complement_4_id INTEGER, "
        + "order_item_complement_5_id INTEGER, "
        + "order_quantity INTEGER, "
        + "order_edited_quantity INTEGER, "
        + "order_note TEXT, "
        + "order_time INTEGER, "
        + "order_status INTEGER, "
        + "order_payment_status INTEGER, "
        + "FOREIGN KEY(order_table_id) REFERENCES tables(table_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_1_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_2_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_3_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_4_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT, "
        + "FOREIGN KEY(order_item_complement_5_id) REFERENCES menu_items(item_id) ON UPDATE RESTRICT ON DELETE RESTRICT"
        + ");");
    // Several indexes lead with order_time or order_table_id in different column orders, so that
    // range scans by time and filters by table each have a matching prefix.
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_1 ON orders(order_status, order_time, order_table_id);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_2 ON orders(order_payment_status);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_3 ON orders(order_table_id, order_payment_status, order_quantity);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_4 ON orders(order_time, order_table_id, order_status);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_5 ON orders(order_time, order_status, order_payment_status);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_6 ON orders(order_table_id, order_status, order_payment_status);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_7 ON orders(order_item_id, order_status, order_payment_status);");
    sqLiteDatabase.execSQL(
        "CREATE INDEX orders_index_8 ON orders(order_taker_id, order_status);");

    // Archive rows store names as text and declare no foreign keys. They therefore stay readable
    // after the referenced tables, items or categories are renamed or deleted. Amounts and times
    // are stored as INTEGER columns.
    sqLiteDatabase.execSQL("CREATE TABLE archives ("
        + "archive_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "archive_biller_id TEXT, "
        + "archive_biller_name TEXT, "
        + "archive_table_name TEXT, "
        + "archive_item_parent_category_id INTEGER, "
        + "archive_item_category_name TEXT, "
        + "archive_item_name TEXT, "
        + "archive_item_complement_1_name TEXT, "
        + "archive_item_complement_2_name TEXT, "
        + "archive_item_complement_3_name TEXT, "
        + "archive_item_complement_4_name TEXT, "
        + "archive_item_complement_5_name TEXT, "
        + "archive_item_quantity INTEGER, "
        + "archive_item_price INTEGER, "
        + "archive_item_tax INTEGER, "
        + "archive_fees INTEGER, "
        + "archive_fees_tax INTEGER, "
        + "archive_payment_cash INTEGER, "
        + "archive_payment_card INTEGER, "
        + "archive_payment_gift INTEGER, "
        + "archive_payment_time INTEGER, "
        + "archive_payment_receipt_customer_email TEXT, "
        + "archive_payment_receipt_customer_id TEXT"
        + ");");
    // Payment time leads the index, so time-range scans use it with or without a biller filter.
    sqLiteDatabase.execSQL(
        "CREATE INDEX archives_index_1 ON archives(archive_payment_time, archive_biller_id);");
  }

  /**
   * SQLite keeps foreign-key enforcement off per connection by default, so it is switched on for
   * each opened connection. onCreate and onUpgrade run before onOpen, so this call does not
   * enforce the RESTRICT rules during them.
   */
  @Override public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    db.setForeignKeyConstraintsEnabled(true);
  }

  /**
   * The blocks are plain ifs, not else-ifs. For example, with oldVersion 200900 the blocks for
   * 200910, 201226, 210118, 210126, 210129 and 210130 all run, in that order, within one call. New
   * steps must go at the end with a higher threshold.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops three preference entries by key; the keys are used as they stand.
    if (oldVersion < 200102) {
      PrefsStore.remove(context, "a3f9");
      PrefsStore.remove(context, "b47b");
      PrefsStore.remove(context, "f0a6");
    }
    if (oldVersion < 200103) {
      PrefsStore.remove(context, "678e");
    }
    if (oldVersion < 200116) {
      // Only when the "715b" preference reads "server" is the encrypted value under "c294" copied
      // to "40a1"; otherwise nothing changes.
      if (PrefsStore.getString(context, "715b").equals("server")) {
        PrefsStore.putEncryptedString(context, "40a1",
            PrefsStore.getEncryptedString(context, "c294"));
      }
    }
    // Every category gets the same two tax values, read from preferences and concatenated into the
    // SQL as integers. The switch below then saves a fixed list for "BE" or "DE"; any other
    // country falls through without saving one.
    if (oldVersion < 200508) {
      db.execSQL("UPDATE menu_categories SET category_local_vat = "
          + PrefsStore.getInt(context, "25c5"));
      db.execSQL("UPDATE menu_categories SET category_take_away_vat = "
          + PrefsStore.getInt(context, "08a1"));
      String deviceCountry = PrefsStore.getString(context, "5974");
      switch (deviceCountry) {
        case "BE":
          PrefsStore.saveList(context, new ArrayList<>(Arrays.asList(2100, 1200, 600)));
          break;
        case "DE":
          PrefsStore.saveList(context, new ArrayList<>(Arrays.asList(1900, 700)));
          break;
      }
    }
    if (oldVersion < 200625) {
      // For "DE" a four-value list replaces the saved one and the two defaults become 1600 and
      // 500. Each category's tax then maps 700 to 500 and any other value to 1600; for example,
      // local 1900 and take-away 700 become 1600 and 500.
      if (PrefsStore.getString(context, "5974").equals("DE")) {
        PrefsStore.saveList(context, new ArrayList<>(Arrays.asList(1900, 1600, 700, 500)));

        PrefsStore.putInt(context, "25c5", 1600);
        PrefsStore.putInt(context, "08a1", 500);

        // This reads every column of every category without a filter; each row is wrapped in a
        // Category so its current taxes can be read through the getters.
        Cursor cursor = db.query(false, "menu_categories", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
          final Category category = new Category(context, cursor);
          final ContentValues values = new ContentValues();
          values.put("category_local_vat", category.getTaxLocal() == 700 ? 500 : 1600);
          values.put("category_take_away_vat", category.getTaxTakeAway() == 700 ? 500 : 1600);
          // The update is keyed on the row's own id, so each category is written once with values
          // derived only from its own old ones.
          db.update("menu_categories", values, "category_id = " + category.getCategoryId(), null);
        }
        cursor.close();
      }
    }
    if (oldVersion < 200825) {
      // Writes a fixed string value under "8aa6".
      PrefsStore.putString(context, "8aa6", "e95f");
    }
    // Sets four preference flags to true. It then moves categories 7–9 to ids 11–13 and inserts
    // four new categories at ids 7–10, named for the device language.
    if (oldVersion < 200910) {
      PrefsStore.putBoolean(context, "4c57", true);
      PrefsStore.putBoolean(context, "06bd", true);
      PrefsStore.putBoolean(context, "4b5c", true);
      PrefsStore.putBoolean(context, "3e53", true);

      // Turned off so that changing category ids that menu_items references is not blocked by ON
      // UPDATE RESTRICT. onOpen turns enforcement back on after onUpgrade returns.
      db.setForeignKeyConstraintsEnabled(false);

      // The renumbering, reference updates and inserts commit together, so a failure partway
      // leaves neither old nor new ids half-applied.
      db.beginTransaction();

      // This requires ids 10 to 13 to be unused beforehand: 7, 8 and 9 land on 11, 12 and 13, and
      // the inserts below take 10 as well as the freed 7–9.
      db.execSQL("UPDATE menu_categories SET category_id = 11 WHERE category_id = 7");
      db.execSQL("UPDATE menu_categories SET category_id = 12 WHERE category_id = 8");
      db.execSQL("UPDATE menu_categories SET category_id = 13 WHERE category_id = 9");

      // Child categories follow their moved parent with the same 7→11, 8→12, 9→13 mapping.
      db.execSQL("UPDATE menu_categories SET category_parent_id = 11 WHERE category_parent_id = 7");
      db.execSQL("UPDATE menu_categories SET category_parent_id = 12 WHERE category_parent_id = 8");
      db.execSQL("UPDATE menu_categories SET category_parent_id = 13 WHERE category_parent_id = 9");

      for (String column : new String[] {"item_category_id", "item_complement_1_id",
          "item_complement_2_id", "item_complement_3_id", "item_complement_4_id",
          "item_complement_5_id"}) {
        // Adding 4 reproduces the same mapping; for example, an item_complement_2_id of 8 becomes
        // 12. Since 11–13 are outside (7, 8, 9), one statement per column cannot shift a value
        // twice.
        db.execSQL("UPDATE menu_items SET " + column + " = " + column + " + 4 WHERE " + column
            + " IN (7, 8, 9)");
      }

      // One ContentValues variable is reassigned for each insert, so no column carries over from
      // the previous row.
      ContentValues values;

      // Only "pt", "fr", "de" and "en" rename category 6 and insert ids 7–10. For any other
      // language the switch does nothing, so categories 7–9 stay moved to 11–13 and ids 7–10 stay
      // empty.
      switch (DeviceInfo.getLanguageCode()) {
        case "pt":
          db.execSQL(
              "UPDATE menu_categories SET category_name = 'Outros 1' WHERE category_id = 6");

          // The explicit category_id is stored as given instead of an autoincremented id. Parent
          // 0, an empty icon, item count 0 and position 0 make each new row a top-level category
          // with no items.
          values = new ContentValues();
          values.put("category_id", 7);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Outros 2");
          // Both tax values come from the same two preference keys that the 200508 block applied
          // to every category.
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 8);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Outros 3");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 9);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Outros 4");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 10);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Outros 5");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          break;
        // The fr, de and en branches repeat the pt inserts with only the label text changed, so
        // any change to the inserted columns has to be made in all four branches.
        case "fr":
          db.execSQL(
              "UPDATE menu_categories SET category_name = 'Autres 1' WHERE category_id = 6");

          values = new ContentValues();
          values.put("category_id", 7);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Autres 2");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 8);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Autres 3");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 9);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Autres 4");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 10);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Autres 5");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          break;
        case "de":
          db.execSQL(
              "UPDATE menu_categories SET category_name = 'Anderen 1' WHERE category_id = 6");

          values = new ContentValues();
          values.put("category_id", 7);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Anderen 2");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 8);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Anderen 3");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 9);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Anderen 4");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 10);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Anderen 5");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          break;
        case "en":
          db.execSQL(
              "UPDATE menu_categories SET category_name = 'Others 1' WHERE category_id = 6");

          values = new ContentValues();
          values.put("category_id", 7);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Others 2");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 8);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Others 3");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 9);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Others 4");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          values = new ContentValues();
          values.put("category_id", 10);
          values.put("category_parent_id", 0);
          values.put("category_icon", "");
          values.put("category_name", "Others 5");
          values.put("category_local_vat", PrefsStore.getInt(context, "25c5"));
          values.put("category_take_away_vat",
              PrefsStore.getInt(context, "08a1"));
          values.put("category_item_count", 0);
          values.put("category_position", 0);
          db.insert("menu_categories", null, values);

          break;
      }

      // endTransaction commits only because setTransactionSuccessful came first; without it the
      // whole renumbering would roll back.
      db.setTransactionSuccessful();
      db.endTransaction();

      // The current time is stored in DatabaseQueries and then read back through its getter to
      // persist the same value under "d3a5".
      DatabaseQueries.setLastUpdateTime(System.currentTimeMillis());
      PrefsStore.putLong(context, "d3a5",
          DatabaseQueries.getLastUpdateTime());
    }
    if (oldVersion < 201226) {
      PrefsStore.remove(context, "f86a");
      // For "DE" the defaults become 1900 and 700, and each category maps 500 to 700 and any other
      // value to 1900; other countries only get 1200 under "2b49". When both this block and the
      // 200625 one run, a category at 700 goes 700→500→700 and one at 1900 goes 1900→1600→1900.
      if (PrefsStore.getString(this.context, "5974").equals("DE")) {
        PrefsStore.putInt(context, "25c5", 1900);
        PrefsStore.putInt(context, "08a1", 700);
        PrefsStore.putInt(context, "2b49", 0);

        Cursor cursor = db.query(false, "menu_categories", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
          final Category category = new Category(context, cursor);
          final ContentValues values = new ContentValues();
          values.put("category_local_vat", category.getTaxLocal() == 500 ? 700 : 1900);
          values.put("category_take_away_vat", category.getTaxTakeAway() == 500 ? 700 : 1900);
          db.update("menu_categories", values, "category_id = " + category.getCategoryId(), null);
        }
        cursor.close();
      } else {
        PrefsStore.putInt(context, "2b49", 1200);
      }
    }
    if (oldVersion < 210118) {
      // This clears every entry in the default preferences, including the "2f27" key that
      // readVersion reads. apply updates memory at once and writes to disk asynchronously; the
      // activity restart follows.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      editor.clear();
      editor.apply();
      ((SplashActivity) context).restartActivity(true);
    }
    if (oldVersion < 210126) {
      // Turned off before the rebuild: while enforcement is on, SQLite checks foreign keys when a
      // table that other tables reference is dropped.
      db.setForeignKeyConstraintsEnabled(false);

      db.beginTransaction();

      // The indexes go first because renaming a table keeps its indexes under the same names, and
      // the CREATE INDEX statements below would otherwise collide with them.
      db.execSQL("DROP INDEX menu_categories_index_1;");
      db.execSQL("DROP INDEX menu_categories_index_2;");
      db.execSQL("DROP INDEX menu_categories_index_3;");

      // Columns are renamed by copying through a backup table (rename, create, copy, drop) rather
      // than by altering the table in place.
      db.execSQL("ALTER TABLE menu_categories RENAME TO menu_categories_bak;");

      db.execSQL("CREATE TABLE menu_categories ("
          + "category_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "category_parent_id INTEGER, "
          + "category_icon TEXT, "
          + "category_name TEXT, "
          + "category_tax_local INTEGER, "
          + "category_tax_take_away INTEGER, "
          + "category_item_count INTEGER, "
          + "category_position INTEGER"
          + ");");
      db.execSQL(
          "CREATE INDEX menu_categories_index_1 ON menu_categories(category_parent_id, category_position);");
      db.execSQL(
          "CREATE INDEX menu_categories_index_2 ON menu_categories(category_id, category_parent_id, category_position);");
      db.execSQL(
          "CREATE INDEX menu_categories_index_3 ON menu_categories(category_item_count, category_id, category_parent_id, category_position);");

      // The copy is positional, so the SELECT order must match the CREATE order:
      // category_local_vat lands in category_tax_local, and copied ids keep menu_items references
      // valid.
      db.execSQL("INSERT INTO menu_categories SELECT "
          + "category_id, "
          + "category_parent_id, "
          + "category_icon, "
          + "category_name, "
          + "category_local_vat, "
          + "category_take_away_vat, "
          + "category_item_count, "
          + "category_position FROM menu_categories_bak;"
      );

      db.execSQL("DROP TABLE menu_categories_bak;");

      // The archives get the same rebuild to rename archive_item_vat to archive_item_tax; this
      // intermediate layout has 21 columns and no fee columns.
      db.execSQL("DROP INDEX archives_index_1;");

      db.execSQL("ALTER TABLE archives RENAME TO archives_bak;");

      db.execSQL("CREATE TABLE archives ("
          + "archive_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "archive_biller_id TEXT, "
          + "archive_biller_name TEXT, "
          + "archive_table_name TEXT, "
          + "archive_item_parent_category_id INTEGER, "
          + "archive_item_category_name TEXT, "
          + "archive_item_name TEXT, "
          + "archive_item_complement_1_name TEXT, "
          + "archive_item_complement_2_name TEXT, "
          + "archive_item_complement_3_name TEXT, "
          + "archive_item_complement_4_name TEXT, "
          + "archive_item_complement_5_name TEXT, "
          + "archive_item_quantity INTEGER, "
          + "archive_item_price INTEGER, "
          + "archive_item_tax INTEGER, "
          + "archive_payment_cash INTEGER, "
          + "archive_payment_card INTEGER, "
          + "archive_payment_gift INTEGER, "
          + "archive_payment_time INTEGER, "
          + "archive_payment_receipt_customer_email TEXT, "
          + "archive_payment_receipt_customer_id TEXT"
          + ");");
      db.execSQL(
          "CREATE INDEX archives_index_1 ON archives(archive_payment_time, archive_biller_id);");

      // This is positional again: each of the 21 selected columns fills the new column at the same
      // position, with archive_item_vat going into archive_item_tax.
      db.execSQL("INSERT INTO archives SELECT "
          + "archive_id, "
          + "archive_biller_id, "
          + "archive_biller_name, "
          + "archive_table_name, "
          + "archive_item_parent_category_id, "
          + "archive_item_category_name, "
          + "archive_item_name, "
          + "archive_item_complement_1_name, "
          + "archive_item_complement_2_name, "
          + "archive_item_complement_3_name, "
          + "archive_item_complement_4_name, "
          + "archive_item_complement_5_name, "
          + "archive_item_quantity, "
          + "archive_item_price, "
          + "archive_item_vat, "
          + "archive_payment_cash, "
          + "archive_payment_card, "
          + "archive_payment_gift, "
          + "archive_payment_time, "
          + "archive_payment_receipt_customer_email, "
          + "archive_payment_receipt_customer_id FROM archives_bak;");

      db.execSQL("DROP TABLE archives_bak;");

      // The category and archive rebuilds commit as one unit, so the backup tables never remain
      // after a successful run.
      db.setTransactionSuccessful();
      db.endTransaction();
    }

    if (oldVersion < 210129) {
      db.setForeignKeyConstraintsEnabled(false);

      db.beginTransaction();

      db.execSQL("DROP INDEX archives_index_1;");

      // The table is rebuilt and its existing rows are copied; the fee columns start empty. The
      // new layout matches the one in onCreate, including the fee columns.
      db.execSQL("ALTER TABLE archives RENAME TO archives_bak;");

      db.execSQL("CREATE TABLE archives ("
          + "archive_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "archive_biller_id TEXT, "
          + "archive_biller_name TEXT, "
          + "archive_table_name TEXT, "
          + "archive_item_parent_category_id INTEGER, "
          + "archive_item_category_name TEXT, "
          + "archive_item_name TEXT, "
          + "archive_item_complement_1_name TEXT, "
          + "archive_item_complement_2_name TEXT, "
          + "archive_item_complement_3_name TEXT, "
          + "archive_item_complement_4_name TEXT, "
          + "archive_item_complement_5_name TEXT, "
          + "archive_item_quantity INTEGER, "
          + "archive_item_price INTEGER, "
          + "archive_item_tax INTEGER, "
          + "archive_fees INTEGER, "
          + "archive_fees_tax INTEGER, "
          + "archive_payment_cash INTEGER, "
          + "archive_payment_card INTEGER, "
          + "archive_payment_gift INTEGER, "
          + "archive_payment_time INTEGER, "
          + "archive_payment_receipt_customer_email TEXT, "
          + "archive_payment_receipt_customer_id TEXT"
          + ");");
      db.execSQL(
          "CREATE INDEX archives_index_1 ON archives(archive_payment_time, archive_biller_id);");

      // The column names are listed on both sides because the new table has 23 columns and the old
      // one 21. Naming them makes the copy independent of column order and leaves archive_fees and
      // archive_fees_tax NULL.
      String columns = "archive_id, archive_biller_id, archive_biller_name, archive_table_name, "
          + "archive_item_parent_category_id, archive_item_category_name, archive_item_name, "
          + "archive_item_complement_1_name, archive_item_complement_2_name, "
          + "archive_item_complement_3_name, archive_item_complement_4_name, "
          + "archive_item_complement_5_name, archive_item_quantity, archive_item_price, "
          + "archive_item_tax, archive_payment_cash, archive_payment_card, archive_payment_gift, "
          + "archive_payment_time, archive_payment_receipt_customer_email, "
          + "archive_payment_receipt_customer_id";
      db.execSQL("INSERT INTO archives (" + columns + ") SELECT " + columns + " FROM archives_bak;");

      db.execSQL("DROP TABLE archives_bak;");

      db.setTransactionSuccessful();
      db.endTransaction();
    }

    if (oldVersion < 210130) {
      // This repeats the 210118 clear-and-restart, so a device upgrading from below 210118 clears
      // the default preferences twice in one call.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      editor.clear();
      editor.apply();
      ((SplashActivity) context).restartActivity(true);
    }
  }
}
