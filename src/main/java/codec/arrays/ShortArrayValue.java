/*
 * Wraps a short array as a private BouncyCastle key parameter (isPrivate true), copying the array
 * on construction and on each read.
 */
package codec.arrays;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public final class ShortArrayValue extends AsymmetricKeyParameter {
  final short[] values;

  public ShortArrayValue(short[] vals) {
    super(true);
    this.values = Arrays.clone(vals);
  }

  public final short[] getValues() {
    return Arrays.clone(values);
  }
}
