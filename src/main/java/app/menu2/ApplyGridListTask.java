/*
 * Runs on the UI thread after LoadItemsTask has built the grid items in the background, and puts
 * them on screen. A null recyclerView on the fragment means the list must be rebuilt, either on
 * first load or after the display-mode popup cleared it. In that case this task finds the view,
 * sets a staggered grid and a MenuGridAdapter, and swaps the decorations stored on the fragment.
 * Otherwise it hands the items to the existing adapter. It then scrolls if asked and refreshes the
 * toolbar and the three action buttons.
 */
package app.menu2;

import app.menu.MenuGridAdapter;

import app.order.Item;

import app.printing.PrefsStore;

import app.decoration.ListChangeCallbacks;
import app.touch.ListTouchListener;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torravio.alacarte.R;

import java.util.ArrayList;

/**
 * UI-thread half of a grid load, with the same rebuild-or-update rule as ApplyLinearListTask but
 * with MenuGridAdapter.
 */
final class ApplyGridListTask implements Runnable {

    /**
     * Supplies the fragment whose views and decoration fields are changed, and the scrollToTop
     * flag read after the list is set up.
     */
    final LoadItemsTask loadItemsTask;
    /**
     * Handed to the adapter as is, either through its constructor on a rebuild or through setItems
     * on an update.
     */
    private final ArrayList<Item> items;

    ApplyGridListTask(@NonNull LoadItemsTask loadItemsTask,
                      @NonNull ArrayList<Item> items) {
        this.loadItemsTask = loadItemsTask;
        this.items = items;
    }

    /**
     * The fragment can detach between the post and this call, so nothing is touched unless both
     * the activity and the root view are still present.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void run() {
        // Init the list if necessary
        if (loadItemsTask.fragment.getActivity() != null && loadItemsTask.fragment.getView() != null) {
            if (loadItemsTask.fragment.recyclerView == null) {
                // Padding order is left, top, right, bottom, so content_margin goes on the sides
                // and content_side_padding on the top and bottom.
                loadItemsTask.fragment.getView().setPadding(
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_margin),
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_side_padding),
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_margin),
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_side_padding));
                loadItemsTask.fragment.recyclerView = loadItemsTask.fragment.getView().findViewById(R.id.content_recycler_view);
                // The stored preference picks the span count: one value gives 2 columns, a second
                // gives 3, and any other value, including an unknown one, gives 4.
                loadItemsTask.fragment.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(PrefsStore.getString(loadItemsTask.fragment.getActivity(), "8aa6").equals("f908") ? 2 : PrefsStore.getString(loadItemsTask.fragment.getActivity(), "8aa6").equals("de4e") ? 3 : 4, StaggeredGridLayoutManager.VERTICAL));
                loadItemsTask.fragment.recyclerView.setHasFixedSize(true);
                // Only a rebuild creates a new adapter; later loads reuse it through setItems
                // further down.
                loadItemsTask.fragment.recyclerView.setAdapter(new MenuGridAdapter(loadItemsTask.fragment, items));
                // Replace the item decorations of the list
                if (loadItemsTask.fragment.recyclerView.getAdapter() != null) {
                    // Removes the gesture decoration a list layout may have left, but the grid
                    // does not add one back, so only the primary decoration stays attached.
                    if (loadItemsTask.fragment.secondaryDecoration != null) loadItemsTask.fragment.recyclerView.removeItemDecoration(loadItemsTask.fragment.secondaryDecoration);
                    if (loadItemsTask.fragment.primaryDecoration != null) loadItemsTask.fragment.recyclerView.removeItemDecoration(loadItemsTask.fragment.primaryDecoration);
                    // The cast requires MenuGridAdapter to implement ListChangeListener.
                    loadItemsTask.fragment.recyclerView.addItemDecoration(loadItemsTask.fragment.primaryDecoration = new ListChangeCallbacks(loadItemsTask.fragment.recyclerView, (ListChangeCallbacks.ListChangeListener) loadItemsTask.fragment.recyclerView.getAdapter()));
                }
                loadItemsTask.fragment.recyclerView.addOnItemTouchListener(new ListTouchListener());
                // A null animator makes adapter changes take effect without any animation.
                loadItemsTask.fragment.recyclerView.setItemAnimator(null);
            } else if (loadItemsTask.fragment.recyclerView.getAdapter() != null && loadItemsTask.fragment.recyclerView.getAdapter() instanceof MenuGridAdapter){
                ((MenuGridAdapter) loadItemsTask.fragment.recyclerView.getAdapter()).setItems(items);
            }
            // Scroll the header view up
            if (loadItemsTask.scrollToTop && loadItemsTask.fragment.recyclerView.getAdapter() != null && loadItemsTask.fragment.recyclerView.getAdapter() instanceof MenuGridAdapter) {
                ((MenuGridAdapter) loadItemsTask.fragment.recyclerView.getAdapter()).scrollToTop();
            }
            // Update menu toolbar items
            if (loadItemsTask.fragment.searchQuery == null) loadItemsTask.fragment.getActivity().invalidateOptionsMenu();
            // Update other button states
            loadItemsTask.fragment.updateAddButton();
            // Runs after recyclerView is set, because updateListButton returns early while the
            // list or its adapter is null and picks the button from the adapter type.
            loadItemsTask.fragment.updateListButton();
            loadItemsTask.fragment.updateOrderButton();
        }
    }
}
