/*
 * Static text helpers; CartAdapter calls setLabelText to build the complement list on an order
 * row.
 */
package app.menu;

import android.widget.TextView;

import app.menu.holders.CartItemHolder;
import app.order.Item;

import java.io.IOException;

public final class PriceTextBuilder {
    public static String appendMessage(IOException error, StringBuilder sb) {
        sb.append(error.getMessage());
        return sb.toString();
    }

    /**
     * Appends prefix and name to the holder's current details text and writes the result to view,
     * so repeated calls build up, e.g. "Fries + Salad".
     */
    public static void setLabelText(CartItemHolder holder, StringBuilder sb, String prefix, Item item, TextView view) {
        sb.append(holder.detailsText().getText().toString());
        sb.append(prefix);
        sb.append(item.getName());
        view.setText(sb.toString());
    }

    public static int hashCombine(float value, int seed, int multiplier) {
        return (Float.floatToIntBits(value) + seed) * multiplier;
    }
}
