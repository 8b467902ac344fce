/*
 * Labelled byte holder marked private; the array is cloned on construction and on every read, so
 * no caller shares the stored copy.
 */
package crypto.bytes;

import org.bouncycastle.util.Arrays;

public final class SecretBytes extends NamedBytes {

    private final byte[] data;

    public SecretBytes(byte[] data, String label) {
        super(true, label);
        this.data = Arrays.clone(data);
    }

    public final byte[] getData() {
        return Arrays.clone(this.data);
    }

}
