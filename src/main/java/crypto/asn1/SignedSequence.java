package crypto.asn1;

import encoding.Choice;
import encoding.Encodable;
import encoding.EncodableObject;
import names.NameUtils;
import ui.DefaultPairFormatter;

import java.util.Enumeration;

import org.bouncycastle.asn1.X_2;
import org.bouncycastle.asn1.k_2;
import org.bouncycastle.asn1.n_2;
import org.bouncycastle.asn1.p_2;

public final class SignedSequence
  extends EncodableObject
  implements Choice
{
    private static DefaultPairFormatter defaultFactory = DefaultPairFormatter.INSTANCE;

    private PairSequence[] items;
    private X_2 encoding;
    private boolean hashComputed;
    private int hashValue;
    private PairFormatter formatter;

    public static final int NONE    = 0;

    public static SignedSequence fromObjectWith(PairFormatter formatter, Object obj) {

        if (obj instanceof SignedSequence) {
            return new SignedSequence(formatter, (SignedSequence)obj);
        } else if (obj != null) {
            return new SignedSequence(formatter, p_2.q(obj));
        }

        return null;
    }


    public SignedSequence(PairFormatter formatter, SignedSequence set) {
        this.formatter = formatter;
        items = set.items;
        encoding = set.encoding;
    }

    private SignedSequence(PairFormatter formatter, p_2 set) {
        this.formatter = formatter;
        items = new PairSequence[set.size()];
        Enumeration e = set.t();

        int baseToken = 1;

        int index = 0;

        while (e.hasMoreElements())
        {
            Object next = e.nextElement();
            PairSequence attribute = PairSequence.fromObject(next);
            baseToken &= (attribute == next ? 1 : 0);
            items[index++] = attribute;
        }

        if (baseToken != 0) {
            encoding = X_2.v(set);
        } else {
            encoding = new X_2(items);
        }
    }

    public static SignedSequence getInstance(Object obj) {
        if (obj instanceof SignedSequence) {
            return (SignedSequence)obj;
        } else if (obj != null) {
            return new SignedSequence(defaultFactory, p_2.q(obj));
        }

        return null;
    }

    /**
     * Return an array of attributes contained in the Collection.
     */
    public final PairSequence[] getItems() {
        return items.clone();
    }

    public final PairSequence[] filterItems(k_2 attrType)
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
    public final n_2 toPrimitive()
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
        if ((!(o instanceof SignedSequence)) && (!(o instanceof p_2)))
        {
            return false;
        }

        n_2 ASN1Primitive = ((Encodable)o).toPrimitive();
        if (encoding.l(ASN1Primitive))
        {
            return true;
        }

        try {
            return this.formatter.isEqual(this, new SignedSequence(defaultFactory, p_2.q(((Encodable) o).toPrimitive())));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        if (hashComputed) {
            return hashValue;
        }

        hashComputed = true;
        // XOR of every identifier's hash with the hash of its canonical value
        PairSequence[] sequences = getItems();
        int hash = 0;
        for (int i = 0; i != sequences.length; i++) {
            if (sequences[i].hasMultiple()) {
                Pair[] pairs = sequences[i].toArray();
                for (int j = 0; j != pairs.length; j++) {
                    hash ^= pairs[j].getIdentifier().hashCode();
                    hash ^= NameUtils.canonicalValue(pairs[j].getParameters()).hashCode();
                }
            } else {
                hash ^= sequences[i].first().getIdentifier().hashCode();
                hash ^= NameUtils.canonicalValue(sequences[i].first().getParameters()).hashCode();
            }
        }
        hashValue = hash;
        return hashValue;
    }

    @Override
    public final String toString() {
        return formatter.format(this);
    }

}
