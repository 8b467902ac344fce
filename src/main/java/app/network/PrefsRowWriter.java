/*
 * Unrelated static helpers that share no state and can be called in any order. Each one writes
 * something, whether to stored settings, a Parcel or a StringBuilder and provider, and some also
 * return a value computed alongside it.
 */
package app.network;

import android.content.Context;
import android.os.Parcel;

import app.printing.PrefsStore;

import com.torravio.alacarte.tools.network.items.Message;

import java.util.List;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class PrefsRowWriter {

    /**
     * Stores one plain setting, then hands back the message's attachment row at position, so the
     * settings row of a sync reply can be read field by field.
     */
    public static Object putStringAndGetRow(Context context, String key, String value, Message message, int position) {
        // The setting is written before the row is read, so it stays stored even if reading the
        // row fails.
        PrefsStore.putString(context, key, value);
        return message.getBody().get(position);
    }

    public static void writeIntPair(Parcel dest, int i1, Integer i2) {
        dest.writeInt(i1);
        // i2 is unboxed here, so a null i2 throws a NullPointerException after i1 has already been
        // written.
        dest.writeInt(i2);
    }

    public static void registerAlgorithm(StringBuilder sb, String defaultString, String algorithm, ConfigurableProvider provider, String oid) {
        sb.append(defaultString);
        sb.append(algorithm);
        // The registered value is the builder's whole content, including anything already in it
        // before the two appends. The caller's builder keeps the appended text.
        provider.addAlgorithm(oid, sb.toString());
    }

    public static int hashCombine(List result, int seed, int PRIME) {
        // E.g. a list hash of 10, seed 3 and PRIME 31 give (10 + 3) * 31 = 403. Large values wrap
        // around in int arithmetic.
        return (result.hashCode() + seed) * PRIME;
    }
}
