/*
 * Spinner adapter over a list of strings in which position 0 acts as a prompt. That position is
 * drawn in a distinct colour in both views. In the drop-down its text is replaced by a fixed
 * string resource, while the closed spinner shows the list's own first entry.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import android.view.LayoutInflater;

final class StringSpinnerAdapter extends BaseAdapter {
    /**
     * Elements are cast to CharSequence when drawn, so every entry must be one.
     */
    final ArrayList items;

    @Override
    public final int getCount() {
        return this.items.size();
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
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427528, parent, false);
        // The inflated layout must have a TextView at its root, because the row view itself is
        // cast and used as the label.
        TextView textView = (TextView)convertView;
        textView.setText((position == 0) ? parent.getContext()
                .getString(2131755328) : (CharSequence)this.items.get(position));
        // The colour is set on every call, not only on inflation, because a recycled row that once
        // showed position 0 would otherwise keep the prompt colour.
        textView.setTextColor((position == 0) ?
                ContextCompat.getColor(convertView.getContext(), 2131034223) :
                ContextCompat.getColor(convertView.getContext(), 2131034146));
        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427529, parent, false);
        TextView textView = (TextView)convertView;
        textView.setText((CharSequence)this.items.get(position));
        textView.setTextColor((position == 0) ?
                ContextCompat.getColor(convertView.getContext(), 2131034223) :
                ContextCompat.getColor(convertView.getContext(), 2131034146));
        return convertView;
    }

    StringSpinnerAdapter(ArrayList items) {
        this.items = items;
    }
}
