/*
 * Spinner adapter over a list of texts whose entry 0 serves as a prompt. The closed spinner shows
 * each entry's own text, while the dropdown replaces entry 0 with the select_invoice string. In
 * both views entry 0 is tinted accentActive and every other entry accentText. getItem and
 * getItemId carry no data, so a selection can only be identified by its position.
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

final class ListSpinnerAdapter extends BaseAdapter {
    /**
     * Each entry is cast to CharSequence when drawn, so an entry of any other type throws
     * ClassCastException.
     */
    final ArrayList items;

    ListSpinnerAdapter(final ArrayList items) {
        this.items = items;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(final int n) {
        return null;
    }

    public final long getItemId(final int n) {
        return 0L;
    }

    /**
     * A recycled view is reused when one is given; otherwise the selectable row layout is
     * inflated. Either way the row must be a TextView.
     */
    public final View getDropDownView(final int n, final View view, final ViewGroup viewGroup) {
        View inflate = view;
        if (view == null) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinner_dropdown_item_selectable, viewGroup, false);
        }
        final TextView textView = (TextView) inflate;
        if (n == 0) {
            textView.setText(viewGroup.getContext().getString(R.string.select_invoice));
        } else {
            textView.setText((CharSequence) this.items.get(n));
        }
        if (n == 0) {
            textView.setTextColor(ContextCompat.getColor(inflate.getContext(), R.color.accentActive));
        } else {
            textView.setTextColor(ContextCompat.getColor(inflate.getContext(), R.color.accentText));
        }
        return inflate;
    }

    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        View inflate = view;
        if (view == null) {
            inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinner_dropdown_item, viewGroup, false);
        }
        final TextView textView = (TextView) inflate;
        textView.setText((CharSequence) this.items.get(n));
        if (n == 0) {
            textView.setTextColor(ContextCompat.getColor(inflate.getContext(), R.color.accentActive));
        } else {
            textView.setTextColor(ContextCompat.getColor(inflate.getContext(), R.color.accentText));
        }
        return inflate;
    }
}
