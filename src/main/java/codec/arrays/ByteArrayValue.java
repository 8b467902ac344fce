/*
 * Wraps a byte array as a public BouncyCastle key parameter (isPrivate false), copying the array
 * on construction and on each read.
 */
package codec.arrays;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public final class ByteArrayValue extends AsymmetricKeyParameter {
  final byte[] values;

  public ByteArrayValue(byte[] vals) {
    super(false);
    this.values = Arrays.clone(vals);
  }

  public final byte[] getValues() {
    return Arrays.clone(values);
  }
}
