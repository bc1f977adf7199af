/*
 * Defines the contract for the detailed result of verifying one signature. It covers policy and
 * content-hint identifiers, signature position, XAdES and CAdES form, signature version, PDF
 * revision facts, and nested certificate, revocation, time-stamp and counter-signature parts.
 * Every property but one is a getter/setter pair: text as String, PDF revision counts as long and
 * PDF checks as boolean. The nested parts are typed by other interfaces of the same package, so a
 * full detail forms a tree of such objects.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.List;

public interface VerificationDetailType {
    public abstract String getSignaturePolicyId();

    public abstract void setSignaturePolicyId(String signaturepolicyid);

    public abstract String getContentHintsOid();

    public abstract void setContentHintsOid(String contenthintsoid);

    public abstract String getContentHintsDesc();

    public abstract void setContentHintsDesc(String contenthintsdesc);

    public abstract String getSignaturePosition();

    public abstract void setSignaturePosition(String signatureposition);

    public abstract String getXAdESType();

    public abstract void setXAdESType(String xadestype);

    public abstract String getCAdESType();

    public abstract void setCAdESType(String cadestype);

    public abstract String getSignatureVersion();

    public abstract void setSignatureVersion(String signatureversion);

    public abstract long getPDFRevision();

    public abstract void setPDFRevision(long pdfrevision);

    /**
     * PDF checks are primitive booleans, so a caller always gets true or false and cannot tell
     * from this interface whether a check was recorded.
     */
    public abstract boolean isPDFSignatureCoversWholeDocument();

    public abstract void setPDFSignatureCoversWholeDocument(boolean pdfsignaturecoverswholedocument);

    public abstract boolean isPDFFieldsChanges();

    public abstract void setPDFFieldsChanges(boolean pdffieldschanges);

    public abstract boolean isPDFPageChanges();

    public abstract void setPDFPageChanges(boolean pdfpagechanges);

    public abstract long getPDFTotalRevisions();

    public abstract void setPDFTotalRevisions(long pdftotalrevisions);

    public abstract String getPDFType();

    public abstract void setPDFType(String pdftype);

    /**
     * This is the one property without a setter, and it returns an untyped List, so callers must
     * cast its entries.
     */
    public abstract List getSignatureInfo();

    public abstract CertificatesType getCertificates();

    public abstract void setCertificates(CertificatesType certificates);

    public abstract RevocationInfoType getRevocationInfo();

    public abstract void setRevocationInfo(RevocationInfoType revocationinfo);

    public abstract TimeStampsType getTimeStamps();

    public abstract void setTimeStamps(TimeStampsType timestamps);

    public abstract CounterSignatureType getCounterSignature();

    public abstract void setCounterSignature(CounterSignatureType countersignature);
}
