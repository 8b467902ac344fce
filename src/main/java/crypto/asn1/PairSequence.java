/*
 * Wraps a set of Pair entries and parses each element into a Pair every time it is accessed, not
 * once up front. fromObject returns an existing instance unchanged, returns null for null, and
 * otherwise goes through ASN1Set.getInstance. toASN1Primitive returns the wrapped set itself.
 */
package crypto.asn1;

import org.bouncycastle.asn1.ASN1Object;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;

public final class PairSequence
    extends ASN1Object
{
    private ASN1Set items;

    private PairSequence(ASN1Set seq)
    {
        this.items = seq;
    }

    public static PairSequence fromObject(Object attr)
    {
        if (attr instanceof PairSequence)
        {
            return (PairSequence)attr;
        }
        else
        {
            if (attr != null)
            {
                return new PairSequence(ASN1Set.getInstance(attr));
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * True if any entry's identifier equals attrType; an empty set gives false.
     */
    final boolean matches(ASN1ObjectIdentifier attrType) {
        for (int i=0; i<items.size(); i++) {
            if (Pair.fromObject(items.getObjectAt(i)).getIdentifier().equals(attrType))
            {
                return true;
            }
        }
        return false;
    }

    public final Pair first()
    {
        // Returns null for an empty set instead of throwing.
        return items.size() == 0 ? null : Pair.fromObject(items.getObjectAt(0));
    }

    public final Pair[] toArray()
    {
        int count = items.size();
        Pair[] values = new Pair[count];
        for (int i = 0; i != count; ++i)
        {
            values[i] = Pair.fromObject(items.getObjectAt(i));
        }
        return values;
    }

    /**
     * True for two or more entries; SignedSequence.hashCode uses this to choose between toArray
     * and first.
     */
    public final boolean hasMultiple() {
        return items.size() > 1;
    }

    /**
     * Total number of <code>Pair</code>s in this collection.
     *
     * @return number of <code>Pair</code>s in this collection
     */
    public final int size()
    {
        return items.size();
    }

    @Override
    public final ASN1Primitive toASN1Primitive()
    {
        return items;
    }

}
