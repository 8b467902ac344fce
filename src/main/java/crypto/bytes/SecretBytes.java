package crypto.bytes;

import util.ByteArrays;

public final class SecretBytes extends NamedBytes {

    private final byte[] data;

    public SecretBytes(byte[] data, String label) {
        super(true, label);
        this.data = ByteArrays.copy(data);
    }

    public final byte[] getData() {
        return ByteArrays.copy(this.data);
    }

}
