/*
 * Fills a cart item's name, id and number fields when a suggestion is picked. The keyboard is
 * hidden and focus cleared first; the picked text is then found in one stored string list, and its
 * index reads the matching entries of three parallel lists.
 */
package app.menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import app.menu.holders.CartItemHolder;
import app.printing.KeyboardUtils;
import app.printing.PrefsStore;

import com.torravio.alacarte.R;

final class ItemSelectFillListener implements AdapterView.OnItemClickListener
{
	final AutoCompleteTextView dropDown;
	final CartItemHolder holder;

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		KeyboardUtils.hideKeyboard(view.getContext(), dropDown);
		dropDown.clearFocus();
		// indexOf takes the first match, so duplicate texts fill from the earliest entry; the text
		// must be present and the other lists at least as long.
		final int index = PrefsStore.getStringList(view.getContext(), "7fa0").indexOf(adapterView.getItemAtPosition(position).toString());
		((EditText)holder.root().findViewById(R.id.name_field)).setText(PrefsStore.getStringList(view.getContext(), "4461").get(index));
		((EditText)holder.root().findViewById(R.id.id_field)).setText(PrefsStore.getStringList(view.getContext(), "b2ca").get(index));
		((EditText)holder.root().findViewById(R.id.number_field)).setText(PrefsStore.getStringList(view.getContext(), "a80e").get(index));
	}

	ItemSelectFillListener(AutoCompleteTextView dropDown, CartItemHolder holder) {
		super();
		this.dropDown = dropDown;
		this.holder = holder;
	}
}
