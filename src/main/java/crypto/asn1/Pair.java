package crypto.asn1;

import encoding.Encodable;
import encoding.EncodableObject;

import org.bouncycastle.asn1.X_2;
import org.bouncycastle.asn1.k_2;
import org.bouncycastle.asn1.n_2;
import org.bouncycastle.asn1.p_2;

/**
 * A type identifier paired with a value.
 */
public final class Pair
    extends EncodableObject
{
    private k_2    identifier;
    private Encodable parameters;

    private Pair(
            p_2 seq)
    {
        identifier = (k_2)seq.s(0);
        parameters = seq.s(1);
    }

    public static Pair fromObject(Object attr)
    {
        if (attr instanceof Pair)
        {
            return (Pair)attr;
        }
        else
        {
            if (attr == null)
            {
                throw new IllegalArgumentException("null value in getInstance()");
            }
            return new Pair(p_2.q(attr));
        }
    }

    /**
     * Return the type identifier.
     */
    public final k_2 getIdentifier()
    {
        return identifier;
    }

    /**
     * Return the parameters
     */
    public final Encodable getParameters()
    {
        return parameters;
    }

    @Override
    public final n_2 toPrimitive()
    {
        org.bouncycastle.asn1.d_2 v = new org.bouncycastle.asn1.d_2(2);

        v.a(identifier);
        v.a(parameters);
        return new X_2(v);
    }
}
