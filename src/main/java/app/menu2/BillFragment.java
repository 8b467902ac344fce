/*
 * Shows the selected session's bill in a pull-to-refresh list and manages three floating action
 * buttons around it. onResume binds the root view as the SwipeRefreshLayout. It then either loads
 * the session's items from the local database (mode "server") or requests order details over the
 * network (mode "remote"). A "drawContent" fragment result also triggers a reload. loadItems
 * queries on a worker thread, then on the UI thread creates or refreshes the CartAdapter and
 * re-evaluates the options menu and all three buttons. The receipt and order buttons appear only
 * when the list holds more than two rows.
 */
package app.menu2;

import app.database.DatabaseQueries;
import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;
import app.dialogs.ConfirmDialogFragment3;
import app.dialogs.OrderShowDialog;
import app.menu.CartAdapter;
import app.network.NetworkHub;
import app.order.Item;
import app.printing.PrefsStore;
import app.touch.ListTouchListener;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BillFragment extends Fragment {
  /**
   * A cached pool creates threads on demand, so overlapping refreshes can query at the same time;
   * whichever posts its result last decides the list that is shown.
   */
  private final ExecutorService executor = Executors.newCachedThreadPool();
  /**
   * Stays null until the first load result reaches the UI thread, and loadItems uses that null as
   * its cue to build the list instead of updating it.
   */
  private RecyclerView recyclerView;
  /**
   * Assigned only in onResume; loadItems and onPause dereference it without a check, so they rely
   * on onResume having run first.
   */
  private SwipeRefreshLayout swipeRefresh;

  public final void loadItems() {
    // The spinner is cleared before the query starts, so no indicator is visible while the
    // background load runs.
    this.swipeRefresh.setRefreshing(false);
    if (getActivity() != null) {
      this.executor.execute(new Runnable() {
        @Override
        public final void run() {
          BillFragment fragment = BillFragment.this;
          // Runs on the worker thread, so both the selected-session lookup and the database read
          // stay off the UI thread.
          ArrayList items = CartAdapter.buildDisplayList(fragment, DatabaseQueries.getSessionItems(fragment.getActivity(), ((MainActivity) BillFragment.this.getActivity()).getSelectedSession()));
          if (BillFragment.this.getActivity() != null) {
            BillFragment.this.getActivity().runOnUiThread(new Runnable() {
              @Override
              public final void run() {
                // The fragment may have detached or lost its view while the query ran, so both are
                // rechecked before any view is touched.
                if (BillFragment.this.getActivity() != null && BillFragment.this.getView() != null) {
                  // Only the first load sets up the RecyclerView; later loads just hand the new
                  // rows to updateItems, which keeps decorations and listeners from being added
                  // twice.
                  if (BillFragment.this.recyclerView == null) {
                    BillFragment.this.recyclerView = (RecyclerView) BillFragment.this.getView().findViewById(R.id.products);
                    BillFragment.this.recyclerView.setLayoutManager(new LinearLayoutManager(BillFragment.this.getActivity()));
                    BillFragment.this.recyclerView.setHasFixedSize(true);
                    BillFragment.this.recyclerView.setAdapter(new CartAdapter(BillFragment.this, items));
                    if (BillFragment.this.recyclerView.getAdapter() != null) {
                      // The adapter is cast to both listener interfaces, so CartAdapter must
                      // implement ItemGestureListener and ListChangeListener or these casts throw.
                      BillFragment.this.recyclerView.addItemDecoration(new ItemGestureCallbacks(BillFragment.this.recyclerView, (ItemGestureCallbacks.ItemGestureListener) BillFragment.this.recyclerView.getAdapter()));
                      BillFragment.this.recyclerView.addItemDecoration(new ListChangeCallbacks(BillFragment.this.recyclerView, (ListChangeCallbacks.ListChangeListener) BillFragment.this.recyclerView.getAdapter()));
                    }
                    BillFragment.this.recyclerView.addOnItemTouchListener(new ListTouchListener());
                    // With change animations off, rows changed by updateItems rebind in place
                    // instead of cross-fading.
                    if (BillFragment.this.recyclerView.getItemAnimator() != null) {
                      ((SimpleItemAnimator) BillFragment.this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    }
                  } else if (BillFragment.this.recyclerView.getAdapter() != null) {
                    ((CartAdapter) BillFragment.this.recyclerView.getAdapter()).updateItems(items);
                  }
                  // Forces onPrepareOptionsMenu to recompute the transfer item's visibility from
                  // the new row count.
                  BillFragment.this.getActivity().invalidateOptionsMenu();
                  BillFragment.this.setupConfirmButton();
                  BillFragment.this.updateActionButton();
                  BillFragment.this.updateOrderButton();
                }
              }
            });
          }
        }
      });
    }
  }

  /**
   * The main button is always shown and enabled, and a tap on it acts as the back key.
   */
  public final void setupConfirmButton() {
    if (getActivity() != null) {
      FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.fab_main);
      floatingActionButton.setImageResource(R.drawable.bell);
      floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.warning)));
      floatingActionButton.setRippleColor(ContextCompat.getColor(getActivity(), R.color.warning));
      floatingActionButton.setOnClickListener(new BackButtonListener());
      floatingActionButton.setEnabled(true);
      floatingActionButton.show();
    }
  }

  public final SwipeRefreshLayout getSwipeRefresh() {
    return this.swipeRefresh;
  }

  /**
   * Shows the receipt button only when the adapter has more than two rows; for example, 3 rows
   * shows it and 2 rows hides it together with its label.
   */
  public final void updateActionButton() {
    if (getActivity() != null) {
      RecyclerView recyclerView2 = this.recyclerView;
      // Also covers the state before the first load, when there is no RecyclerView or adapter yet.
      if (recyclerView2 == null || recyclerView2.getAdapter() == null || this.recyclerView.getAdapter().getItemCount() <= 2) {
        if (getActivity() != null) {
          FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.fab_sec);
          floatingActionButton.setEnabled(false);
          floatingActionButton.hide();
          ((TextView) getActivity().findViewById(R.id.fab_sec_label)).setVisibility(View.GONE);
        }
      } else {
        FloatingActionButton floatingActionButton2 = (FloatingActionButton) getActivity().findViewById(R.id.fab_sec);
        floatingActionButton2.setImageResource(R.drawable.receipt);
        floatingActionButton2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.darkAccent)));
        floatingActionButton2.setRippleColor(ContextCompat.getColor(getActivity(), R.color.darkAccent));
        floatingActionButton2.setOnClickListener(new ReceiptClickListener());
        floatingActionButton2.setEnabled(true);
        floatingActionButton2.show();
      }
    }
  }

  /**
   * Works like the receipt button with the same more-than-two-rows threshold. A tap opens the
   * order dialog, and the label shows the total quantity across all cart items.
   */
  public final void updateOrderButton() {
    if (getActivity() != null) {
      RecyclerView recyclerView2 = this.recyclerView;
      if (recyclerView2 == null || recyclerView2.getAdapter() == null || this.recyclerView.getAdapter().getItemCount() <= 2) {
        if (getActivity() != null) {
          FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.fab_ter);
          floatingActionButton.setEnabled(false);
          floatingActionButton.hide();
          ((TextView) getActivity().findViewById(R.id.fab_ter_label)).setVisibility(View.GONE);
        }
      } else {
        FloatingActionButton floatingActionButton2 = (FloatingActionButton) getActivity().findViewById(R.id.fab_ter);
        floatingActionButton2.setImageResource(R.drawable.basket);
        floatingActionButton2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        floatingActionButton2.setRippleColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // The tag check stops repeated taps from stacking a second copy of the dialog.
            if (!((MainActivity) view.getContext()).isDialogShown("OrderShowDialog")) {
              Bundle bundle = new Bundle();
              bundle.putInt("mode", 3093);
              bundle.putLong("order_table_id", ((MainActivity) view.getContext()).getSelectedSession().getId());
              // The quantities map is read from the adapter at tap time, so the dialog receives
              // the cart as it is at that moment.
              bundle.putSerializable("selected_menu_items", ((CartAdapter) BillFragment.this.recyclerView.getAdapter()).getQuantities());
              OrderShowDialog orderShowDialog = new OrderShowDialog();
              orderShowDialog.setArguments(bundle);
              orderShowDialog.show(((MainActivity) view.getContext()).getSupportFragmentManager(), "OrderShowDialog");
            }
          }
        });
        floatingActionButton2.setEnabled(true);
        floatingActionButton2.show();
        if (this.recyclerView != null) {
          int i = 0;
          if (this.recyclerView.getAdapter() != null) {
            // Adds up the quantities; for example, {A:2, B:3} gives a label of "5". A total of 0
            // hides the label, though the button stays visible.
            for (Map.Entry<Item, Integer> entry : ((CartAdapter) this.recyclerView.getAdapter()).getQuantities().entrySet()) {
              i += entry.getValue().intValue();
            }
          }
          if (getActivity() != null) {
            TextView textView = (TextView) getActivity().findViewById(R.id.fab_ter_label);
            textView.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
            textView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.darkAccent)));
            textView.setText(String.valueOf(i));
          }
        }
      }
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Listens on the parent's manager under the key "BillFragment", with this fragment as
    // lifecycle owner, so results arrive only while it is at least started.
    getParentFragmentManager().setFragmentResultListener("BillFragment", this, new FragmentResultListener() {
      @Override
      public final void onFragmentResult(String str, Bundle bundle) {
        String string = bundle.getString("action");
        // Only the "drawContent" action reloads; a missing or different action is ignored.
        if (string != null && string.equals("drawContent")) {
          BillFragment.this.loadItems();
        }
      }
    });
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    super.onCreateOptionsMenu(menu, menuInflater);
    menuInflater.inflate(R.menu.activity_multiple_choice, menu);
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    // Without this call, neither onCreateOptionsMenu nor onPrepareOptionsMenu would be invoked for
    // this fragment.
    setHasOptionsMenu(true);
    return layoutInflater.inflate(R.layout.fragment_bill_checkout, viewGroup, false);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem menuItem) {
    super.onOptionsItemSelected(menuItem);
    // Returns false for other menu items so that other handlers can still process them.
    if (getActivity() == null || menuItem.getItemId() != R.id.server_bill_transfer) {
      return false;
    }
    // The tag check keeps a second transfer dialog from opening over one already shown.
    if (!((MainActivity) getActivity()).isDialogShown("BillTransferDialog")) {
      new ConfirmDialogFragment3().show(getActivity().getSupportFragmentManager(), "BillTransferDialog");
    }
    return true;
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Stops a spinner that is still running, for example from a pending remote request, when the
    // fragment leaves the foreground.
    this.swipeRefresh.setRefreshing(false);
  }

  @Override
  public final void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Visibility is set only in "server" mode and uses the same more-than-two-rows rule as the
    // buttons; in other modes the item keeps its inflated state.
    if (getActivity() != null && PrefsStore.getString(getActivity(), "715b").equals("server")) {
      menu.findItem(R.id.server_bill_transfer).setVisible(this.recyclerView != null && this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter().getItemCount() > 2);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (getActivity() != null && getView() != null) {
      // The inflated layout's root must be the SwipeRefreshLayout, or this cast throws.
      this.swipeRefresh = (SwipeRefreshLayout) getView();
      this.swipeRefresh.setColorSchemeResources(R.color.darkAccent);
      this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
          // Buttons are refreshed at once from the current adapter, then refreshed again after
          // loadItems posts its result.
          BillFragment.this.setupConfirmButton();
          BillFragment.this.updateActionButton();
          BillFragment.this.updateOrderButton();
          if (PrefsStore.getString(BillFragment.this.getActivity(), "715b").equals("server")) {
            BillFragment.this.loadItems();
          }
          if (PrefsStore.getString(BillFragment.this.getActivity(), "715b").equals("remote")) {
            // In "remote" mode the spinner stays on; in this class it is cleared only by loadItems
            // or onPause.
            BillFragment.this.swipeRefresh.setRefreshing(true);
            NetworkHub.requestOrderDetails(BillFragment.this.getActivity(), ((MainActivity) BillFragment.this.getActivity()).getSelectedSession());
          }
        }
      });
      // Repeats the refresh handler's mode choice so that every resume reloads the data.
      if (getActivity() != null) {
        if (PrefsStore.getString(getActivity(), "715b").equals("server")) {
          loadItems();
        }
        if (PrefsStore.getString(getActivity(), "715b").equals("remote")) {
          this.swipeRefresh.setRefreshing(true);
          NetworkHub.requestOrderDetails(getActivity(), ((MainActivity) getActivity()).getSelectedSession());
        }
      }
      setupConfirmButton();
      updateActionButton();
      updateOrderButton();
    }
  }
}
