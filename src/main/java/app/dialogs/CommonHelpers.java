/*
 * Static helpers for strings, lists and arithmetic, with no shared state.
 */
package app.dialogs;

import android.widget.Spinner;

import java.util.ArrayList;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class CommonHelpers {
    /**
     * Subtracts skip from the selected position, e.g. position 3 with skip 1 reads index 2; any
     * result below zero throws IndexOutOfBoundsException.
     */
    public static Object getSpinnerItem(Spinner spinner, int skip, ArrayList list) {
        return list.get(spinner.getSelectedItemPosition() - skip);
    }

    /**
     * Mutates builder by appending the exception's toString, then returns the builder's whole
     * contents.
     */
    public static String appendExceptionMessage(Exception e, StringBuilder builder) {
        builder.append(e.toString());
        return builder.toString();
    }

    public static String concatWithInt(String prefix, int number, String tail) {
        return prefix + number + tail;
    }

    public static String concatWithInts(String prefix, int first, String mid, int second) {
        return prefix + first + mid + second;
    }

    public static String appendBoolAndChar(StringBuilder builder, boolean flag, char ch) {
        builder.append(flag);
        builder.append(ch);
        return builder.toString();
    }

    /**
     * Registers key with the class name base + extra on the provider; the returned builder holds
     * only suffix.
     */
    public static StringBuilder addAlgorithm(String base, String extra, ConfigurableProvider provider, String key, String suffix) {
        provider.addAlgorithm(key, base + extra);
        return new StringBuilder().append(suffix);
    }

    /**
     * Example: value 10, center 4, scale 2, offset 1 gives (10 - 4) * 2 + 1 = 13.
     */
    public static float scaleOffset(float value, float center, float scale, float offset) {
        return (value - center) * scale + offset;
    }
}
