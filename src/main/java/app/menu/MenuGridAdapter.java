/*
 * Builds and shows a staggered menu grid. buildItems turns the fragment's items into one flat list
 * of category headers, subcategory tiles and menu items, each kind marked by an id range. It edits
 * the given list in place and caches it through the fragment's setItems. The adapter reads
 * whatever list its constructor or setItems handed it, without copying it, and takes each row's
 * view type, layout and tap behaviour from that row's id. Tapping a tile writes the tile's
 * subcategory id into the fragment and calls refreshItems. Tapping an available menu item either
 * saves an order on a single background thread or opens the complement dialog.
 */
package app.menu;

import app.decoration.ListChangeCallbacks;
import app.database.DatabaseQueries;
import app.dialogs.OrderComplementsDialogFragment;
import app.menu.holders.EmptyHintHolder;
import app.menu.holders.EmptyViewHolder;
import app.menu.holders.ItemActionHolder;
import app.menu2.ProductListFragment;
import app.order.Category;
import app.order.Item;
import app.order.Order;
import ui.ToastUtil;
import android.view.LayoutInflater;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each row's view type comes from its item id alone, so the id ranges built in buildItems must not
 * overlap; stable ids need the same uniqueness.
 */
public final class MenuGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListChangeCallbacks.ListChangeListener
{
	// At the top level each item is replaced by a tile for its subcategory, grouped under
	// category headers; a header directly followed by another header is dropped.
	public static ArrayList<Item> buildItems(ProductListFragment productListFragment, ArrayList<Item> items)
	{
		// Without an activity no category can be looked up, so an empty list is returned here, not
		// the placeholder.
		if (productListFragment.getActivity() == null) {
			// In this case the caller's list is left untouched.
			return new ArrayList<>();
		}
		long categoryId = productListFragment.getCategoryId();
		// Parent id of the last header added. Starting at 0 means the first item whose parent has
		// an id above 0, and is found with a non-zero item count, gets a header.
		long lastCategoryId = 0;

		// Category id 0 is the top level.
		if (categoryId == 0L) {
			// An empty input reuses the list the fragment cached by setItems below, instead of
			// rebuilding it.
			if (items.size() == 0 && productListFragment.getItems().size() > 0) {
				// The cached list is returned without rebuilding. Because it is non-empty, it also
				// skips the placeholder below.
				items = productListFragment.getItems();
			} else {
				// Subcategory id of the last tile added. Each item is compared against it, so a
				// run of items sharing one subcategory yields a single tile.
				long lastSubcategoryId = 0;
				// idx is never advanced past the original item: inserts move it forward and
				// remove(idx) drops it, so each pass consumes one input item. Items must be sorted
				// by category id and grouped by subcategory, since a header is added only when the
				// category id grows.
				for (int idx = 0; idx < items.size();) {
					// E.g. items A and B in subcategory 12 under parent 5, then C in subcategory
					// 14 under parent 7. A adds a header for 5 and tile -12, then is removed. B
					// adds nothing and is removed. C adds a header for 7 and tile -14. The result
					// is [header 5, -12, header 7, -14]; the menu items themselves are gone.
					Item item = items.get(idx);
					// The parent is looked up on every pass. If it has no row or an item count of
					// 0, no header is added and the item's tile falls under the previous header.
					Category category = DatabaseQueries.findCategory(productListFragment.getActivity(), item.getCategory().getParentId());
					if (item.getCategory().getParentId() > lastCategoryId && category != null &&
							category.getItemCount() > 0) {
						// Ids below Long.MIN_VALUE + 1e9 mark a header; removing one shifts the
						// rest back by one.
						if (idx > 0 && items.get(idx - 1).getItemId() < -9223372035854775808L) {
							items.remove(idx - 1);
							idx --;
						}
						// Header id is category id + Long.MIN_VALUE, e.g. category 5 gives
						// -9223372036854775803.
						items.add(idx, new Item(category.getCategoryId() + Long.MIN_VALUE, item.getCategory()));
						lastCategoryId = item.getCategory().getParentId();
						idx++;
					}
					// A subcategory with an item count of 0 gets no tile, but its items are still
					// removed below.
					if (item.getCategory().getCategoryId() != lastSubcategoryId && item.getCategory().getItemCount() > 0) {
						// Subcategory tiles use the negated subcategory id, e.g. subcategory 12
						// becomes -12.
						items.add(idx, new Item(-item.getCategory().getCategoryId(), item.getCategory() ));
						lastSubcategoryId = item.getCategory().getCategoryId();
						idx++;
					}
					items.remove(idx);
				}
				// The input list is changed in place and cached in the fragment.
				productListFragment.setItems(items);
			}
		} else if (!items.isEmpty()) {
			// Inside a category a single header, built from the first item's subcategory id +
			// Long.MIN_VALUE, goes first.
			items.add(0, new Item(items.get(0).getCategory().getCategoryId() + Long.MIN_VALUE, items.get(0).getCategory()));
		}
		if (items.isEmpty()) {
			// Id 0 marks the placeholder that binds as the "nothing found" hint.
			items.add(0, new Item(0L, null, "", "", -1L, new long[]{-1L, -1L, -1L, -1L, -1L}, false, false, -1));
		}
		// In every branch except the missing activity and the cache reuse, this is the same list
		// object the caller passed in.
		return items;
	}

