package app.menu2;

import app.menu.CartPopupAdapter;
import app.menu.MenuAdapter;
import app.menu.MenuGridAdapter;
import app.menu.TableListAdapter;

import app.database.DatabaseQueries;

import app.dialogs.DialogHelper;
import app.dialogs.OrderShowDialog;

import app.order.Item;

import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the menu either as a linear list of orders or as a staggered grid of items, and keeps the
 * three FABs in step with the cart. searchQuery has three states: null means the search is closed,
 * "" means the field is open with no filter, and any other value is a lower-cased filter.
 */
public class ProductListFragment extends Fragment {

    /**
     * 0 means the whole menu; any other value makes a grid load fetch only that category's items.
     */
    long categoryId;

    String searchQuery;

    /**
     * When this list is non-empty and the recycler view exists, a load with clearItems set builds
     * the grid from an empty source instead of the database.
     */
    ArrayList<Item> items = new ArrayList<>();

    /**
     * The recycler view of categories and items.
     */
    RecyclerView recyclerView;
    /**
     * Bound in onResume from the root view, so loadItems and onPause rely on onResume having run
     * once.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The search view of the search item in the action bars.
     */
    private SearchView searchView;

    /**
     * A cached pool lets overlapping reloads run side by side; each posts its result to the UI
     * thread, so the last one to finish is what stays on screen.
     */
    private final ExecutorService loadExecutor = Executors.newCachedThreadPool();

    /**
     * Kept so that a rebuilt list can remove the decorations added last time before adding new
     * ones.
     */
    ListChangeCallbacks primaryDecoration = null;

    ItemGestureCallbacks secondaryDecoration = null;


