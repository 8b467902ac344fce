/*
 * Compares and prints SignedSequence values, each a list of PairSequence sets holding Pair
 * entries; callers share the single INSTANCE, since the constructor is private. Both methods walk
 * the same nesting in order. Equality stops at the first difference in set count, set size,
 * identifier or canonical value. Printing writes each identifier's id with the value escaped by
 * IETFUtils.
 */
package ui;

import crypto.asn1.Pair;
import crypto.asn1.PairFormatter;
import crypto.asn1.PairSequence;
import crypto.asn1.SignedSequence;

import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * The default PairFormatter: two sequences are equal when their pairs have the same identifiers and canonical
 * values in the same order; a sequence prints as "identifier=value" pairs, "+" within a set and "," between sets.
 */
public final class DefaultPairFormatter implements PairFormatter {

    public static final DefaultPairFormatter INSTANCE = new DefaultPairFormatter();

    private DefaultPairFormatter() {
    }

    @Override
    public final boolean isEqual(SignedSequence one, SignedSequence two) {
        PairSequence[] left = one.getItems();
        PairSequence[] right = two.getItems();
        // Order counts: the same pairs in another order, or split into sets differently, compare
        // unequal.
        if (left.length != right.length) {
            return false;
        }
        for (int i = 0; i != left.length; i++) {
            Pair[] a = left[i].toArray();
            Pair[] b = right[i].toArray();
            if (a.length != b.length) {
                return false;
            }
            for (int j = 0; j != a.length; j++) {
                // canonicalString normalizes case and spacing, so values that differ only in those
                // compare equal.
                if (!a[j].getIdentifier().equals(b[j].getIdentifier())
                        || !IETFUtils.canonicalString(a[j].getParameters())
                                .equals(IETFUtils.canonicalString(b[j].getParameters()))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final String format(SignedSequence seq) {
        StringBuilder text = new StringBuilder();
        for (PairSequence items : seq.getItems()) {
            // A comma goes in only once some text exists, so an empty sequence prints as "" and
            // sets [a=1, b=2] then [c=3] print as a=1+b=2,c=3.
            if (text.length() > 0) {
                text.append(',');
            }
            Pair[] pairs = items.toArray();
            for (int j = 0; j != pairs.length; j++) {
                if (j > 0) {
                    text.append('+');
                }
                text.append(pairs[j].getIdentifier().getId()).append('=')
                        .append(IETFUtils.valueToString(pairs[j].getParameters()));
            }
        }
        return text.toString();
    }
}
