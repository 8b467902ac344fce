/*
 * Spinner adapter that shows prices stored as whole cents, formatting each one as a decimal with
 * two places. Dropdown rows and the closed view inflate different text layouts, and only the
 * closed view gets an explicit text color.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import android.view.LayoutInflater;

final class PriceAdapter extends BaseAdapter {
    /**
     * Raw list of cent values, each unboxed with an int cast, so every entry must be an Integer.
     */
    final ArrayList prices;

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427528, parent, false);
        }
        TextView textView = (TextView) convertView;
        // Locale.US symbols fix the decimal separator as a point whatever the device locale. The
        // 0.00 pattern keeps two fraction digits and at least one integer digit.
        DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // Example: 1250 becomes BigDecimal 12.50 after the point moves two places left, and prints
        // as 12.50, while 5 prints as 0.05.
        textView.setText(format.format(new BigDecimal((int) prices.get(position)).movePointLeft(2)));
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427529, parent, false);
        }
        TextView textView = (TextView) convertView;
        DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        textView.setText(format.format(new BigDecimal((int) prices.get(position)).movePointLeft(2)));
        textView.setTextColor(ContextCompat.getColor(convertView.getContext(), 2131034137));
        return convertView;
    }

    PriceAdapter(ArrayList prices) {
        this.prices = prices;
    }

    @Override
    public int getCount() {
        return prices.size();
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
