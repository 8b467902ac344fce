/*
 * Shows drawable resource ids as images in a spinner. It uses one layout for both the closed view
 * and the drop-down rows, and the two differ only in the image's margins.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torravio.alacarte.R;

import java.util.ArrayList;

import android.view.LayoutInflater;

final class ImageSpinnerAdapter extends BaseAdapter {
    /**
     * Each element must be an Integer drawable resource id.
     */
    final ArrayList items;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_spinner, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.image);
        // The image's parent must be a LinearLayout for this cast to hold. Dimensions come back as
        // float pixels and are truncated, e.g. 12.75 becomes 12.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Drop-down rows get small side margins and medium top and bottom margins.
        layoutParams.setMargins((int) parent.getContext().getResources().getDimension(R.dimen.space_small), (int) parent.getContext().getResources().getDimension(R.dimen.space_medium), (int) parent.getContext().getResources().getDimension(R.dimen.space_small), (int) parent.getContext().getResources().getDimension(R.dimen.space_medium));
        imageView.setImageResource(((Integer) items.get(position)).intValue());
        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_spinner, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The closed spinner shows the image with no margins; setting them on each bind stops a
        // reused view from keeping other values.
        layoutParams.setMargins(0, 0, 0, 0);
        imageView.setImageResource(((Integer) items.get(position)).intValue());
        return convertView;
    }

    ImageSpinnerAdapter(ArrayList items) {
        super();
        this.items = items;
    }
}
