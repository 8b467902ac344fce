/*
 * Shows the active orders in a list and drives the three floating buttons and a first-use tooltip
 * from the "715b" setting and the "d287" flag. The list is rebuilt off the main thread and handed
 * to an adapter on the UI thread. onResume binds the pull-to-refresh root; in server mode it calls
 * loadOrders, while the remote, monitor and customer modes only show the spinner and call
 * NetworkHub.requestServerStatus. loadOrders filters the queried orders, merges equal lines and
 * inserts a header entry per channel, time and taker group. When "d287" is set it also adds
 * closing separator entries, and it always adds a leading Long.MAX_VALUE entry. It then creates or
 * updates the RecyclerView and starts a one-minute repeating refresh on the shared main-thread
 * Handler. The sort popup stores its choices in PrefsStore and calls loadOrders again, as does a
 * "drawContent" fragment result.
 */
package app.menu2;

import app.database.DatabaseQueries;
import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;
import app.touch.ListTouchListener;
import app.menu.OrderAdapter;
import app.network.NetworkHub;
import app.order.Account;
import app.order.Category;
import app.order.Order;
import app.printing.PrefsStore;
import app.printing.SnackbarHelper;
import app.ui.animation.TooltipBuilder;
import app.ui.animation.TooltipView;
import app.dialogs.DialogUtils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Must be hosted by a MainActivity whose layout holds main_drawer_layout and the fab_main, fab_sec
 * and fab_ter buttons with their labels. The button and tooltip code looks these up through
 * getActivity() and casts them without checks.
 */
public class OrdersFragment extends Fragment {

    /**
     * Built on the first UI-thread pass of loadOrders and reused after that, so getRecyclerView
     * and the button code can see null before then.
     */
    private RecyclerView recycler;
    /**
     * The fragment's root view, bound in onResume; loadOrders and onPause call setRefreshing on
     * it, so both need onResume to have run first.
     */
    private SwipeRefreshLayout swipeRefresh;
    
    /**
     * Main-thread handler used only for the one-minute refresh chain;
     * removeCallbacksAndMessages(null) on it cancels that chain before a new one starts, on a pull
     * and on pause.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs each loadOrders query and list rebuild off the main thread; a cached pool, so
     * overlapping calls run on separate threads at the same time.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The first-use tooltip while it is on screen, or null; updateMainButton adds one only when
     * this is null, and the paths that hide the tooltip also clear this field.
     */
    private TooltipView tourOverlay;

