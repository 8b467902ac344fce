/*
 * Robolectric tests that drive a server device's edit mode the way a user does, through toolbar
 * actions, drawer and list rows, dialogs, buttons and drags, and then check both what
 * DatabaseQueries and PrefsStore hold and what the lists show. Every test builds its state through
 * the static helpers in a fixed order: server() sets up the device and closes the welcome help,
 * serverInEditMode() toggles edit mode through choose(), and drawer(), menu() or tables() opens a
 * list. row() or addRowOf() then finds a holder by its shown text, a dialog is filled and
 * confirmed, and AppDriver.runFor lets the main looper finish before the database is read. The
 * tests rely on the seeded menu's ids: category 1 is Drinks, 101 Soft drinks, 107 Kitchen notes,
 * 108 Sauces and 109 Cooking.
 */
package com.torravio.alacarte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.torravio.alacarte.tools.network.items.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import app.database.DatabaseQueries;
import app.menu.holders.AddViewHolder;
import app.menu.holders.CartItemHolder;
import app.menu.holders.TitleViewHolder;
import app.order.Account;
import app.order.Category;
import app.order.Item;
import app.printing.PrefsStore;

/** Edit mode on a server device: the menu, its categories and entries, and the tables. */
@RunWith(RobolectricTestRunner.class)
public class EditModeJobsTest {

