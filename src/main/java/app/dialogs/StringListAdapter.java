/*
 * Spinner adapter over a raw list of strings. Collapsed views and dropdown rows each inflate their
 * own spinner layout and reuse convertView when it is given. Position 0 is coloured with
 * type_text_view and every other row with bottom_banner. In the dropdown, the row at position 0
 * always shows the item_no_dep_comp string, whatever the list holds there. getItem returns null
 * and getItemId returns 0, so callers can only work with the selected position.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;

import java.util.ArrayList;

import android.view.LayoutInflater;

final class StringListAdapter extends BaseAdapter {
  final ArrayList items;

  StringListAdapter(ArrayList items) {
    this.items = items;
  }

  @NonNull
  @Override
  public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dropdown_item,
          parent, false);
    }
    // The cast requires the root of each spinner layout to be a TextView.
    TextView textView = (TextView) convertView;
    textView.setText(position == 0
        ? parent.getContext().getString(R.string.item_no_dep_comp)
        : (CharSequence) items.get(position));
    textView.setTextColor(position == 0
        ? ContextCompat.getColor(convertView.getContext(), R.color.type_text_view)
        : ContextCompat.getColor(convertView.getContext(), R.color.bottom_banner));
    return convertView;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent,
          false);
    }
    TextView textView = (TextView) convertView;
    // The collapsed view shows the list entry as it is, even at position 0.
    textView.setText((CharSequence) items.get(position));
    textView.setTextColor(position == 0
        ? ContextCompat.getColor(convertView.getContext(), R.color.type_text_view)
        : ContextCompat.getColor(convertView.getContext(), R.color.bottom_banner));
    return convertView;
  }
}
