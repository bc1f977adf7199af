/*
 * Names the three ETSI time-stamp kinds and pairs a name with a required flag. Equality and
 * hashing depend on the name alone, so a type compares equal to another instance or to a plain
 * String with the same name whatever its required flag. The factory methods and fromName build
 * fresh instances, and fromName also maps the attribute OID strings to the readable names.
 */
package com.sydenor.dsp.module.motor.etsi;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class TimeStampType
{
    public static final String signatureTimeStampName = "SignatureTimeStamp";
    public static final String sigAndRefsTimeStampName = "SigAndRefsTimeStamp";
    public static final String archiveTimeStampName = "ArchiveTimeStamp";
    public static final TimeStampType signatureTimeStampType = new TimeStampType(signatureTimeStampName, false);
    public static final TimeStampType sigAndRefsTimeStampType = new TimeStampType(sigAndRefsTimeStampName, false);
    public static final TimeStampType archiveTimeStampType = new TimeStampType(archiveTimeStampName, false);
    /**
     * Either one of the three readable names or, through fromName, any unrecognised string passed
     * in.
     */
    private String name = null;
    private boolean required = false;

    public TimeStampType setRequired(boolean required)
    {
        this.required = required;
        return this;
    }

    public boolean isRequired()
    {
        return required;
    }

    protected TimeStampType(String name, boolean required)
    {
        this.name = name;
        this.required = required;
    }

    /**
     * Only the name is compared, so a required and a non-required instance of the same kind are
     * equal; any argument that is neither a String nor a TimeStampType, null included, gives
     * false.
     */
    public boolean equals(Object id)
    {
        String name2 = null;
        if(id instanceof String)
            name2 = (String)id;
        else if(id instanceof TimeStampType)
            name2 = ((TimeStampType)id).getName();
        else
            return false;
        return name.equals(name2);
    }

    /**
     * Every instance returns the same constant, which keeps hashing consistent with the name-only
     * equals.
     */
    public int hashCode()
    {
        return 666;
    }

    public String toString()
    {
        return getName();
    }

    public String getName()
    {
        return name;
    }

    public static TimeStampType newSignatureTimeStamp(boolean required)
    {
        return new TimeStampType(signatureTimeStampName, required);
    }

    public static TimeStampType newSigAndRefsTimeStamp(boolean required)
    {
        return new TimeStampType(sigAndRefsTimeStampName, required);
    }

    public static TimeStampType newArchiveTimeStamp(boolean required)
    {
        return new TimeStampType(archiveTimeStampName, required);
    }

    /**
     * Accepts the readable name or the dotted OID of the matching PKCS attribute, so
     * "SignatureTimeStamp" and the signatureTimeStampToken OID both yield a SignatureTimeStamp
     * type. Any other string, null included, becomes a type carrying that string unchanged.
     */
    public static TimeStampType fromName(String name, boolean required)
    {
        if(signatureTimeStampName.equals(name))
            return newSignatureTimeStamp(required);
        if(sigAndRefsTimeStampName.equals(name))
            return newSigAndRefsTimeStamp(required);
        if(archiveTimeStampName.equals(name))
            return newArchiveTimeStamp(required);
        if(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken.getId().equals(name))
            return newSignatureTimeStamp(required);
        if(PKCSObjectIdentifiers.id_aa_ets_escTimeStamp.getId().equals(name))
            return newSigAndRefsTimeStamp(required);
        if(PKCSObjectIdentifiers.id_aa_ets_archiveTimestamp.getId().equals(name))
            return newArchiveTimeStamp(required);
        return new TimeStampType(name, required);
    }

    public TimeStampType copy()
    {
        return new TimeStampType(this.name, this.required);
    }
}
