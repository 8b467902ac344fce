/*
 * Renders the color choices of a spinner. The closed view and the dropdown rows inflate the same
 * row layout and show the same drawable, tinted with the color at that position. Dropdown rows get
 * margins from dimension resources, while the closed view sets them to zero.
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
import androidx.core.content.ContextCompat;

import app.order.Account;
import android.view.LayoutInflater;

/**
 * Spinner adapter that shows one tinted swatch per entry of Account.colorResources, so a position maps
 * directly to a color index.
 */
final class ColorSpinnerAdapter extends BaseAdapter {
    ColorSpinnerAdapter() {
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Only a null convertView is inflated. A recycled view is reused as it is, and its margins
        // and tint are set again below.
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
        imageView.setImageResource(2131165305);
        // Entries of Account.colorResources are color resource ids; they are resolved against the parent's
        // context for each row.
        imageView.setColorFilter(ContextCompat.getColor(parent.getContext(), Account.colorResources.get(position)));
        return convertView;
    }

    @Override
    public int getCount() {
        // The count follows the shared color list, so adding a color there adds a row without
        // touching this adapter.
        return Account.colorResources.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than the color, and getItemId always returns 0, so a selection must
        // be read by its position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Same layout and tint as the dropdown row, but with zero margins for the closed spinner.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
        }
        ImageView imageView = convertView.findViewById(2131230899);
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins(0, 0, 0, 0);
        imageView.setImageResource(2131165305);
        imageView.setColorFilter(ContextCompat.getColor(parent.getContext(), Account.colorResources.get(position)));
        return convertView;
    }
}
