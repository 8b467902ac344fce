/*
 * Edits an existing category's name, icon and two preset values in a dialog the user cannot
 * cancel. The category is loaded from the category_id argument and its parent through getParentId;
 * if either is missing, IllegalStateException is thrown before any view is built. The parent's
 * kind decides the icon set and whether the preset rows are shown. SaveItemClickListener receives
 * the inputs, the icon name list, pList and the loaded category for Save.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torravio.alacarte.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.DatabaseQueries;
import app.order.Category;
import app.printing.DeviceInfo;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

public class EditCategoryDialog extends DialogFragment {

	public static final int unset = 0;

	public EditCategoryDialog() {
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		long categoryId = requireArguments().getLong("category_id");
		Category c = DatabaseQueries.findCategory(requireActivity(), categoryId);

		if (c == null) {
			throw new IllegalStateException("Argument is null");
		}

		Category parentCategory = DatabaseQueries.findCategory(requireActivity(), c.getParentId());

		if (parentCategory == null) {
			throw new IllegalStateException("Argument is null");
		}

		View title = View.inflate(requireActivity(), R.layout.dialog_title, null);

		TextView titleTextView = title.findViewById(R.id.title);
		titleTextView.setText(R.string.edit_category);

		View view = View.inflate(requireActivity(), R.layout.add_category_screen, null);

		// Icons depend on the type of the parent category
		ArrayList<String> iconNameList = new ArrayList<>();
		ArrayList<Integer> iconIdList = new ArrayList<>();

		// The checks run in this order, so a parent that matches more than one kind uses the first
		// match.
		if (parentCategory.isMenuCategory()) {
			iconNameList.addAll(Category.MENU_ICON_NAMES);
			iconIdList.addAll(Category.MENU_ICON_RES_IDS);
		} else if (parentCategory.isCategory11()) {
			iconNameList.addAll(Category.MESSAGE_ICON_NAMES);
			iconIdList.addAll(Category.MESSAGE_ICON_IDS);
		} else if (parentCategory.isCategory12()) {
			iconNameList.addAll(Category.COMPLEMENT_ICON_NAMES);
			iconIdList.addAll(Category.COMPLEMENT_ICON_IDS);
		}

		Spinner iconSpinner = view.findViewById(R.id.iconSpinner);
		ImageSpinnerAdapter imageAdapter = new ImageSpinnerAdapter(iconIdList);
		iconSpinner.setAdapter(imageAdapter);

		// Finds the position of the stored icon name so the spinner opens on the current icon.
		int index = iconNameList.indexOf(c.getIcon());
		iconSpinner.setSelection(index);

		EditText inputEditText = view.findViewById(R.id.categoryNameEditText);
		inputEditText.setHint(c.getName());
		inputEditText.setText(c.getName());

		// Preset spinners: the stored values plus zero, highest first
		ArrayList<Integer> pList = new ArrayList<>();
		// The first stored value is always added. The next two are added only if not already
		// present, and 0 only if absent. Stored values 10, 5, 10 therefore give [10, 5, 0] after
		// the descending sort.
		pList.add(PrefsStore.getEncryptedInt(requireActivity(), "25c5"));
		if (!pList.contains(PrefsStore.getEncryptedInt(requireActivity(), "08a1"))) {
			pList.add(PrefsStore.getEncryptedInt(requireActivity(), "08a1"));
		}
		if (!pList.contains(PrefsStore.getEncryptedInt(requireActivity(), "2b49"))) {
			pList.add(PrefsStore.getEncryptedInt(requireActivity(), "2b49"));
		}
		if (!pList.contains(0)) {
			pList.add(0);
		}

		Collections.sort(pList, Collections.reverseOrder());

		// Both spinners share this adapter, which is built from pList, so indexOf in pList below
		// gives the matching spinner position.
		AmountSpinnerAdapter preAdapter = new AmountSpinnerAdapter(pList);

		// Only shown when the parent is a menu category
		LinearLayout firstPresetLL = view.findViewById(R.id.firstPresetLL);
		firstPresetLL.setVisibility(parentCategory.isMenuCategory() ? View.VISIBLE : View.GONE);
		Spinner firstPresetSpinner = view.findViewById(R.id.firstPresetSpinner);
		firstPresetSpinner.setAdapter(preAdapter);
		// Opens on the category's getTaxLocal value; the second spinner does the same with
		// getTaxTakeAway.
		firstPresetSpinner.setSelection(pList.indexOf(c.getTaxLocal()));

		// Only shown when the parent is a menu category
		LinearLayout secondPresetLL = view.findViewById(R.id.secondPresetLL);
		secondPresetLL.setVisibility(parentCategory.isMenuCategory() ? View.VISIBLE : View.GONE);
		Spinner secondPresetSpinner = view.findViewById(R.id.secondPresetSpinner);
		secondPresetSpinner.setAdapter(preAdapter);
		secondPresetSpinner.setSelection(pList.indexOf(c.getTaxTakeAway()));

		final AlertDialog d = new AlertDialog.Builder(requireActivity()).setCustomTitle(title).setView(view)
				.setPositiveButton(R.string.save,
						new SaveItemClickListener(this, inputEditText, iconNameList, iconSpinner, pList,
								firstPresetSpinner, secondPresetSpinner, c)).setNegativeButton(R.string.cancel,
						new KeyboardHideListener(this, inputEditText)).create();

		KeyboardUtils.showKeyboardForDialog(d, inputEditText);

		// Attached after setText, so filling in the current name does not run the watcher.
		inputEditText.addTextChangedListener(new NonEmptyNameTextWatcher2(this, d, inputEditText));

		// show() must come before the getButton calls below, which need the created button views.
		d.show();

		// With the next line, this means neither back nor a tap outside closes the dialog.
		setCancelable(false);
		d.setCanceledOnTouchOutside(false);

		// Set button style and padding programmatically
		Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
		b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
		b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
				(int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

		b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
		b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
		b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
				(int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

		b = d.getButton(AlertDialog.BUTTON_NEUTRAL);
		b.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.button_decoration));
		b.setPadding((int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0,
				(int) requireActivity().getResources().getDimension(R.dimen.sideDimen), 0);

		if (d.getWindow() != null) {
			Window w = d.getWindow();
			// 90% of the screen width, e.g. 720 px gives 648 px.
			int dialogWidthPixels = (int) (DeviceInfo.getScreenWidth(requireActivity()) * 0.9F);
			DialogHelper.sizeDialogWindow((int) requireActivity().getResources().getDimension(R.dimen.sizeDimen),
					dialogWidthPixels, w, WindowManager.LayoutParams.WRAP_CONTENT, d, R.drawable.rounded_all_corners);
		}

		return d;
	}
}
