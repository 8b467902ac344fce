package crypto.asn1;

import encoding.EncodableObject;

import org.bouncycastle.asn1.k_2;
import org.bouncycastle.asn1.n_2;
import org.bouncycastle.asn1.q_2;

public final class PairSequence
    extends EncodableObject
{
    private q_2 items;

    private PairSequence(q_2 seq)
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
                return new PairSequence(q_2.r(attr));
            }
            else
            {
                return null;
            }
        }
    }

    final boolean matches(k_2 attrType) {
        for (int i=0; i<items.size(); i++) {
            if (Pair.fromObject(items.t(i)).getIdentifier().l(attrType))
            {
                return true;
            }
        }
        return false;
    }

    public final Pair first()
    {
        return items.size() == 0 ? null : Pair.fromObject(items.t(0));
    }

    public final Pair[] toArray()
    {
        int count = items.size();
        Pair[] values = new Pair[count];
        for (int i = 0; i != count; ++i)
        {
            values[i] = Pair.fromObject(items.t(i));
        }
        return values;
    }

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
    public final n_2 toPrimitive()
    {
        return items;
    }

}
