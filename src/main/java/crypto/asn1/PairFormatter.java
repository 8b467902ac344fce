/*
 * Strategy that SignedSequence uses as its equality fallback and for toString.
 */
package crypto.asn1;

public interface PairFormatter {
    boolean isEqual(SignedSequence one, SignedSequence two);
    String format(SignedSequence seq);
}
