/*
 * Shows a list of integer values as selectable rows and tracks one of them as the selection. Each
 * row is drawn by its value in one of three fixed styles, and the row equal to selectedId gets the
 * selected background and a bold title. The static selectItem stores the value of a clicked row
 * and refreshes the whole list so the highlight moves. getSelectedId returns the current choice,
 * which is 9717 until a selection is made, even if no row holds that value.
 */
package app.menu;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.R;

import app.menu.holders.ItemActionHolder;

import java.util.ArrayList;

import android.view.LayoutInflater;

public final class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List of all selectable ids
     */
    private final ArrayList<Integer> items;


    /**
     * Selected id
     */
    private Integer selectedId = 9717;


    /**
     * Constructor
     */
    public SelectionAdapter(ArrayList<Integer> itemList) {
        /* Enable stable ids */
        setHasStableIds(true);
        /* Save item list */
        this.items = itemList;
    }


    /**
     * The row index serves as the id, so an id follows the position, not the value stored there.
     */
    @Override
    public final long getItemId(int position) {
        /* Implement stable ids for rows */
        return position;
    }


    /**
     * Every row uses the same layout, so onCreateViewHolder can ignore the type argument.
     */
    @Override
    public final int getItemViewType(int position) {
        /* Define view type for row */
        return 0;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pad) {
        /* Return inflated view holder */
        return new ItemActionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemactionholder,parent, false));
    }


    /**
     * Select an item and refresh the adapter
     * @param adapter The current adapter
     * @param holder The view holder which was selected
     */
    public static void selectItem(SelectionAdapter adapter, ItemActionHolder holder) {
        // A holder that is no longer bound reports NO_POSITION. Such clicks are
        // dropped so no stale index reaches the list.
        if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
            /* Update selected id */
            adapter.selectedId = adapter.items.get(holder.getBindingAdapterPosition());
            /* Refresh adapter to apply changes */
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Rebinds from scratch on each call because selectItem refreshes every row after a change of
     * selection.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pad) {
        /* Declare temporary variables */
        int selectionData = items.get(pad);
        // Click handling is passed to RowClickListener along with this adapter and the holder, so
        // the listener reads the holder's current position when the click happens.
        ItemActionHolder actionHolder = (ItemActionHolder) holder;
        /* Bind on click listener */
        actionHolder.root().setOnClickListener(new RowClickListener(this, actionHolder));

        // Each case sets background, icon, title, typeface and subtitle, so a recycled view keeps
        // none of the look of its previous row. A value matching no case sets none of these and
        // keeps whatever the view last showed.
        switch (selectionData) {

            case 3675:

                // The comparison unboxes selectedId, so it compares the numbers themselves. For
                // example, with selectedId 3675 this row gets the selected color.
                actionHolder.getBackgroundView().setBackgroundColor(selectionData == selectedId
                        ? ContextCompat.getColor(actionHolder.getBackgroundView().getContext(), R.color.drawer_background_selected)
                        : ContextCompat.getColor(actionHolder.getBackgroundView().getContext(), R.color.menuBackground3));
                actionHolder.icon().setVisibility(View.VISIBLE);
                actionHolder.icon().setImageResource(R.drawable.ic_house);
                actionHolder.title().setText(R.string.menuLocalTitle);
                // Bold marks the selected row together with its background, and the plain typeface
                // has to be set back here for rows that lose the selection.
                actionHolder.title().setTypeface(selectionData == selectedId ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                actionHolder.subtitle().setVisibility(View.VISIBLE);
                actionHolder.subtitle().setText(R.string.menuLocalDescription);
                break;

            case 7591:

                actionHolder.getBackgroundView().setBackgroundColor(selectionData == selectedId
                        ? ContextCompat.getColor(actionHolder.getBackgroundView().getContext(), R.color.drawer_background_selected)
                        : ContextCompat.getColor(actionHolder.getBackgroundView().getContext(), R.color.menuBackground3));
                actionHolder.icon().setVisibility(View.VISIBLE);
                actionHolder.icon().setImageResource(R.drawable.ic_bookmark_black_24dp);
                actionHolder.title().setText(R.string.bookmarkMenuItem);
                actionHolder.title().setTypeface(selectionData == selectedId ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                actionHolder.subtitle().setVisibility(View.VISIBLE);
                actionHolder.subtitle().setText(R.string.bookmarkMenuDescription);
                break;

            case 9717:

                actionHolder.getBackgroundView().setBackgroundColor(selectionData == selectedId
                        ? ContextCompat.getColor(actionHolder.getBackgroundView().getContext(), R.color.drawer_background_selected)
                        : ContextCompat.getColor(actionHolder.getBackgroundView().getContext(), R.color.menuBackground3));
                actionHolder.icon().setVisibility(View.VISIBLE);
                actionHolder.icon().setImageResource(R.drawable.ic_cloud_black_24dp);
                actionHolder.title().setText(R.string.bereq);
                actionHolder.title().setTypeface(selectionData == selectedId ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                actionHolder.subtitle().setVisibility(View.VISIBLE);
                actionHolder.subtitle().setText(R.string.bedesc);
                break;
        }
    }


    /**
     * The count follows the list passed in to the constructor, which the adapter keeps as given
     * rather than copying.
     */
    @Override
    public final int getItemCount() {
        /* Return number of rows */
        return items.size();
    }


    /**
     * Get the current selected id
     * @return selectedId The selected id
     */
    public final Integer getSelectedId() {
        return this.selectedId;
    }
}
