/*
 * Represents a sequence of PairSequence sets and keeps both the parsed items and the encoding that
 * toASN1Primitive returns. fromObjectWith always builds a new object that carries the given
 * formatter. getInstance reuses an existing instance and otherwise parses with
 * DefaultPairFormatter. equals compares encodings first and then defers to the formatter, while
 * hashCode is computed once from every pair and cached.
 */
package crypto.asn1;

import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import ui.DefaultPairFormatter;

import java.util.Enumeration;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public final class SignedSequence
  extends ASN1Object
  implements ASN1Choice
{
    /**
     * Formatter used by getInstance and by the copy that equals builds of the other object.
     */
    private static DefaultPairFormatter defaultFactory = DefaultPairFormatter.INSTANCE;

    /**
     * The copy constructor shares this array, while getItems hands out clones.
     */
    private PairSequence[] items;
    private DERSequence encoding;
    /**
     * False until the first hashCode call; after that, hashValue is returned as it is.
     */
    private boolean hashComputed;
    private int hashValue;
    private PairFormatter formatter;

    public static final int NONE    = 0;

    public static SignedSequence fromObjectWith(PairFormatter formatter, Object obj) {

        if (obj instanceof SignedSequence) {
            return new SignedSequence(formatter, (SignedSequence)obj);
        } else if (obj != null) {
            return new SignedSequence(formatter, ASN1Sequence.getInstance(obj));
        }

        return null;
    }


    /**
     * Shares items and encoding with set, so only the formatter differs; the copy computes its own
     * hash when first asked.
     */
    public SignedSequence(PairFormatter formatter, SignedSequence set) {
        this.formatter = formatter;
        items = set.items;
        encoding = set.encoding;
    }

    private SignedSequence(PairFormatter formatter, ASN1Sequence set) {
        this.formatter = formatter;
        items = new PairSequence[set.size()];
        Enumeration e = set.getObjects();

        // Stays 1 only while every parsed element is the same object as the raw element, which
        // happens only when the raw element already is a PairSequence.
        int baseToken = 1;

        int index = 0;

        while (e.hasMoreElements())
        {
            Object next = e.nextElement();
            PairSequence attribute = PairSequence.fromObject(next);
            baseToken &= (attribute == next ? 1 : 0);
            items[index++] = attribute;
        }

        // When every element was already a PairSequence, the input is converted directly;
        // otherwise a new DERSequence is built from the wrapped items.
        if (baseToken != 0) {
            encoding = DERSequence.convert(set);
        } else {
            encoding = new DERSequence(items);
        }
    }

    public static SignedSequence getInstance(Object obj) {
        if (obj instanceof SignedSequence) {
            return (SignedSequence)obj;
        } else if (obj != null) {
            return new SignedSequence(defaultFactory, ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    /**
     * Return an array of attributes contained in the Collection.
     */
    public final PairSequence[] getItems() {
        return items.clone();
    }

    /**
     * Collects matches into an array the size of items, then trims it. For example, with three
     * items where the first and third match, retVal is [a, c, null] and a copy of length 2 is
     * returned; when every item matches, the full array is returned without a copy.
     */
    public final PairSequence[] filterItems(ASN1ObjectIdentifier attrType)
    {
        final PairSequence[] retVal = new PairSequence[items.length];

        int count = 0;
        for (int i = 0; i != items.length; i++)
        {
            PairSequence next = items[i];
            if (next.matches(attrType)) {
                retVal[count++] = next;
            }
        }
        if (count < retVal.length)
        {
            PairSequence[] tmp = new PairSequence[count];
            System.arraycopy(retVal, 0, tmp, 0, tmp.length);
            return tmp;
        }

        return retVal;
    }

    /**
     * return a ASN.1 primitive representation.
     */
    @Override
    public final ASN1Primitive toASN1Primitive()
    {
        return encoding;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // Only another SignedSequence or an ASN1Sequence can be equal.
        if ((!(o instanceof SignedSequence)) && (!(o instanceof ASN1Sequence)))
        {
            return false;
        }

        ASN1Primitive ASN1Primitive = ((ASN1Encodable)o).toASN1Primitive();
        // Matching encodings settle equality without calling the formatter.
        if (encoding.equals(ASN1Primitive))
        {
            return true;
        }

        try {
            // The other object is reparsed with the default formatter, but this instance's
            // formatter decides; any exception during parsing or comparison counts as not equal.
            return this.formatter.isEqual(this, new SignedSequence(defaultFactory, ASN1Sequence.getInstance(((ASN1Encodable) o).toASN1Primitive())));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        // items is assigned only in the constructors, so the cached value stays valid.
        if (hashComputed) {
            return hashValue;
        }

        hashComputed = true;
        // XOR of every identifier's hash with the hash of its canonical value
        PairSequence[] sequences = getItems();
        int hash = 0;
        for (int i = 0; i != sequences.length; i++) {
            // Sets with several entries hash every pair, and single-entry sets use first().
            // Because XOR ignores order, the same pairs listed in a different order give the same
            // hash.
            if (sequences[i].hasMultiple()) {
                Pair[] pairs = sequences[i].toArray();
                for (int j = 0; j != pairs.length; j++) {
                    hash ^= pairs[j].getIdentifier().hashCode();
                    // Values that differ only in ways canonicalString normalizes away give the
                    // same hash.
                    hash ^= IETFUtils.canonicalString(pairs[j].getParameters()).hashCode();
                }
            } else {
                hash ^= sequences[i].first().getIdentifier().hashCode();
                hash ^= IETFUtils.canonicalString(sequences[i].first().getParameters()).hashCode();
            }
        }
        hashValue = hash;
        return hashValue;
    }

    @Override
    public final String toString() {
        // The output depends entirely on the formatter given at construction.
        return formatter.format(this);
    }

}