	/**
	 * Fragment that owns the grid: it supplies the category id, the RecyclerView and refreshItems,
	 * and it receives category changes from taps.
	 */
	private final ProductListFragment host;
	/**
	 * A single thread, so order inserts run one at a time off the main thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Rows currently shown. setItems replaces the reference rather than copying. Menu item clicks
	 * read from it again at click time.
	 */
	private ArrayList<Item> items;

	public MenuGridAdapter(final ProductListFragment productListFragment, final ArrayList<Item> items)
	{
		this.host = productListFragment;
		// getItemId below supplies the ids. RecyclerView allows this flag to be set only before
		// any observer, such as the list, is registered.
		setHasStableIds(true);
		this.items = items;
	}

	public final void setItems(final ArrayList<Item> items)
	{
		this.items = items;
		// Full refresh: every row is rebound, since no changed range is known.
		notifyDataSetChanged();
	}

	/**
	 * Changes arrive through setItems, so this callback does nothing.
	 */
	@Override
	public final void onListChanged() {}

	/**
	 * Binds a view outside the list, the pinned header, by wrapping it in an EmptyViewHolder and
	 * running the normal bind. position must hold a header row (type -1), because every other type
	 * casts the holder to a different class.
	 */
	@Override
	public final void bindEmptyHeader(View view, final int position)
	{
		onBindViewHolder(new EmptyViewHolder(view), position);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
	{
		// Margins are recomputed on every bind, because a recycled holder keeps the margins of the
		// row it showed before.
		int left;
		int top;
		int right;
		int bottom;
		// View types not listed here bind nothing.
		switch (getItemViewType(position)) {
			default:
				break;
			case -1: {
				final Item item = (items.get(position));
				// Header and hint rows span every column. Their layout params are cast to
				// StaggeredGridLayoutManager's, so these rows need that layout manager.
				final EmptyViewHolder headerHolder = (EmptyViewHolder) viewHolder;
				((StaggeredGridLayoutManager.LayoutParams) headerHolder.root().getLayoutParams()).setFullSpan(true);
				// At the top level a header row carries its first subcategory, so the name shown
				// is the parent's, looked up by parentId. If no parent is found, setText is
				// skipped and the text keeps whatever the recycled view last showed.
				if (host.getCategoryId() == 0L) {
					Category category = DatabaseQueries.findCategory(headerHolder.root().getContext(), item.getCategory().getParentId());
					if (category != null) {
						headerHolder.getTextView().setText(category.getName());
					}
				}
				else {
					// Inside a category the header carries the subcategory itself, so its own name
					// is shown.
					headerHolder.getTextView().setText(item.getCategory().getName());
				}
				break;
			}
			case 3: {
				final EmptyHintHolder emptyHintHolder = (EmptyHintHolder) viewHolder;
				((StaggeredGridLayoutManager.LayoutParams) emptyHintHolder.getContainer().getLayoutParams()).setFullSpan(true);
				emptyHintHolder.getHintView().setText(R.string.nothing_found_here);
				break;
			}
			case 1: {
				final Item item = (items.get(position));
				final ItemActionHolder holder = (ItemActionHolder) viewHolder;
				// StaggeredGridLayoutManager.LayoutParams extends RecyclerView.LayoutParams, so
				// this cast holds in the grid.
				final ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.root().getLayoutParams();
				left = (int) holder.root().getContext().getResources().getDimension(R.dimen.normal_grid_margin);
				top = (int) holder.root().getContext().getResources().getDimension(R.dimen.normal_grid_margin);
				right = (int) holder.root().getContext().getResources().getDimension(R.dimen.normal_grid_margin);
				// The last row gets a bottom margin of fab_height_normal, a row right before a
				// header a separate dimension, other rows none.
				if (position == items.size() - 1) {
					bottom = (int) holder.root().getContext().getResources().getDimension(R.dimen.fab_height_normal);
				}
				else if (getItemViewType(position + 1) == -1) {
					// Only reached when position + 1 exists, because the last row is handled
					// first, so the look-ahead stays in range.
					bottom = (int) holder.root().getContext().getResources().getDimension(2131099841);
				}
				else {
					bottom = 0;
				}
				layoutParams.setMargins(left, top, right, bottom);
				// Each bind sets a new listener that replaces the one from the row this holder
				// showed before.
				holder.root().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(final View view) {
						// NO_POSITION: the holder is no longer bound. The item is read now,
						// not at bind time, since positions may have moved.
						if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
							return;
						}
						else {
							final Item clickedItem = (items.get(holder.getBindingAdapterPosition()));
							if (!clickedItem.isAvailable()) {
								ToastUtil.showToast(holder.root().getContext(), R.string.item_not_available);
								return;
							}
							// A dialog already shown under this tag blocks a second one on
							// repeated taps.
							if (((MainActivity)holder.root().getContext()).isDialogShown("MenuComplementSelectDialog"))
							{
								return;
							}
							// A first complement of -1 means the item takes no complements, so the
							// order is saved at once with all five slots -1.
							if (clickedItem.getComplementIds()[0] == -1L) {
								// Runs on the single executor thread. clickedItem was captured
								// when the click happened, so later list changes do not alter what
								// is ordered.
								executor.execute((new Runnable() {
									@Override
									public final void run() {
										// The holder's context is cast to MainActivity here and in
										// the dialog checks, so the grid must live in a
										// MainActivity.
										DatabaseQueries.insertOrder(holder.root().getContext(), new Order(-1L, "", ((MainActivity) holder.root().getContext()).getSelectedSession(), clickedItem, new long[]{-1L, -1L, -1L, -1L, -1L}, 0, 0, "", -1L, 0, -1));
										// UI work is posted back to the main thread, which returns
										// to the top level and rebuilds the list.
										if (holder.root().getContext() != null) {
											((MainActivity) holder.root().getContext()).runOnUiThread(new Runnable() {
												@Override
												public final void run() {
													host.setCategoryId(0L);
													host.refreshItems();
													// Duration 0 is Toast.LENGTH_SHORT.
													Toast.makeText(holder.root().getContext(), holder.root().getContext().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								}));
							} else {
								// The dialog starts at complement index 0 with all five slots
								// unset (-1).
								final Bundle bundle = new Bundle();
								// The dialog receives only the item id, a start index and the five
								// complement slots. No order is saved on this path.
								bundle.putLong("menu_item_id", clickedItem.getItemId());
								bundle.putInt("order_complement_index", 0);
								bundle.putLongArray("order_complements", new long[]{-1L, -1L, -1L, -1L, -1L});
								final OrderComplementsDialogFragment orderComplementsDialogFragment = new OrderComplementsDialogFragment();
								orderComplementsDialogFragment.setArguments(bundle);
								orderComplementsDialogFragment.show(((MainActivity) holder.root().getContext()).getSupportFragmentManager(), "MenuComplementSelectDialog");
							}
						}
					}
				});
				holder.icon().setVisibility(View.VISIBLE);
				// Width and height both come from item_icon_size_grid, so grid icons are square.
				holder.icon().getLayoutParams().width = (int) holder.root().getContext().getResources().getDimension(R.dimen.item_icon_size_grid);
				holder.icon().getLayoutParams().height = (int) holder.root().getContext().getResources().getDimension(R.dimen.item_icon_size_grid);
				holder.icon().setImageResource(item.getCategory().getIconResId());
				if (!item.isAvailable()) {
					holder.icon().setColorFilter(ContextCompat.getColor(holder.root().getContext(), R.color.disabledForeground));
				} else {
					// Available items clear the filter, because a recycled holder may still carry
					// the grey filter of an unavailable row.
					holder.icon().clearColorFilter();
				}
				holder.title().setText(item.getName());
				// The title colour is likewise set on both branches, so recycled holders never
				// keep the disabled colour.
				holder.title().setTextColor(item.isAvailable() ? ContextCompat.getColor(holder.root().getContext(), R.color.item_action_name) : ContextCompat.getColor(holder.root().getContext(), R.color.disabledForeground));
				break;
			}
			case 0: {
				// Captured at bind time: unlike menu items, tiles do not reread the list when
				// clicked.
				final Item item = (items.get(position));
				final ItemActionHolder holder = (ItemActionHolder) viewHolder;
				final ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.root().getLayoutParams();
				left = (int) holder.root().getContext().getResources().getDimension(R.dimen.normal_grid_margin);
				top = (int) holder.root().getContext().getResources().getDimension(R.dimen.normal_grid_margin);
				right = (int) holder.root().getContext().getResources().getDimension(R.dimen.normal_grid_margin);
				if (position == items.size() - 1) {
					bottom = (int) holder.root().getContext().getResources().getDimension(R.dimen.fab_height_normal);
				}
				else if (getItemViewType(position + 1) == -1) {
					bottom = (int) holder.root().getContext().getResources().getDimension(2131099841);
				}
				else {
					bottom = 0;
				}
				layoutParams.setMargins(left, top, right, bottom);
				holder.root().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(final View view) {
						// A tile opens its subcategory: its id becomes the fragment's category id
						// and the list is rebuilt.
						host.setCategoryId(item.getCategory().getCategoryId());
						host.refreshItems();
					}
				});
				holder.icon().setVisibility(View.VISIBLE);
				holder.icon().getLayoutParams().width = (int) holder.root().getContext().getResources().getDimension(R.dimen.item_icon_size_grid);
				holder.icon().getLayoutParams().height = (int) holder.root().getContext().getResources().getDimension(R.dimen.item_icon_size_grid);
				holder.icon().setImageResource(item.getCategory().getIconResId());
				// Tiles show their category's name. buildItems builds tile rows from an id and a
				// category alone.
				holder.title().setText(item.getCategory().getName());
				break;
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
		RecyclerView.ViewHolder viewHolder = null;
		// Types 0 and 1 share one layout; -1 gets the header layout and anything else, including
		// 3, the hint layout.
		switch (n) {
			default: {
				viewHolder = new EmptyHintHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131427379, viewGroup, false));
				return viewHolder;
			}
			case -1: {
				viewHolder = new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131427380, viewGroup, false));
				return viewHolder;
			}
			case 0:
			case 1:
				break;
		}
		viewHolder = new ItemActionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131427375, viewGroup, false));
		return viewHolder;
	}

	@Override
	public final int getItemCount() {
		// Headers, tiles, menu items and the placeholder all count as rows.
		return this.items.size();
	}

	@Override
	public final long getItemId(final int n) {
		// These are the encoded ids from buildItems, e.g. -12 for tile 12, so a row keeps its id
		// when the same data is rebuilt.
		return this.items.get(n).getItemId();
	}

	// Category headers have ids below Long.MIN_VALUE + 1e9, subcategory tiles other negative ids,
	// the empty placeholder id 0 and menu items positive ids.
	@Override
	public final int getItemViewType(final int n) {
		// The header test must come first, since header ids are negative too and would otherwise
		// read as tiles.
		return (this.items.get(n).getItemId() < -9223372035854775808L) ? -1 : ((items.get(n).getItemId() < 0L) ? 0 : ((this.items.get(n).getItemId() == 0L) ? 3 : 1));
	}

	/**
	 * Works through the fragment's RecyclerView, which must already exist when this is called.
	 */
	public final void scrollToTop()
	{
		host.getRecyclerView().scrollToPosition(0);
	}
}
