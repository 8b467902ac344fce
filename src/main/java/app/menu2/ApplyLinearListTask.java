/*
 * Runs on the UI thread with the order rows, including separators, that LoadItemsTask builds for
 * list mode. It follows the same rebuild-or-update rule as the grid task: a null recyclerView
 * leads to a full setup with a linear layout and a MenuAdapter, and otherwise the existing adapter
 * receives the new rows. Both tasks write the same fragment fields, recyclerView,
 * primaryDecoration and secondaryDecoration, so switching modes keeps one set of decorations
 * attached. The toolbar and button refreshes at the end depend on the adapter type chosen here.
 */
package app.menu2;

import app.menu.MenuAdapter;

import app.order.Order;

import app.decoration.ItemGestureCallbacks;
import app.decoration.ListChangeCallbacks;
import app.touch.ListTouchListener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torravio.alacarte.R;

import java.util.ArrayList;

final class ApplyLinearListTask implements Runnable {

    /**
     * Supplies the fragment and the scrollToTop flag; the fragment's getActivity is checked again
     * here because it may have detached while the rows were being built.
     */
    final LoadItemsTask loadItemsTask;
    /**
     * The rows as arranged in the background, with separator, sub-title and spacer entries mixed
     * in among the real orders.
     */
    private final ArrayList<Order> items;

    ApplyLinearListTask(@NonNull LoadItemsTask loadItemsTask,
                        @NonNull  ArrayList<Order> items) {
        this.loadItemsTask = loadItemsTask;
        this.items = items;
    }

    @Override
    public void run() {
        // Init the list if necessary
        if (loadItemsTask.fragment.getActivity() != null && loadItemsTask.fragment.getView() != null) {
            if (loadItemsTask.fragment.recyclerView == null) {
                // Every edge uses content_side_padding, unlike the grid, which uses content_margin
                // on the sides.
                loadItemsTask.fragment.getView().setPadding(
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_side_padding),
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_side_padding),
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_side_padding),
                        (int) loadItemsTask.fragment.getActivity().getResources().getDimension(R.dimen.content_side_padding));
                loadItemsTask.fragment.recyclerView = loadItemsTask.fragment.getView().findViewById(R.id.content_recycler_view);
                loadItemsTask.fragment.recyclerView.setLayoutManager(new LinearLayoutManager(loadItemsTask.fragment.getActivity()));
                loadItemsTask.fragment.recyclerView.setHasFixedSize(true);
                // The casts just below need MenuAdapter to implement both ItemGestureListener and
                // ListChangeListener, or they throw ClassCastException.
                loadItemsTask.fragment.recyclerView.setAdapter(new MenuAdapter(loadItemsTask.fragment, items));
                // Replace the item decorations of the list
                if (loadItemsTask.fragment.recyclerView.getAdapter() != null) {
                    // Old decorations are removed before new ones are added, so a decoration from
                    // an earlier layout is never left attached twice.
                    if (loadItemsTask.fragment.secondaryDecoration != null) loadItemsTask.fragment.recyclerView.removeItemDecoration(loadItemsTask.fragment.secondaryDecoration);
                    if (loadItemsTask.fragment.primaryDecoration != null) loadItemsTask.fragment.recyclerView.removeItemDecoration(loadItemsTask.fragment.primaryDecoration);
                    loadItemsTask.fragment.recyclerView.addItemDecoration(loadItemsTask.fragment.secondaryDecoration = new ItemGestureCallbacks(loadItemsTask.fragment.recyclerView, (ItemGestureCallbacks.ItemGestureListener) loadItemsTask.fragment.recyclerView.getAdapter()));
                    loadItemsTask.fragment.recyclerView.addItemDecoration(loadItemsTask.fragment.primaryDecoration = new ListChangeCallbacks(loadItemsTask.fragment.recyclerView, (ListChangeCallbacks.ListChangeListener) loadItemsTask.fragment.recyclerView.getAdapter()));
                }
                loadItemsTask.fragment.recyclerView.addOnItemTouchListener(new ListTouchListener());
                // A default animator is set in place of the grid's null one. Change animations are
                // turned off next, so updated rows do not flash.
                loadItemsTask.fragment.recyclerView.setItemAnimator(new DefaultItemAnimator());
                if (loadItemsTask.fragment.recyclerView.getItemAnimator() != null) {
                    ((SimpleItemAnimator) loadItemsTask.fragment.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // disables flashing when notifying
                }
            } else {
                // An update keeps the current adapter, decorations and layout; it only passes the
                // new rows to updateItems.
                if (loadItemsTask.fragment.recyclerView.getAdapter() != null && loadItemsTask.fragment.recyclerView.getAdapter() instanceof MenuAdapter) {
                    ((MenuAdapter) loadItemsTask.fragment.recyclerView.getAdapter()).updateItems(items);
                }
            }
            // Scroll the header view up
            if (loadItemsTask.scrollToTop && loadItemsTask.fragment.recyclerView.getAdapter() != null && loadItemsTask.fragment.recyclerView.getAdapter() instanceof MenuAdapter) {
                ((MenuAdapter) loadItemsTask.fragment.recyclerView.getAdapter()).scrollToTop();
            }
            // Update menu toolbar items
            if (loadItemsTask.fragment.searchQuery == null) loadItemsTask.fragment.getActivity().invalidateOptionsMenu();
            // Update other button states
            loadItemsTask.fragment.updateAddButton();
            // The list button becomes the search toggle here because the adapter is a MenuAdapter.
            loadItemsTask.fragment.updateListButton();
            loadItemsTask.fragment.updateOrderButton();
        }
    }
}
