/*
 * Small string and integer helpers; encode appends the platform line separator to the caller's
 * builder itself before returning the builder's text.
 */
package app.printing;

public final class ReceiptEncoder {
  public static String concat3(String a, String b, String c) {
    return a + b + c;
  }

  public static String concatWithObject(String a, org.bouncycastle.asn1.ASN1ObjectIdentifier b, String c) {
    return a + b + c;
  }

  public static String encode(StringBuilder builder) {
    builder.append(System.lineSeparator());
    return builder.toString();
  }

  public static int sumOfFour(int a, int b, int c, int d) {
    return a + b + c + d;
  }
}
