/*
 * Labelled byte holder marked not private; the array is cloned on the way in and on every read, so
 * no caller shares the stored copy.
 */
package crypto.bytes;

import org.bouncycastle.util.Arrays;

public final class PlainBytes extends NamedBytes {

    private final byte[] data;

    public PlainBytes(byte[] data, String label) {
        super(false, label);
        this.data = Arrays.clone(data);
    }

    public final byte[] getData() {
        return Arrays.clone(this.data);
    }

}
