/*
 * Saves the name edited in RenameCategoryDialog. It hides the keyboard, stores the name with space
 * runs collapsed through DatabaseQueries.updateCategory, rebuilds the main drawer, reloads the
 * product list if that fragment is showing, and confirms with a toast.
 */
package app.dialogs;

import android.widget.EditText;

import com.torravio.alacarte.MainActivity;
import com.torravio.alacarte.R;

import app.database.DatabaseQueries;
import app.order.Category;
import app.printing.KeyboardUtils;
import ui.ToastUtil;

final class SaveCategoryClickListener implements android.content.DialogInterface.OnClickListener {

    final Category category;
    final EditText input;
    final RenameCategoryDialog fragment;

    SaveCategoryClickListener(RenameCategoryDialog fragment, EditText input, Category category) {
        this.fragment = fragment;
        this.input = input;
        this.category = category;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        KeyboardUtils.hideKeyboard(fragment.requireActivity(), input);

        // Collapses runs of spaces with the same pattern NonEmptyNameWatcher tests, so the saved
        // name matches what enabled Save.
        String categoryName = AppUtils.normalizeText(input, " +", " ");

        category.setName(categoryName);
        fragment.requireActivity();
        DatabaseQueries.updateCategory(category);

        ((MainActivity) fragment.requireActivity()).setupDrawerAndList();

        // Also refresh the product list if it is the fragment currently shown
        androidx.fragment.app.Fragment f = fragment.requireActivity()
                .getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);

        // Any other fragment in the container is left untouched.
        if (f instanceof app.menu2.ProductListFragment) {
            ((app.menu2.ProductListFragment) f).refreshItems();
        }

        ToastUtil.showToast(fragment.requireActivity(), R.string.info_saved);
    }
}
