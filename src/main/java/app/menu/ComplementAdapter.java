package app.menu;

import app.dialogs.OrderComplementsDialogFragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import app.database.DatabaseQueries;

import app.menu.holders.ItemActionHolder;

import app.order.Item;
import app.order.Order;

import app.printing.PrefsStore;

import android.view.LayoutInflater;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import ui.ToastUtil;

/**
 * Lists the choices for one complement slot of a menu item. Each pick either opens the dialog for
 * the next slot or, at the last slot, inserts the finished order.
 */
public final class ComplementAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * Arraylist with all menu items
     */
    private final ArrayList<Item> items;


    /**
     * Current OrderComplementsDialog object reference needed for complement recursion
     */
    private final OrderComplementsDialogFragment dialog;


    /**
     * Constructor
     */
    public ComplementAdapter(OrderComplementsDialogFragment dialog, ArrayList<Item> itemList) {
        /* Enable stable ids */
        setHasStableIds(true);

        /* Save objects */
        this.dialog = dialog;
        // Stable ids come from item ids, so each item id must appear only once in the list.
        this.items = itemList;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pad) {
        /* Create temporary item object from position */
        Item item = items.get(pad);
        /* Cast the holder */
        ItemActionHolder actionHolder = (ItemActionHolder) holder;
        /* Bind on click listener */
        actionHolder.root().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                /* Return if validation fails */
                if (actionHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                /* Create temporary item object from position */
                final Item item = items.get(actionHolder.getBindingAdapterPosition());
                /* Save complement */
                long[] orderComplements = dialog.getComplementIds();
                // The pick is written into the dialog's shared array at the current slot. Later
                // slots read the same array through the bundle.
                orderComplements[dialog.getComplementIndex()] = items.get(actionHolder.getBindingAdapterPosition()).getItemId();
                /* Check if the complement item is available */
                if (!item.isAvailable()) {
                    /* Show a toast notification */
                    ToastUtil.showToast(actionHolder.getBackgroundView().getContext(), R.string.notify_order_item_unavailable);
                    // An unavailable pick returns before dismiss, so the dialog stays open. The
                    // next pick overwrites the same slot.
                    return;
                }
                /* Check if there are more complements */
                if (dialog.getComplementIndex()+1 < dialog.getMenuItem().getComplementIds().length
                        && dialog.getMenuItem().getComplementIds()[dialog.getComplementIndex()+1] != -1) {

                    /* Bundle arguments for complements */
                    Bundle bundle = new Bundle();
                    // A slot is followed only if it lies inside the array and is not -1. For
                    // complement ids {5, 8, -1}, index 0 opens slot 1, and index 1 inserts the
                    // order.
                    bundle.putLong("menu_item_id", dialog.getMenuItem().getItemId());
                    bundle.putInt("order_complement_index", dialog.getComplementIndex() + 1);
                    bundle.putLongArray("order_complements", orderComplements);
                    /* Call next OrderComplementsDialog object with the current list of complements */
                    OrderComplementsDialogFragment orderComplementsDialogFragment = new OrderComplementsDialogFragment();
                    orderComplementsDialogFragment.setArguments(bundle);
                    orderComplementsDialogFragment.show(((MainActivity)actionHolder.getBackgroundView().getContext()).getSupportFragmentManager(), "MenuComplementSelectDialog");

                } else {
                    /* Insert the order into the database */
                    if (dialog.getActivity() != null) {
                        // The order is only inserted while the dialog is attached to an activity.
                        // That activity supplies the selected session.
                        DatabaseQueries.insertOrder(dialog.getActivity(), new Order(((MainActivity)dialog.getActivity()).getSelectedSession(), dialog.getMenuItem(), orderComplements));
                        /* Reset the category id */
                        Bundle categoryId = new Bundle();
                        // All three results use the key "MenuFragment". A started listener
                        // receives each one at once. Without a started listener only the last
                        // result is kept.
                        categoryId.putString("action", "setCategoryId");
                        categoryId.putLong("categoryId", 0);
                        dialog.getParentFragmentManager().setFragmentResult("MenuFragment", categoryId);
                        /* Refresh order list content */
                        Bundle orderDrawer = new Bundle();
                        orderDrawer.putString("action", "drawContent");
                        dialog.getParentFragmentManager().setFragmentResult("MenuFragment", orderDrawer);
                        /* Notify that the item was added */
                        Bundle addedInfo = new Bundle();
                        addedInfo.putString("action", "itemAddedInfo");
                        dialog.getParentFragmentManager().setFragmentResult("MenuFragment", addedInfo);
                    }
                }
                /* Close this dialog */
                dialog.dismiss();
            }
        });

        // Unavailable items stay visible and clickable but get the price color, and clicking one
        // only shows a toast.
        actionHolder.title().setText(item.getName());
        actionHolder.title().setTextColor(item.isAvailable()
                ? ContextCompat.getColor(actionHolder.subtitle().getContext(), R.color.drawer_text)
                : ContextCompat.getColor(actionHolder.subtitle().getContext(), R.color.regular_prices)
        );
        /* Show the price only if the category allows it and it is positive */
        actionHolder.subtitle().setVisibility(dialog.getMenuItem().getCategory().hasParentInMenuRange() && item.getPrice() > 0 ? View.VISIBLE : View.GONE);
        // Prices are in hundredths. For example, 1250 becomes 12.50, prefixed with "+ " and the
        // "c90c" preference string. Locale.US keeps '.' as the decimal separator on every device.
        actionHolder.subtitle().setText(new DecimalFormat("+ " + PrefsStore.getString(actionHolder.subtitle().getContext(), "c90c") + " 0.00", new DecimalFormatSymbols(Locale.US))
                .format(new BigDecimal(item.getPrice()).movePointLeft(2)));
        actionHolder.subtitle().setTextColor(ContextCompat.getColor(actionHolder.subtitle().getContext(), R.color.regular_prices));

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pad) {
        /* Return inflated view holder */
        return new ItemActionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemproductholder, parent, false));
    }

    @Override
    public final long getItemId(int position) {
        /* Implement stable ids for rows */
        return items.get(position).getItemId();
    }

    /**
     * There is a single row layout, so every row shares type 0.
     */
    @Override
    public final int getItemViewType(int position) {
        /* Define view type for row */
        return 0;
    }

    @Override
    public final int getItemCount() {
        /* Return number of rows */
        return items.size();
    }
}
