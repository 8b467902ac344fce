/*
 * Gives DiffUtil a comparison between the adapter's current items and a replacement list. Rows
 * match when their Account ids are equal, and their contents match when Account.equals holds. The
 * old side is read live from the adapter, so the diff must run before the adapter swaps in the new
 * list.
 */
package app.menu;

import app.order.Account;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

final class DiffCallback extends DiffUtil.Callback {
	final TableListAdapter adapter;
	final ArrayList<Account> newList;

	@Override
	public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		boolean same = true;
		if (this.adapter.getItemViewType(oldItemPosition) != -1) {
			same = this.newList.get(newItemPosition).equals(this.adapter.items.get(oldItemPosition));
		}

		return same;
	}

	@Override
	public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		return this.newList.get(newItemPosition).getId() == this.adapter.items.get(oldItemPosition).getId();
	}

	@Override
	public final int getNewListSize() {
		return this.newList.size();
	}

	@Override
	public final int getOldListSize() {
		return this.adapter.items.size();
	}

	DiffCallback(TableListAdapter adapter, ArrayList<Account> newList) {
		this.adapter = adapter;
		this.newList = newList;
	}
}