    /**
     * Reloads the list on a background thread and applies the result on the UI thread.
     */
    private void loadItems(boolean scrollToTop, boolean fullRedraw) {
        // Reset the swipe refresh state
        swipeRefresh.setRefreshing(false);
        // Check if the fragment is attached
        if (getActivity() != null) {
            // The task reads the fragment's category, search query and preferences when it runs,
            // not when it is queued.
            loadExecutor.execute(new LoadItemsTask(this, scrollToTop, fullRedraw));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Other fragments drive this one through results under "MenuFragment" with an "action"
        // string; a missing or unknown action is ignored.
        getParentFragmentManager().setFragmentResultListener("MenuFragment", this, (requestKey, b) -> {
            String function = b.getString("action");
            if (function != null) {
                if (function.equals("drawContent")) {
                    refreshItems();
                } else if (function.equals("setCategoryId")) {
                    // Only stores the id; the list changes on the next refresh.
                    setCategoryId(b.getLong("categoryId"));
                } else if (function.equals("notifyDataSetChanged")) {
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                } else if (function.equals("itemAddedInfo")) {
                    // The toast shows only while the grid adapter is active.
                    if (recyclerView.getAdapter() instanceof MenuGridAdapter) {
                        if (getContext() != null) {
                            Context context = getContext();
                            Toast.makeText(context, context.getString(R.string.item_s_added), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });


    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.options_toolbar_menu, menu);
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle b) {
        // Missing arguments fall back to 0, the whole menu.
        categoryId = getArguments() != null ? getArguments().getLong("category_id") : 0;
        // Enable the options menu of this fragment
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_content, container, false);
    }

    /**
     * Is called when a menu item of the action bar is selected.
     * This is also only triggered by menu items, not the FABs of the menu.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        if (getActivity() != null && item.getItemId() == R.id.action_set) {
            // Creating the popup menu to choose the list/grid display mode
            PopupMenu popup = new PopupMenu(getActivity(), getActivity().findViewById(R.id.action_set));
            // Inflating the menu resource using layout XML
            popup.inflate(R.menu.action_set_popup);
            // Colored title item in the popup
            SpannableString s3 = new SpannableString(DialogHelper.newStringBuilder("— ").append(getString(R.string.menu)).append(" —").toString());
            s3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.theme_secondary)), 0, s3.length(), 0);
            s3.setSpan(new StyleSpan(Typeface.ITALIC), 0, s3.length(), 0);
            popup.getMenu().findItem(R.id.action_display_title).setTitle(s3);
            // Check the item of the current display mode
            switch (PrefsStore.getString(getActivity(), "8aa6")) {
                case "674f":
                    popup.getMenu().findItem(R.id.action_grid6_items).setChecked(true);
                    break;
                case "e95f":
                    popup.getMenu().findItem(R.id.action_list_display).setChecked(true);
                    break;
                case "de4e":
                    popup.getMenu().findItem(R.id.action_grid12_items).setChecked(true);
                    break;
                case "f908":
                    popup.getMenu().findItem(R.id.action_grid24_items).setChecked(true);
                    break;
            }
            // Listening for the item actions of this popup menu.
            // Update the UI mode depending on the selected item.
            popup.setOnMenuItemClickListener(menuItem -> {
                // Update the item states
                menuItem.setChecked(!menuItem.isChecked());
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                menuItem.setActionView(new View(getActivity()));
                // Check which popup menu item was selected
                // Update the according shared preference item
                if (menuItem.getItemId() == R.id.action_list_display)
                    PrefsStore.putString(getActivity(), "8aa6", "e95f");
                else if (menuItem.getItemId() == R.id.action_grid6_items)
                    PrefsStore.putString(getActivity(), "8aa6", "674f");
                else if (menuItem.getItemId() == R.id.action_grid12_items)
                    PrefsStore.putString(getActivity(), "8aa6", "de4e");
                else if (menuItem.getItemId() == R.id.action_grid24_items)
                    PrefsStore.putString(getActivity(), "8aa6", "f908");
                // Update layout
                recyclerView = null;
                // recyclerView was cleared just above, so the apply task builds a new layout
                // manager and adapter; a list/grid switch or a new column count only takes effect
                // through that rebuild.
                refreshItems();
                return false;
            });
            // Show popup on the three dots icon
            popup.show();
            // Only action_set is consumed; every other item is reported as unhandled.
            return true;
        } else return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the swipe-refreshing
        swipeRefresh.setRefreshing(false);
        // Update the mode of the popup list adapter
        if (getActivity() != null) {
            // The cast assumes the host is MainActivity and its popup list uses a
            // TableListAdapter; onResume sets the mode back.
            TableListAdapter selfUnlockAdapter = (TableListAdapter) ((MainActivity) getActivity()).getPopupList().getAdapter();
            if (selfUnlockAdapter != null) selfUnlockAdapter.setMode(8136);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Check fragment for validity
        if (getActivity() != null) {
            // Show three dots action-bar item depending on user state
            MenuItem opItem = menu.findItem(R.id.action_set);
            // The three-dots item is hidden for the "customer" role, and for "server" when d287 is
            // set and nothing is selected (-1); that same case forces the linear list in
            // refreshItems.
            opItem.setVisible(!PrefsStore.getString(getActivity(), "715b").equals("customer")
                              && !(PrefsStore.getBoolean(getActivity(), "d287") && PrefsStore.getString(getActivity(), "715b").equals("server")
                              && ((MainActivity) getActivity()).getSelectedId() == -1L));
            // Search item of action bar
            MenuItem searchItem = menu.findItem(R.id.action_search_items);
            // Show search-input instead of three dots icon
            if (searchQuery != null) {
                // An open search takes the place of the three-dots item, overriding the visibility
                // set above.
                opItem.setVisible(false);
                searchItem.setVisible(true);
                // Search-view
                searchView = (SearchView) searchItem.getActionView();
                // Lets the field use the whole toolbar width.
                searchView.setMaxWidth(Integer.MAX_VALUE);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Reset the search query
                        searchQuery = "";
                        // Update the options menu
                        getActivity().invalidateOptionsMenu();
                        // Reload the menu
                        loadItems(true, false);
                        // Expand the app bar
                        AppBarLayout header = getActivity().findViewById(R.id.main_toolbar_container);
                        header.setExpanded(true, true);
                        return true;
                    }
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Apply the search filter and reload the list
                        if (!newText.isEmpty()) {
                            // Stored lower-cased because LoadItemsTask lower-cases item names
                            // before its contains() check, so matching ignores case.
                            searchQuery = newText.toLowerCase();
                            loadItems(true, false);
                        } else {
                            // Clearing the text keeps the search open with "" instead of closing
                            // it, so the field stays but nothing is filtered.
                            searchQuery = "";
                            getActivity().invalidateOptionsMenu();
                            loadItems(true, false);
                        }
                        return true;
                    }
                });
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        KeyboardUtils.hideKeyboard(getActivity(), searchView);
                        // Close the search
                        searchQuery = null;
                        getActivity().invalidateOptionsMenu();
                        return true;
                    }
                });
                // Opens the field straight away instead of showing only the icon.
                searchView.setIconified(false);
            } else {
                // Same rule as the check above, so leaving the search restores the three-dots
                // item.
                opItem.setVisible(!PrefsStore.getString(requireActivity(), "715b").equals("customer")
                                  && !(PrefsStore.getBoolean(requireActivity(), "d287") && PrefsStore.getString(requireActivity(), "715b").equals("server")
                                  && ((MainActivity) requireActivity()).getSelectedId() == -1L));
                searchItem.setVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check if the fragment is ready to use
        if (getActivity() != null && getView() != null) {
            // Swipe-Refresh
            swipeRefresh = (SwipeRefreshLayout) getView();
            swipeRefresh.setColorSchemeResources(R.color.theme_main);
            // Pull-to-refresh triggers no reload here.
            swipeRefresh.setOnRefreshListener(() -> {
                // Cancel swipe-refresh action
                swipeRefresh.setRefreshing(false);
            });

            // Initialize or reload the menu
            refreshItems();
            // Update FAB items
            updateAddButton();
            // updateListButton returns early until the first load has created the recycler view;
            // the apply tasks call it again afterwards.
            updateListButton();
            updateOrderButton();

            // Update the mode of the popup list adapter
            if (getActivity() != null) {
                TableListAdapter selfLockAdapter = (TableListAdapter) ((MainActivity) getActivity()).getPopupList().getAdapter();
                // Counterpart of the mode set in onPause.
                if (selfLockAdapter != null) selfLockAdapter.setMode(1904);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshItems() {
        if (getActivity() != null) {
            // Orders are shown as a list, everything else as a grid
            if (PrefsStore.getString(getActivity(), "8aa6").equals("e95f") ||
                PrefsStore.getBoolean(getActivity(), "d287") && PrefsStore.getString(getActivity(), "715b").equals("server") && ((MainActivity) getActivity()).getSelectedId() == -1L) {
                // This test must match the branch test in LoadItemsTask, or flags meant for one
                // layout reach the other. The linear list neither scrolls nor clears; the grid
                // always scrolls to top and clears only for the whole menu.
                loadItems(false, false);
            } else {
                loadItems(true, categoryId == 0);
            }
        }
    }


    /**
     * Update the FAB that navigates back.
     */
    public void updateAddButton() {
        // Check if fragment is ready
        if (getActivity() != null) {
            FloatingActionButton addButton = getActivity().findViewById(R.id.fab_main);
            addButton.setImageResource(R.drawable.ic_outline_arrow_up);
            addButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.theme_primary)));
            // This button always navigates back and closes any open search, whatever the list
            // mode.
            addButton.setRippleColor(ContextCompat.getColor(getActivity(), R.color.theme_primary));
            // Pressing this button closes the search and goes back.
            addButton.setOnClickListener(v -> {
                // Dim the keyboard in case it was opened
                KeyboardUtils.hideKeyboard(v.getContext(), v);
                // Close the search
                searchQuery = null;
                // Update the options menu items
                ((MainActivity) v.getContext()).invalidateOptionsMenu();
                // Go back
                ((MainActivity) v.getContext()).onBackPressed();
            });
            addButton.setEnabled(true);
            addButton.show();
        }
    }

    /**
     * Update the second FAB for the search or the cart popup.
     */
    public void updateListButton() {
        if (getActivity() != null) {
            // Validate this fragment
            if (recyclerView == null || recyclerView.getAdapter() == null) {
                return;
            }
            // Check so update this button depending on the RecyclerView adapter type
            if (recyclerView.getAdapter() instanceof MenuAdapter) {
                FloatingActionButton listButton = getActivity().findViewById(R.id.fab_sec);
                listButton.setImageResource(R.drawable.ic_outline_tune_vert);
                listButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.theme_main)));
                listButton.setRippleColor(ContextCompat.getColor(getActivity(), R.color.theme_main));
                // Each tap moves the search one step: null opens it as "", a non-empty query is
                // cleared to "" and the list reloaded, and "" closes it.
                listButton.setOnClickListener(v -> {
                    // Open the search if it is closed
                    if (searchQuery == null) {
                        // Enable the search-trigger item
                        searchQuery = "";
                        ((MainActivity) v.getContext()).invalidateOptionsMenu();
                        // Expand the app bar
                        AppBarLayout header = ((MainActivity) v.getContext()).findViewById(R.id.main_toolbar_container);
                        header.setExpanded(true, true);
                        // Scroll the header view up
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof MenuAdapter) ((MenuAdapter) recyclerView.getAdapter()).scrollToTop();
                    } else if (!searchQuery.isEmpty()) {
                        searchQuery = "";
                        ((MainActivity) v.getContext()).invalidateOptionsMenu();
                        loadItems(true, false);
                        // Expand the app bar
                        AppBarLayout header = ((MainActivity) v.getContext()).findViewById(R.id.main_toolbar_container);
                        header.setExpanded(true, true);
                    } else {
                        // Dim the keyboard in case it was opened
                        KeyboardUtils.hideKeyboard(v.getContext(), v);
                        // Close the search
                        searchQuery = null;
                        // Update the options menu items
                        ((MainActivity) v.getContext()).invalidateOptionsMenu();
                    }
                });
                listButton.setEnabled(true);
                listButton.show();
            } else {
                // Show the cart button only if temporary orders exist
                if (DatabaseQueries.countTempOrders() > 0 && (!PrefsStore.getBoolean(getActivity(), "d287") || ((MainActivity) getActivity()).getSelectedId() >= 0)) {
                    FloatingActionButton listButton = getActivity().findViewById(R.id.fab_sec);
                    listButton.setImageResource(R.drawable.ic_outline_cart);
                    listButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.theme_main)));
                    listButton.setRippleColor(ContextCompat.getColor(getActivity(), R.color.theme_main));
                    listButton.setOnClickListener(v -> {
                        // Inflate the popup content
                        final View inflate = View.inflate(v.getContext(), R.layout.custom_popup_list, null);
                        // Provide inflated view
                        PopupWindow orderCartPopup = new PopupWindow(inflate, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Overrides the WRAP_CONTENT width given to the constructor.
                        orderCartPopup.setWidth((int) v.getContext().getResources().getDimension(R.dimen.popup_width));
                        orderCartPopup.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.ic_popup_background));
                        orderCartPopup.setElevation((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.getContext().getResources().getDimension(R.dimen.action_bar_elevation), v.getContext().getResources().getDisplayMetrics()));
                        // Make sure dismiss will work
                        orderCartPopup.setFocusable(true);
                        // Focusable plus outside-touchable lets a tap outside or the back key
                        // dismiss the popup.
                        orderCartPopup.setOutsideTouchable(true);
                        // Setting up the recycler list inside popup
                        RecyclerView list = (RecyclerView) orderCartPopup.getContentView();
                        list.setLayoutManager(new LinearLayoutManager(v.getContext()));
                        list.setHasFixedSize(true); // performance gain
                        // Add the order adapter to the list
                        list.setAdapter(new CartPopupAdapter(this, orderCartPopup, DatabaseQueries.getTempOrders(v.getContext())));
                        if (list.getItemAnimator() != null) ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false); // disables flashing when notifying
                        // Show the popup above the FAB
                        orderCartPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.END, (int) v.getContext().getResources().getDimension(R.dimen.content_fab_padding), v.getHeight() + ((int) v.getContext().getResources().getDimension(R.dimen.content_fab_padding)) * 2);
                    });
                    // Show the button again, because items were added
                    listButton.setEnabled(true);
                    listButton.show();
                } else if (getActivity() != null) { // Hide the button, because no items were ordered yet
                    FloatingActionButton listButton = getActivity().findViewById(R.id.fab_sec);
                    listButton.setEnabled(false);
                    listButton.hide();
                    // The count badge is hidden together with the button.
                    getActivity().findViewById(R.id.fab_sec_label).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Update the cart FAB and the number of ordered items.
     */
    public void updateOrderButton() {
        // Check if fragment is shown in foreground
        if (getActivity() != null) {
            // Total quantity across all temporary orders; it is shown on the badge, and 0 hides
            // the cart button.
            long cart = DatabaseQueries.getTempOrderQuantitySum();
            // Use the amount of ordered items to decide what FAB to show
            if (cart > (long) 0 && (!PrefsStore.getBoolean(getActivity(), "d287") || ((MainActivity) getActivity()).getSelectedId() >= 0)) {
                FloatingActionButton listButton = getActivity().findViewById(R.id.fab_ter);
                // Sets the new image of the fab-button
                listButton.setImageResource(R.drawable.ic_outline_check2);
                listButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.theme_tertiary)));
                listButton.setRippleColor(ContextCompat.getColor(getActivity(), R.color.theme_tertiary));
                // A customer needs enough balance for the orders.
                // Otherwise the popup or the order dialog is shown.
                listButton.setOnClickListener(v -> {
                    // A tap first closes any open search; a non-empty query also reloads the
                    // unfiltered list.
                    if (searchQuery != null) {
                        if (!searchQuery.isEmpty()) {
                            KeyboardUtils.hideKeyboard(v.getContext(), v);
                            searchQuery = null;
                            ((MainActivity) v.getContext()).invalidateOptionsMenu();
                            loadItems(true, false);
                        } else {
                              // Dim the keyboard in case it was opened
                              KeyboardUtils.hideKeyboard(v.getContext(), v);
                              // Close the search
                              searchQuery = null;
                              // Update the options menu items
                              ((MainActivity) v.getContext()).invalidateOptionsMenu();
                          }
                    }
                    if (PrefsStore.getString(v.getContext(), "715b").equals("customer")
                            && DatabaseQueries.getTempOrdersPriceSum() < PrefsStore.getEncryptedLong(v.getContext())) {
                        // The balance is kept in hundredths: 1234 becomes 12.34 after
                        // movePointLeft(2) and is shown after the prefix stored under c90c. US
                        // symbols make the separator always a dot.
                        Toast saldoToast = Toast.makeText(v.getContext(), String.format(v.getContext().getString(R.string.pay2), new DecimalFormat(PrefsStore.getString(v.getContext(), "c90c") + " " + "0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(PrefsStore.getEncryptedLong(v.getContext())).movePointLeft(2))), Toast.LENGTH_LONG);
                        saldoToast.show();
                        return;
                    }
                    // With no selection (-1) the popup above the button opens; otherwise the order
                    // dialog for the selected session's table.
                    if (((MainActivity) v.getContext()).getSelectedId() == -1) {
                        ((MainActivity) v.getContext()).showPopupAbove(v);
                    } else {
                        // The tag check stops repeated taps from stacking dialogs.
                        if (!((MainActivity) v.getContext()).isDialogShown("OrderShowDialog")) {
                            Bundle orderBundle = new Bundle();
                            orderBundle.putInt("mode", 5885);
                            orderBundle.putLong("order_table_id", ((MainActivity) v.getContext()).getSelectedSession().getId());
                            OrderShowDialog orderDialog = new OrderShowDialog();
                            orderDialog.setArguments(orderBundle);
                            orderDialog.show(((MainActivity) v.getContext()).getSupportFragmentManager(), "OrderShowDialog");
                        }
                    }
                });
                // Show the cart-button, or reactivate it if it was pressed
                listButton.setEnabled(true);
                listButton.show();
                // Check also if the order text-view should be updated
                if (getActivity() != null) {
                    TextView orderCount = getActivity().findViewById(R.id.fab_ter_label);
                    orderCount.setVisibility(View.VISIBLE);
                    orderCount.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.theme_main)));
                    // Show the number of ordered items
                    orderCount.setText(String.valueOf(cart));
                }
            } else if (getActivity() != null) { // Hide the cart-button, because no items were ordered
                FloatingActionButton listButton = getActivity().findViewById(R.id.fab_ter);
                listButton.setEnabled(false);
                listButton.hide();
                getActivity().findViewById(R.id.fab_ter_label).setVisibility(View.GONE);
            }
        }
    }


    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getSearchQuery() {
        return searchQuery;
    }
}
