/*
 * Forwards each tap on a row to SelectionAdapter.selectItem, passing the adapter and holder given
 * at construction.
 */
package app.menu;

import android.view.View;

import app.menu.holders.ItemActionHolder;

public final class RowClickListener implements View.OnClickListener {
    public final SelectionAdapter adapter;
    public final ItemActionHolder holder;

    public RowClickListener(SelectionAdapter adapter, ItemActionHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SelectionAdapter.selectItem(adapter, holder);
    }
}
