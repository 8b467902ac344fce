/*
 * Shows a two-column grid of the items in one complement category of a menu item, titled with that
 * category's name and offering only a Cancel button. The menu item, the complement index and the
 * complement id array come from the arguments. They are kept in fields that ComplementAdapter,
 * which receives this fragment, can read back through the getters.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.database.DatabaseQueries;
import app.menu.ComplementAdapter;
import app.order.Category;
import app.order.Item;
import app.printing.DeviceInfo;
import com.torravio.alacarte.R;

public class OrderComplementsDialogFragment extends DialogFragment {

    /**
     * Reloaded from the database each time onCreateDialog runs. It must exist, because its
     * complement ids are read right away.
     */
    private Item menuItem;


    /**
     * The position in menuItem.getComplementIds() of the category shown. It must be a valid index,
     * or the array access throws.
     */
    private int complementIndex;

    /**
     * Taken from the "order_complements" argument, and null when that argument is absent.
     */
    private long[] complementIds;

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);


        menuItem = DatabaseQueries.getItem(requireActivity(), requireArguments().getLong("menu_item_id"));
        complementIndex = requireArguments().getInt("order_complement_index");
        complementIds = requireArguments().getLongArray("order_complements");


        @SuppressLint("InflateParams")
        View titleView = View.inflate(requireActivity(), R.layout.dialog_item_title, null);
        TextView title = titleView.findViewById(R.id.title);
        // A category id that matches nothing gives an empty title instead of a failure.
        Category category = DatabaseQueries.findCategoryById(requireActivity(), menuItem.getComplementIds()[complementIndex]);
        title.setText((category != null ? category.getName() : ""));


        View contentView = View.inflate(requireActivity(), R.layout.dialog_list_container, null);
        RecyclerView categoriesRecyclerView = contentView.findViewById(R.id.categories_recycler_view);
        // Two columns. A fixed size lets the RecyclerView skip a relayout when item contents
        // change but its own size does not.
        categoriesRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        categoriesRecyclerView.setHasFixedSize(true);

        ComplementAdapter itemAdapter = new ComplementAdapter(this, DatabaseQueries.getItemsByCategory(requireActivity(), menuItem.getComplementIds()[complementIndex]));
        categoriesRecyclerView.setAdapter(itemAdapter);

        // Turning off change animations stops rebound items from cross-fading after a change
        // notification.
        if (categoriesRecyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) categoriesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setCustomTitle(titleView)
                .setView(contentView)
                .setNegativeButton(R.string.cancel, new CancelDialogClickListener())
                .create();
        // Must be shown before getButton is called; only the negative button carries a label and
        // listener.
        dialog.show();

        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int padding = (int) requireActivity().getResources().getDimension(R.dimen.buttonPadding);
        int buttonHeight = (int) requireActivity().getResources().getDimension(R.dimen.buttonHeight);


        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(padding, 0, padding, 0);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(padding, 0, padding, 0);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_background_dialog));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setPadding(padding, 0, padding, 0);


        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // The width is the lesser of the buttonHeight dimension and 90% of the screen width,
            // and -2 wraps the height.
            DialogHelper.sizeDialogWindow(buttonHeight, (int) (((float) DeviceInfo.getScreenWidth(requireActivity())) * 0.9F), window, -2, dialog, R.drawable.dialog_background);
        }


        return dialog;
    }



    public final Item getMenuItem() {
        return menuItem;
    }

    public final int getComplementIndex() {
        return complementIndex;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes to the array show up here too.
     */
    public final long[] getComplementIds() {
        return complementIds;
    }

}
