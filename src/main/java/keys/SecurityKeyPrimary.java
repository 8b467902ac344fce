/*
 * Holds a key for security category 5 or 6, and the key's byte length must exactly match that
 * category. The constructor rejects any other category or length with IllegalArgumentException
 * before it stores anything. Both the constructor and getKeyBytes copy the array, so neither the
 * caller's array nor a returned array shares state with the key.
 */
package keys;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public final class SecurityKeyPrimary extends AsymmetricKeyParameter {
    private int category;
    private byte[] keyBytes;

    public SecurityKeyPrimary(int category, byte[] keyBytes) {
        // Passing true marks this parameter as a private key to the BouncyCastle APIs.
        super(true);

        int expectedKeySize;

        // expected key length in bytes for each supported category
        switch (category) {
            case 5:
                expectedKeySize = 5224;
                break;

            case 6:
                expectedKeySize = 12392;
                break;

            default:
                throw new IllegalArgumentException("unknown security category: " + category);
        }

        // For example, category 5 with 5000 bytes fails here, and only exactly 5224 bytes pass.
        if (keyBytes.length != expectedKeySize) {
            throw new IllegalArgumentException("invalid key size for security category");
        }

        this.category = category;
        // The copy means later changes to the caller's array do not alter the stored key.
        this.keyBytes = Arrays.clone(keyBytes);
    }

    public final byte[] getKeyBytes() {
        // Returns a fresh copy each call, so a caller can clear or change it freely.
        return Arrays.clone(keyBytes);
    }

    public final int getCategory() {
        return category;
    }
}
