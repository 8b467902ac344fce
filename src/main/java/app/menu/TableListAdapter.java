/*
 * Runs the activity's popup list of tables (Account rows) and picks what a tap does from a static
 * mode value that all instances share. setMode changes that value, and each constructor resets it
 * to 8136. filterItems trims a freshly loaded table list. setMode, the delete path and the end of
 * a drag each reload from DatabaseQueries, filter the result and hand it to the adapter. When
 * preference "d287" is true and "715b" reads "server", rows switch to an editing layout with an
 * edit dialog, a delete button and a drag handle. Dragging is spread over the DragListener methods
 * canDragItem, onSelectedChanged, onItemMove and clearView, and clearView writes the final order
 * to the database.
 */
package app.menu;

import app.database.DatabaseQueries;
import app.dialogs.ConfirmDialogFragment3;
import app.dialogs.OrderShowDialog;
import app.dialogs.TableDialogFragment;
import app.menu2.BillFragment;
import app.menu2.OrdersFragment;
import app.order.Account;
import app.printing.PrefsStore;
import app.menu.holders.AddViewHolder;
import app.menu.holders.CartItemHolder;
import app.touch.DragHelperCallback;
import androidx.preference.PreferenceManager;
import ui.ToastUtil;
import android.view.LayoutInflater;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragHelperCallback.DragListener {
	/**
	 * Static, so a mode set through one adapter is seen by every instance and by filterItems. The
	 * click handlers read it when the click happens, not when the row was bound.
	 */
	private static int mode = 8136;
	private final MainActivity activity;
	private final ItemTouchHelper touchHelper;
	ArrayList<Account> items;
	/**
	 * Account whose row is drawn bold. setMode fills it from the activity's selected session in
	 * modes 2575 and 7841 and clears it in all other modes.
	 */
	private Account selectedItem;
	/**
	 * Copy of items taken when a drag starts. clearView uses it to find the accounts at the
	 * original from and to positions after onItemMove has reordered items.
	 */
	private ArrayList<Account> dragSnapshot;
	private int dragFromPosition;
	/**
	 * -1 means no move happened in the current drag. onItemMove overwrites it on every step, so
	 * the last target wins.
	 */
	private int dragToPosition = -1;
	/**
	 * Single background thread, so table deletions run one after another and off the UI thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Edits the given list in place and returns that same list; callers ignore the return value.
	 * The list needs at least two entries, because index 1 is always removed and remove throws on
	 * a shorter list.
	 */
	public static ArrayList<Account> filterItems(MainActivity activity, ArrayList<Account> list) {
		list.remove(1);
		boolean isServer = PrefsStore.getString(activity, "715b").equals("server");
		int index = 0;
		// After the first removal, the entry at index 0 survives only when mode is 1904 and "715b"
		// is "server" or "remote". Every other case removes it too.
		if (!isServer && !PrefsStore.getString(activity, "715b").equals("remote") || mode != 1904) {
			list.remove(0);
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		boolean editEnabled = false;
		// getBoolean throws if the stored value has another type, and the empty catch then leaves
		// editing off.
		try {
			editEnabled = preferences.getBoolean("d287", false);
		} catch (Exception e) {
		}

		if (editEnabled && PrefsStore.getString(activity, "715b").equals("server")) {
			// Editing mode appends the "add table" row
			list.add(new Account());
		} else if (mode == 8136) {
			// Inactive tables are dropped only outside editing mode and only in mode 8136.
			// Stepping index back after a removal re-checks the entry that slid into that slot, so
			// with [active, inactive, inactive] both inactive entries go.
			for (; index < list.size(); index++) {
				if (!list.get(index).isActive()) {
					list.remove(index);
					index--;
				}
			}
		}

		return list;
	}

	public TableListAdapter(MainActivity activity, ArrayList<Account> items) {
		// Stable ids come from getItemId, which returns each Account's id, so ids must be unique
		// within the list.
		this.setHasStableIds(true);
		// Each new adapter resets the shared mode, and that also affects any older instance still
		// showing.
		mode = 8136;
		this.activity = activity;
		this.items = items;
		this.selectedItem = null;
		this.touchHelper = new ItemTouchHelper(new DragHelperCallback(this));
		// Drag handling attaches to the activity's popup list, so that list must already exist
		// when the adapter is built.
		this.touchHelper.attachToRecyclerView(activity.getPopupList());
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (this.getItemViewType(position)) {
			case 1 -> {
				Account table = this.items.get(position);
				final CartItemHolder itemHolder = (CartItemHolder) holder;
				itemHolder.root().setPadding((int) CartHelpers.dimenPx(itemHolder, 2131099849), 0, 0, 0);
				itemHolder.root().setTag(table);
				// The normal layout is used unless editing mode is on. canDragItem checks the same
				// two preferences, so only editing rows can be dragged.
				if (!(PrefsStore.getBoolean(this.activity, "d287") && PrefsStore.getString(this.activity, "715b").equals("server"))) {
					itemHolder.root().setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							// The row is looked up again at click time because drags and list
							// swaps can move it after binding. NO_POSITION means the row is being
							// removed, and the click is ignored.
							if (itemHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
								Account clicked = TableListAdapter.this.items.get(itemHolder.getBindingAdapterPosition());
								// Four modes handle a tap. Any other mode goes straight on to
								// dismissPopup.
								switch (TableListAdapter.mode) {
									// 1904: select this table and open OrderShowDialog with mode
									// 5885 and the table's id, unless that dialog is already
									// showing.
									case 1904:
										((MainActivity) itemHolder.root().getContext()).setSelectedSession(clicked);
										if (!((MainActivity) itemHolder.root().getContext()).isDialogShown("OrderShowDialog")) {
											Bundle bundle = new Bundle();
											bundle.putInt("mode", 5885);
											bundle.putLong("order_table_id", ((MainActivity) itemHolder.root().getContext()).getSelectedSession().getId());
											OrderShowDialog dialog = new OrderShowDialog();
											dialog.setArguments(bundle);
											dialog.show(((MainActivity) itemHolder.root().getContext()).getSupportFragmentManager(), "OrderShowDialog");
										}
										break;
									// 2575: acts only while the transfer dialog is open. It passes
									// the table to that dialog, then bolds the row through
									// selectedItem and a full rebind.
									case 2575:
										if (((MainActivity) itemHolder.root().getContext()).isDialogShown("BillTransferDialog")) {
											ConfirmDialogFragment3 transferDialog = (ConfirmDialogFragment3) ((MainActivity) itemHolder.root().getContext())
													.getSupportFragmentManager().findFragmentByTag("BillTransferDialog");
											if (transferDialog != null) {
												transferDialog.setSelected(clicked);
												transferDialog.bindContent();
											}

											TableListAdapter.this.selectedItem = clicked;
											TableListAdapter.this.notifyDataSetChanged();
										}
										break;
									// 7841: same pattern for an open OrderShowDialog, which is
									// switched to mode 4969 and given this table.
									case 7841:
										if (((MainActivity) itemHolder.root().getContext()).isDialogShown("OrderShowDialog")) {
											((MainActivity) itemHolder.root().getContext()).setSelectedSession(clicked);
											OrderShowDialog orderDialog = (OrderShowDialog) ((MainActivity) itemHolder.root().getContext())
													.getSupportFragmentManager().findFragmentByTag("OrderShowDialog");
											if (orderDialog != null) {
												orderDialog.setMode(4969);
												orderDialog.setTable(clicked);
											}

											TableListAdapter.this.selectedItem = clicked;
											TableListAdapter.this.notifyDataSetChanged();
										}
										break;
									// 8136: select the table and show its bill in the main area.
									case 8136:
										((MainActivity) itemHolder.root().getContext()).setSelectedSession(clicked);
										((MainActivity) itemHolder.root().getContext()).showMainFragment(new BillFragment());
										break;
								}

								((MainActivity) itemHolder.root().getContext()).dismissPopup();
							}
						}
					});
					itemHolder.imageView().setVisibility(View.VISIBLE);
					itemHolder.imageView().setImageResource(2131165305);
					// A negative color index falls back to a fixed color resource instead of
					// indexing Account.colorResources.
					itemHolder.imageView().setColorFilter(ContextCompat.getColor(itemHolder.root().getContext(),
							table.getColorIndex() >= 0 ? Account.colorResources.get(table.getColorIndex()).intValue() : 2131034317));
					itemHolder.nameText().setText(table.getDisplayName(itemHolder.root().getContext()));
					TextView title = itemHolder.nameText();
					Account selected = this.selectedItem;
					// Bold marks the row whose id matches selectedItem. Ids are compared rather
					// than objects, so a reloaded Account for the same table still matches.
					title.setTypeface(selected != null && selected.getId() == table.getId() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
					((ConstraintLayout.LayoutParams) itemHolder.getStatusIcon().getLayoutParams()).setMargins(0, 0, (int) CartHelpers.dimenPx(itemHolder, 2131099843), 0);
					// The status icon shows only for active tables, and never when "715b" reads
					// "customer".
					itemHolder.getStatusIcon().setVisibility(!PrefsStore.getString(itemHolder.root().getContext(), "715b").equals("customer") && table.isActive() ? View.VISIBLE : View.GONE);
					itemHolder.getStatusIcon().setImageResource(2131165304);
					itemHolder.getDeleteButton().setVisibility(View.GONE);
					((ConstraintLayout.LayoutParams) itemHolder.getDragHandle().getLayoutParams()).setMargins(0, 0, (int) CartHelpers.dimenPx(itemHolder, 2131099843), 0);
					itemHolder.getDragHandle().setVisibility(View.GONE);
				} else {
					// Editing mode: edit dialog on click, delete button and drag handle
					itemHolder.root().setPadding((int) CartHelpers.dimenPx(itemHolder, 2131099849), 0, 0, 0);
					// In editing mode a tap opens TableDialogFragment for the table's id, whatever
					// the mode is.
					itemHolder.root().setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							if (itemHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
								Account clicked = TableListAdapter.this.items.get(itemHolder.getBindingAdapterPosition());
								if (!((MainActivity) itemHolder.root().getContext()).isDialogShown("TableEditDialog")) {
									TableDialogFragment dialog = new TableDialogFragment();
									Bundle bundle = new Bundle();
									bundle.putLong("table_id", clicked.getId());
									dialog.setArguments(bundle);
									dialog.show(((MainActivity) itemHolder.root().getContext()).getSupportFragmentManager(), "TableEditDialog");
								}
							}
						}
					});
					itemHolder.imageView().setVisibility(View.VISIBLE);
					itemHolder.imageView().setImageResource(2131165305);
					itemHolder.imageView().setColorFilter(ContextCompat.getColor(itemHolder.root().getContext(),
							table.getColorIndex() >= 0 ? Account.colorResources.get(table.getColorIndex()).intValue() : 2131034317));
					itemHolder.nameText().setText(table.getDisplayName(itemHolder.root().getContext()));
					TextView title = itemHolder.nameText();
					Typeface typeface = Typeface.DEFAULT;
					title.setTypeface(typeface);
					((ConstraintLayout.LayoutParams) itemHolder.getStatusIcon().getLayoutParams()).setMargins(0, 0, (int) CartHelpers.dimenPx(itemHolder, 2131099843), 0);
					itemHolder.getStatusIcon().setVisibility(View.GONE);
					itemHolder.getDeleteButton().setPadding((int) CartHelpers.dimenPx(itemHolder, 2131099845), 0, (int) CartHelpers.dimenPx(itemHolder, 2131099845), 0);
					itemHolder.getDeleteButton().setVisibility(View.VISIBLE);
					// The row at position 0 when bound gets a tinted delete button with no
					// listener, so that row cannot be deleted from here.
					if (position == 0) {
						itemHolder.getDeleteButton().setColorFilter(ContextCompat.getColor(itemHolder.root().getContext(), 2131034223));
						itemHolder.getDeleteButton().setOnClickListener(null);
					} else {
						itemHolder.getDeleteButton().setColorFilter(null);
						itemHolder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
							@Override
							public final void onClick(View view) {
								if (itemHolder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
									final Account clicked = TableListAdapter.this.items.get(itemHolder.getBindingAdapterPosition());
									// The clear and the delete run in that order on the executor
									// thread. The UI is touched only inside runOnUiThread.
									TableListAdapter.this.executor.execute(new Runnable() {
										@Override
										public final void run() {
											DatabaseQueries.clearTable(itemHolder.root().getContext(), clicked);
											final boolean deleted = DatabaseQueries.deleteTable(clicked);
											if (itemHolder.root().getContext() != null) {
												((MainActivity) itemHolder.root().getContext()).runOnUiThread(new Runnable() {
													@Override
													public final void run() {
														// On success, whatever adapter the popup list
														// currently holds is refilled from a fresh, filtered
														// query, an open OrdersFragment reloads its orders,
														// and a toast confirms. On failure only a different
														// toast is shown.
														if (deleted) {
															TableListAdapter adapter = (TableListAdapter) ((MainActivity) itemHolder.root().getContext()).getPopupList().getAdapter();
															if (adapter != null) {
																MainActivity activity = TableListAdapter.this.activity;
																ArrayList<Account> tables = DatabaseQueries.getTables();
																filterItems(activity, tables);
																adapter.setItems(tables);
															}

															Fragment fragment = ((MainActivity) itemHolder.root().getContext()).getSupportFragmentManager().findFragmentById(2131231073);
															if (fragment instanceof OrdersFragment) {
																((OrdersFragment) fragment).loadOrders();
															}

															ToastUtil.showToast(itemHolder.root().getContext(), 2131755689);
														} else {
															ToastUtil.showToast(itemHolder.root().getContext(), 2131755688);
														}
													}
												});
											}
										}
									});
								}
							}
						});
					}

					((ConstraintLayout.LayoutParams) itemHolder.getDragHandle().getLayoutParams()).setMargins(0, 0, (int) CartHelpers.dimenPx(itemHolder, 2131099843), 0);
					itemHolder.getDragHandle().setVisibility(View.VISIBLE);
					// Returning true consumes the long press, so the handle starts a drag without
					// triggering any other long-click handling.
					itemHolder.getDragHandle().setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public final boolean onLongClick(View view) {
							TableListAdapter.this.touchHelper.startDrag(itemHolder);
							return true;
						}
					});
				}
			}
			case 2 -> {
				AddViewHolder addHolder = (AddViewHolder) holder;
				addHolder.root().setPadding((int) addHolder.root().getContext().getResources().getDimension(2131099849), 0, 0, 0);
				// The add row opens the configuration dialog through TableAddClickListener.
				addHolder.root().setOnClickListener(new TableAddClickListener(addHolder));
				addHolder.getLabel().setText(2131755683);
			}
		}

	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		switch (viewType) {
			case 1:
				holder = new CartItemHolder(LayoutInflater.from(parent.getContext()).inflate(2131427381, parent, false));
				break;
			// Any view type other than 1 gets the add-row layout, and that covers type 2 from
			// getItemViewType.
			default:
				holder = new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131427382, parent, false));
		}

		return holder;
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	@Override
	public final long getItemId(int position) {
		return this.items.get(position).getId();
	}

	// Rows with id -1 are the "add table" entry
	@Override
	public final int getItemViewType(int position) {
		int viewType;
		if (this.items.get(position).getId() == -1L) {
			viewType = 2;
		} else {
			viewType = 1;
		}

		return viewType;
	}

	/**
	 * Swaps the list without diffing, so every visible row rebinds.
	 */
	public final void setItems(ArrayList<Account> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * The order matters. The shared mode is set and a full rebind is requested first, then the
	 * diff against the old items is computed before items is replaced, and only then are the
	 * updates dispatched.
	 */
	public final void setMode(int newMode) {
		mode = newMode;
		this.notifyDataSetChanged();
		MainActivity activity = this.activity;
		ArrayList<Account> tables = DatabaseQueries.getTables();
		filterItems(activity, tables);
		DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(this, tables));
		this.items = tables;
		result.dispatchUpdatesTo(this);
		int currentMode = mode;
		// Only modes 7841 and 2575 keep a highlighted row, taken from the activity's selected
		// session. Every other mode clears it.
		if (currentMode != 7841 && currentMode != 2575) {
			this.selectedItem = null;
		} else {
			this.selectedItem = this.activity.getSelectedSession();
		}
	}

	/**
	 * Diff-based swap with no filtering, so the caller must pass a list that is already prepared.
	 */
	public final void replaceItems(ArrayList<Account> items) {
		DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(this, items));
		this.items = items;
		result.dispatchUpdatesTo(this);
	}

	@Override
	public final boolean canDragItem(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
		// Dragging needs editing mode, a table-row holder and an id of zero or more, so the -1 add
		// row is excluded.
		return PrefsStore.getBoolean(recyclerView.getContext(), "d287") && PrefsStore.getString(recyclerView.getContext(), "715b").equals("server")
				&& holder instanceof CartItemHolder && this.items.get(holder.getBindingAdapterPosition()).getId() >= 0L;
	}

	@Override
	public final void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
		// A non-zero action state means ItemTouchHelper has left its idle state (0). The row is
		// highlighted, and the start position and a snapshot of items are recorded for clearView.
		if (actionState != 0 && holder instanceof CartItemHolder) {
			((CartItemHolder) holder).root().setBackgroundColor(ContextCompat.getColor(this.activity, 2131034224));
			((CartItemHolder) holder).root().setElevation(1.0F);
			this.dragFromPosition = holder.getBindingAdapterPosition();
			this.dragSnapshot = new ArrayList<>(this.items);
		}

	}

	@Override
	public final void clearView(RecyclerView.ViewHolder holder) {
		if (holder instanceof CartItemHolder) {
			((CartItemHolder) holder).root().setBackgroundColor(ContextCompat.getColor(this.activity, 2131034412));
			((CartItemHolder) holder).root().setElevation(0.0F);
			// Only a drag that ended at a different position is saved. moveTable gets the
			// snapshot's accounts at the start and end positions; dragging row 2 to row 5 passes
			// the accounts that sat at 2 and 5 before the drag. The list is then reloaded from the
			// database.
			int fromPosition = this.dragFromPosition;
			if (fromPosition != -1 && this.dragToPosition != -1 && fromPosition != this.dragToPosition) {
				DatabaseQueries.moveTable(this.dragSnapshot.get(fromPosition), this.dragSnapshot.get(this.dragToPosition));
				MainActivity activity = this.activity;
				ArrayList<Account> tables = DatabaseQueries.getTables();
				filterItems(activity, tables);
				this.setItems(tables);
			}

			// Both positions are reset so the next drag starts without leftover state.
			this.dragToPosition = -1;
			this.dragFromPosition = -1;
		}

	}

	@Override
	public final boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
		if (!(current instanceof CartItemHolder)) {
			return false;
		} else {
			int checkPosition;
			// Moving up checks the row just above the target, and moving down checks the target
			// itself. For example, moving from 4 to 2 checks position 1.
			if (target.getBindingAdapterPosition() < current.getBindingAdapterPosition()) {
				checkPosition = target.getBindingAdapterPosition() - 1;
			} else {
				checkPosition = target.getBindingAdapterPosition();
			}

			RecyclerView.ViewHolder checkHolder = recyclerView.findViewHolderForAdapterPosition(checkPosition);
			// The move goes ahead when the checked row has no bound holder, or when it is a table
			// row with an id of zero or more. Any other holder, such as the add row, blocks the
			// move.
			if (checkHolder == null || checkHolder instanceof CartItemHolder && this.items.get(checkPosition).getId() >= 0L) {
				this.dragToPosition = target.getBindingAdapterPosition();
				if (current.getBindingAdapterPosition() < target.getBindingAdapterPosition()) {
					int next;
					// Adjacent swaps shift the dragged account one slot at a time. Moving from 1
					// to 4 swaps (1,2), (2,3) and (3,4), so the account lands at 4 and the three
					// rows between move up one.
					for (int index = current.getBindingAdapterPosition(); index < target.getBindingAdapterPosition(); index = next) {
						next = index + 1;
						Collections.swap(this.items, index, next);
					}
				} else {
					int next;
					for (int index = current.getBindingAdapterPosition(); index > target.getBindingAdapterPosition(); index = next) {
						next = index - 1;
						Collections.swap(this.items, index, next);
					}
				}

				// The holders still report their old positions at this point, because the swaps
				// only changed the list; this notification then updates the view.
				this.notifyItemMoved(current.getBindingAdapterPosition(), target.getBindingAdapterPosition());
				return true;
			} else {
				return false;
			}
		}
	}
}
