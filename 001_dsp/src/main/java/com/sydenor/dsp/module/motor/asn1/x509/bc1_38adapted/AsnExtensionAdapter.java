package com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted;

import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Nombre X.500 (Name) con las tablas de símbolos que usa el motor para leerlo y mostrarlo.
 */
public class AsnExtensionAdapter extends X509Name
{
    public static final DERObjectIdentifier COMMON_NAME = X509Name.CN;
    /**
     * COMMON_NAME and CN_OID are the same OID object.
     */
    public static final DERObjectIdentifier CN_OID = X509Name.CN;
    public static final DERObjectIdentifier SURNAME = X509Name.SURNAME;
    public static final DERObjectIdentifier GIVEN_NAME = X509Name.GIVENNAME;
    public static final DERObjectIdentifier EMAIL_ADDRESS = X509Name.EmailAddress;
    public static final DERObjectIdentifier SERIAL_NUMBER = X509Name.SERIALNUMBER;
    /**
     * The tax identifier (NIF) of Spanish personal certificates is the subject's serialNumber.
     */
    public static final DERObjectIdentifier TAX_ID = X509Name.SERIALNUMBER;

    /**
     * OID to symbol tables. These are BouncyCastle's own tables, so symbols added to them are
     * seen by every X509Name.
     */
    public static final Hashtable DEFAULT_SYMBOLS = X509Name.DefaultSymbols;
    /**
     * SYMBOLS and DISPLAY_SYMBOLS are the same table as DEFAULT_SYMBOLS, so an entry added through
     * any of them appears in all three.
     */
    public static final Hashtable SYMBOLS = X509Name.DefaultSymbols;
    public static final Hashtable DISPLAY_SYMBOLS = X509Name.DefaultSymbols;
    public static final Hashtable ALT_SYMBOLS = X509Name.RFC2253Symbols;

    /**
     * Symbol (lowercase) to OID tables used when a name is parsed from text.
     */
    public static final Hashtable LOOK_UP = X509Name.DefaultLookUp;
    public static final Hashtable ALT_LOOK_UP = X509Name.SymbolLookUp;

    public AsnExtensionAdapter(String dirName)
    {
        super(dirName);
    }

    public AsnExtensionAdapter(ASN1Sequence seq)
    {
        super(seq);
    }

    public static AsnExtensionAdapter getInstance(ASN1TaggedObject obj, boolean explicit)
    {
        return new AsnExtensionAdapter(ASN1Sequence.getInstance(obj, explicit));
    }

    /**
     * Accepts an AsnExtensionAdapter, any X509Name, or a SEQUENCE holding a Name.
     */
    public static AsnExtensionAdapter getInstance(Object obj)
    {
        // A null argument yields null instead of an error.
        if (obj == null || obj instanceof AsnExtensionAdapter)
        {
            return (AsnExtensionAdapter)obj;
        }
        if (obj instanceof X509Name)
        {
            // Rebuilt from the DER sequence, so a plain X509Name comes back as this subclass.
            return new AsnExtensionAdapter((ASN1Sequence)((X509Name)obj).getDERObject());
        }
        return new AsnExtensionAdapter(ASN1Sequence.getInstance(obj));
    }

    /**
     * Attribute types (OIDs) of the name, in order.
     */
    public Vector getTypes()
    {
        return getOIDs();
    }

    /**
     * Registers the lowercase symbols 'email' and 'serialnumber', which the text names of the
     * engine use, when they are not known yet.
     */
    public static void initialize()
    {
        // Checked first so an existing mapping for these symbols is never replaced. LOOK_UP is the
        // shared table, so the change affects every X509Name parsed from text afterwards.
        if (!LOOK_UP.containsKey("email"))
        {
            LOOK_UP.put("email", EMAIL_ADDRESS);
        }
        if (!LOOK_UP.containsKey("serialnumber"))
        {
            LOOK_UP.put("serialnumber", SERIAL_NUMBER);
        }
    }
}
