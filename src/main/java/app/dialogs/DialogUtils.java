/*
 * Static helpers for other screens: a resource dimension lookup, registering an algorithm on a
 * provider, tinting an image and comparing a stored setting with a value.
 */
package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

import app.menu2.OrdersFragment;
import app.printing.PrefsStore;

public final class DialogUtils {
    
    /**
     * Returns the dimension as raw pixels in a float, read through the dialog's activity, so the
     * dialog must be attached or requireActivity throws.
     */
    public static float getDimension2(OrderShowDialog orderShowDialog, int i) {
        return orderShowDialog.requireActivity().getResources().getDimension(i);
    }

    /**
     * Registers the str to str2 mapping on the provider first, then returns a new builder already
     * holding str3 for the caller to extend.
     */
    public static StringBuilder appendAlgorithm(ConfigurableProvider configurableProvider, String str, String str2, String str3) {
        configurableProvider.addAlgorithm(str, str2);
        return new StringBuilder().append(str3);
    }

    /**
     * The colour argument is a resource id, resolved through the view's context, not an ARGB
     * value.
     */
    public static void tintImage(View view, int color, ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(view.getContext(), color));
    }

    public static boolean isSettingEqual(OrdersFragment ordersFragment, String str, String str2) {
        return PrefsStore.getString(ordersFragment.getActivity(), str).equals(str2);
    }
}
