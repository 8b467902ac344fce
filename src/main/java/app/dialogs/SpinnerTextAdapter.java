/*
 * Spinner adapter over a list of strings that draws entry 0 as a placeholder in white_transparent
 * and the rest in black_transparent. The closed spinner uses the gray item layout and shows entry
 * 0's list value. The drop-down uses the plain layout and labels entry 0 with the "none" string
 * instead.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;

import java.util.ArrayList;

import android.view.LayoutInflater;

final class SpinnerTextAdapter extends BaseAdapter {
    final ArrayList items;

    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A passed convertView is reused, so text and colour are set on every call to overwrite
        // whatever that recycled row showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_spinner_text_item, parent, false);
        }
        TextView textView = (TextView) convertView;
        // The first entry is the placeholder and is drawn in its own colour
        textView.setText(position == 0 ? parent.getContext().getString(R.string.none) : (CharSequence) items.get(position));
        textView.setTextColor(ContextCompat.getColor(convertView.getContext(), position == 0 ? R.color.white_transparent : R.color.black_transparent));
        return convertView;
    }

    public final int getCount() {
        // The count includes the placeholder, so a list of 3 gives the placeholder plus 2 real
        // options.
        return items.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) { return 0; }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_spinner_text_item_gray, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText((CharSequence) items.get(position));
        textView.setTextColor(ContextCompat.getColor(convertView.getContext(), position == 0 ? R.color.white_transparent : R.color.black_transparent));
        return convertView;
    }

    SpinnerTextAdapter(ArrayList arrayList) {
        this.items = arrayList;
    }
}
