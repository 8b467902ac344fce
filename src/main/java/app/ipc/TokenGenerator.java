/*
 * Produces random tokens from one shared SecureRandom: 16 bytes encoded as unpadded Base64, which
 * is 22 characters.
 */
package app.ipc;

import android.util.Base64;

import java.security.SecureRandom;

public final class TokenGenerator {
   private static final SecureRandom random = new SecureRandom();

   public static String generateToken() {
      byte[] bytes = new byte[16];
      random.nextBytes(bytes);
      // 11 = URL_SAFE | NO_WRAP | NO_PADDING
      return Base64.encodeToString(bytes, 11);
   }
}
