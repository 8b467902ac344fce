/*
 * Holds a key for security category 5 or 6, and the key's byte length must exactly match that
 * category. The constructor rejects any other category or length with IllegalArgumentException
 * before it stores anything. Both the constructor and getKeyBytes copy the array, so neither the
 * caller's array nor a returned array shares state with the key.
 */
package keys;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public final class SecurityKeySecondary extends AsymmetricKeyParameter {
    private int category;
    private byte[] keyBytes;

    public SecurityKeySecondary(int category, byte[] keyBytes) {
        // Passing false marks this parameter as a public key to the BouncyCastle APIs.
        super(false);

        int expectedKeySize;

        // expected key length in bytes for each supported category
        switch (category) {
            case 5:
                expectedKeySize = 14880;
                break;

            case 6:
                expectedKeySize = 38432;
                break;

            default:
                throw new IllegalArgumentException("unknown security category: " + category);
        }

        // For example, category 6 with 38000 bytes fails here, and only exactly 38432 bytes pass.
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
