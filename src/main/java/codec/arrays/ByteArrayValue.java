package codec.arrays;

import codec.ArrayValue;
import util.ArrayCopies;

/**
 * Byte counterpart of ShortArrayValue; passes false where that class passes true.
 */
public final class ByteArrayValue extends ArrayValue {
  final byte[] values;

  public ByteArrayValue(byte[] vals) {
    super(false);
    this.values = ArrayCopies.copyBytes(vals);
  }

  public final byte[] getValues() {
    return ArrayCopies.copyBytes(values);
  }
}
