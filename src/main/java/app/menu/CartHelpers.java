/*
 * Static helpers; CartAdapter uses dimenPx to read a dimension resource in pixels through the
 * holder's root view context when it sets padding and margins.
 */
package app.menu;

import android.os.Bundle;

import app.menu.holders.CartItemHolder;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class CartHelpers {
    public static float dimenPx(CartItemHolder holder, int resId) {
        return holder.root().getContext().getResources().getDimension(resId);
    }

    public static Bundle createStringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Registers the builder's contents plus text under algorithm and oid, then returns a new empty
     * builder; the builder passed in keeps its contents.
     */
    public static StringBuilder appendAndAddAlgorithm(StringBuilder sb, String text, ConfigurableProvider provider, String algorithm, ASN1ObjectIdentifier oid) {
        sb.append(text);
        provider.addAlgorithm(algorithm, oid, sb.toString());
        return new StringBuilder();
    }

    public static float scaleAndOffset(float value, float scale, float offset, float factor) {
        return (value * scale + offset) * factor;
    }
}
