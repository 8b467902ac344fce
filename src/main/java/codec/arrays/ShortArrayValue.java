package codec.arrays;

import codec.ArrayValue;
import util.ArrayCopies;

/**
 * Passes true to ArrayValue, where ByteArrayValue passes false.
 */
public final class ShortArrayValue extends ArrayValue {
  final short[] values;

  public ShortArrayValue(short[] vals) {
    super(true);
    this.values = ArrayCopies.copyShorts(vals);
  }

  public final short[] getValues() {
    return ArrayCopies.copyShorts(values);
  }
}
