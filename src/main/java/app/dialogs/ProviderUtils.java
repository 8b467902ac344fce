/*
 * Static helpers that append a string and a trailing char, register a BouncyCastle algorithm under
 * a prefix plus an OID, and compare a stored preference with an expected value.
 */
package app.dialogs;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

import app.printing.PrefsStore;

public final class ProviderUtils {

    /**
     * Returns the whole builder contents, not just the added part. For example, a builder holding
     * 'ab' plus 'c' and ';' gives 'abc;'.
     */
    public static String appendWithSuffix(StringBuilder builder, String copy, char suffix) {
        builder.append(copy);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The OID is appended to the caller's own builder, so after return that builder includes it.
     */
    public static void registerAlgorithm(StringBuilder algorithmPrefix, org.bouncycastle.asn1.ASN1ObjectIdentifier oid, ConfigurableProvider provider, String implementation) {
        algorithmPrefix.append(oid);
        provider.addAlgorithm(algorithmPrefix.toString(), implementation);
    }

    public static boolean isPreferenceEqual(OrderShowDialog fragment, String key, String expectedValue) {
        return PrefsStore.getString(fragment.requireActivity(), key).equals(expectedValue);
    }
}
