/*
 * Drives the ordering screens of a server device under Robolectric, from the drawer and the
 * product list through the cart and the send for a table, to the orders list's grouping, filtering
 * and status steps. Each test gets a fresh activity from setUp. It feeds input by clicks, by
 * calling popup-menu listeners directly, or by handing DatabaseQueries batches built with orderRow
 * as a peer would. It then checks both the views' texts and the stored orders. Nearly every
 * interaction is followed by settle, because views are only laid out and posted work only runs
 * while it pumps frames. Orders added through addOrders only reach the orders list after
 * pullToRefresh.
 */
package app.menu2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torravio.alacarte.AppDriver;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseQueries;
import app.order.Item;
import app.order.Order;
import app.printing.PrefsStore;
import app.ui.animation.TooltipView;

/** The ordering jobs of a server device, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OrderingJobsTest {

    /**
     * The activity under test, replaced before every test by setUp; all helpers look their views
     * up through it, so they see whichever fragment it currently shows.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // AppDriver starts the activity, and settle then gives the first layout and any first-use
        // tour time to appear, which tourCirclesTheMainButtonWhileTheListIsEmpty relies on.
        main = new AppDriver().setUpServer();
        settle();
    }

    /** Lays out the window at the display size and draws it, letting animations (the drawer's slide) run on. */
    private void settle() throws Exception {
        View root = main.getWindow().getDecorView();
        // The display size is used so that the decor view gets a real screen's bounds; the bitmap
        // only serves as a target for draw.
        int w = main.getResources().getDisplayMetrics().widthPixels;
        int h = main.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Twenty rounds of 20 ms advance the clock by 400 ms in total, with a measure, layout and
        // draw after each step, so animation frames and posted layout passes get to run in
        // between.
        for (int i = 0; i < 20; i++) {
            AppDriver.runFor(20);
            // EXACTLY specs force the root to the full display size whatever its content asks for.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            root.draw(new Canvas(bitmap));
        }
    }

    /** The row of the list that shows the given text (or line of text), scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // RecyclerView only binds holders for positions on screen, so each position is scrolled to
        // and the list is measured and laid out at a fixed 1000 by 2000 before its holder is
        // looked up; without that layout findViewHolderForAdapterPosition would return null.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null) {
                for (String shown : AppDriver.texts(holder.itemView)) {
                    // Shown texts are split at line separators and compared for whole-line
                    // equality, so a row matches when any one of its lines equals the text exactly
                    // and a mere substring never matches.
                    if (Arrays.asList(shown.split(System.lineSeparator())).contains(text)) {
                        // The first matching position wins; a later row with the same text is
                        // never reached.
                        return holder.itemView;
                    }
                }
            }
        }
        // Failing lists every text the list shows, which makes a missing or renamed row easy to
        // spot.
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    /** The product list of the screen shown. */
    private RecyclerView products() {
        // Looked up on each call, because screen changes swap the fragment that owns this list.
        return main.findViewById(R.id.content_recycler_view);
    }

    /** Taps the main button and, in the drawer it opens, the category. */
    private void openCategory(String name) throws Exception {
        // The settle after the main button lets the drawer slide open and lays out its menu list
        // before row searches it.
        AppDriver.click(main.findViewById(R.id.fab_main));
        settle();
        AppDriver.click(row(main.findViewById(R.id.main_menu_recyclerview), name));
        settle();
    }

    /** The count (or price) shown on a row, "" when hidden. */
    private static String count(View row) {
        // Returns "" for both INVISIBLE and GONE, so callers cannot tell a hidden count from an
        // empty one.
        TextView count = row.findViewById(R.id.item_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Taps the toolbar's display button and picks a display mode in its popup menu. */
    private void chooseDisplay(int modeId) throws Exception {
        // ShadowPopupMenu records the last popup shown, and its listener is called with the menu
        // item directly, as a tap on that entry would do.
        AppDriver.click(main.findViewById(R.id.action_set));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(modeId));
        settle();
    }

    /** Taps the orders list's sort button and an entry of its popup menu. */
    private void chooseSort(int entryId) throws Exception {
        // The same route as chooseDisplay, applied to the orders list's sort popup.
        AppDriver.click(main.findViewById(R.id.list_sort));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entryId));
        settle();
    }

    /**
     * Pulls the orders list down to refresh. The spinner's drop animation, which hands the pull on to the list's
     * listener, runs only in frames that Robolectric does not draw, so the listener is called as its end does.
     */
    private void pullToRefresh() throws Exception {
        // The swipe layout is found as the direct parent of the orders list.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.recycler).getParent();
        // mListener is a private field read by reflection; if the library renamed it,
        // getDeclaredField would throw NoSuchFieldException and every test using pullToRefresh
        // would fail.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
    }

    /** One order row of a batch as peers send them: table, item, quantity. */
    private static String[] orderRow(long tableId, long itemId, int quantity) {
        // Fifteen fields, of which only indices 2, 3 and 9 vary here; every call builds a new
        // array, so editModeRemovesOneUnitAndAsksToAcceptAPaidOne can overwrite index 14 of one
        // row without touching the others.
        return new String[]{"-1", "", String.valueOf(tableId), String.valueOf(itemId), "-1", "-1", "-1", "-1", "-1", String.valueOf(quantity), "0", "", "-1", "0", "0"};
    }

    /** A batch of order rows, as DatabaseQueries.addOrders takes them from a peer. */
    private static ArrayList<String[]> batch(String[]... rows) {
        // Copies the rows into a resizable ArrayList, the type addOrders is called with.
        return new ArrayList<>(Arrays.asList(rows));
    }

    /** The first-use tour on the window, or null. */
    private TooltipView tour() {
        // Only direct children of the decor view are checked, so null means the tour has been
        // removed from the window.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TooltipView) {
                return (TooltipView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the item in the product list and, slot by slot, its complements. */
    private void addWithComplements(String item, String... complements) throws Exception {
        // The dialog is fetched anew for each complement because each pick opens the next slot's
        // dialog, as complementsArePickedSlotBySlot shows with Sauces and then Cooking; settle
        // runs once at the end.
        AppDriver.click(row(products(), item));
        for (String complement : complements) {
            AppDriver.click(row(AppDriver.dialog().findViewById(R.id.categories_recycler_view), complement));
        }
        settle();
    }

    /** Taps the cart button and, in the table popup above it, the table. */
    private AlertDialog sendFor(String table) throws Exception {
        // The cart button opens the table popup, whose list comes from main.getPopupList(); the
        // confirmation dialog that the table tap opens is returned unpressed, so the caller can
        // inspect it first.
        AppDriver.click(main.findViewById(R.id.fab_ter));
        settle();
        AppDriver.click(row(main.getPopupList(), table));
        settle();
        return AppDriver.dialog();
    }

    /** The statuses of the active orders, in the list's order. */
    private List<Integer> statuses() {
        // Reads the database, not the views, in getActiveOrdersOrdered's order; served orders drop
        // out, so all served gives an empty list.
        List<Integer> out = new ArrayList<>();
        for (Order order : DatabaseQueries.getActiveOrdersOrdered(main)) {
            out.add(order.getStatus());
        }
        return out;
    }

    /** Taps the group header of the table in the orders list and presses the dialog's button. */
    private String stepGroup(String table) throws Exception {
        // The title is read before the button is pressed, so the caller learns which step (start,
        // ready or served) the dialog offered.
        AppDriver.click(row(main.findViewById(R.id.recycler), table));
        AlertDialog step = AppDriver.dialog();
        String title = ((TextView) step.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        AppDriver.clickButton(step, DialogInterface.BUTTON_POSITIVE);
        settle();
        return title;
    }

    @Test
    public void ordersListGroupsByTableAndTimeOnPull() throws Exception {
        long now = System.currentTimeMillis();
        // Item 101 appears twice for table 5, with quantities 1 and 2, so the assertion below
        // expects them merged into one Cola line showing (+3) and 3; this batch is two minutes
        // old.
        DatabaseQueries.addOrders(batch(orderRow(5, 105, 1), orderRow(5, 101, 1), orderRow(5, 101, 2)), "server", now - 2 * 60000);
        // Five minutes old, so its group, Table 2, comes before Table 3, which is two minutes old.
        DatabaseQueries.addOrders(batch(orderRow(4, 103, 1)), "server", now - 5 * 60000);
        pullToRefresh();
        // Row 0 is the list's fixed top row; the groups follow, oldest first, equal lines merged.
        assertEquals(Arrays.asList("Table 2", "5 min ago", "Lager", "(+1)  1", "Table 3", "2 min ago", "Cola", "(+3)  3", "Margherita", "(+1)  1"),
                AppDriver.texts(main.findViewById(R.id.recycler)).subList(1, 11));
    }

    @Test
    public void sortMenuFiltersOrdersByGroupAndStatus() throws Exception {
        DatabaseQueries.addOrders(batch(orderRow(5, 105, 1), orderRow(5, 101, 1)), "server", -1);
        pullToRefresh();
        // The popup is opened here only to inspect its entries: Drinks is checked at first and the
        // sort_group3 entry is hidden.
        AppDriver.click(main.findViewById(R.id.list_sort));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Drinks", popup.getMenu().findItem(R.id.sort_group1).getTitle().toString());
        assertTrue(popup.getMenu().findItem(R.id.sort_group1).isChecked());
        assertFalse(popup.getMenu().findItem(R.id.sort_group3).isVisible());
        // Choosing the checked Drinks entry unchecks it and stores false under the key tested
        // below; Cola then leaves the list while Margherita stays.
        chooseSort(R.id.sort_group1);
        assertFalse(PrefsStore.getBoolean(main, "36fb"));
        List<String> shown = AppDriver.texts(main.findViewById(R.id.recycler));
        assertTrue(shown.toString(), shown.contains("Margherita") && !shown.contains("Cola"));
        // With Drinks already off, the descending entry also removes Margherita and the Table 3
        // header, so no line is left for that table.
        chooseSort(R.id.sort_descending);
        shown = AppDriver.texts(main.findViewById(R.id.recycler));
        assertFalse(shown.toString(), shown.contains("Margherita") || shown.contains("Table 3"));
        // Choosing both entries again restores both lines, so each entry toggles its filter.
        chooseSort(R.id.sort_group1);
        chooseSort(R.id.sort_descending);
        shown = AppDriver.texts(main.findViewById(R.id.recycler));
        assertTrue(shown.toString(), shown.contains("Margherita") && shown.contains("Cola"));
    }

    @Test
    public void tourCirclesTheMainButtonWhileTheListIsEmpty() throws Exception {
        TooltipView tour = tour();
        assertNotNull(tour);
        View fab = main.findViewById(R.id.fab_main);
        int[] at = new int[2];
        fab.getLocationInWindow(at);
        // The centre of the main button in window coordinates; the tour sits on the decor view
        // above the content, so it receives the touch first.
        float x = at[0] + fab.getWidth() / 2f;
        float y = at[1] + fab.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        tour.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tour.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The tap at the circled button opens the drawer, and the tour removes itself.
        assertTrue(((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).isOpen());
        assertNull(tour());
        // An order is stored before the drawer's category is picked; after going back, the tour
        // still does not come back.
        DatabaseQueries.addOrders(batch(orderRow(5, 105, 1)), "server", -1);
        AppDriver.click(row(main.findViewById(R.id.main_menu_recyclerview), "Pizzas"));
        settle();
        main.onBackPressed();
        settle();
        assertNull(tour());
    }

    @Test
    public void drawerOpensTheProductListAtTheCategory() throws Exception {
        openCategory("Burgers");
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        assertFalse(drawer.isOpen());
        List<String> shown = AppDriver.texts(products());
        assertTrue(shown.toString(), shown.contains("Cheeseburger") && !shown.contains("Cola"));
        // The fragment is kept so that the category switch below can be checked to reuse it.
        ProductListFragment list = (ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // The toolbar's first child is tapped to reopen the drawer, as the following isOpen check
        // confirms.
        AppDriver.click(((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(0));
        settle();
        assertTrue(drawer.isOpen());
        AppDriver.click(row(main.findViewById(R.id.main_menu_recyclerview), "Soft drinks"));
        settle();
        assertFalse(drawer.isOpen());
        // assertSame shows that picking another category updates the shown fragment in place
        // rather than replacing it.
        assertSame(list, main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
        shown = AppDriver.texts(products());
        assertTrue(shown.toString(), shown.contains("Cola") && !shown.contains("Cheeseburger"));
    }

    @Test
    public void gridDisplayShowsTilesInTheChosenDensity() throws Exception {
        openCategory("Soft drinks");
        // The 12-item grid gives 3 spans, and the value it stores is checked under its key; the
        // 24-item grid below gives 2 spans.
        chooseDisplay(R.id.action_grid12_items);
        assertEquals("de4e", PrefsStore.getString(main, "8aa6"));
        assertEquals(3, ((StaggeredGridLayoutManager) products().getLayoutManager()).getSpanCount());
        AppDriver.click(row(products(), "Cola"));
        settle();
        // A tap on a grid tile saves one unit straight away and confirms it with a toast.
        assertEquals(main.getString(R.string.order_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseQueries.getTempOrderQuantitySum());
        // row throws when no row shows the text, so this line checks that a Drinks tile is shown.
        row(products(), "Drinks");
        // Tapping the Burgers tile moves into that category, and back leaves it again.
        AppDriver.click(row(products(), "Burgers"));
        settle();
        row(products(), "Veggie burger");
        main.onBackPressed();
        settle();
        assertFalse(AppDriver.texts(products()).contains("Veggie burger"));
        row(products(), "Burgers");
        chooseDisplay(R.id.action_grid24_items);
        assertEquals(2, ((StaggeredGridLayoutManager) products().getLayoutManager()).getSpanCount());
        chooseDisplay(R.id.action_list_display);
        // The list display swaps in app.menu.MenuAdapter and keeps the unit added in the grid,
        // shown as count 1.
        assertTrue(products().getAdapter() instanceof app.menu.MenuAdapter);
        assertEquals("1", count(row(products(), "Cola")));
    }

    @Test
    public void searchFiltersTheProductList() throws Exception {
        openCategory("Soft drinks");
        // The secondary button is tapped before the search action in the toolbar can be used.
        AppDriver.click(main.findViewById(R.id.fab_sec));
        settle();
        AppDriver.click(main.findViewById(R.id.action_search_items));
        settle();
        // The query field is found by the platform id name search_src_text; BURG still matches
        // Cheeseburger and Veggie burger, so matching ignores case.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search_items).getActionView();
        ((EditText) search.findViewById(search.getContext().getResources().getIdentifier("search_src_text", "id", "android"))).setText("BURG");
        settle();
        List<String> shown = AppDriver.texts(products());
        assertTrue(shown.toString(), shown.contains("Cheeseburger") && shown.contains("Veggie burger"));
        assertFalse(shown.toString(), shown.contains("Cola"));
        // The next tap on the secondary button brings back the full list with Cola; one more
        // clears the query to null and shows the display button again.
        AppDriver.click(main.findViewById(R.id.fab_sec));
        settle();
        row(products(), "Cola");
        AppDriver.click(main.findViewById(R.id.fab_sec));
        settle();
        assertNull(((ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)).getSearchQuery());
        assertTrue(main.findViewById(R.id.action_set).isShown());
    }

    @Test
    public void productListAddsAndRemovesUnits() throws Exception {
        openCategory("Soft drinks");
        AppDriver.click(row(products(), "Cola"));
        AppDriver.click(row(products(), "Cola"));
        settle();
        assertEquals("2", count(row(products(), "Cola")));
        // The delete button on a row removes a single unit, so the count goes from 2 to 1 and the
        // cart keeps one line of quantity 1.
        AppDriver.click(row(products(), "Cola").findViewById(R.id.item_delete));
        settle();
        assertEquals("1", count(row(products(), "Cola")));
        ArrayList<Order> cart = DatabaseQueries.getTempOrders(main);
        assertEquals(1, cart.size());
        assertEquals("Cola", cart.get(0).getItem().getName());
        assertEquals(1, cart.get(0).getQuantity());
        assertEquals("1", ((TextView) main.findViewById(R.id.fab_ter_label)).getText().toString());
        // After the Serve together row is tapped, two temp orders exist, yet the cart label still
        // reads 1.
        AppDriver.click(row(products(), "Serve together"));
        settle();
        assertEquals(2, DatabaseQueries.countTempOrders());
        assertEquals("1", ((TextView) main.findViewById(R.id.fab_ter_label)).getText().toString());
    }

    @Test
    public void complementsArePickedSlotBySlot() throws Exception {
        openCategory("Burgers");
        AppDriver.click(row(products(), "Cheeseburger"));
        AlertDialog sauces = AppDriver.dialog();
        assertEquals("Sauces", ((TextView) sauces.findViewById(R.id.title)).getText().toString());
        AppDriver.click(row(sauces.findViewById(R.id.categories_recycler_view), "Mayonnaise"));
        AlertDialog cooking = AppDriver.dialog();
        assertEquals("Cooking", ((TextView) cooking.findViewById(R.id.title)).getText().toString());
        AppDriver.click(row(cooking.findViewById(R.id.categories_recycler_view), "Rare"));
        settle();
        ArrayList<Order> cart = DatabaseQueries.getTempOrders(main);
        assertEquals(1, cart.size());
        // Complement ids are stored in slot order: index 0 from the first dialog (Sauces), index 1
        // from the second (Cooking).
        assertEquals("Mayonnaise", DatabaseQueries.getItem(main, cart.get(0).getComplementIds()[0]).getName());
        assertEquals("Rare", DatabaseQueries.getItem(main, cart.get(0).getComplementIds()[1]).getName());
        // The row's text joins the complement names with " + ".
        assertEquals("1", count(row(products(), "Mayonnaise + Rare")));
    }

    @Test
    public void noteIsStoredWithTheOrderAndKeptInHistory() throws Exception {
        openCategory("Soft drinks");
        AppDriver.click(row(products(), "Cola"));
        settle();
        AppDriver.click(row(products(), "Cola").findViewById(R.id.item_status));
        AlertDialog add = AppDriver.dialog();
        ((EditText) add.findViewById(R.id.autoCompleteName)).setText("  no   ice ");
        // The typed "  no   ice " is stored as "no ice", with the ends trimmed and the inner run
        // of spaces cut to one.
        AppDriver.clickButton(add, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("no ice", DatabaseQueries.getTempOrders(main).get(0).getNote());
        AppDriver.click(row(products(), "no ice").findViewById(R.id.item_status));
        AlertDialog edit = AppDriver.dialog();
        // Editing opens a new dialog, filled with the stored note.
        assertNotSame(add, edit);
        EditText field = edit.findViewById(R.id.autoCompleteName);
        assertEquals("no ice", field.getText().toString());
        field.setText("lemon");
        AppDriver.clickButton(edit, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals("lemon", DatabaseQueries.getTempOrders(main).get(0).getNote());
        // The stored note history lists the newest note first: lemon, then no ice.
        assertEquals(Arrays.asList("lemon", "no ice"), PrefsStore.getStringList(main, "093e"));
        // The row now shows the edited note.
        row(products(), "lemon");
    }

    @Test
    public void unavailableItemOnlyToasts() throws Exception {
        Item cola = DatabaseQueries.getItem(main, 101);
        // The flag is written with updateItem before the category opens, so the list reads Cola as
        // unavailable.
        cola.setAvailable(false);
        DatabaseQueries.updateItem(cola);
        openCategory("Soft drinks");
        AppDriver.click(row(products(), "Cola"));
        settle();
        assertEquals(main.getString(R.string.notify_order_item_unavailable), ShadowToast.getTextOfLatestToast());
        // The unavailable item adds nothing to the cart.
        assertEquals(0, DatabaseQueries.countTempOrders());
    }

    @Test
    public void cartPopupRemovesALine() throws Exception {
        openCategory("Soft drinks");
        // The grid display is used here, and the Soft drinks tile must be tapped before Orange
        // juice is reached.
        chooseDisplay(R.id.action_grid6_items);
        AppDriver.click(row(products(), "Cola"));
        settle();
        AppDriver.click(row(products(), "Soft drinks"));
        settle();
        AppDriver.click(row(products(), "Orange juice"));
        settle();
        AppDriver.click(main.findViewById(R.id.fab_sec));
        // The cart popup is a PopupWindow, taken from the application shadow; its content view is
        // the list of cart lines.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        RecyclerView cart = (RecyclerView) popup.getContentView();
        // Tapping a cart line removes it; the popup stays open while lines remain.
        AppDriver.click(row(cart, "Cola"));
        settle();
        assertEquals(1, DatabaseQueries.countTempOrders());
        assertEquals("Orange juice", DatabaseQueries.getTempOrders(main).get(0).getItem().getName());
        assertTrue(popup.isShowing());
        AppDriver.click(row(cart, "Orange juice"));
        settle();
        // Removing the last line closes the popup and hides the secondary button.
        assertFalse(popup.isShowing());
        assertFalse(main.findViewById(R.id.fab_sec).isShown());
    }

    @Test
    public void cartIsSentForTheTablePickedInThePopup() throws Exception {
        openCategory("Soft drinks");
        AppDriver.click(row(products(), "Cola"));
        AppDriver.click(row(products(), "Cola"));
        settle();
        AlertDialog send = sendFor("Table 2");
        List<String> shown = AppDriver.texts(send.getWindow().getDecorView());
        // Two Colas at $ 2.50 are shown as 2 x $ 2.50, with a total of $ 5.00.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Table 2", "Cola", "2 x $ 2.50", "$ 5.00")));
        // The time is taken just before confirming, so the stored order time proves the time was
        // set at sending.
        long before = System.currentTimeMillis();
        AppDriver.clickButton(send, DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(0, DatabaseQueries.countTempOrders());
        ArrayList<Order> orders = DatabaseQueries.getActiveOrders(main);
        assertEquals(1, orders.size());
        assertEquals("Table 2", orders.get(0).getChannel().getName());
        assertEquals(2, orders.get(0).getQuantity());
        assertTrue(orders.get(0).getTime() >= before);
        // After sending, the screen switches to the orders list, which shows the new table group
        // and its line.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof OrdersFragment);
        RecyclerView list = main.findViewById(R.id.recycler);
        row(list, "Table 2");
        row(list, "Cola");
    }

    @Test
    public void customerCartBelowTheMinimumOnlyToasts() throws Exception {
        // A customer role and a stored minimum are set before anything is added to the cart.
        PrefsStore.putString(main, "715b", "customer");
        PrefsStore.putEncryptedLong(main, 500);
        openCategory("Soft drinks");
        AppDriver.click(row(products(), "Cola"));
        settle();
        AppDriver.click(main.findViewById(R.id.fab_ter));
        // With one Cola ($ 2.50) in the cart, the cart button only toasts a message quoting $ 5.00
        // and opens no table popup.
        assertEquals(String.format(main.getString(R.string.pay2), "$ 5.00"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
        AppDriver.click(row(products(), "Cola"));
        settle();
        AppDriver.click(main.findViewById(R.id.fab_ter));
        // A second Cola brings the cart to $ 5.00, and the table popup then opens.
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void complementsAndNoteAreSentWithTheOrder() throws Exception {
        openCategory("Burgers");
        // The two Cheeseburgers differ only in their sauce, so they stay as two cart lines.
        addWithComplements("Cheeseburger", "Mayonnaise", "Rare");
        addWithComplements("Cheeseburger", "Ketchup", "Rare");
        // The note is set on the Ketchup + Rare line before sending.
        AppDriver.click(row(products(), "Ketchup + Rare").findViewById(R.id.item_status));
        ((EditText) AppDriver.dialog().findViewById(R.id.autoCompleteName)).setText("no pickles");
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        AppDriver.clickButton(sendFor("Table 1"), DialogInterface.BUTTON_POSITIVE);
        settle();
        ArrayList<Order> orders = DatabaseQueries.getActiveOrdersOrdered(main);
        assertEquals(2, orders.size());
        // Orders carry five complement slots, with -1 in the unused ones; the noted line comes
        // first in the ordered list, and both lines share the second complement, 115.
        assertArrayEquals(new long[]{112, 115, -1, -1, -1}, orders.get(0).getComplementIds());
        assertEquals("no pickles", orders.get(0).getNote());
        assertArrayEquals(new long[]{113, 115, -1, -1, -1}, orders.get(1).getComplementIds());
        assertEquals("", orders.get(1).getNote());
        row(main.findViewById(R.id.recycler), "Mayonnaise + Rare");
        // The noted line shows a count of 1 and is found by its note text.
        assertEquals("1", count(row(main.findViewById(R.id.recycler), "no pickles")));
    }

    @Test
    public void backWithACartAsksAndCancelsTheOrder() throws Exception {
        openCategory("Soft drinks");
        AppDriver.click(row(products(), "Cola"));
        settle();
        main.onBackPressed();
        // The negative button leaves the cart as it was.
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, DatabaseQueries.countTempOrders());
        main.onBackPressed();
        // Confirming clears the cart, toasts, and shows the orders list.
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(0, DatabaseQueries.countTempOrders());
        assertEquals(main.getString(R.string.order_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof OrdersFragment);
    }

    @Test
    public void orderGroupIsMarkedStartedReadyAndServed() throws Exception {
        DatabaseQueries.addOrders(batch(orderRow(5, 105, 1), orderRow(5, 101, 2)), "server", -1);
        pullToRefresh();
        // The same table header is stepped three times; each step moves both of the table's lines
        // together, from start to ready to served.
        assertEquals(main.getString(R.string.order_show_title_start), stepGroup("Table 3"));
        assertEquals(Arrays.asList(1, 1), statuses());
        assertEquals(main.getString(R.string.order_show_title_ready), stepGroup("Table 3"));
        assertEquals(Arrays.asList(2, 2), statuses());
        assertEquals(main.getString(R.string.order_show_title_served), stepGroup("Table 3"));
        assertEquals(Arrays.asList(), statuses());
        // Once served, the table's header is gone from the list.
        assertFalse(AppDriver.texts(main.findViewById(R.id.recycler)).contains("Table 3"));
    }

    @Test
    public void orderRowMarksOnlyItsCategoryGroupAndLongPressOnlyItsItem() throws Exception {
        DatabaseQueries.addOrders(batch(orderRow(5, 105, 1), orderRow(5, 106, 1), orderRow(5, 101, 2)), "server", -1);
        pullToRefresh();
        // The dialog of a line lists only the lines of its category group: Cola without
        // Margherita.
        AppDriver.click(row(main.findViewById(R.id.recycler), "Cola"));
        List<String> shown = AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Cola") && !shown.contains("Margherita"));
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        // Only Cola, first in the ordered list, moves to status 1.
        assertEquals(Arrays.asList(1, 0, 0), statuses());
        // A long press marks only its own item, Funghi; AppDriver.idle runs the posted long-click
        // work before the dialog is fetched.
        row(main.findViewById(R.id.recycler), "Funghi").performLongClick();
        AppDriver.idle();
        AppDriver.clickButton(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(Arrays.asList(1, 0, 1), statuses());
    }

    @Test
    public void editModeRemovesOneUnitAndAsksToAcceptAPaidOne() throws Exception {
        String[] paid = orderRow(5, 105, 2);
        // Index 14 set to "1" marks this row as paid.
        paid[14] = "1";
        DatabaseQueries.addOrders(batch(paid, orderRow(5, 101, 1)), "server", -1);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_toggle_configuration_mode, 0);
        // The configuration mode toggled through the toolbar menu shows a delete button on each
        // order line once laid out.
        settle();
        AppDriver.click(row(main.findViewById(R.id.recycler), "Margherita").findViewById(R.id.item_delete));
        AlertDialog remove = AppDriver.dialog();
        // For the paid line, the positive button stays disabled until confirm_check is ticked.
        assertFalse(remove.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        AppDriver.click(remove.findViewById(R.id.confirm_check));
        AppDriver.clickButton(remove, DialogInterface.BUTTON_POSITIVE);
        settle();
        AppDriver.click(row(main.findViewById(R.id.recycler), "Cola").findViewById(R.id.item_delete));
        AlertDialog removeUnpaid = AppDriver.dialog();
        // For the unpaid Cola line, the button is enabled straight away.
        assertTrue(removeUnpaid.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        AppDriver.clickButton(removeUnpaid, DialogInterface.BUTTON_POSITIVE);
        settle();
        ArrayList<Order> orders = DatabaseQueries.getActiveOrdersOrdered(main);
        assertEquals("Cola", orders.get(0).getItem().getName());
        // Cola drops from 1 to 0 yet stays among the active orders; Margherita drops from 2 to 1,
        // shown as (-1) and 1.
        assertEquals(0, orders.get(0).getQuantity());
        assertEquals(1, orders.get(1).getQuantity());
        assertEquals("(-1)  1", count(row(main.findViewById(R.id.recycler), "Margherita")));
    }
}
