package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import app.menu.ArchiveAdapter;

/**
 * Switches the owner's selection between mode 1 (first view selected) and -1 (nothing selected),
 * resetting the dependent ids each time.
 */
final class ToggleSelectionListener implements View.OnClickListener {
    final OrderShowDialog owner;
    final ImageView firstView;
    final ImageView secondView;
    final ImageView thirdView;
    final ImageView fourthView;
    final int mode;

    ToggleSelectionListener(OrderShowDialog owner, ImageView firstView, ImageView secondView, ImageView thirdView, ImageView fourthView, int mode) {
        this.owner = owner;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // From any other mode, a click selects the first view and scopes the list to the owner's
        // category.
        if (owner.selectionMode != 1) {
            owner.selectionMode = 1;
            firstView.setSelected(true);
            secondView.setSelected(false);
            thirdView.setSelected(false);
            fourthView.setSelected(false);
            owner.parentId = owner.categoryId;
            owner.subCategoryId = 0;
            owner.itemId = 0;
            // The list is rebuilt only when an adapter is attached; refresh() runs either way.
            if (owner.recyclerView.getAdapter() != null) {
                owner.recyclerView.getAdapter().notifyDataSetChanged();
                ((ArchiveAdapter) owner.recyclerView.getAdapter()).setItems(ArchiveAdapter.buildList(owner, owner.root));
            }
            owner.refresh();
        }
        else if (mode != 3093 && !owner.selector.isLocked() && !owner.selector.hasItems()) {
            owner.selectionMode = -1;
            firstView.setSelected(false);
            secondView.setSelected(false);
            thirdView.setSelected(false);
            fourthView.setSelected(false);
            owner.parentId = 0;
            owner.subCategoryId = 0;
            owner.itemId = 0;
            if (owner.recyclerView.getAdapter() != null) {
                owner.recyclerView.getAdapter().notifyDataSetChanged();
                ((ArchiveAdapter) owner.recyclerView.getAdapter()).setItems(ArchiveAdapter.buildList(owner, owner.root));
            }
            owner.refresh();
        }
    }
}
