package app.network;

import android.content.Context;
import android.os.Parcel;

import app.printing.PrefsStore;

import com.torravio.alacarte.tools.network.items.Message;

import java.util.List;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class NetworkHelper {

    public static Object getMessageItem(Context context, String key, String value, Message message, int position) {
        PrefsStore.putString(context, key, value);
        return message.getAttachment().get(position);
    }

    public static void writeIntPair(Parcel dest, int i1, Integer i2) {
        dest.writeInt(i1);
        dest.writeInt(i2);
    }

    public static void registerAlgorithm(StringBuilder sb, String defaultString, String algorithm, ConfigurableProvider provider, String oid) {
        sb.append(defaultString);
        sb.append(algorithm);
        provider.addAlgorithm(oid, sb.toString());
    }

    public static int hashCombine(List result, int seed, int PRIME) {
        return (result.hashCode() + seed) * PRIME;
    }
}