    /**
     * Chooses an options menu item as a user does: the item, and the submenu that holds it, must be
     * shown in the toolbar's menu.
     */
    static void choose(MainActivity main, int id) {
        // Invalidating and then idling rebuilds the toolbar menu for the current mode, so the
        // visibility checks below see what the user would see now rather than the menu from before
        // the last toggle.
        main.invalidateOptionsMenu();
        AppDriver.idle();
        // The toolbar's own menu is read, not the activity's, because that is the one a user can
        // touch.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        MenuItem item = menu.findItem(id);
        assertTrue("not shown: " + item.getTitle(), item.isVisible());
        // An item can be visible inside a submenu whose parent entry is hidden; each parent that
        // holds the id must be visible too, or a user could never reach the item.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu() && menu.getItem(i).getSubMenu().findItem(id) != null) {
                assertTrue("not shown: " + menu.getItem(i).getTitle(), menu.getItem(i).isVisible());
            }
        }
        // performIdentifierAction returns false when nothing handled the id, so a silently ignored
        // action fails here instead of in a later assertion.
        assertTrue(menu.performIdentifierAction(id, 0));
        // The action may post dialogs, snackbars or list updates, which only appear after this
        // idle.
        AppDriver.idle();
    }

    /** The holder of the row in the list that shows the text, scrolling the list to it. */
    static RecyclerView.ViewHolder row(RecyclerView list, String text) {
        return row(list, text, RecyclerView.ViewHolder.class);
    }

    /** The holder of the given kind in the list that shows the text, scrolling the list to it. */
    static RecyclerView.ViewHolder row(RecyclerView list, String text, Class<? extends RecyclerView.ViewHolder> kind) {
        // Positions are walked in adapter order, so when two rows show the same text the earlier
        // one is returned, and the text must equal one of the row's texts exactly.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            // Rows that are off screen have no holder, so the list is scrolled there and the main
            // looper is run for 20 ms to lay it out and bind it; if the holder is still null,
            // isInstance rejects it and the walk moves on.
            if (holder == null) {
                list.scrollToPosition(p);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                holder = list.findViewHolderForAdapterPosition(p);
            }
            if (kind.isInstance(holder) && AppDriver.texts(holder.itemView).contains(text)) {
                return holder;
            }
        }
        // The failure message lists every text the list shows, to tell a missing row from a
        // misspelled one.
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    /** A server device after its first setup, with the welcome help closed. */
    static MainActivity server() throws Exception {
        MainActivity main = new AppDriver().setUpServer();
        // The 300 ms run lets setup finish posting the welcome help before it is dismissed.
        AppDriver.runFor(300);
        AppDriver.dialog().dismiss();
        AppDriver.idle();
        return main;
    }

    /**
     * Toggles edit mode once from a freshly set-up server and waits 300 ms for the snackbar and
     * the lists to rebind.
     */
    static MainActivity serverInEditMode() throws Exception {
        MainActivity main = server();
        choose(main, R.id.action_toggle_configuration_mode);
        AppDriver.runFor(300);
        return main;
    }

    /**
     * The drawer holds the category headers, the row that adds a category, and each category's
     * delete button and drag handle.
     */
    static RecyclerView drawer(MainActivity main) {
        return main.findViewById(R.id.main_menu_recyclerview);
    }

    @Test
    public void editModeTogglesWithItsSnackbarAndShowsItsHelpOnce() throws Exception {
        // Three toggles from a fresh server: the first turns the stored flag under d287 on, shows
        // the info_multi_devices snackbar and opens HelpEditModeDialog; the second clears the flag
        // and removes the snackbar; the third sets the flag again but must not open the help a
        // second time.
        MainActivity main = server();
        choose(main, R.id.action_toggle_configuration_mode);
        assertTrue(PrefsStore.getBoolean(main, "d287"));
        assertEquals(main.getString(R.string.info_multi_devices), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("HelpEditModeDialog"));
        // The help is dismissed before the second toggle so that its fragment being gone later
        // proves the third toggle did not show it again.
        AppDriver.dialog().dismiss();
        choose(main, R.id.action_toggle_configuration_mode);
        // The snackbar is removed with an animation, so 300 ms pass before checking that its text
        // view is gone.
        AppDriver.runFor(300);
        assertFalse(PrefsStore.getBoolean(main, "d287"));
        assertNull(main.findViewById(R.id.snackbar_text));
        choose(main, R.id.action_toggle_configuration_mode);
        assertTrue(PrefsStore.getBoolean(main, "d287"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("HelpEditModeDialog"));
    }

    @Test
    public void leavingEditModeAfterAChangeStoresTheUpdateTimeAndAlertsTheOtherDevices() throws Exception {
        // A rename counts as a change; leaving through the snackbar's action must then raise the
        // long under d3a5, make it equal to DatabaseQueries.getLastUpdateTime(), and send a c8aa
        // message carrying that same time to the peer.
        MainActivity main = serverInEditMode();
        // try-with-resources closes the peer link even when an assertion fails, so it cannot
        // outlive the test.
        try (PeerLink remote = new PeerLink("remote_1")) {
            long before = PrefsStore.getLong(main, "d3a5");
            renameCategory(main, "Drinks", "Beverages");
            AppDriver.click(main.findViewById(R.id.snackbar_action));
            AppDriver.runFor(300);
            assertFalse(PrefsStore.getBoolean(main, "d287"));
            long after = PrefsStore.getLong(main, "d3a5");
            assertTrue(after > before);
            assertEquals(DatabaseQueries.getLastUpdateTime(), after);
            // next waits up to 3000 ms for a message of that kind and yields null when none
            // arrives, which the assertNotNull below reports.
            Message alert = remote.next("c8aa", 3000);
            assertNotNull(alert);
            assertEquals(after, alert.getRegistrationTime());
        }
    }

    /** Renames a top-level category through its header in the drawer. */
    static void renameCategory(MainActivity main, String name, String newName) throws Exception {
        // Clicking a category header in edit mode opens the rename dialog filled in with the
        // current name, which is checked before it is replaced.
        AppDriver.click(row(drawer(main), name).itemView);
        AlertDialog dialog = AppDriver.dialog();
        EditText input = dialog.findViewById(R.id.nameEditText);
        assertEquals(name, input.getText().toString());
        // The padding is on purpose: the renameCategory test expects "  Beverages " to be stored
        // as "Beverages", so the dialog must trim the name.
        input.setText("  " + newName + " ");
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
    }

    @Test
    public void renameCategory() throws Exception {
        MainActivity main = serverInEditMode();
        renameCategory(main, "Drinks", "Beverages");
        // Id 1 is the seeded Drinks category, so the rename must update that row in place instead
        // of adding a new category.
        assertEquals("Beverages", DatabaseQueries.findCategory(main, 1).getName());
        List<String> drawer = AppDriver.texts(drawer(main));
        assertTrue(drawer.toString(), drawer.contains("Beverages"));
        assertFalse(drawer.contains("Drinks"));
    }

    /** Adds a category under the first section of the drawer (Drinks) with the given icon and tax positions. */
    static Category addCategory(MainActivity main, String name, int icon, int firstTax, int secondTax) throws Exception {
        // The confirm button starts disabled while the name is empty; the spinner positions are
        // indexes into Category.MENU_ICON_NAMES and into taxChoices().
        AppDriver.click(row(drawer(main), main.getString(R.string.newCategoryTitle)).itemView);
        AlertDialog dialog = AppDriver.dialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.fragmentCategoryDialogEntryEdittext)).setText(name);
        ((Spinner) dialog.findViewById(R.id.fragmentCategoryDialogIconSpinner)).setSelection(icon);
        ((Spinner) dialog.findViewById(R.id.fragmentCategoryDialogFirstPriceSpinner)).setSelection(firstTax);
        ((Spinner) dialog.findViewById(R.id.fragmentCategoryDialogSecondPriceSpinner)).setSelection(secondTax);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        // The stored category is found by exact name, and the first match wins, so a test should
        // pick a name not already in the seed.
        for (Category c : DatabaseQueries.getCategories(main)) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("not stored: " + name);
    }

    /** The tax rates the category dialogs offer: the three of the settings and 0, highest first. */
    static List<Integer> taxChoices(MainActivity main) {
        // A reverse-ordered TreeSet both sorts from highest to lowest and merges equal rates:
        // settings of 20, 10 and 5 give [20, 10, 5, 0], while 10, 10 and 5 give [10, 5, 0]. The
        // list can therefore be shorter than four, which is why the tests use size() - 1 for the 0
        // rate.
        TreeSet<Integer> rates = new TreeSet<>(Collections.reverseOrder());
        rates.add(PrefsStore.getEncryptedInt(main, "25c5"));
        rates.add(PrefsStore.getEncryptedInt(main, "08a1"));
        rates.add(PrefsStore.getEncryptedInt(main, "2b49"));
        rates.add(0);
        return new ArrayList<>(rates);
    }

    @Test
    public void addCategory() throws Exception {
        MainActivity main = serverInEditMode();
        List<Integer> taxes = taxChoices(main);
        // Icon 5, tax position 0 (the highest rate) for eating in and the last position (0) for
        // take-away; the category goes under Drinks, whose id is 1.
        Category added = addCategory(main, "Cocktails", 5, 0, taxes.size() - 1);
        assertEquals(1, added.getParentId());
        assertEquals(Category.MENU_ICON_NAMES.get(5), added.getIcon());
        assertEquals((int) taxes.get(0), added.getTaxLocal());
        assertEquals(0, added.getTaxTakeAway());
        List<String> drawer = AppDriver.texts(drawer(main));
        // The new category must be placed after Beers, the last seeded child of Drinks, with
        // exactly one drawer text between them.
        assertEquals(drawer.indexOf("Beers") + 2, drawer.indexOf("Cocktails"));
    }

    @Test
    public void editCategoryIconAndTaxRates() throws Exception {
        MainActivity main = serverInEditMode();
        // Clicking a child category in the drawer opens the product list at that category, whose
        // title row opens the full edit dialog with icon and tax spinners.
        AppDriver.click(row(drawer(main), "Soft drinks").itemView);
        AppDriver.runFor(300);
        RecyclerView menu = main.findViewById(R.id.content_recycler_view);
        // The kind is given because the same text also appears elsewhere in the list, and only the
        // title holder opens the category dialog.
        AppDriver.click(row(menu, "Soft drinks", TitleViewHolder.class).itemView);
        AlertDialog dialog = AppDriver.dialog();
        EditText name = dialog.findViewById(R.id.categoryNameEditText);
        assertEquals("Soft drinks", name.getText().toString());
        Spinner icon = dialog.findViewById(R.id.iconSpinner);
        // The icon spinner must start at the current icon's index in MENU_ICON_NAMES, so saving
        // without touching it keeps the icon.
        assertEquals(Category.MENU_ICON_NAMES.indexOf("menu_ic_soft"), icon.getSelectedItemPosition());
        List<Integer> taxes = taxChoices(main);
        name.setText("Sodas");
        icon.setSelection(2);
        ((Spinner) dialog.findViewById(R.id.firstPresetSpinner)).setSelection(taxes.size() - 1);
        ((Spinner) dialog.findViewById(R.id.secondPresetSpinner)).setSelection(0);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Category edited = DatabaseQueries.findCategory(main, 101);
        assertEquals("Sodas", edited.getName());
        assertEquals(Category.MENU_ICON_NAMES.get(2), edited.getIcon());
        assertEquals(0, edited.getTaxLocal());
        assertEquals((int) taxes.get(0), edited.getTaxTakeAway());
        assertTrue(AppDriver.texts(menu).contains("Sodas"));
        assertTrue(AppDriver.texts(drawer(main)).contains("Sodas"));
    }

    @Test
    public void onlyAnEmptyCategoryCanBeDeleted() throws Exception {
        MainActivity main = serverInEditMode();
        // A new category has no entries, so it is the one case where the delete button must show.
        Category added = addCategory(main, "Cocktails", 0, 0, 0);
        CartItemHolder full = (CartItemHolder) row(drawer(main), "Soft drinks");
        // Soft drinks has entries, so its delete button stays hidden.
        assertEquals(View.GONE, full.getDeleteButton().getVisibility());
        CartItemHolder empty = (CartItemHolder) row(drawer(main), "Cocktails");
        assertEquals(View.VISIBLE, empty.getDeleteButton().getVisibility());
        AppDriver.click(empty.getDeleteButton());
        AppDriver.runFor(500);
        assertNull(DatabaseQueries.findCategory(main, added.getCategoryId()));
        assertEquals(main.getString(R.string.notify_delete), ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.texts(drawer(main)).contains("Cocktails"));
        // Only the empty category is removed; Soft drinks, id 101, must still be stored.
        assertNotNull(DatabaseQueries.findCategory(main, 101));
    }

    /** Drags a row by its handle, as a finger does, by the given number of row heights (negative is up). */
    static void drag(RecyclerView list, RecyclerView.ViewHolder row, View handle, int rows) throws Exception {
        // x is the middle of the handle measured from the list: the row's left plus the handle's
        // left plus half its width; y is the middle of the row.
        float x = row.itemView.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.itemView.getTop() + row.itemView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down event comes first so the long click that starts the drag has a touch point from
        // which the moves are measured.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(handle.performLongClick());
        // Each move covers 0.6 of a row height, two moves per row: with 100-pixel rows and rows =
        // -1 the finger goes up 60 and then 120 pixels, past the middle of the row above, which
        // the drag needs to swap them.
        float step = row.itemView.getHeight() * 0.6f * Integer.signum(rows);
        for (int i = 1; i <= Math.abs(rows) * 2; i++) {
            y += step;
            // Moves are 10 ms apart and each is followed by an idle, so the list can scroll and
            // swap rows between events.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
            AppDriver.idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
        // The up event ends the drag; 800 ms cover the drop animation and the writing of the new
        // order.
        AppDriver.runFor(800);
    }

    @Test
    public void dragOrderOfCategoriesIsStored() throws Exception {
        MainActivity main = serverInEditMode();
        // The drag handle shows only in edit mode, so its visibility is checked before it is used.
        CartItemHolder beers = (CartItemHolder) row(drawer(main), "Beers");
        assertEquals(View.VISIBLE, beers.getDragHandle().getVisibility());
        drag(drawer(main), beers, beers.getDragHandle(), -1);
        // Beers (102) dragged one row up above Soft drinks (101) must swap their stored positions,
        // to 1 and 2.
        assertEquals(1, DatabaseQueries.findCategory(main, 102).getPosition());
        assertEquals(2, DatabaseQueries.findCategory(main, 101).getPosition());
        List<String> drawer = AppDriver.texts(drawer(main));
        assertTrue(drawer.toString(), drawer.indexOf("Beers") < drawer.indexOf("Soft drinks"));
    }

    /** The product list of edit mode, opened from the drawer at the given category. */
    static RecyclerView menu(MainActivity main, String category) throws Exception {
        // Clicking a category in the drawer scrolls the product list to that category; the list
        // spans every category, so later rows belong to the categories that follow.
        AppDriver.click(row(drawer(main), category).itemView);
        AppDriver.runFor(300);
        return main.findViewById(R.id.content_recycler_view);
    }

    /** The "add to the menu" row that follows the category's title in the product list. */
    static View addRowOf(RecyclerView menu, String category) {
        // The search starts at the row after the title, and each position is scrolled to and laid
        // out before its holder is read; the first add row found is returned.
        int title = row(menu, category, TitleViewHolder.class).getBindingAdapterPosition();
        for (int p = title + 1; p < menu.getAdapter().getItemCount(); p++) {
            menu.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(p);
            if (holder instanceof AddViewHolder) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no add row after " + category);
    }

    static Item item(MainActivity main, long categoryId, String name) {
        // Returns null when no entry in the category has that name, which the delete tests use to
        // prove removal.
        for (Item item : DatabaseQueries.getItemsByCategory(main, categoryId)) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /** The position of the category in the lists of the complement spinners. */
    static int spinnerPosition(MainActivity main, String category) {
        List<Category> categories = DatabaseQueries.getCategories(main);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equals(category)) {
                // The index is offset by one, leaving position 0 of the complement spinners for an
                // entry before the categories: a category at index 7 of getCategories() is chosen
                // at position 8.
                return i + 1;
            }
        }
        throw new AssertionError(category);
    }

    @Test
    public void addPricedItem() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView menu = menu(main, "Soft drinks");
        AppDriver.click(addRowOf(menu, "Soft drinks"));
        AlertDialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.item_name_edit_text)).setText("Lemonade");
        EditText price = dialog.findViewById(R.id.item_price_edit_text);
        // A price of 0 must keep the confirm button disabled; an entry needs a price above zero.
        price.setText("0");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // "2.8" is stored in hundredths, as 280.
        price.setText("2.8");
        ((EditText) dialog.findViewById(R.id.item_description_edit_text)).setText("50 cl");
        ((Spinner) dialog.findViewById(R.id.item_complement1_spinner)).setSelection(spinnerPosition(main, "Sauces"));
        // Choosing the first complement only reveals the second spinner after the main looper
        // runs.
        AppDriver.idle();
        Spinner second = dialog.findViewById(R.id.item_complement2_spinner);
        assertEquals(View.VISIBLE, second.getVisibility());
        second.setSelection(spinnerPosition(main, "Cooking"));
        ((SwitchCompat) dialog.findViewById(R.id.item_available_switch)).setChecked(true);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Item added = item(main, 101, "Lemonade");
        assertEquals(280, added.getPrice());
        assertEquals("50 cl", added.getDescription());
        // The entry holds five complement slots; the two chosen categories, Sauces 108 and Cooking
        // 109, fill the first two, and the unused ones stay -1.
        assertArrayEquals(new long[] {108, 109, -1, -1, -1}, added.getComplementIds());
        assertTrue(added.isAvailable());
        assertNotNull(row(menu, "Lemonade"));
    }

    @Test
    public void editPricedItemWritesAvailableOnlineAsShown() throws Exception {
        MainActivity main = serverInEditMode();
        Item cola = item(main, 101, "Cola");
        // Set directly in the database before the dialog opens, so the test can check that the
        // dialog shows the stored online state and writes back exactly what its switch shows.
        cola.setAvailableOnline(true);
        DatabaseQueries.updateItem(cola);
        RecyclerView menu = menu(main, "Soft drinks");
        AppDriver.click(row(menu, "Cola").itemView);
        AlertDialog dialog = AppDriver.dialog();
        EditText name = dialog.findViewById(R.id.item_name_edit_text);
        assertEquals("Cola", name.getText().toString());
        name.setText("Cola Zero");
        ((EditText) dialog.findViewById(R.id.item_price_edit_text)).setText("2.70");
        ((Spinner) dialog.findViewById(R.id.item_complement1_spinner)).setSelection(spinnerPosition(main, "Sauces"));
        ((SwitchCompat) dialog.findViewById(R.id.item_available_switch)).setChecked(false);
        // The switch with id item_vat_switch carries the available-online label; the assertion on
        // its text pins that pairing.
        SwitchCompat online = dialog.findViewById(R.id.item_vat_switch);
        assertEquals(main.getString(R.string.label_available_online), online.getText().toString());
        boolean shown = online.isChecked();
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Item edited = item(main, 101, "Cola Zero");
        // The item id must not change: editing updates the same entry rather than adding a renamed
        // copy.
        assertEquals(cola.getItemId(), edited.getItemId());
        assertEquals(270, edited.getPrice());
        assertEquals(108, edited.getComplementIds()[0]);
        assertFalse(edited.isAvailable());
        assertEquals(shown, edited.isAvailableOnline());
        assertNotNull(row(menu, "Cola Zero"));
    }

    @Test
    public void deleteMenuEntriesOfEachKind() throws Exception {
        MainActivity main = serverInEditMode();
        // One product list reaches entries of all three kinds, a priced item in 101, a message in
        // 107 and a complement in 108, because the list continues past Soft drinks into the
        // following categories.
        RecyclerView menu = menu(main, "Soft drinks");
        AppDriver.click(((CartItemHolder) row(menu, "Cola")).getDeleteButton());
        AppDriver.runFor(500);
        assertNull(item(main, 101, "Cola"));
        AppDriver.click(((CartItemHolder) row(menu, "No onions")).getDeleteButton());
        AppDriver.runFor(500);
        assertNull(item(main, 107, "No onions"));
        AppDriver.click(((CartItemHolder) row(menu, "Mayonnaise")).getDeleteButton());
        AppDriver.runFor(500);
        assertNull(item(main, 108, "Mayonnaise"));
        List<String> shown = AppDriver.texts(menu);
        assertFalse(shown.contains("Cola") || shown.contains("No onions") || shown.contains("Mayonnaise"));
        // Soft drinks starts with Cola and Orange juice; after Cola is deleted, both the stored
        // entries and the category's kept item count must be 1.
        assertEquals(1, DatabaseQueries.getItemsByCategory(main, 101).size());
        assertEquals(1, DatabaseQueries.findCategory(main, 101).getItemCount());
    }

    @Test
    public void dragOrderOfMenuEntriesIsStored() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView menu = menu(main, "Soft drinks");
        // Orange juice is the row below Cola; one row up must make it position 1 and Cola position
        // 2.
        CartItemHolder juice = (CartItemHolder) row(menu, "Orange juice");
        drag(menu, juice, juice.getDragHandle(), -1);
        assertEquals(1, item(main, 101, "Orange juice").getPosition());
        assertEquals(2, item(main, 101, "Cola").getPosition());
        List<String> shown = AppDriver.texts(menu);
        assertTrue(shown.toString(), shown.indexOf("Orange juice") < shown.indexOf("Cola"));
    }

    @Test
    public void addMessage() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView menu = menu(main, "Kitchen notes");
        AppDriver.click(addRowOf(menu, "Kitchen notes"));
        AlertDialog dialog = AppDriver.dialog();
        // A message dialog also keeps confirm disabled until its name is filled in.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.category)).setText("Allergy");
        ((EditText) dialog.findViewById(R.id.description)).setText("Ask the guest");
        ((Spinner) dialog.findViewById(R.id.spinner0)).setSelection(spinnerPosition(main, "Cooking"));
        ((SwitchCompat) dialog.findViewById(R.id.has_subcategory)).setChecked(true);
        SwitchCompat online = dialog.findViewById(R.id.is_main_subcategory);
        // With the availability switch on, the online switch must stay disabled, and the stored
        // online flag must equal whatever that disabled switch shows.
        assertFalse(online.isEnabled());
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Item added = item(main, 107, "Allergy");
        assertEquals("Ask the guest", added.getDescription());
        // spinner0 fills the first complement slot; choosing Cooking stores its id 109.
        assertEquals(109, added.getComplementIds()[0]);
        assertTrue(added.isAvailable());
        assertEquals(online.isChecked(), added.isAvailableOnline());
        assertNotNull(row(menu, "Allergy"));
    }

    @Test
    public void editMessage() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView menu = menu(main, "Kitchen notes");
        AppDriver.click(row(menu, "No onions").itemView);
        AlertDialog dialog = AppDriver.dialog();
        // A message opens its own dialog with different view ids from the priced-item dialog; No
        // onions is the seeded entry 111.
        EditText name = dialog.findViewById(R.id.editTextItemName);
        assertEquals("No onions", name.getText().toString());
        name.setText("No garlic");
        ((EditText) dialog.findViewById(R.id.editTextItemDescription)).setText("Strict");
        ((SwitchCompat) dialog.findViewById(R.id.switchOfferable)).setChecked(false);
        // The online switch is only read, so the test checks that saving writes its shown state
        // unchanged.
        boolean online = ((SwitchCompat) dialog.findViewById(R.id.switchApproval)).isChecked();
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Item edited = item(main, 107, "No garlic");
        assertEquals(111, edited.getItemId());
        assertEquals("Strict", edited.getDescription());
        assertFalse(edited.isAvailable());
        assertEquals(online, edited.isAvailableOnline());
        assertNotNull(row(menu, "No garlic"));
    }

    @Test
    public void addComplement() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView menu = menu(main, "Sauces");
        AppDriver.click(addRowOf(menu, "Sauces"));
        AlertDialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.textbox)).setText("Mustard");
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("0.3");
        ((SwitchCompat) dialog.findViewById(R.id.flag_switch1)).setChecked(true);
        SwitchCompat online = dialog.findViewById(R.id.flag_switch2);
        // As in the message dialog, the online switch is disabled while the availability switch is
        // on.
        assertFalse(online.isEnabled());
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Item added = item(main, 108, "Mustard");
        assertEquals(30, added.getPrice());
        assertTrue(added.isAvailable());
        assertEquals(online.isChecked(), added.isAvailableOnline());
        assertNotNull(row(menu, "Mustard"));
    }

    @Test
    public void editComplement() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView menu = menu(main, "Sauces");
        AppDriver.click(row(menu, "Barbecue sauce").itemView);
        AlertDialog dialog = AppDriver.dialog();
        EditText price = dialog.findViewById(R.id.item_price);
        // Prices are shown with two decimals, so the stored 50 appears as "0.50".
        assertEquals("0.50", price.getText().toString());
        ((EditText) dialog.findViewById(R.id.item_name)).setText("Smoky sauce");
        price.setText("0.75");
        ((SwitchCompat) dialog.findViewById(R.id.available)).setChecked(false);
        boolean online = ((SwitchCompat) dialog.findViewById(R.id.external)).isChecked();
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Item edited = item(main, 108, "Smoky sauce");
        // Barbecue sauce is seeded entry 114; it must keep its id after the rename, and "0.75"
        // must be stored as 75.
        assertEquals(114, edited.getItemId());
        assertEquals(75, edited.getPrice());
        assertFalse(edited.isAvailable());
        assertEquals(online, edited.isAvailableOnline());
        assertNotNull(row(menu, "Smoky sauce"));
    }

    /** The table list of edit mode, opened with the second round button. */
    static RecyclerView tables(MainActivity main) throws Exception {
        View button = main.findViewById(R.id.fab_sec);
        // The second round button must be shown before it is clicked, so a hidden button fails
        // here rather than being clicked through.
        assertTrue(button.isShown());
        AppDriver.click(button);
        AppDriver.runFor(200);
        // The tables appear in the activity's popup list rather than in the content list.
        return main.getPopupList();
    }

    static Account table(String name) {
        // The first table with that exact name, or null when none has it.
        for (Account table : DatabaseQueries.getTables()) {
            if (table.getName().equals(name)) {
                return table;
            }
        }
        return null;
    }

    @Test
    public void addTable() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView tables = tables(main);
        // The add row is found by both its title and its holder kind, so that a table row showing
        // the same words cannot match.
        AppDriver.click(row(tables, main.getString(R.string.table_dialog_title_add), AddViewHolder.class).itemView);
        AlertDialog dialog = AppDriver.dialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.name)).setText("Terrace");
        ((Spinner) dialog.findViewById(R.id.spinner_color)).setSelection(3);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        Account added = table("Terrace");
        // Spinner position 3 is stored as colour index 3 as it is, without mapping.
        assertEquals(3, added.getColorIndex());
        assertEquals(main.getString(R.string.toast_table_added), ShadowToast.getTextOfLatestToast());
        assertNotNull(row(tables, "Terrace"));
    }

    @Test
    public void editTable() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView tables = tables(main);
        long id = table("Table 2").getId();
        AppDriver.click(row(tables, "Table 2").itemView);
        AlertDialog dialog = AppDriver.dialog();
        Spinner colour = dialog.findViewById(R.id.spinner_color);
        // Table 2 is seeded with colour index 1, which the spinner must preselect.
        assertEquals(1, colour.getSelectedItemPosition());
        ((EditText) dialog.findViewById(R.id.name)).setText("Window");
        colour.setSelection(6);
        AppDriver.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        AppDriver.runFor(300);
        // The table is read back by the id taken before the edit, proving the name and colour
        // changed on the same row.
        Account edited = DatabaseQueries.getTable(id);
        assertEquals("Window", edited.getName());
        assertEquals(6, edited.getColorIndex());
        assertNotNull(row(tables, "Window"));
    }

    @Test
    public void deleteTable() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView tables = tables(main);
        AppDriver.click(((CartItemHolder) row(tables, "Table 3")).getDeleteButton());
        AppDriver.runFor(500);
        // A table needs no emptiness check here; Table 3 is deleted at once and the notify_delete
        // toast is shown, as for categories.
        assertNull(table("Table 3"));
        assertEquals(main.getString(R.string.notify_delete), ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.texts(tables).contains("Table 3"));
    }

    @Test
    public void dragOrderOfTablesIsStored() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView tables = tables(main);
        // Positions are checked relative to Table 2's old one, so the test holds whatever absolute
        // numbering the seeded tables use.
        int before = table("Table 2").getPosition();
        CartItemHolder third = (CartItemHolder) row(tables, "Table 3");
        drag(tables, third, third.getDragHandle(), -1);
        // Table 3 takes Table 2's old position and Table 2 moves down by exactly one.
        assertEquals(before, table("Table 3").getPosition());
        assertEquals(before + 1, table("Table 2").getPosition());
        List<String> shown = AppDriver.texts(tables);
        assertTrue(shown.toString(), shown.indexOf("Table 3") < shown.indexOf("Table 2"));
    }

    @Test
    public void complementsAreReorderedWithinTheirKindOnly() throws Exception {
        MainActivity main = serverInEditMode();
        RecyclerView menu = menu(main, "Sauces");
        CartItemHolder ketchup = (CartItemHolder) row(menu, "Ketchup");
        // Ketchup is dragged three rows up, past the other sauces into the rows of Kitchen notes;
        // it must stay in Sauces as its first entry, and Kitchen notes must keep its two entries,
        // so a drag never moves an entry into another category.
        drag(menu, ketchup, ketchup.getDragHandle(), -3);
        assertNotNull(item(main, 108, "Ketchup"));
        assertEquals(1, item(main, 108, "Ketchup").getPosition());
        assertEquals(2, DatabaseQueries.getItemsByCategory(main, 107).size());
        CartItemHolder mayonnaise = (CartItemHolder) row(menu, "Mayonnaise");
        // After that, moving Mayonnaise one row up must swap it with Ketchup, giving positions 1
        // and 2.
        drag(menu, mayonnaise, mayonnaise.getDragHandle(), -1);
        assertEquals(1, item(main, 108, "Mayonnaise").getPosition());
        assertEquals(2, item(main, 108, "Ketchup").getPosition());
    }
}
