/*
 * Holds one identifier and value pair read from a two-element sequence, and writes it back as a
 * DER sequence in the same order. fromObject returns an existing Pair as it is, rejects null with
 * an IllegalArgumentException, and otherwise parses the input through ASN1Sequence.getInstance.
 */
package crypto.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * A type identifier paired with a value.
 */
public final class Pair
    extends ASN1Object
{
    private ASN1ObjectIdentifier    identifier;
    private ASN1Encodable parameters;

    private Pair(
            ASN1Sequence seq)
    {
        // Element 0 must be an object identifier or the cast throws ClassCastException; a sequence
        // shorter than two elements fails at getObjectAt(1), and elements after index 1 are
        // ignored.
        identifier = (ASN1ObjectIdentifier)seq.getObjectAt(0);
        parameters = seq.getObjectAt(1);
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
            return new Pair(ASN1Sequence.getInstance(attr));
        }
    }

    /**
     * Return the type identifier.
     */
    public final ASN1ObjectIdentifier getIdentifier()
    {
        return identifier;
    }

    /**
     * Return the parameters
     */
    public final ASN1Encodable getParameters()
    {
        return parameters;
    }

    @Override
    public final ASN1Primitive toASN1Primitive()
    {
        // The identifier is added first, so the output parses back through the private
        // constructor.
        org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector(2);

        v.add(identifier);
        v.add(parameters);
        return new DERSequence(v);
    }
}