    // retrieves active orders
    public final void loadOrders() {
        // Stops any pull-to-refresh spinner at once, before the query even starts in the
        // background.
        swipeRefresh.setRefreshing(false);
        if (getActivity() != null) {
            executor.execute(() -> {
                ArrayList<Order> orders;
                // Server and monitor modes use the ordered query, the other modes the plain one;
                // the grouping below only joins neighbouring entries, so the order the query
                // returns decides the groups.
                if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server") || DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "monitor")) {
                    orders = DatabaseQueries.getActiveOrdersOrdered(OrdersFragment.this.getActivity());
                } else {
                    orders = DatabaseQueries.getActiveOrders(OrdersFragment.this.getActivity());
                }
                // The fragment may have been detached while the query ran; the rebuild is then
                // skipped, and the empty list is never delivered because the check further down
                // fails too.
                if (getActivity() == null) {
                    orders = new ArrayList<>();
                } else {
                    
                    // drop orders that are not to be listed
                    for (int i = 0; i < orders.size(); i++) {
                        Order order = orders.get(i);
                        // An order is dropped if isFilteredOut says so, or if its category passes
                        // isUnderParent11Or13 and it starts a run, meaning it is first or differs
                        // in time or taker from the entry kept before it. Such orders survive only
                        // right after a kept order with the same time and taker.
                        if (order.isFilteredOut(getActivity()) || (order.getItem().getCategory().isUnderParent11Or13() && (i == 0 || order.getTime() != orders.get(i - 1).getTime() || !order.getTakerId().equals(orders.get(i - 1).getTakerId())))) {
                            // The i-- undoes the loop step so the entry that slid into this index
                            // is checked next, and the comparison above then sees the previous
                            // kept entry.
                            orders.remove(i--);
                        }
                    }
                    
                    // group orders by channel, time and taker under a header entry
                    int separatorPosition = 0;
                    // separatorPosition holds the index of the current group's header and
                    // defaultPosition that of the previous group's header. A same-group entry
                    // swaps them through i, and the tail of the loop swaps them back, so both stay
                    // unchanged.
                    int defaultPosition = 0;
                    // Holds the index the current entry ended up at; the loop resumes at next + 1,
                    // so each branch sets it to skip whatever it inserted.
                    int next;
                    // Example without "d287", all with one taker: A (channel 1, time 5), B
                    // (channel 1, time 5, other item), C (channel 2, time 5). At i=0, header H1
                    // goes to 0 and A to 1, so next=1. At i=2, B matches A, so header 0 takes the
                    // max status and next=2. At i=3, C differs, so H2 goes to 3 and C to 4. The
                    // result is H1 A B H2 C.
                    for (int i = 0; i < orders.size(); i = next + 1) {
                        Order currentOrder = orders.get(i);
                        // The labelled block lets the same-group branch jump straight to the
                        // bookkeeping after it and skip the header insertion.
                        grouping:
                        {
                            // The first entry always opens a new group because it has no neighbour
                            // to compare with.
                            if (i != 0) {
                                next = i - 1;
                                // Entries join a group when channel id, time and taker match the
                                // entry just before. Headers and separators are only ever inserted
                                // ahead of the order at i, so orders.get(next) here is always an
                                // order.
                                if (currentOrder.getChannel().getId() == orders.get(next).getChannel().getId() && currentOrder.getTime() == orders.get(next).getTime()
                                        && currentOrder.getTakerId().equals(orders.get(next).getTakerId())) {
                                    // The group's header keeps the highest status of its members;
                                    // for example, members with status 1 and 3 leave the header at
                                    // 3.
                                    orders.get(separatorPosition).setStatus(Math.max(orders.get(separatorPosition).getStatus(), currentOrder.getStatus()));
                                    
                                    // merge only on item, status, complementIds and note equality
                                    if (currentOrder.getItem().getItemId() == orders.get(next).getItem().getItemId() && currentOrder.getStatus() == orders.get(next).getStatus()
                                            && currentOrder.getComplementIds()[0] == orders.get(next).getComplementIds()[0] && currentOrder.getComplementIds()[1] == orders.get(next).getComplementIds()[1] && currentOrder.getComplementIds()[2] == orders.get(next).getComplementIds()[2] && currentOrder.getComplementIds()[3] == orders.get(next).getComplementIds()[3] && currentOrder.getComplementIds()[4] == orders.get(next).getComplementIds()[4]
                                            && currentOrder.getNote().equals(orders.get(next).getNote()) && !PrefsStore.getBoolean(getActivity(), "d287")) {
                                        // Merging adds the current entry's quantity and edited
                                        // quantity into the previous entry (for example, 2 and 1
                                        // give 3) and then removes the current entry.
                                        orders.get(next).setQuantity(orders.get(next).getQuantity() + currentOrder.getQuantity());
                                        orders.get(next).setEditedQuantity(orders.get(next).getEditedQuantity() + currentOrder.getEditedQuantity());
                                        orders.remove(i);
                                        if (PrefsStore.getBoolean(getActivity(), "d287") && next + 1 >= orders.size()) {
                                            i = separatorPosition;
                                            separatorPosition = defaultPosition;
                                            break grouping;
                                        }
                                        // next is still i - 1, so the loop's next + 1 revisits
                                        // index i, which now holds the entry after the removed
                                        // one; a run of equal lines thus collapses into one
                                        // survivor.
                                        continue;
                                    }
                                    // A member that cannot merge stays in place; i is pointed at
                                    // the header and separatorPosition at the previous header so
                                    // the shared bookkeeping after the block restores both, and
                                    // the loop resumes after this entry.
                                    next = i;
                                    i = separatorPosition;
                                    separatorPosition = defaultPosition;
                                    break grouping;
                                }
                            }
                            // A new group starts here. Its header id joins the channel id and time
                            // as decimal digits, so channel 12 and time 345 give 12345; the joined
                            // digits must fit in a long, or parseLong throws.
                            long id = Long.parseLong(currentOrder.getChannel().getId() + "" + currentOrder.getTime());
                            Account channel = currentOrder.getChannel();
                            long time = currentOrder.getTime();
                            int status = currentOrder.getStatus();
                            // Headers carry five -1 complement ids and the first member's status,
                            // which later members can only raise through the max above.
                            long[] complementIds = new long[]{-1, -1, -1, -1, -1};
                            // Inserting at i pushes the current order to i + 1, which is why next
                            // becomes i + 1.
                            orders.add(i, new Order(id, "", channel, null, complementIds, 0, 0, "", time, status, -1));
                            next = i + 1;
                        }
                        // closes the previous group with a separator entry
                        if (PrefsStore.getBoolean(getActivity(), "d287") && i > 0) {
                            // Only with "d287" set and past the first entry: when i sits right
                            // before next, which holds just after a header was inserted at i, a
                            // separator closing the previous group goes in front of that header.
                            int separatorIndex = next - 1;
                            if (i == separatorIndex) {
                                next++;
                                // The separator reuses the previous group's channel and time with
                                // the sign flipped, so header 12345 pairs with separator -12345
                                // and the two ids never collide.
                                long separatorId = -Long.parseLong(orders.get(separatorPosition).getChannel().getId() + "" + orders.get(separatorPosition).getTime());
                                Account separatorChannel = orders.get(separatorPosition).getChannel();
                                long separatorTime = orders.get(separatorPosition).getTime();
                                orders.add(separatorIndex, new Order(separatorId, separatorChannel, separatorTime));
                                // The separator at i pushes the new header to i + 1, and i and
                                // next step with it. For example, a group starting at 4 ends as
                                // separator 4, header 5, order 6, and the loop resumes at 7.
                                i++;
                            }
                        }
                        // Shifts the header indexes: the group just handled becomes the current
                        // one and the one before it becomes the previous one.
                        defaultPosition = separatorPosition;
                        separatorPosition = i;
                    }
                    // closes the last group with a separator entry
                    if (!orders.isEmpty() && PrefsStore.getBoolean(getActivity(), "d287")) {
                        // The last group has no following header to trigger a separator, so one is
                        // appended for it here from the current header's channel and time.
                        long separatorId = -Long.parseLong(orders.get(separatorPosition).getChannel().getId() + "" + orders.get(separatorPosition).getTime());
                        Account separatorChannel = orders.get(separatorPosition).getChannel();
                        long separatorTime = orders.get(separatorPosition).getTime();
                        orders.add(new Order(separatorId, separatorChannel, separatorTime));
                    }
                    
                    // An empty result still gets an Order(0) entry, so the list never holds the
                    // leading entry alone.
                    if (orders.isEmpty()) {
                        orders.add(0, new Order(0));
                    }
                    // Every list starts with an Order(Long.MAX_VALUE) entry. Together with the
                    // Order(0) case, that gives exactly two entries when no orders remain and at
                    // least three otherwise, which is the count updateMainButton tests for the
                    // tour.
                    orders.add(0, new Order(Long.MAX_VALUE));
                }
                
                // update adapter
                if (getActivity() != null) {
                    // A separate effectively final local is needed for the lambda, because orders
                    // is reassigned above.
                    ArrayList<Order> finalOrders = orders;
                    // getActivity() and getView() are checked again on the UI thread because the
                    // fragment may detach or lose its view between posting and running.
                    getActivity().runOnUiThread(() -> {
                        if (getActivity() != null && getView() != null) {
                            // The first result builds the RecyclerView and its adapter; later
                            // results only hand the new list to updateItems on the existing
                            // adapter.
                            if (recycler == null) {
                                recycler = getView().findViewById(R.id.recycler);
                                recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recycler.setHasFixedSize(true);
                                recycler.setAdapter(new OrderAdapter(OrdersFragment.this, finalOrders));
                                if (recycler.getAdapter() != null) {
                                    // Both decorations cast the adapter to their listener
                                    // interfaces, so OrderAdapter has to implement both; they are
                                    // attached only once because this branch runs only while
                                    // recycler is null.
                                    recycler.addItemDecoration(new ItemGestureCallbacks(recycler, (ItemGestureCallbacks.ItemGestureListener) recycler.getAdapter()));
                                    recycler.addItemDecoration(new ListChangeCallbacks(recycler, (ListChangeCallbacks.ListChangeListener) recycler.getAdapter()));
                                }
                                recycler.addOnItemTouchListener(new ListTouchListener());
                                // Change animations are turned off on the default animator, and
                                // the cast requires that animator to be a SimpleItemAnimator.
                                if (recycler.getItemAnimator() != null) {
                                    ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
                                }
                            } else {
                                if (recycler.getAdapter() != null) {
                                    ((OrderAdapter) recycler.getAdapter()).updateItems(finalOrders);
                                }
                            }
                            
                            // refreshes every minute
                            handler.removeCallbacksAndMessages(null);
                            // Only one refresh chain exists at a time, because the line above
                            // cancels the old one. Each run re-posts itself 60000 ms later, so the
                            // chain keeps going until onPause, a pull or the next loadOrders
                            // removes it.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (getActivity() != null && getView() != null) {
                                        // Monitor mode asks the server for its status instead of
                                        // refreshing locally; the other modes call refreshItems on
                                        // the adapter built above.
                                        if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "monitor")) {
                                            NetworkHub.requestServerStatus(getActivity());
                                        } else {
                                            ((OrderAdapter) recycler.getAdapter()).refreshItems();
                                        }
                                    }
                                    handler.postDelayed(this, 60000);
                                }
                            }, 60000);
                            
                            // The buttons are recomputed after each list update because the tour
                            // check in updateMainButton reads the adapter's item count.
                            updateMainButton();
                            updateCountButton();
                            hideSecondaryButton();
                        }
                    });
                }
            });
        }
    }

    // shows or hides the main button and the first-use tour
    public final void updateMainButton() {
        if (getActivity() != null) {
            // The main button shows in server mode, in remote mode without "d287", and in customer
            // mode; every other case falls to the branch that hides it.
            if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server") || (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "remote") && !PrefsStore.getBoolean(getActivity(), "d287")) || DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "customer")) {
                FloatingActionButton actionButton = getActivity().findViewById(R.id.fab_main);
                // Server mode with "d287" set shows the done icon; every other shown case shows
                // the add icon.
                actionButton.setImageResource((DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server") && PrefsStore.getBoolean(getActivity(), "d287")) ? R.drawable.ic_done_white_24dp : R.drawable.ic_add_white_24dp);
                actionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.primary)));
                actionButton.setRippleColor(ContextCompat.getColor(getActivity(), R.color.primary));
                // A fresh FabClickListener decides on each tap between opening the drawer and
                // showing the product list.
                actionButton.setOnClickListener(new FabClickListener());
                actionButton.setEnabled(true);
                actionButton.show();
                // The tour starts only when all of these hold: "d287" is unset, the drawer is
                // closed, and the list is built with exactly the two entries loadOrders gives an
                // empty result. There must also be no billable tables (or customer mode), no tour
                // already on screen and no snackbar showing.
                if (!PrefsStore.getBoolean(getActivity(), "d287") && !((DrawerLayout)getActivity().findViewById(R.id.main_drawer_layout)).isOpen() && recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2 && (DatabaseQueries.getBillableTableCount() == 0 || DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "customer")) && tourOverlay == null && !SnackbarHelper.isSnackbarShowing()) {
                    Activity activity = getActivity();
                    // The tooltip title is the stored "e665" string and its message a string
                    // resource.
                    TooltipBuilder builder = TooltipBuilder.make(actionButton, PrefsStore.getString(getActivity(), "e665"), getActivity().getString(R.string.add_orders_tour_description));
                    builder.setIconColor();
                    builder.setTitleColor();
                    builder.setScale();
                    builder.setTitleSize();
                    builder.setIconTint();
                    builder.setMessageSize();
                    builder.setBackgroundColor();
                    builder.setOpaque();
                    builder.setArrowColor();
                    builder.setMaxWidth();
                    builder.setNotCancelable();
                    // Each dismissal path hides the overlay and clears tourOverlay, so a later
                    // updateMainButton call can start a new tour.
                    TooltipView.TooltipListener listener = new TooltipView.TooltipListener() {
                        @Override
                        public final void onDismiss() {
                            if (tourOverlay != null) {
                                tourOverlay.setShown(false);
                                tourOverlay = null;
                            }
                        }
                        @Override
                        public final void onOuterClick(final TooltipView tooltipView) {
                            tooltipView.setShown(false);
                            if (tourOverlay != null) {
                                tourOverlay.setShown(false);
                                tourOverlay = null;
                            }
                        }
                        @Override
                        public final void onTargetClick(final TooltipView tooltipView) {
                            DrawerLayout drawerLayout = (DrawerLayout)((MainActivity)tooltipView.getContext()).findViewById(R.id.main_drawer_layout);
                            // Tapping the target opens the drawer when it is closed and "8aa6"
                            // equals "e95f", keeping the tooltip shown. Otherwise the tooltip is
                            // made sticky, the product list is shown and the field is cleared.
                            if (!drawerLayout.isOpen() && PrefsStore.getString(tooltipView.getContext(), "8aa6").equals("e95f")) {
                                tooltipView.setShown(true);
                                drawerLayout.open();
                            } else {
                                tourOverlay.setSticky(true);
                                ((MainActivity)tooltipView.getContext()).showMainFragment(new ProductListFragment());
                                tourOverlay = null;
                            }
                        }
                    };
                    int duration = TooltipView.DURATION;
                    if (activity == null) {
                        throw new IllegalArgumentException("Activity is null");
                    } else {
                        // The tooltip is added to the window decor view at full size, so it covers
                        // the whole screen, including the toolbar.
                        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ViewGroup delegate = viewGroup.findViewById(android.R.id.content);
                        TooltipView tooltipView = new TooltipView(activity, viewGroup, delegate, builder, listener);
                        viewGroup.addView(tooltipView, layoutParams);
                        // Keeping the reference blocks a second tour and lets the branch below or
                        // the hiding branch remove this one later.
                        tourOverlay = tooltipView;
                    }
                } else if (recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 2 && tourOverlay != null) {
                    // Once the list holds more than the two empty-state entries, an open tour is
                    // hidden and cleared.
                    tourOverlay.setShown(false);
                    tourOverlay = null;
                }
            } else if (getActivity() != null) {
                // In modes without a main button, the button and its label are disabled and
                // hidden, and any tour is dropped.
                FloatingActionButton actionButton = getActivity().findViewById(R.id.fab_main);
                actionButton.setEnabled(false);
                actionButton.hide();
                getActivity().findViewById(R.id.fab_main_label).setVisibility(View.GONE);
                if (tourOverlay != null) {
                    tourOverlay.setShown(false);
                    tourOverlay = null;
                }
            }
        }
    }
    
    // shows or hides the count button with the billable table count
    public final void updateCountButton() {
        if (getActivity() != null) {
            // The billable table count is read synchronously on each call; it feeds both the
            // visibility test and the label text.
            int count = DatabaseQueries.getBillableTableCount();
            // The second button shows in two cases: server or remote mode without "d287" when
            // count > 0, or server mode with "d287" whatever the count. For example, remote mode
            // with the flag unset and count 0 hides it.
            if ((((DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server") && !PrefsStore.getBoolean(getActivity(), "d287")) ||
                    (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "remote") && !PrefsStore.getBoolean(getActivity(), "d287"))) && count > 0)
                    || (PrefsStore.getBoolean(getActivity(), "d287") && DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server"))) {
                FloatingActionButton cancelButton = getActivity().findViewById(R.id.fab_sec);
                // Without "d287" the button shows the thumb-up icon; with it, the clear icon.
                cancelButton.setImageResource(!PrefsStore.getBoolean(getActivity(), "d287") ? R.drawable.ic_thumb_up_white_24dp : R.drawable.ic_clear_white_24dp);
                cancelButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.ready)));
                cancelButton.setRippleColor(ContextCompat.getColor(getActivity(), R.color.ready));
                // Tapping shows MainActivity's popup above this button through
                // ActionClickListener.
                cancelButton.setOnClickListener(new ActionClickListener());
                cancelButton.setEnabled(true);
                cancelButton.show();
                TextView cancelLabel = getActivity().findViewById(R.id.fab_sec_label);
                // The count label shows only in the first case, so with "d287" set the button
                // appears without a number even though the text below is still set.
                cancelLabel.setVisibility((((DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server") && !PrefsStore.getBoolean(getActivity(), "d287")) ||
                        (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "remote") && !PrefsStore.getBoolean(getActivity(), "d287"))) && count > 0) ? View.VISIBLE : View.GONE);
                cancelLabel.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.primary)));
                cancelLabel.setText(String.valueOf(count));
            } else if (getActivity() != null) {
                // Otherwise the button and its label are disabled and hidden.
                FloatingActionButton cancelButton = getActivity().findViewById(R.id.fab_sec);
                cancelButton.setEnabled(false);
                cancelButton.hide();
                getActivity().findViewById(R.id.fab_sec_label).setVisibility(View.GONE);
            }
        }
    }
    
    // hides the share button
    public final void hideSecondaryButton() {
        if (getActivity() != null && getActivity() != null) {
            // The third button and its label stay hidden on this screen; every button refresh in
            // this fragment calls this after the other two.
            FloatingActionButton shareButton = getActivity().findViewById(R.id.fab_ter);
            shareButton.setEnabled(false);
            shareButton.hide();
            getActivity().findViewById(R.id.fab_ter_label).setVisibility(View.GONE);
        }
    }
    
    // reloads orders when a "drawContent" result arrives
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results posted to the parent FragmentManager under the key "OrdersFragment" arrive here,
        // tied to this fragment's lifecycle.
        getParentFragmentManager().setFragmentResultListener("OrdersFragment", this, new FragmentResultListener() {
            @Override
            public final void onFragmentResult(final String requestKey, final Bundle result) {
                String action = result.getString("action");
                // A missing action or any action other than "drawContent" leaves the list as it
                // is.
                if (action != null && action.equals("drawContent")) {
                    loadOrders();
                }
            }
        });
    }
    
    // shows menu options
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Provides the list_sort item that onPrepareOptionsMenu makes visible and
        // onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.menu_fragment_main, menu);
    }

    // inflates the fragment layout
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Opts into the options menu so onCreateOptionsMenu and onPrepareOptionsMenu get called.
        setHasOptionsMenu(true);
        // onResume casts this root view to SwipeRefreshLayout, so fragment_current must have one
        // at its root.
        return layoutInflater.inflate(R.layout.fragment_current, viewGroup, false);
    }

    // shows the sort menu
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (getActivity() != null) {
            // Only the list_sort item is handled here; any other item returns false.
            if (item.getItemId() == R.id.list_sort) {
                // The popup is anchored to the list_sort action view found in the activity.
                PopupMenu popupMenu = new PopupMenu(getActivity(), getActivity().findViewById(R.id.list_sort));
                popupMenu.inflate(R.menu.menu_sort);
                // Section headers are built as italic titles in the secondary_text colour, framed
                // by em dashes.
                SpannableString sp = new SpannableString("— " + getString(R.string.orders_sort) + " —");
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.secondary_text)), 0, sp.length(), 0);
                sp.setSpan(new StyleSpan(Typeface.ITALIC), 0, sp.length(), 0);
                popupMenu.getMenu().findItem(R.id.sort_header).setTitle(sp);
                // The three sort criteria here and the three direction options further down take
                // their checked state from their own PrefsStore flags.
                popupMenu.getMenu().findItem(R.id.sort_status).setChecked(PrefsStore.getBoolean(getActivity(), "8069"));
                popupMenu.getMenu().findItem(R.id.sort_category_order).setChecked(PrefsStore.getBoolean(getActivity(), "364f"));
                popupMenu.getMenu().findItem(R.id.sort_alphabetical_order).setChecked(PrefsStore.getBoolean(getActivity(), "c494"));
                // Categories 1 to 10 fill sort_group1 to sort_group10 in order. Each entry shows
                // only when its category exists and has items, takes the category's name as title,
                // and takes its checked state from its own flag.
                Category drinks =  DatabaseQueries.findCategory(getActivity(), 1);
                // Set when any of the ten category entries is shown; it decides whether the
                // category section header is visible.
                boolean drinksAvailable = false;
                if (drinks != null && drinks.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group1);
                    dish.setTitle(drinks.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "36fb"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group1).setVisible(false);
                }
                Category alcohol = DatabaseQueries.findCategory(getActivity(), 2);
                if (alcohol != null && alcohol.getItemCount() > 0) {
                    MenuItem ingredient = popupMenu.getMenu().findItem(R.id.sort_group2);
                    ingredient.setTitle(alcohol.getName());
                    ingredient.setChecked(PrefsStore.getBoolean(getActivity(), "d575"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group2).setVisible(false);
                }
                Category appetizers = DatabaseQueries.findCategory(getActivity(), 3);
                if (appetizers != null && appetizers.getItemCount() > 0) {
                    MenuItem option = popupMenu.getMenu().findItem(R.id.sort_group3);
                    option.setTitle(appetizers.getName());
                    option.setChecked(PrefsStore.getBoolean(getActivity(), "8bbc"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group3).setVisible(false);
                }
                Category first = DatabaseQueries.findCategory(getActivity(), 4);
                if (first != null && first.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group4);
                    dish.setTitle(first.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "556f"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group4).setVisible(false);
                }
                Category second = DatabaseQueries.findCategory(getActivity(), 5);
                if (second != null && second.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group5);
                    dish.setTitle(second.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "1386"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group5).setVisible(false);
                }
                Category third = DatabaseQueries.findCategory(getActivity(), 6);
                if (third != null && third.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group6);
                    dish.setTitle(third.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "d301"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group6).setVisible(false);
                }
                Category fourth = DatabaseQueries.findCategory(getActivity(), 7);
                if (fourth != null && fourth.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group7);
                    dish.setTitle(fourth.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "4c57"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group7).setVisible(false);
                }
                Category fifth = DatabaseQueries.findCategory(getActivity(), 8);
                if (fifth != null && fifth.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group8);
                    dish.setTitle(fifth.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "06bd"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group8).setVisible(false);
                }
                Category sixth = DatabaseQueries.findCategory(getActivity(), 9);
                if (sixth != null && sixth.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group9);
                    dish.setTitle(sixth.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "4b5c"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group9).setVisible(false);
                }
                Category seventh = DatabaseQueries.findCategory(getActivity(), 10);
                if (seventh != null && seventh.getItemCount() > 0) {
                    MenuItem dish = popupMenu.getMenu().findItem(R.id.sort_group10);
                    dish.setTitle(seventh.getName());
                    dish.setChecked(PrefsStore.getBoolean(getActivity(), "3e53"));
                    drinksAvailable = true;
                } else {
                    popupMenu.getMenu().findItem(R.id.sort_group10).setVisible(false);
                }
                sp = new SpannableString("— " + getString(R.string.menu_group_options) + " —");
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.secondary_text)), 0, sp.length(), 0);
                sp.setSpan(new StyleSpan(Typeface.ITALIC), 0, sp.length(), 0);
                popupMenu.getMenu().findItem(R.id.sort_categories_header).setVisible(drinksAvailable);
                popupMenu.getMenu().findItem(R.id.sort_categories_header).setTitle(sp);
                sp = new SpannableString("— " + getString(R.string.menu_sort_options) + " —");
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.secondary_text)), 0, sp.length(), 0);
                sp.setSpan(new StyleSpan(Typeface.ITALIC), 0, sp.length(), 0);
                popupMenu.getMenu().findItem(R.id.sort_options_header).setTitle(sp);
                popupMenu.getMenu().findItem(R.id.sort_descending).setChecked(PrefsStore.getBoolean(getActivity(), "0435"));
                popupMenu.getMenu().findItem(R.id.sort_ascending).setChecked(PrefsStore.getBoolean(getActivity(), "8a51"));
                popupMenu.getMenu().findItem(R.id.sort_descending_by_taker).setChecked(PrefsStore.getBoolean(getActivity(), "ed5e"));
                popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem menuItem) {
                        // Each tap flips the item's check mark and stores the new state under the
                        // flag matching its id; ids outside the list below only flip the mark.
                        menuItem.setChecked(!menuItem.isChecked());
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        menuItem.setActionView(new View(getActivity()));
                        if (menuItem.getItemId() == R.id.sort_status) {
                            PrefsStore.putBoolean(getActivity(), "8069", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_category_order) {
                            PrefsStore.putBoolean(getActivity(), "364f", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_alphabetical_order) {
                            PrefsStore.putBoolean(getActivity(), "c494", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group1) {
                            PrefsStore.putBoolean(getActivity(), "36fb", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group2) {
                            PrefsStore.putBoolean(getActivity(), "d575", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group3) {
                            PrefsStore.putBoolean(getActivity(), "8bbc", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group4) {
                            PrefsStore.putBoolean(getActivity(), "556f", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group5) {
                            PrefsStore.putBoolean(getActivity(), "1386", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group6) {
                            PrefsStore.putBoolean(getActivity(), "d301", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group7) {
                            PrefsStore.putBoolean(getActivity(), "4c57", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group8) {
                            PrefsStore.putBoolean(getActivity(), "06bd", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group9) {
                            PrefsStore.putBoolean(getActivity(), "4b5c", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_group10) {
                            PrefsStore.putBoolean(getActivity(), "3e53", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_descending) {
                            PrefsStore.putBoolean(getActivity(), "0435", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_ascending) {
                            PrefsStore.putBoolean(getActivity(), "8a51", menuItem.isChecked());
                        } else if (menuItem.getItemId() == R.id.sort_descending_by_taker) {
                            PrefsStore.putBoolean(getActivity(), "ed5e", menuItem.isChecked());
                        }
                        // The list is rebuilt after every tap, whichever item it was.
                        loadOrders();
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing stops the spinner and cancels the one-minute refresh chain; the chain restarts
        // only when loadOrders next delivers a list.
        swipeRefresh.setRefreshing(false);
        handler.removeCallbacksAndMessages(null);
    }

    // shows the sort item except in customer mode
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() != null) {
            MenuItem list = menu.findItem(R.id.list_sort);
            // This only ever makes the item visible, never hides it, so in customer mode the item
            // keeps whatever visibility the menu resource gives it.
            if (!DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "customer")) {
                list.setVisible(true);
            }
        }
    }
    
    // sets up pull-to-refresh and loads the current content
    @Override
    public final void onResume() {
        super.onResume();
        if (getActivity() != null && getView() != null) {
            // The root view itself is the SwipeRefreshLayout; swipeRefresh is bound here on every
            // resume, before anything below can call loadOrders.
            swipeRefresh = (SwipeRefreshLayout) getView();
            swipeRefresh.setColorSchemeResources(R.color.primary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // A pull recomputes the buttons and cancels the refresh chain first. Server
                    // mode then reloads locally, and loadOrders stops the spinner; remote, monitor
                    // and customer modes keep the spinner on and ask NetworkHub for the server
                    // status.
                    updateMainButton();
                    updateCountButton();
                    hideSecondaryButton();
                    handler.removeCallbacksAndMessages(null);
                    if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server")) {
                        loadOrders();
                    }
                    if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "remote")) {
                        swipeRefresh.setRefreshing(true);
                        NetworkHub.requestServerStatus(getActivity());
                    }
                    if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "monitor")) {
                        swipeRefresh.setRefreshing(true);
                        NetworkHub.requestServerStatus(getActivity());
                    }
                    if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "customer")) {
                        swipeRefresh.setRefreshing(true);
                        NetworkHub.requestServerStatus(getActivity());
                    }
                }
            });
            if (getActivity() != null) {
                // The first load on resume follows the same split by mode as a pull; the buttons
                // below are set before any background load has finished and are set again once it
                // has.
                if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "server")) {
                    loadOrders();
                }
                if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "remote")) {
                    swipeRefresh.setRefreshing(true);
                    NetworkHub.requestServerStatus(getActivity());
                }
                if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "monitor")) {
                    swipeRefresh.setRefreshing(true);
                    NetworkHub.requestServerStatus(getActivity());
                }
                if (DialogUtils.isSettingEqual(OrdersFragment.this, "715b", "customer")) {
                    swipeRefresh.setRefreshing(true);
                    NetworkHub.requestServerStatus(getActivity());
                }
            }
            updateMainButton();
            updateCountButton();
            hideSecondaryButton();
        }
    }

    /**
     * Returns null until the first loadOrders result has reached the UI thread.
     */
    public final RecyclerView getRecyclerView() {
        return recycler;
    }
}
