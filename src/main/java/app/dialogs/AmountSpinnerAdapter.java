/*
 * Shows Integer amounts in hundredths as two-decimal text in a spinner, with one layout for the
 * closed spinner and another for the drop-down rows.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torravio.alacarte.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import android.view.LayoutInflater;

final class AmountSpinnerAdapter extends BaseAdapter {
    /**
     * Each element must be an Integer, or the casts in the view methods throw.
     */
    final ArrayList items;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Null for every position, so a spinner's getSelectedItem gives null here and the choice
        // is only available by position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Both layouts need a TextView as their root, since the row view is cast to it directly.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_amount_spinner_dropdown, parent, false);
        }
        ((TextView) convertView).setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(((Integer) items.get(position)).intValue()).movePointLeft(2)));
        return convertView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_amount_spinner, parent, false);
        }

        TextView textView = (TextView) convertView;
        // movePointLeft(2) divides by 100, and the "0.00" pattern with US symbols always uses a
        // period, e.g. 1250 becomes "12.50" and 5 becomes "0.05".
        textView.setText(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(new BigDecimal(((Integer) items.get(position)).intValue()).movePointLeft(2)));
        // Only the closed view gets this color; drop-down rows keep the layout's own.
        textView.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.color_black_bg));
        return convertView;
    }

    AmountSpinnerAdapter(ArrayList items) {
        super();
        this.items = items;
    }
}
