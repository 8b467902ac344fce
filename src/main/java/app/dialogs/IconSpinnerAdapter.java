/*
 * Spinner adapter over a list of drawable resource ids, where each position shows that id's image
 * in a shared row layout. Dropdown rows get margins from dimension resources, and the closed view
 * has none. Entries are unboxed with an int cast, so each must be an Integer. getItem and
 * getItemId return null and 0, so callers read the selection by position.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import android.view.LayoutInflater;

final class IconSpinnerAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor, with size and images read from it on each call.
     */
    final ArrayList icons;

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
        }
        // The cast requires the image's parent in the row layout to be a LinearLayout.
        ImageView imageView = convertView.findViewById(2131230899);
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(
            (int) parent.getContext().getResources().getDimension(2131099841),
            (int) parent.getContext().getResources().getDimension(2131099845),
            (int) parent.getContext().getResources().getDimension(2131099841),
            (int) parent.getContext().getResources().getDimension(2131099845)
        );
        imageView.setImageResource((int) icons.get(position));
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
        }
        ImageView imageView = convertView.findViewById(2131230899);
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(0, 0, 0, 0);
        imageView.setImageResource((int) icons.get(position));
        return convertView;
    }

    IconSpinnerAdapter(ArrayList icons) {
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
