/*
 * Key-parameter base class that adds a label to the private flag, which it passes on to the Bouncy
 * Castle superclass.
 */
package crypto.bytes;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class NamedBytes extends AsymmetricKeyParameter {

    private final String label;

    protected NamedBytes(boolean secret, String label) {
        super(secret);
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
