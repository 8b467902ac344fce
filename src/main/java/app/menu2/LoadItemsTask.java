package app.menu2;

import app.database.DatabaseQueries;

import app.menu.MenuGridAdapter;

import app.order.Category;
import app.order.Item;
import app.order.Order;

import app.printing.PrefsStore;

import androidx.annotation.NonNull;

import com.torravio.alacarte.MainActivity;

import java.util.ArrayList;

/**
 * Builds the menu rows off the UI thread and hands them to ApplyLinearListTask or
 * ApplyGridListTask through runOnUiThread; views are touched only there.
 */
final class LoadItemsTask implements Runnable {

    final ProductListFragment fragment;

    final boolean scrollToTop;

    /**
     * When set and a grid with items already exists, the grid is built from an empty source
     * instead of the database.
     */
    final boolean clearItems;

    LoadItemsTask(@NonNull ProductListFragment fragment, boolean scrollToTop, boolean clearItems) {
        this.fragment = fragment;
        this.scrollToTop = scrollToTop;
        this.clearItems = clearItems;
    }

    @Override
    public void run() {

        // A detached fragment has no context to read preferences or the database with.
        if (fragment.getActivity() == null) return;

        // Decide which menu to load, based on the user's preference.
        if (PrefsStore.getString(fragment.getActivity(), "8aa6").equals("e95f") || (PrefsStore.getBoolean(fragment.getActivity(), "d287") && PrefsStore.getString(fragment.getActivity(), "715b").equals("server") && ((MainActivity) fragment.getActivity()).getSelectedId() == -1)) {

            ArrayList<Order> orders = DatabaseQueries.getOrdersForDisplay(fragment.getActivity());

            // A detached fragment gets an empty list, and the UI step below is skipped.
            if (fragment.getActivity() == null) {
                orders = new ArrayList<>();
            } else {
                if (fragment.getSearchQuery() != null) {
                    // Remove all items from list which do not match the search query
                    for (int i = 0; i < orders.size(); i++) {
                        // Names are lower-cased to match the stored lower-case query; the query ""
                        // matches every name.
                        if (!orders.get(i).getItem().getName().toLowerCase().contains(fragment.getSearchQuery())) {
                            orders.remove(i);
                            // Steps back so the element that shifted into index i is not skipped.
                            i--;
                        }
                    }
                }
                // A parent header is added only when the parent id rises above the last one seen,
                // so orders are expected sorted by parent id.
                long lastParentCategoryId = 0;
                long lastCategoryId = 0;
                int itemCount = 0;
                // Set up the categories and filter items between categories
                for (int i = 0; i < orders.size(); i++) {
                    // Row ids mark the row kind: a parent header is Long.MIN_VALUE + parent id (7
                    // gives -9223372036854775801), a category title is the negated category id,
                    // and a spacer is category id + Long.MIN_VALUE + 1000000000.
                    Order order = orders.get(i);
                    // For this separator item, find the parent category
                    Category parentCategory = DatabaseQueries.findCategory(fragment.getActivity(), order.getItem().getCategory().getParentId());
                    // Check if the parent category of this item is neither already added, nor empty
                    if (order.getItem().getCategory().getParentId() > lastParentCategoryId && parentCategory != null && (parentCategory.getItemCount() > 0 || (PrefsStore.getBoolean(fragment.getActivity(), "d287") && PrefsStore.getString(fragment.getActivity(), "715b").equals("server") && ((MainActivity) fragment.getActivity()).getSelectedId() == -1))) {
                        // Check if previous item was a category-separator (ids near Long.MIN_VALUE). If true, remove it.
                        if (i > 0 && orders.get(i - 1).getItem().getItemId() < Long.MIN_VALUE + 1000000000L) {
                            // A parent header directly before this one had no rows of its own, so
                            // it is dropped; ids below Long.MIN_VALUE + 1000000000 mark parent
                            // headers.
                            orders.remove(i - 1);
                            i--;
                        }
                        // Insert a separator for the parent category
                        orders.add(i++, new Order(Long.MIN_VALUE + parentCategory.getCategoryId(), new Item(order.getItem().getCategory(), -1)));
                        lastParentCategoryId = order.getItem().getCategory().getParentId();
                    }
                    // Check if a sub-title for the current category should be added
                    if (order.getItem().getCategory().getCategoryId() != lastCategoryId && (order.getItem().getCategory().getItemCount() > 0 || (PrefsStore.getBoolean(fragment.getActivity(), "d287") && PrefsStore.getString(fragment.getActivity(), "715b").equals("server") && ((MainActivity) fragment.getActivity()).getSelectedId() == -1))) {
                        // Create a sub-title for items of each category.
                        orders.add(i++, new Order(-order.getItem().getCategory().getCategoryId(), new Item(order.getItem().getCategory(), 0)));
                        // itemCount counts down the category's rows; at 0 a spacer may follow.
                        lastCategoryId = order.getItem().getCategory().getCategoryId();
                        // Retrieve the number of items for this category
                        itemCount = order.getItem().getCategory().getItemCount();
                    }

                    // Remove items without a name from the list
                    if (order.getItem().getName().isEmpty()) {
                        orders.remove(i--);
                    }

                    // Check if the current orderId should be fixed
                    if (itemCount > 0) {
                        // Rows whose item has -1 as first complement id take the item id as order
                        // id and count toward itemCount.
                        if (order.getItem().getComplementIds()[0] == -1) {
                            order.setOrderId(order.getItem().getItemId());
                            itemCount--;
                        } else {
                            if (order.getOrderId() > 0) {
                                if (order.getComplementIds()[0] != -1) {
                                    // The id is mirrored from the top, so 5 becomes
                                    // 9223372036854775802. A plain item row goes in front unless
                                    // the row before already shows this item.
                                    order.setOrderId(Long.MAX_VALUE - order.getOrderId());
                                    if (orders.get(i - 1).getItem().getItemId() != order.getItem().getItemId()) {
                                        orders.add(i++, new Order(order.getItem().getItemId(), order.getItem()));
                                    }
                                } else {
                                    order.setOrderId(order.getItem().getItemId());
                                }
                            } else {
                                order.setOrderId(order.getItem().getItemId());
                                itemCount--;
                            }
                        }
                    }
                    // Insert a spacer after the last item of a category
                    if (itemCount == 0 && (fragment.getSearchQuery() == null || fragment.getSearchQuery().isEmpty()) && PrefsStore.getBoolean(fragment.getActivity(), "d287") && PrefsStore.getString(fragment.getActivity(), "715b").equals("server") && ((MainActivity) fragment.getActivity()).getSelectedId() == -1) {
                        // A spacer follows the last row of a category only in the d287 server view
                        // with no selection and no filter; its position is one past the previous
                        // row's.
                        orders.add(++i, new Order(order.getItem().getCategory().getCategoryId() + (Long.MIN_VALUE + 1000000000L), new Item(order.getItem().getCategory(), orders.get(i - 1).getItem().getPosition() + 1)));
                    }
                }
                // Fill the list with an empty item
                if (orders.isEmpty()) orders.add(0, new Order(0L));
            }

            // Apply the built list on the UI-thread.
            if (fragment.getActivity() != null) fragment.getActivity().runOnUiThread(new ApplyLinearListTask(this, orders));

        } else {
            ArrayList<Item> itemList;
            // Build the list of items
            if (clearItems && fragment.recyclerView != null && fragment.items.size() > 0) {
                // buildItems gets no source rows here, so whatever it builds for an empty category
                // list is shown.
                itemList = MenuGridAdapter.buildItems(fragment, new ArrayList<>());
            } else if (fragment.categoryId == 0) {
                // Load all categories and items of this menu
                itemList = MenuGridAdapter.buildItems(fragment, DatabaseQueries.getItemsOfSubcategories(fragment.getActivity()));
            } else {
                // Load the items of the selected category
                itemList = MenuGridAdapter.buildItems(fragment, DatabaseQueries.getItemsByCategoryId(fragment.getActivity(), fragment.categoryId));
            }

            // Apply the built list on the UI-thread.
            if (fragment.getActivity() != null) fragment.getActivity().runOnUiThread(new ApplyGridListTask(this, itemList));
        }


    }
}
