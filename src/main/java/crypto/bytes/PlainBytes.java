package crypto.bytes;

import util.ByteArrays;

public final class PlainBytes extends NamedBytes {

    private final byte[] data;

    public PlainBytes(byte[] data, String label) {
        super(false, label);
        this.data = ByteArrays.copy(data);
    }

    public final byte[] getData() {
        return ByteArrays.copy(this.data);
    }

}
