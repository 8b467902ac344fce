/*
 * Both view methods reuse one row layout and differ only in the image margins. Drop-down rows get
 * their margins from dimension resources, while the closed spinner shows the swatch with no
 * margins.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.order.Account;
import android.view.LayoutInflater;

/**
 * Spinner adapter that shows one tinted swatch per entry in Account.colorResources. The row count and the
 * colours both come from that list, so positions map directly to its indices.
 */
final class ColorSpinnerAdapter2 extends BaseAdapter {
    @Override
    public final int getCount() {
        return Account.colorResources.size();
    }

    @Override
    public final Object getItem(int position) {
        // No item object or id is exposed, so the selected position is the only handle on the
        // chosen colour.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so every property it needs is set again below rather
        // than only on inflation.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
        ImageView imageView = (ImageView)convertView.findViewById(2131230899);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        // Margins are resolved to pixels on each call. getDimension returns a float and the cast
        // truncates it, so 12.75 becomes 12.
        layoutParams.setMargins((int)parent.getContext().getResources().getDimension(2131099841), (int)parent
                .getContext().getResources().getDimension(2131099845), (int)parent
                .getContext().getResources().getDimension(2131099841), (int)parent
                .getContext().getResources().getDimension(2131099845));
        imageView.setImageResource(2131165305);
        // The colour resource id is resolved on each call and applied as a filter over the same
        // drawable, so one image serves every entry.
        imageView.setColorFilter(ContextCompat.getColor(parent.getContext(), Account.colorResources.get(position).intValue()));
        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427383, parent, false);
        ImageView imageView = (ImageView)convertView.findViewById(2131230899);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        // The margins are set explicitly so that a reused view never keeps margins from an earlier
        // call.
        layoutParams.setMargins(0, 0, 0, 0);
        imageView.setImageResource(2131165305);
        imageView.setColorFilter(ContextCompat.getColor(parent.getContext(), Account.colorResources.get(position).intValue()));
        return convertView;
    }
}
