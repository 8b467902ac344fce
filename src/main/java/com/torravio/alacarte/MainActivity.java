/*
 * Drives the main screen: a navigation drawer listing categories, a popup listing accounts, a main
 * container that switches between OrdersFragment and ProductListFragment, and the options menu.
 * All of these are shaped by the mode string stored under "715b" ("server", "remote", "customer"
 * or "monitor") and by the edit-mode flag stored under "d287". Lists are read from DatabaseQueries
 * on a background executor and handed back to the main thread for display. Switching edit mode
 * stores the flag and calls the overridden recreate, which resets the selection and the pending
 * order and then rebuilds the lists, the fragment and the snackbar in place. On a server, leaving
 * edit mode calls NetworkHub.broadcastAlert when the value stored under "d3a5" no longer matches
 * the database's last update time, and onResume schedules a ten-minute maintenance task that
 * onPause cancels.
 */
package com.torravio.alacarte;

import app.menu.MenuAdapter;
import app.menu.OrderAdapter;
import app.menu.TableListAdapter;
import app.menu.CategoryAdapter;

import app.dialogs.InfoDialogFragment;
import app.dialogs.OrderShowDialog;
import app.dialogs.AddressFormFragment;
import app.dialogs.PremiumAccountDialog;
import app.dialogs.MenuNameDialog;
import app.dialogs.ClearOrderDialogFragment;
import app.dialogs.PasswordEntryDialog;
import app.dialogs.RatingDialog;
import app.dialogs.PriceEditDialog;
import app.dialogs.ConfirmDialogFragment4;
import app.dialogs.InfoDialog;
import app.dialogs.DialogHelper;

import app.printing.AppConstants;
import app.printing.PrefsStore;
import app.printing.DeviceInfo;

import app.menu2.ProductListFragment;
import app.menu2.OrdersFragment;

import payment.StripePaymentHelper;

import app.billing.BillingHelper;

import ui.ToastUtil;

import app.database.DatabaseQueries;

import app.order.Category;
import app.order.Account;

import app.network.NetworkHub;

