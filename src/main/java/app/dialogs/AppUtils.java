/*
 * Static helpers for dialog code. One trims an EditText's text and applies a regex replacement.
 * The others join strings, store an XMSS-MT parameter set in a map, add an intent extra before
 * sending a separate local broadcast, and register an algorithm name on a provider.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class AppUtils {

    /**
     * Trimming comes before the replacement, so with regex " +" and replacement " ", the input "
     * a   b " becomes "a b".
     */
    public static String normalizeText(EditText editText, String regex, String replacement) {
        return editText.getText().toString()
                .trim().replaceAll(regex, replacement);
    }

    /**
     * String concatenation uses the fragment's toString(), and a null fragment gives the text
     * "null".
     */
    public static String joinWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static void putXmssKey(int keyIdx, int height, org.bouncycastle.asn1.ASN1ObjectIdentifier oid,
                                  HashMap map,
                                  Integer parentIdx) {
        org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters keyParams = new org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters(keyIdx, height, oid);
        map.put(parentIdx, keyParams);
    }

    public static void putExtraAndBroadcast(Intent intent, String keyName, String keyValue,
                                            Context context, Intent broadcastIntent) {
        // The extra is put on intent, but the broadcast sends broadcastIntent, so the receiver
        // sees the extra only when the caller passes the same object for both.
        intent.putExtra(keyName, keyValue);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    public static void addAlgorithmName(StringBuilder sb, String oidString, ConfigurableProvider provider, String algName) {
        // The builder is appended to, not reset. The registered value is whatever sb already held
        // plus oidString, and the caller's builder keeps the added text.
        sb.append(oidString);
        provider.addAlgorithm(algName, sb.toString());
    }
}
