/*
 * Small static helpers. concat joins two strings. registerAlgorithm registers a class under a type
 * and OID on a provider and returns a new builder holding the prefix for the caller to extend.
 * addQueries calls branch on the OID with four strings.
 */
package app.dialogs;

import android.widget.EditText;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class StringUtils {
   public static String concat(String prefix, String handler) {
      return prefix + handler;
   }

   public static StringBuilder registerAlgorithm(ConfigurableProvider provider, String type, ASN1ObjectIdentifier oid, String className, String prefix) {
      provider.addAlgorithm(type, oid, className);
      return new StringBuilder().append(prefix);
   }

   public static void addQueries(ASN1ObjectIdentifier oid, String migrate, String resetRoom, String setSchema, String deleteData) {
      oid.branch(migrate);
      oid.branch(resetRoom);
      oid.branch(setSchema);
      oid.branch(deleteData);
   }

   /**
    * The text is trimmed before the regex replacement, so a field holding only spaces counts as
    * blank.
    */
   public static boolean isBlankAfterReplace(EditText editText, String target, String replacement) {
      String value = editText.getText().toString().trim();
      String normalized = value.replaceAll(target, replacement);
      return normalized.isEmpty();
   }

   /**
    * Integer overflow wraps silently; for example, "a" (hash 97) with init 1 and multiplier 31
    * gives 98 × 31 = 3038.
    */
   public static int combineHash(String value, int init, int multiplier) {
      return (value.hashCode() + init) * multiplier;
   }
}