import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main application screen.
 * <p>
 * Hosts the navigation drawer with the category list, the account popup and the
 * main fragment container. Its behavior adapts to the current operating mode
 * (server, remote, customer, monitor).
 *
 * @see OrdersFragment
 * @see ProductListFragment
 * @see NetworkHub
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request codes route results: launchForResult picks a launcher by code, and each launcher's
     * callback passes its own fixed code into onActivityResult, so all four values must stay
     * distinct. REQUEST_CODE_SUNMI_PRINT has no launcher here; it is only matched as a case in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SUNMI_INTENT = 1299;
    private static final int REQUEST_CODE_SUNMI_PRINT = 1630;
    private static final int REQUEST_CODE_SELECT_FILE = 1981;
    private static final int REQUEST_CODE_SUNMI_EXPRESS_PAY = 6685;
    /**
     * Delay between two runs of the periodic server task (10 minutes).
     */
    private static final long REFRESH_RATE = 600000L;

    /**
     * Main thread handler used to schedule the periodic server task.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Local broadcast receiver for the activity's messages.
     */
    private static BroadcastReceiver localReceiver;
    /**
     * Local broadcast receiver for print messages (not registered in customer mode).
     */
    private static BroadcastReceiver printReceiver;
    /**
     * Category list shown in the navigation drawer.
     */
    private RecyclerView mainList;
    /**
     * Popup window holding the account list.
     */
    private PopupWindow popupWindow;
    /**
     * Account list shown inside the popup window.
     */
    private RecyclerView popupList;
    /**
     * Indefinite notification bar shown while edit mode is on.
     */
    private Snackbar snackbar;
    /**
     * Launcher for the menu import file chooser.
     */
    private ActivityResultLauncher<Intent> fileLauncher;
    /**
     * Launcher whose results are handled as REQUEST_CODE_SUNMI_EXPRESS_PAY.
     */
    private ActivityResultLauncher<Intent> orderResultLauncher;
    /**
     * Launcher whose results are handled as REQUEST_CODE_SUNMI_INTENT.
     */
    private ActivityResultLauncher<Intent> printResultLauncher;

    /**
     * Background executor used by {@link #loadMenus()} and {@link #setupDrawerAndList()}
     * to load data off the main thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * ID of the currently selected item, -1 when nothing is selected.
     */
    private long selectedId;
    /**
     * Currently selected account.
     */
    Account selectedSession;

    /**
     * Shows an indefinite, full-width snackbar while edit mode is on.
     * <p>
     * Its action leaves edit mode; on a server, a changed configuration version is then
     * stored and sent. If the snackbar is swiped away it is shown again.
     */
    public final void showSyncSnackbar() {
        // The snackbar is anchored on the products recycler view. LENGTH_INDEFINITE keeps it up
        // until its action is tapped, it is swiped away, or dismiss is called, which recreate does
        // when edit mode is off.
        snackbar = Snackbar.make(findViewById(R.id.products_main_recycler_view), getString(R.string.info_multi_devices), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.color_snackbar_action));
        // The action leaves edit mode. It clears "d287" before calling recreate, so recreate sees
        // edit mode off and dismisses this snackbar instead of building a new one.
        snackbar.setAction(getString(R.string.generic_action_ok), v -> {
            PrefsStore.putBoolean(MainActivity.this, "d287", false);
            recreate();
            // On a server, a change made during edit mode shows up as getLastUpdateTime differing
            // from the value stored under "d3a5". Storing the new value before broadcasting means
            // a second exit with no further changes sends nothing. The same check runs when edit
            // mode is switched off from the options menu.
            if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
                if (DatabaseQueries.getLastUpdateTime() != PrefsStore.getLong(MainActivity.this, "d3a5")) {
                    PrefsStore.putLong(MainActivity.this, "d3a5", DatabaseQueries.getLastUpdateTime());
                    NetworkHub.broadcastAlert(MainActivity.this);
                }
            }
        });
        // Only a swipe brings the snackbar back. A new one is built and assigned to the field, so
        // the notice stays for as long as edit mode is on. Dismissals caused by the action or by
        // dismiss() are not shown again.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public final void onDismissed(Snackbar transientBottomBar, int event) {
                if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
                    showSyncSnackbar();
                }
            }
        });
        snackbar.show();
        View view = snackbar.getView();
        // A minimum width of Integer.MAX_VALUE stretches the view to the full width its parent
        // allows, instead of the default snackbar width.
        view.setMinimumWidth(Integer.MAX_VALUE);
        view.setBackgroundResource(R.drawable.shape_notification_primary_bottom);
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // Up to ten start-aligned lines let the multi-device notice show in full rather than being
        // cut at the default line limit.
        tv.setMaxLines(10);
    }

    /**
     * Displays the popup window at the bottom end of the screen, above the given anchor view.
     * <p>
     * When edit mode is on, the popup is raised by the height of the snackbar as well.
     *
     * @param v The anchor view
     */
    public final void showPopupAbove(final View v) {
        // The same margin is used as the horizontal offset from the end edge and, doubled, as part
        // of the vertical offset below.
        int padding = (int) getResources().getDimension(R.dimen.margin_xmedium);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean editMode = false;
        try {
            // The read is wrapped because SharedPreferences.getBoolean throws ClassCastException
            // when the key holds a value of another type; in that case edit mode counts as off.
            editMode = prefs.getBoolean("d287", false);
        } catch (Exception e) {
            // do nothing...
        }
        // The y offset is measured up from the bottom edge: the anchor height, plus the snackbar
        // height while edit mode is on so the popup clears it, plus twice margin_xmedium. With a
        // 168 px anchor, a 144 px snackbar and a 24 px margin, the popup sits 168 + 144 + 48 = 360
        // px up. popupWindow is built by loadMenus only after its background load, and the
        // snackbar by showSyncSnackbar, so both must exist before this is called.
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.END, padding, v.getHeight() + (editMode ? snackbar.getView().getHeight() : 0) + (int) getResources().getDimension(R.dimen.margin_xmedium) * 2);
    }

    /**
     * Removes the waiting dialog fragment, if present.
     */
    public final void dismissWaitingDialog() {
        // remove waiting dialog
        final Fragment dlg = getSupportFragmentManager().findFragmentByTag("WaitingDialog");
        // When no fragment carries the "WaitingDialog" tag, nothing happens, so repeated calls are
        // harmless. commit is asynchronous, so the fragment can still be found by its tag until
        // the transaction runs.
        if (dlg != null) {
            final FragmentTransaction dialogTransaction = getSupportFragmentManager().beginTransaction();
            dialogTransaction.remove(dlg);
            dialogTransaction.commit();
        }
    }

    /**
     * Configures the navigation drawer and the category list for the current operating mode.
     * <p>
     * Outside monitor mode, the drawer is unlocked and sized, the drawer toggle is set up and
     * the categories are loaded and ordered in the background; in edit mode on a server with
     * nothing selected, placeholder entries are added after groups. Headers are inserted before
     * the first called entry and the first waiting entry. In monitor mode the drawer is locked
     * closed.
     */
    public final void setupDrawerAndList() {
        // Monitor mode takes the final else branch, which only pads the toolbar and locks the
        // drawer. Every other mode gets the sized drawer, the toggle and the category list.
        if (!PrefsStore.getString(MainActivity.this, "715b").equals("monitor")) {
            //customer, server or remote modes
            final Toolbar toolbar = findViewById(R.id.toolbar);
            final DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
            // Unlocking here lifts any earlier lock, such as the one recreate sets in remote edit
            // mode.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawer.setDrawerElevation(getResources().getDimension(R.dimen.drawer_elevation));
            final NavigationView nv = findViewById(R.id.main_navigation_view);
            final ViewGroup.LayoutParams p = nv.getLayoutParams();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            boolean editMode = false;
            try {
                editMode = prefs.getBoolean("d287", false);
            } catch (Exception e) {
                // do nothing...
            }
            // The drawer uses the collapsed width only while edit mode is on in server mode, and
            // the expanded width otherwise, capped at 90% of the screen width. On a 1080 px screen
            // the cap is 972 px, so any larger dimension is cut to 972. The update branch on the
            // main thread below applies the same rule again.
            p.width = Math.min((!editMode) || !PrefsStore.getString(MainActivity.this, "715b").equals("server") ?
                            (int) getResources().getDimension(R.dimen.drawer_width_expanded) :
                            (int) getResources().getDimension(R.dimen.drawer_width_collapsed),
                    (int) (DeviceInfo.getScreenWidth(this) * 0.9F));
            nv.setLayoutParams(p);
            final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawer.addDrawerListener(toggle);
            // syncState matches the toolbar's drawer icon to whether the drawer is currently open
            // or closed.
            toggle.syncState();
            // Loading and reordering run on the executor. The finished list reaches the views only
            // through runOnUiThread, so no view is touched from the background thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Category> list = DatabaseQueries.getCategories(MainActivity.this);
                    long maxSort = 0L, sort;
                    // The list is reordered in place. maxSort holds the largest root id moved so
                    // far, so each root is moved at most once. A root whose id is not larger than
                    // maxSort, like every non-root entry, falls to the else branch.
                    for (int i = 0, j, k; i < list.size(); i++) {
                        if (i > -1) {
                            // Example: for [R id 3, X parent 1, Y parent 3], j stops at Y because
                            // 3 >= 3, and j-- makes it 1. Removing R leaves [X, Y], and inserting
                            // at 1 gives [X, R, Y]. R thus lands just before the first later entry
                            // whose parent id is at least its id.
                            if ((list.get(i).isRootCategory()) && (list.get(i).getCategoryId() > maxSort)) {
                                maxSort = list.get(i).getCategoryId();
                                for (j = i + 1, k = 0; j < list.size(); j++) {
                                    if (list.get(j).getParentId() >= list.get(i).getCategoryId()) {
                                        j--;
                                        list.add(j, list.remove(i));
                                        // i-- makes the loop's i++ look at slot i again, which now
                                        // holds the entry that slid down from i+1 when the root
                                        // was removed.
                                        i--;
                                        k = 1;
                                        break;
                                    }
                                }
                                // k stays 0 when no later entry has a parent id at least the
                                // root's id. The root is then moved to the end, and i becomes i-1
                                // so the entry that slid into slot i is checked next rather than
                                // skipped.
                                if (k == 0) {
                                    j = i - 1;
                                    list.add(list.remove(i));
                                    i = j;
                                }
                            } else {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                boolean editMode = false;
                                try {
                                    editMode = prefs.getBoolean("d287", false);
                                } catch (Exception e) {
                                    // do nothing...
                                }
                                // Placeholders are added only in server edit mode with nothing
                                // selected, that is when getSelectedId() is -1. recreate and
                                // onBackPressed reset the selection before calling this method, so
                                // the rebuilt list gets them.
                                if (editMode && PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
                                    if (getSelectedId() == -1L) {
                                        j = i + 1;
                                        // Entry i is the last of its group when it is the final
                                        // entry or the next entry is a root. A placeholder is then
                                        // inserted right after it. Its id is the negated group id,
                                        // which is the entry's own id when the entry is a root and
                                        // its parent id otherwise. Its parent is that group id,
                                        // and its position is one past the entry's.
                                        if ((j == list.size()) || (list.get(j).isRootCategory())) {
                                            sort = -(list.get(j - 1).isRootCategory() ?
                                                    list.get(j - 1).getCategoryId() : list.get(j - 1).getParentId());
                                            // Example: a last child with parent id 4 and position
                                            // 2 gets Category(-4, 4, "", "", 0, 0, 3) inserted
                                            // directly after it.
                                            list.add(j, new Category(sort, list.get(j - 1).isRootCategory() ?
                                                    list.get(j - 1).getCategoryId() : list.get(j - 1).getParentId(),
                                                    "", "", 0, 0, list.get(j - 1).getPosition() + 1));
                                            // Setting i to j points at the new placeholder, so the
                                            // loop's i++ steps past it and the placeholder is
                                            // never handled as an entry itself.
                                            i = j;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Header pass. k records that the "called" header has been inserted, so that
                    // header is added only once, with id Long.MIN_VALUE, before the first entry
                    // whose isCategory11 is true.
                    int k = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if ((k == 0) && (list.get(i).isCategory11())) {
                            k = 1;
                            list.add(i, new Category(Long.MIN_VALUE, -1L, "", getString(R.string.generic_called_content), 0, 0, -1));
                        }
                        // Just after the called header is inserted at i, this check sees the
                        // header at i; the original entry is reached on the next iteration. The
                        // waiting-list header, with id Long.MIN_VALUE + 1, goes before the first
                        // entry whose isCategory12 is true, and the break ends the pass, so it
                        // also appears at most once.
                        if (list.get(i).isCategory12()) {
                            list.add(i, new Category(-9223372036854775807L, -1L, "", getString(R.string.menu_item_waiting_list), 0, 0, -1));
                            break;
                        }
                    }
                    if (list.isEmpty()) {
                        // An empty result gets one blank entry with id 0 and parent -1, so the
                        // list handed to the adapter is never empty.
                        list.add(0, new Category(0L, -1L, "", "", 0, 0, -1));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // mainList is null only on the first call, so the adapter and both
                            // item decorations are attached once. Later calls, from recreate or
                            // onBackPressed, resize the drawer and pass the new list to
                            // updateItems.
                            if (mainList == null) {
                                mainList = findViewById(R.id.main_menu_recyclerview);
                                mainList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                                mainList.setHasFixedSize(true);
                                mainList.setAdapter(new CategoryAdapter(MainActivity.this, list));
                                if (mainList.getAdapter() != null) {
                                    // Both decorations take the adapter as their listener, so
                                    // CategoryAdapter must implement
                                    // ItemGestureCallbacks.ItemGestureListener and
                                    // ListChangeCallbacks.ListChangeListener or these casts fail.
                                    mainList.addItemDecoration(new ItemGestureCallbacks(mainList, ((ItemGestureCallbacks.ItemGestureListener) mainList.getAdapter())));
                                    mainList.addItemDecoration(new ListChangeCallbacks(mainList, ((ListChangeCallbacks.ListChangeListener) mainList.getAdapter())));
                                }
                                // Change animations are turned off so updated rows are redrawn in
                                // place rather than cross-faded.
                                if (mainList.getItemAnimator() != null) {
                                    ((SimpleItemAnimator) mainList.getItemAnimator()).setSupportsChangeAnimations(false);
                                }
                            } else {
                                final NavigationView nv = findViewById(R.id.main_navigation_view);
                                final ViewGroup.LayoutParams p = nv.getLayoutParams();
                                // This branch reads edit mode through PrefsStore instead of the
                                // default preferences. It applies the same expanded or collapsed
                                // rule and the same 90% screen cap as above.
                                p.width = Math.min((!PrefsStore.getBoolean(MainActivity.this, "d287")) || !PrefsStore.getString(MainActivity.this, "715b").equals("server") ?
                                                (int) getResources().getDimension(R.dimen.drawer_width_expanded) :
                                                (int) getResources().getDimension(R.dimen.drawer_width_collapsed),
                                        (int) (DeviceInfo.getScreenWidth(MainActivity.this) * 0.9F));
                                nv.setLayoutParams(p);
                                if (mainList.getAdapter() != null) {
                                    ((CategoryAdapter) mainList.getAdapter()).updateItems(list);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            final Toolbar toolbar = findViewById(R.id.toolbar);
            // Only the start padding changes; top, right and bottom keep their current values.
            // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes.
            toolbar.setPadding((int) getResources().getDimension(R.dimen.margin_medium), toolbar.getPaddingTop(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            final DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Handles the results forwarded from the activity result launchers.
     * <p>
     * Successful results notify the shown order dialog. A selected menu file is read
     * line by line, each line split on '|', and imported into the database. Any other
     * request code with data is passed to the payment helper.
     *
     * @param requestCode The request code used when starting the activity
     * @param resultCode  The result code returned by the launched activity
     * @param data        The returned data, or null if no data is returned
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each payment or print case judges success in its own way before notifying the shown
        // OrderShowDialog. The dialog is looked up by tag, so nothing happens if it was closed
        // while the other activity ran.
        switch (requestCode) {
            case REQUEST_CODE_SUNMI_INTENT:
                // Objects.equals accepts a missing result_status extra, which counts as failure;
                // only the exact string "OK" notifies the dialog.
                if ((data != null) && (data.getExtras() != null) && (Objects.equals(data.getExtras().getString("result_status"), "OK"))) {
                    if (isDialogShown("OrderShowDialog")) {
                        final OrderShowDialog dlg = (OrderShowDialog) getSupportFragmentManager().findFragmentByTag("OrderShowDialog");
                        if (dlg != null) {
                            dlg.onResultReceived();
                        }
                    }
                }
                break;
            case REQUEST_CODE_SUNMI_PRINT:
                // For this code, success is a result code of exactly 1; the data is not inspected.
                if (resultCode == 1) {
                    if (isDialogShown("OrderShowDialog")) {
                        final OrderShowDialog dlg = (OrderShowDialog) getSupportFragmentManager().findFragmentByTag("OrderShowDialog");
                        if (dlg != null) {
                            dlg.onResultReceived();
                        }
                    }
                }
                break;
            case REQUEST_CODE_SUNMI_EXPRESS_PAY:
                // Success here means the extras exist and carry no FLAG_RESULT_ERROR_MESSAGE. A
                // result without data or extras counts as failure.
                if ((data != null) && (data.getExtras() != null) && (data.getExtras().getString("FLAG_RESULT_ERROR_MESSAGE") == null)) {
                    if (isDialogShown("OrderShowDialog")) {
                        final OrderShowDialog dlg = (OrderShowDialog) getSupportFragmentManager().findFragmentByTag("OrderShowDialog");
                        if (dlg != null) {
                            dlg.onResultReceived();
                        }
                    }
                }
                break;
            case REQUEST_CODE_SELECT_FILE:
                // Only RESULT_OK with a URI is imported; a cancelled chooser reaches the break
                // without doing anything.
                if ((resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
                    final Uri uri = data.getData();
                    BufferedReader reader;
                    final ArrayList<String[]> clist = new ArrayList<>();
                    // try-with-resources closes the input stream, and the reader built on it is
                    // used only inside the block.
                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // A limit of -1 keeps trailing empty fields, so "a||" becomes ["a",
                            // "", ""] and rows keep their column count.
                            clist.add(line.split("\\|", -1));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // After a successful import, recreate rebuilds the lists and the fragment with
                    // the new menu before the success toast appears.
                    if (DatabaseQueries.importBackup(this, clist)) {
                        recreate();
                        ToastUtil.showToast(MainActivity.this, R.string.generic_error_import_menu_success);
                    } else {
                        ToastUtil.showToast(MainActivity.this, R.string.generic_error_import_menu_failed);
                    }
                }
                break;
            default:
                // Any other request code that carries data goes to
                // StripePaymentHelper.handlePaymentResult; results without data are dropped.
                if (data != null) {
                    StripePaymentHelper.handlePaymentResult(this, requestCode, data);
                }
        }
    }

    /**
     * Handles the back button press depending on the fragment shown in the main container.
     * <p>
     * In the product list, it first leaves the current category; otherwise, if the order has
     * items, the cancel dialog is shown, else the selection is cleared and the orders view is
     * shown. From any other fragment, the orders view is shown.
     */
    @Override
    public final void onBackPressed() {
        // What back does depends on the fragment in the main container. A ProductListFragment goes
        // back one level, and any other fragment is replaced by a new OrdersFragment.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (f instanceof ProductListFragment) {
            ProductListFragment orderProcessingProductsFragment = (ProductListFragment) f;
            // If the product fragment's recycler view is not yet created, back does nothing at
            // all.
            if (orderProcessingProductsFragment.getRecyclerView() != null) {
                // With a MenuAdapter there is no category level to leave, so the pending order
                // decides what happens next.
                if (orderProcessingProductsFragment.getRecyclerView().getAdapter() instanceof MenuAdapter) {
                    // countTempOrders above zero means an order is in progress, so the cancel
                    // dialog is offered. The tag check keeps a second back press from stacking
                    // another copy.
                    if (DatabaseQueries.countTempOrders() > 0) {
                        if (!isDialogShown("OrderCancelDialog")) {
                            new ClearOrderDialogFragment().show(getSupportFragmentManager(), "OrderCancelDialog");
                        }
                    } else {
                        // The selection is cleared before setupDrawerAndList so the drawer list is
                        // rebuilt with selectedId at -1, which brings the placeholders back in
                        // server edit mode. notifyDataSetChanged redraws the rows at once while
                        // the rebuild runs in the background.
                        if (selectedId > -1) {
                            selectedId = -1L;
                            if (mainList.getAdapter() != null) {
                                mainList.getAdapter().notifyDataSetChanged();
                            }
                            setupDrawerAndList();
                        }
                        showMainFragment(new OrdersFragment());
                    }
                } else {
                    // A category id above 0 means the fragment is inside a category. Setting it to
                    // 0 and refreshing returns to the top level, so the next back press takes the
                    // order check below.
                    if (orderProcessingProductsFragment.getCategoryId() > 0L) {
                        orderProcessingProductsFragment.setCategoryId(0L);
                        orderProcessingProductsFragment.refreshItems();
                    } else {
                        if (DatabaseQueries.countTempOrders() > 0) {
                            if (!isDialogShown("OrderCancelDialog")) {
                                new ClearOrderDialogFragment().show(getSupportFragmentManager(), "OrderCancelDialog");
                            }
                        } else {
                            if (selectedId > -1) {
                                selectedId = -1L;
                                if (mainList.getAdapter() != null) {
                                    mainList.getAdapter().notifyDataSetChanged();
                                }
                                setupDrawerAndList();
                            }
                            showMainFragment(new OrdersFragment());
                        }
                    }
                }
            }
        } else {
            // showMainFragment closes an open drawer before the orders view appears.
            showMainFragment(new OrdersFragment());
        }
    }

    /**
     * Initialises the activity.
     * <p>
     * Registers the activity result launchers, returns to the splash screen if the database
     * is not ready, configures the window, toolbar, drawer and account popup, registers the
     * local broadcast receivers and shows the orders view.
     *
     * @param savedInstanceState Contains prior instance state if the activity is re-initialised
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The three launchers below are registered before the isReady check, because
        // registerForActivityResult must run before the activity starts. Each callback passes its
        // fixed request code, so every result goes through the same switch in onActivityResult.
        super.onCreate(savedInstanceState);
        // Result launchers, forwarded to onActivityResult
        orderResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResult(REQUEST_CODE_SUNMI_EXPRESS_PAY, result.getResultCode(), result.getData()));
        printResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResult(REQUEST_CODE_SUNMI_INTENT, result.getResultCode(), result.getData()));
        // Import menu launcher
        fileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResult(REQUEST_CODE_SELECT_FILE, result.getResultCode(), result.getData()));
        // If the database is not ready, the activity hands over to the splash screen and returns
        // at once, skipping every view setup below.
        if (!DatabaseQueries.isReady()) {
            openSplash();
            return;
        }
        // The initial account is the element at index 1 of getTables(), so the list must hold at
        // least two entries at this point. recreate makes the same choice.
        selectedSession = DatabaseQueries.getTables().get(1);
        selectedId = -1L;
        // While this screen is shown, the volume keys control the alarm stream, the screen stays
        // on and the orientation is fixed to portrait.
        setVolumeControlStream(AudioManager.STREAM_ALARM);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        final AppBarLayout abl = findViewById(R.id.main_toolbar_container);
        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(@NonNull AppBarLayout appBarLayout, int verticalOffset) {
                // The toolbar fades three times as fast as the bar scrolls. With a total scroll
                // range of 150 px, an offset of -25 gives 1 - 0.5 = 0.5, and an offset of -50
                // gives 0.
                findViewById(R.id.toolbar).setAlpha((float) 1.0 - Math.abs(((float) verticalOffset / appBarLayout.getTotalScrollRange()) * 3));
            }
        });
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Logo, title and subtitle are cleared before setSupportActionBar, so the toolbar shows
        // none of them.
        toolbar.setLogo(null);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        // These calls only queue background loads. mainList, popupWindow and popupList stay null
        // until their main-thread callbacks have run.
        setupDrawerAndList();
        loadMenus();
        // The receivers are static fields, so one left by an earlier instance is unregistered
        // before a new one is created, leaving a single registration per filter.
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction("e163");
        filter.addAction("e9f5");
        filter.addAction("7b5e");
        filter.addAction("c8aa");
        filter.addAction("1f57");
        filter.addAction("4acb");
        filter.addAction("b17d");
        filter.addAction("1b65");
        filter.addAction("65d5");
        filter.addAction("f6c4");
        filter.addAction("d9ed");
        filter.addAction("9657");
        filter.addAction("d803");
        filter.addAction("d0d5");
        filter.addAction("237d");
        // MainActivityMessageReceiver receives this activity and handles every action added to the
        // filter above.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver((localReceiver = new MainActivityMessageReceiver(MainActivity.this)), filter);
        // Customer mode gets no print receiver; every other mode listens for intent_print and
        // intent_print_error_unavailable.
        if (!PrefsStore.getString(MainActivity.this, "715b").equals("customer")) {
            if (printReceiver != null) {
                LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(printReceiver);
                printReceiver = null;
            }
            final IntentFilter printFilter = new IntentFilter();
            printFilter.addAction("intent_print");
            printFilter.addAction("intent_print_error_unavailable");
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver((printReceiver = new PrintStatusReceiver(MainActivity.this)), printFilter);
        }
        // Only a server connects to billing. onResume and the periodic task then query purchases.
        if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
            BillingHelper.connect(MainActivity.this);
        }
        showMainFragment(new OrdersFragment());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean editMode = false;
        try {
            editMode = prefs.getBoolean("d287", false);
        } catch (Exception e) {
            // do nothing...
        }
        // When the activity starts with edit mode already on, the snackbar appears at once.
        // showPopupAbove relies on it existing in that case.
        if (editMode) {
            showSyncSnackbar();
        }
    }

    /**
     * Inflates the options menu and styles the configuration, about and settings headers.
     *
     * @param menu The options menu in which to place items
     * @return true for the menu to be displayed
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main_options, menu);
        // Each group title is framed by em dashes and tinted with color_primary in italics. The
        // spans run from 0 to the string's length, so they cover the whole title.
        SpannableString ss = new SpannableString(DialogHelper.newStringBuilder("— ").append(getString(R.string.generic_header_configuration)).append(" —").toString());
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_primary)), 0, ss.length(), 0);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), 0);
        menu.findItem(R.id.action_title_configuration).setTitle(ss);
        // clearHeader removes the header of each group's submenu, leaving the styled title items
        // to label the groups.
        menu.findItem(R.id.action_group_configuration).getSubMenu().clearHeader();
        ss = new SpannableString(DialogHelper.newStringBuilder("— ").append(getString(R.string.generic_header_about)).append(" —").toString());
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_primary)), 0, ss.length(), 0);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), 0);
        menu.findItem(R.id.action_title_about).setTitle(ss);
        menu.findItem(R.id.action_group_about).getSubMenu().clearHeader();
        ss = new SpannableString(DialogHelper.newStringBuilder("— ").append(getString(R.string.generic_header_settings)).append(" —").toString());
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_primary)), 0, ss.length(), 0);
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), 0);
        menu.findItem(R.id.action_title_settings).setTitle(ss);
        menu.findItem(R.id.action_group_settings).getSubMenu().clearHeader();
        return true;
    }

    /**
     * Unregisters the local broadcast receivers.
     */
    @Override
    protected final void onDestroy() {
        // Unregistering and nulling the static fields lets the next onCreate register fresh
        // receivers without finding stale ones.
        super.onDestroy();
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
        if (printReceiver != null) {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(printReceiver);
            printReceiver = null;
        }
    }

    /**
     * Handles a new intent carrying a Stripe account id in its data URI.
     * <p>
     * The id is stored, the configuration version is updated and stored, and the
     * change is sent through the network hub.
     *
     * @param intent The new intent that was launched with this activity
     */
    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a data URI carrying a stripe_account_id query parameter is handled; any other
        // intent just reaches super.
        if (intent.getData() != null && intent.getData().getQuery() != null && intent.getData().getQueryParameter("stripe_account_id") != null) {
            if (intent.getData() != null) {
                String stripeAccountId = intent.getData().getQueryParameter("stripe_account_id");
                if (stripeAccountId != null) {
                    // The account id is stored through putEncryptedString under "a853".
                    PrefsStore.putEncryptedString(this, "a853", stripeAccountId);
                    // The last update time is set to now and copied under "d3a5" in the same step,
                    // so broadcastAlert sends the change right away. A later exit from edit mode
                    // then finds no difference to send.
                    DatabaseQueries.setLastUpdateTime(System.currentTimeMillis());
                    PrefsStore.putLong(this, "d3a5", DatabaseQueries.getLastUpdateTime());
                    NetworkHub.broadcastAlert(this);
                }
            }
        }
    }

    /**
     * Handles user selection of menu items in the options menu.
     *
     * @param item The menu item that was selected
     * @return true if the event was handled, false otherwise
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_toggle_configuration_mode) {
            // The check state is flipped by hand, stored under "d287" and read back from the item,
            // so onPrepareOptionsMenu later shows the same state.
            item.setChecked(!item.isChecked());
            PrefsStore.putBoolean(MainActivity.this, "d287", item.isChecked());
            // recreate runs before the broadcast check and rebuilds the lists, the fragment and
            // the snackbar for the new edit state.
            recreate();
            // Only switching edit mode off on a server can send changes, using the same "d3a5"
            // comparison as the snackbar action.
            if ((!item.isChecked()) && (PrefsStore.getString(MainActivity.this, "715b").equals("server"))) {
                if (DatabaseQueries.getLastUpdateTime() != PrefsStore.getLong(MainActivity.this, "d3a5")) {
                    PrefsStore.putLong(MainActivity.this, "d3a5", DatabaseQueries.getLastUpdateTime());
                    NetworkHub.broadcastAlert(MainActivity.this);
                }
            }
            return true;
        } else if (item.getItemId() == R.id.action_calculator_my_business_settings) {
            // Each dialog item checks its tag first, so a quick second tap does not open a second
            // copy.
            if (!isDialogShown("ConfigurationMyBusinessDialog")) {
                new AddressFormFragment().show(getSupportFragmentManager(), "ConfigurationMyBusinessDialog");
            }
            return true;
        } else if (item.getItemId() == R.id.action_calculator_tax_settings) {
            if (!isDialogShown("ConfigurationTaxesFeesDialog")) {
                new PriceEditDialog().show(getSupportFragmentManager(), "ConfigurationTaxesFeesDialog");
            }
            return true;
        } else if (item.getItemId() == R.id.action_configuration_security_code) {
            if (!isDialogShown("ConfigurationSecurityCodeDialog")) {
                new PasswordEntryDialog().show(getSupportFragmentManager(), "ConfigurationSecurityCodeDialog");
            }
            return true;
        } else if (item.getItemId() == R.id.action_configuration_premium_account) {
            if (!isDialogShown("ConfigurationPremiumAccountDialog")) {
                new PremiumAccountDialog().show(getSupportFragmentManager(), "ConfigurationPremiumAccountDialog");
            }
            return true;
        } else if (item.getItemId() == R.id.action_utilities_help_planet) {
            if (!isDialogShown("AboutHelpThePlanetDialog")) {
                new InfoDialog().show(getSupportFragmentManager(), "AboutHelpThePlanetDialog");
            }
            return true;
        } else if (item.getItemId() == R.id.action_utilities_audio_credits) {
            // External pages open through ACTION_VIEW with URLs from AppConstants.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.AUDIO_CREDITS_URL)));
            return true;
        } else if (item.getItemId() == R.id.action_utilities_opinion) {
            if (!isDialogShown("AboutYourOpinionIsImportantDialog")) {
                new RatingDialog().show(getSupportFragmentManager(), "AboutYourOpinionIsImportantDialog");
            }
            return true;
        } else if (item.getItemId() == R.id.action_utilities_support) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.SUPPORT_URL)));
            return true;
        } else if (item.getItemId() == R.id.action_options_go_to_website) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.WEBSITE_URL)));
            return true;
        } else if (item.getItemId() == R.id.action_menu_import) {
            // Import is allowed only while the menu has no items; otherwise a toast explains that
            // the menu is not empty.
            final int itemCount = DatabaseQueries.getMenuItemCount();
            if (itemCount == 0) {
                try {
                    final File dir = getExternalFilesDir("menus");
                    if (dir != null) {
                        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        // The app's external "menus" directory path is passed as the intent data.
                        // Any exception while building or launching the chooser shows the
                        // unavailable toast instead.
                        intent.setDataAndType(Uri.parse(dir.getPath()), "*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // The request goes through launchForResult with REQUEST_CODE_SELECT_FILE,
                        // so the chosen file arrives in that case of onActivityResult.
                        launchForResult(Intent.createChooser(intent, getString(R.string.generic_select_menu_import_file)), REQUEST_CODE_SELECT_FILE);
                    }
                } catch (Exception ex) {
                    ToastUtil.showToast(MainActivity.this, R.string.generic_error_import_menu_unavailable);
                }
            } else {
                ToastUtil.showToast(MainActivity.this, R.string.generic_error_import_menu_not_empty);
            }
            return true;
        } else if (item.getItemId() == R.id.action_options_session_save) {
            if (!isDialogShown("MenuSaveDialog")) {
                new MenuNameDialog().show(getSupportFragmentManager(), "MenuSaveDialog");
            }
            return true;
        }
        // Returning false leaves unmatched items to other handlers.
        return false;
    }

    /**
     * Stops the periodic task in server mode.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        final Handler handler = mainHandler;
        // removeCallbacksAndMessages(null) removes everything posted to the shared static handler,
        // which stops the ten-minute task that onResume schedules. This happens only in server
        // mode, the only mode where that task is posted.
        if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the visibility of the menu items for the current operating mode and edit state.
     *
     * @param menu The options menu to modify
     * @return true to display the menu, false to not show it
     */
    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem actionConfigOnOff = menu.findItem(R.id.action_toggle_configuration_mode);
        final MenuItem actionHeaderConfiguration = menu.findItem(R.id.action_group_configuration);
        final MenuItem actionCalculatorSettingsMyBusiness = menu.findItem(R.id.action_calculator_my_business_settings);
        final MenuItem actionCalculatorSettingsTax = menu.findItem(R.id.action_calculator_tax_settings);
        final MenuItem actionConfigurationSecurityCode = menu.findItem(R.id.action_configuration_security_code);
        final MenuItem actionConfigurationPremiumAccount = menu.findItem(R.id.action_configuration_premium_account);
        final MenuItem actionManageAccounts = menu.findItem(R.id.action_configuration_manage_accouns);
        final MenuItem actionHeaderAbout = menu.findItem(R.id.action_group_about);
        final MenuItem actionHelpThePlanet = menu.findItem(R.id.action_utilities_help_planet);
        final MenuItem actionAudioCredits = menu.findItem(R.id.action_utilities_audio_credits);
        menu.findItem(R.id.action_utilities_opinion);
        final MenuItem actionHelpCenter = menu.findItem(R.id.action_utilities_support);
        final MenuItem actionGoToWebsite = menu.findItem(R.id.action_options_go_to_website);
        final MenuItem actionHeaderMenuMaintenance = menu.findItem(R.id.action_group_settings);
        final MenuItem actionMenuLoad = menu.findItem(R.id.action_menu_import);
        final MenuItem actionMenuSave = menu.findItem(R.id.action_options_session_save);
        // Each mode sets only the items it names; all others keep the visibility they have from
        // the menu resource or an earlier call. An unknown mode returns false, so the menu is not
        // shown.
        switch (PrefsStore.getString(MainActivity.this, "715b")) {
            case "remote":
                actionConfigOnOff.setVisible(true);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                boolean editMode = false;
                try {
                    editMode = prefs.getBoolean("d287", false);
                } catch (Exception e) {
                    // do nothing...
                }
                // The toggle's check mark mirrors the stored flag each time the menu is prepared,
                // so it matches after a recreate.
                actionConfigOnOff.setChecked(editMode);
                prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                editMode = false;
                try {
                    editMode = prefs.getBoolean("d287", false);
                } catch (Exception e) {
                    // do nothing...
                }
                // In remote mode, edit mode hides the configuration header, account management and
                // the about items. The menu import and save items are not touched in this mode.
                if (!editMode) {
                    actionHeaderConfiguration.setVisible(true);
                    actionManageAccounts.setVisible(true);
                    actionHeaderAbout.setVisible(true);
                    actionHelpThePlanet.setVisible(true);
                    actionAudioCredits.setVisible(true);
                    actionHelpCenter.setVisible(true);
                } else {
                    actionHeaderConfiguration.setVisible(false);
                    actionManageAccounts.setVisible(false);
                    actionHeaderAbout.setVisible(false);
                    actionHelpThePlanet.setVisible(false);
                    actionAudioCredits.setVisible(false);
                    actionHelpCenter.setVisible(false);
                }
                return true;
            case "server":
                actionConfigOnOff.setVisible(true);
                prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                editMode = false;
                try {
                    editMode = prefs.getBoolean("d287", false);
                } catch (Exception e) {
                    // do nothing...
                }
                actionConfigOnOff.setChecked(editMode);
                prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                editMode = false;
                try {
                    editMode = prefs.getBoolean("d287", false);
                } catch (Exception e) {
                    // do nothing...
                }
                // Server mode swaps two sets. Outside edit mode, the configuration and about items
                // show and the import and save group is hidden. In edit mode only the menu
                // maintenance group with import and save remains.
                if (!editMode) {
                    actionHeaderConfiguration.setVisible(true);
                    actionCalculatorSettingsMyBusiness.setVisible(true);
                    actionCalculatorSettingsTax.setVisible(true);
                    actionConfigurationSecurityCode.setVisible(true);
                    actionConfigurationPremiumAccount.setVisible(true);
                    actionHeaderAbout.setVisible(true);
                    actionHelpThePlanet.setVisible(true);
                    actionAudioCredits.setVisible(true);
                    actionHelpCenter.setVisible(true);
                    actionGoToWebsite.setVisible(true);
                    actionHeaderMenuMaintenance.setVisible(false);
                    actionMenuLoad.setVisible(false);
                    actionMenuSave.setVisible(false);
                } else {
                    actionHeaderConfiguration.setVisible(false);
                    actionCalculatorSettingsMyBusiness.setVisible(false);
                    actionCalculatorSettingsTax.setVisible(false);
                    actionConfigurationSecurityCode.setVisible(false);
                    actionConfigurationPremiumAccount.setVisible(false);
                    actionHeaderAbout.setVisible(false);
                    actionHelpThePlanet.setVisible(false);
                    actionAudioCredits.setVisible(false);
                    actionHelpCenter.setVisible(false);
                    actionGoToWebsite.setVisible(false);
                    actionHeaderMenuMaintenance.setVisible(true);
                    actionMenuLoad.setVisible(true);
                    actionMenuSave.setVisible(true);
                }
                return true;
            // Customer and monitor modes show only the about group with its three items, and no
            // edit toggle.
            case "customer":
                actionHeaderAbout.setVisible(true);
                actionHelpThePlanet.setVisible(true);
                actionAudioCredits.setVisible(true);
                actionHelpCenter.setVisible(true);
                return true;
            case "monitor":
                actionHeaderAbout.setVisible(true);
                actionHelpThePlanet.setVisible(true);
                actionAudioCredits.setVisible(true);
                actionHelpCenter.setVisible(true);
                return true;
            default:
                return false;
        }
    }

    /**
     * Refreshes the orders view and, in server mode, checks billing, shows the welcome
     * dialog once and schedules a task that runs every {@link #REFRESH_RATE} ms to call
     * the database maintenance methods, check billing and refresh the orders view.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
            // Purchases are queried on every resume in server mode, in addition to the periodic
            // task.
            BillingHelper.queryPurchases(MainActivity.this);
        }
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (f instanceof OrdersFragment) {
            OrdersFragment orderProcessingOrdersFragment = (OrdersFragment) f;
            // Orders are reloaded only once the fragment's recycler view exists.
            if (orderProcessingOrdersFragment.getRecyclerView() != null) {
                orderProcessingOrdersFragment.loadOrders();
            }
        }
        SharedPreferences prefs;
        if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
            prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            boolean welcomeShown = false;
            try {
                welcomeShown = prefs.getBoolean("c0a5", false);
            } catch (Exception e) {
                // do nothing...
            }
            if (!welcomeShown) {
                // The flag under "c0a5" is stored before the dialog is shown, so the welcome
                // dialog appears only once in server mode.
                PrefsStore.putBoolean(MainActivity.this, "c0a5", true);
                // ONLY show the help if the welcome dialog was not shown before
                new InfoDialogFragment().show(getSupportFragmentManager(), "HelpWelcomeDialog");
            }
        }
        if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
            final Handler handler = mainHandler;
            // Clear any existing callbacks to prevent duplicates
            handler.removeCallbacksAndMessages(null);
            // The task runs maintenance, cleanup and a billing query, refreshes the orders if they
            // are shown, and then posts itself again. The first run comes one REFRESH_RATE after
            // resume (600000 ms = 10 × 60 × 1000, ten minutes), not right away. Clearing the
            // handler first keeps repeated resumes from stacking copies.
            final Runnable scheduledTask = new Runnable() {
                @Override
                public void run() {
                    DatabaseQueries.performMaintenance(MainActivity.this);
                    DatabaseQueries.performCleanup();
                    BillingHelper.queryPurchases(MainActivity.this);

                    // Update UI if orders tab is currently visible
                    final Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (f instanceof OrdersFragment) {
                        OrdersFragment orderProcessingOrdersFragment = (OrdersFragment) f;
                        if (orderProcessingOrdersFragment.getRecyclerView() != null) {
                            orderProcessingOrdersFragment.loadOrders();
                        }
                    }

                    // Schedule the next execution
                    mainHandler.postDelayed(this, REFRESH_RATE);  // 10 minutes
                }
            };
            // Start the periodic task
            handler.postDelayed(scheduledTask, REFRESH_RATE); // 10 minutes
        }
    }

    /**
     * Hides and disables the first floating action button and hides its label.
     */
    public final void hideFirstFab() {
        final FloatingActionButton fab = findViewById(R.id.fab_main);
        // The button is disabled as well as hidden, so it takes no clicks while it animates out;
        // its label is removed from layout with GONE.
        fab.setEnabled(false);
        fab.hide();
        final TextView tv = findViewById(R.id.fab_main_label);
        tv.setVisibility(View.GONE);
    }

    /**
     * Reloads the activity's state without restarting it.
     * <p>
     * Resets the selection, reloads data, refreshes the drawer and popup lists in server
     * mode, sets the drawer lock in remote mode, refreshes or replaces the main fragment,
     * shows the edit mode help once and shows or dismisses the edit mode snackbar.
     */
    @Override
    public final void recreate() {
        // This override does not call the superclass, so the activity is never destroyed;
        // everything is reset in place. The selection and the temporary orders are cleared first
        // because setupDrawerAndList and the fragments below read them.
        selectedSession = DatabaseQueries.getTables().get(1);
        selectedId = -1L;
        DatabaseQueries.deleteTempOrders();
        if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
            // In server mode, mainList and popupList must already exist, because
            // setupDrawerAndList and loadMenus set them on the main thread after a background
            // load. Both lists are then reloaded for the new edit state.
            if (mainList.getAdapter() != null) {
                mainList.getAdapter().notifyDataSetChanged();
            }
            setupDrawerAndList();
            if (popupList.getAdapter() != null) {
                popupList.getAdapter().notifyDataSetChanged();
            }
            loadMenus();
        }
        if (PrefsStore.getString(MainActivity.this, "715b").equals("remote")) {
            final DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            boolean editMode = false;
            try {
                editMode = prefs.getBoolean("d287", false);
            } catch (Exception e) {
                // do nothing...
            }
            // In remote mode the drawer is locked closed during edit mode and unlocked otherwise.
            drawer.setDrawerLockMode(editMode ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // All three floating buttons are hidden before the main fragment is refreshed or replaced.
        hideFirstFab();
        hideSecondFab();
        hideThirdFab();
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // A shown OrdersFragment with a view is kept and reloaded. Otherwise, a product list is
        // kept only on a server when "8aa6" equals "e95f", and every other case gets a new
        // fragment without drawer handling.
        if (f instanceof OrdersFragment && ((OrdersFragment) f).getRecyclerView() != null) {
            OrdersFragment orderProcessingOrdersFragment = (OrdersFragment) f;
            @SuppressWarnings({"rawtype"}) OrderAdapter adapter = (OrderAdapter) orderProcessingOrdersFragment.getRecyclerView().getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            orderProcessingOrdersFragment.loadOrders();
        } else {
            if (PrefsStore.getString(MainActivity.this, "715b").equals("server") && f instanceof ProductListFragment
                    && ((ProductListFragment) f).getRecyclerView() != null) {
                ProductListFragment orderProcessingProductsFragment = (ProductListFragment) f;
                if (PrefsStore.getString(MainActivity.this, "8aa6").equals("e95f")) {
                    @SuppressWarnings("rawtype") MenuAdapter adapter = (MenuAdapter) orderProcessingProductsFragment.getRecyclerView().getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    orderProcessingProductsFragment.refreshItems();
                } else {
                    // With any other "8aa6" value, a new ProductListFragment replaces the current
                    // one.
                    showFragment(R.id.main_fragment_container, new ProductListFragment(), false, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                }
            } else {
                showFragment(R.id.main_fragment_container, new OrdersFragment(), false, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            }
        }
        if (PrefsStore.getString(MainActivity.this, "715b").equals("server")) {
            // Show help text ONLY if edit mode is enabled AND the edit mode help was not shown before
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            boolean editMode = false;
            try {
                editMode = prefs.getBoolean("d287", false);
            } catch (Exception e) {
                // do nothing...
            }
            if (editMode) {
                prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                boolean shown = false;
                try {
                    shown = prefs.getBoolean("829a", false);
                } catch (Exception e) {
                    // do nothing...
                }
                if (!shown) {
                    // The edit-mode help is shown once: the flag under "829a" is stored before the
                    // dialog opens.
                    PrefsStore.putBoolean(MainActivity.this, "829a", true);
                    new ConfirmDialogFragment4().show(getSupportFragmentManager(), "HelpEditModeDialog");
                }
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean editMode = false;
        try {
            editMode = prefs.getBoolean("d287", false);
        } catch (Exception e) {
            // do nothing...
        }
        // The snackbar follows the flag. With edit mode on, showSyncSnackbar builds a new one;
        // otherwise any existing one is dismissed, which is how both the snackbar action and the
        // menu toggle remove it.
        if (editMode) {
            showSyncSnackbar();
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
    }

    /**
     * Hides and disables the second floating action button and hides its label.
     */
    public final void hideSecondFab() {
        final FloatingActionButton fab = findViewById(R.id.fab_sec);
        // Like hideFirstFab: the button is disabled and hidden, and its label is set to GONE.
        fab.setEnabled(false);
        fab.hide();
        final TextView tv = findViewById(R.id.fab_sec_label);
        tv.setVisibility(View.GONE);
    }

    /**
     * Dismisses the popup window if it exists.
     */
    public final void dismissPopup() {
        // Does nothing until loadMenus has built the popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Hides and disables the third floating action button and hides its label.
     */
    public final void hideThirdFab() {
        final FloatingActionButton fab = findViewById(R.id.fab_ter);
        // Like hideFirstFab: the button is disabled and hidden, and its label is set to GONE.
        fab.setEnabled(false);
        fab.hide();
        final TextView tv = findViewById(R.id.fab_ter_label);
        tv.setVisibility(View.GONE);
    }

    /**
     * Launches the intent with the launcher registered for the request code.
     * Unknown request codes are ignored.
     *
     * @param intent      The intent specifying the external activity to start
     * @param requestCode The code under which the result is passed to onActivityResult
     */
    public final void launchForResult(final Intent intent, final int requestCode) {
        // REQUEST_CODE_SUNMI_PRINT and any unknown code match no case, so nothing is launched.
        switch (requestCode) {
            case REQUEST_CODE_SUNMI_EXPRESS_PAY:
                orderResultLauncher.launch(intent);
                break;
            case REQUEST_CODE_SELECT_FILE:
                fileLauncher.launch(intent);
                break;
            case REQUEST_CODE_SUNMI_INTENT:
                printResultLauncher.launch(intent);
                break;
        }
    }

    /**
     * Shows a fragment in the given container.
     * <p>
     * The floating action buttons are hidden first. If the drawer is to be managed and is
     * open, the current fragment is removed, the drawer is closed and the fragment is shown
     * once the drawer has closed; otherwise the fragment is shown right away.
     *
     * @param id           The container view ID where the fragment should be placed
     * @param fragment     The fragment to display
     * @param manageDrawer Whether an open drawer should be closed first
     * @param transition   The fragment transition to use
     */
    public final void showFragment(final int id, final Fragment fragment, boolean manageDrawer, int transition) {
        // The floating buttons are hidden on every call, so the new fragment starts with none of
        // them visible.
        hideFirstFab();
        hideSecondFab();
        hideThirdFab();
        final DrawerLayout drawer = findViewById(R.id.main_drawer_layout);
        if (manageDrawer && drawer.isOpen()) {
            // The current fragment is removed at once, so its content is gone while the drawer
            // slides shut.
            Fragment existingFragment = getSupportFragmentManager().findFragmentById(id);
            if (existingFragment != null) {
                final FragmentTransaction mainContainerTransaction = getSupportFragmentManager().beginTransaction();
                mainContainerTransaction.remove(existingFragment);
                mainContainerTransaction.commit();
            }
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public final void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public final void onDrawerClosed(View drawerView) {
                    // The listener removes itself so it fires only once. The repeated call finds
                    // the drawer closed and takes the replace branch.
                    drawer.removeDrawerListener(this);
                    showFragment(id, fragment, true, transition);
                }

                @Override
                public final void onDrawerStateChanged(int newState) {

                }

                @Override
                public final void onDrawerOpened(View drawerView) {

                }
            });
            drawer.close();
        } else {
            final FragmentTransaction mainContainerTransaction = getSupportFragmentManager().beginTransaction();
            mainContainerTransaction.setTransition(transition);
            // The tag is the fragment's simple class name, so isDialogShown("OrdersFragment")
            // finds an orders view added this way.
            mainContainerTransaction.replace(id, fragment, fragment.getClass().getSimpleName());
            mainContainerTransaction.commit();
        }
    }

    /**
     * Launches the splash screen and finishes the current activity.
     */
    public final void openSplash() {
        // The splash state is reset before the splash activity starts. finish removes this
        // activity, so back does not return to it.
        SplashActivity.resetState();
        startActivity(new Intent(MainActivity.this, SplashActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        MainActivity.this.finish();
    }

    /**
     * Updates the currently selected account.
     *
     * @param selectedSession The newly selected account
     */
    public final void setSelectedSession(Account selectedSession) {
        // Replaces the account that the rest of the screen treats as selected. recreate resets it
        // to the element at index 1 of getTables().
        this.selectedSession = selectedSession;
    }

    /**
     * Updates the currently selected ID.
     *
     * @param id The ID to select
     */
    public final void setSelectedId(long id) {
        // A value of -1 means nothing is selected. setupDrawerAndList adds edit-mode placeholders
        // only in that state.
        this.selectedId = id;
    }

    /**
     * Displays the popup window centered on the screen.
     *
     * @param v The view used as the popup's parent
     */
    public final void showPopupCentered(final View v) {
        // Needs the popupWindow that loadMenus builds.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Loads the accounts in the background and shows them in the popup window.
     * <p>
     * The popup and its list are created on first use; later calls update the popup
     * width and replace the list items. The orders view, if shown, is then updated.
     */
    public final void loadMenus() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Account> clist = DatabaseQueries.getTables();
                // The account list is passed through TableListAdapter.filterItems before it is
                // displayed.
                TableListAdapter.filterItems(MainActivity.this, clist);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The first call builds the popup. popupList is the popup's content view,
                        // so the inflated layout's root must be a RecyclerView.
                        if (popupWindow == null) {
                            popupWindow = new PopupWindow(View.inflate(MainActivity.this, R.layout.recyclerview_two_lines_button, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The popup width follows the drawer's rule: the collapsed dimension
                            // only in server edit mode, the expanded one otherwise.
                            popupWindow.setWidth((int) getResources().getDimension((!PrefsStore.getBoolean(MainActivity.this, "d287")) || !PrefsStore.getString(MainActivity.this, "715b").equals("server") ?
                                    R.dimen.popup_width_expanded : R.dimen.popup_width_collapsed));
                            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.shape_popup));
                            popupWindow.setElevation((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.shadow_elevation), getResources().getDisplayMetrics()));
                            popupWindow.setFocusable(true);
                            // Focusable and outside-touchable, so a touch outside the popup closes
                            // it.
                            popupWindow.setOutsideTouchable(true);
                            popupList = (RecyclerView) popupWindow.getContentView();
                            popupList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                            popupList.setHasFixedSize(true);
                            popupList.setAdapter(new TableListAdapter(MainActivity.this, clist));
                            if (popupList.getItemAnimator() != null) {
                                ((SimpleItemAnimator) popupList.getItemAnimator()).setSupportsChangeAnimations(false);
                            }
                        } else {
                            popupWindow.setWidth((int) getResources().getDimension((!PrefsStore.getBoolean(MainActivity.this, "d287")) || !PrefsStore.getString(MainActivity.this, "715b").equals("server") ?
                                    R.dimen.popup_width_expanded : R.dimen.popup_width_collapsed));
                            // Later calls keep the existing adapter and replace its items with the
                            // new list.
                            if (popupList.getAdapter() != null) {
                                ((TableListAdapter) popupList.getAdapter()).replaceItems(clist);
                            }
                        }
                        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                        if (f instanceof OrdersFragment) {
                            OrdersFragment orderProcessingOrdersFragment = (OrdersFragment) f;
                            // After each reload, the orders view's count button is updated if
                            // orders are shown.
                            orderProcessingOrdersFragment.updateCountButton();
                        }
                    }
                });
            }
        });
    }

    /**
     * Provides access to the category list shown in the navigation drawer.
     *
     * @return The category RecyclerView
     */
    public final RecyclerView getMainList() {
        // Null until the first category load has finished on the main thread.
        return mainList;
    }

    /**
     * Retrieves the currently selected account.
     *
     * @return The currently selected account
     */
    public final Account getSelectedSession() {
        // Holds the element at index 1 of getTables() after onCreate or recreate, unless changed
        // by setSelectedSession.
        return selectedSession;
    }

    /**
     * Retrieves the currently selected ID.
     *
     * @return The selected ID or -1 if none is selected
     */
    public final long getSelectedId() {
        // Returns -1 when nothing is selected; setupDrawerAndList reads this from its background
        // thread.
        return selectedId;
    }

    /**
     * Provides access to the account list shown in the popup window.
     *
     * @return The popup's RecyclerView
     */
    public final RecyclerView getPopupList() {
        // Null until loadMenus has built the popup.
        return popupList;
    }

    /**
     * Checks if a fragment with a specific tag is currently added.
     *
     * @param tag The unique tag that identifies the dialog
     * @return true if the dialog is currently added, false otherwise.
     */
    public final boolean isDialogShown(@NonNull final String tag) {
        // Any fragment with the tag counts, dialog or not, as long as the manager can find it.
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Displays the specified fragment in the main content area with a fade transition,
     * closing the drawer first if it is open.
     */
    public final void showMainFragment(final Fragment fragment) {
        // Passes manageDrawer as true, so an open drawer is closed first and the fragment appears
        // once it has shut.
        showFragment(R.id.main_fragment_container, fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }

} //MainActivity
