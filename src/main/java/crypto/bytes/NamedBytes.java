package crypto.bytes;

import keys.BaseKey;

public class NamedBytes extends BaseKey {

    private final String label;

    protected NamedBytes(boolean secret, String label) {
        super(secret);
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
