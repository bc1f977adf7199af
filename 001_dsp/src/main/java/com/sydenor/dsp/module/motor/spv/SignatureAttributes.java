package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.module.motor.cades.SignatureTimeStamp;
import com.sydenor.dsp.module.motor.cades.SigningCertificateValidator;

import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.esf.SignerAttribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Antes de la validación de una firma, esta clase debe ser rellenada con
 * los valores del firmante de esta firma.
 *
 * Dado este objeto, a través de getSignature* obtendrás
 * toda la información correspondiente a los atributos que provienen
 * de la firma.
 *
 */
public abstract class SignatureAttributes extends PolicyRuleType
{
	private SignaturePolicyIdentifier signaturePolicy = null;
	private boolean implicitPolicy = false;
	private ASN1Set signedAttributes = null;
	private ASN1Set unsignedAttributes = null;
	private SignatureTimeStamp[] contentTimeStamps = null;
	private boolean contentIncluded = false;
	private boolean trustedChain = false;
	private boolean cmsProcessable = false;
	private boolean signingCertificatePresent = false;

	/**
	 * Content time stamps of the signature, null when it has none.
	 */
	public SignatureTimeStamp[] getContentTimeStamps()
	{
		return contentTimeStamps;
	}

	public void setContentTimeStamps(SignatureTimeStamp[] contentTimeStamps)
	{
		this.contentTimeStamps = contentTimeStamps;
	}

	/**
	 * <code>true</code> if the signed content is included in the signature (attached).
	 */
	public boolean isAttached()
	{
		return contentIncluded;
	}

	public void setContentIncluded(boolean contentIncluded)
	{
		this.contentIncluded = contentIncluded;
	}

	/**
	 * <code>true</code> if the certificates carried by the signature build the whole path from
	 * the signer to a trusted certificate.
	 */
	public boolean hasFullCertificatePath()
	{
		return trustedChain;
	}

	public void setTrustedChain(boolean trustedChain)
	{
		this.trustedChain = trustedChain;
	}

	public boolean isCmsProcessable()
	{
		return cmsProcessable;
	}

	public void setCmsProcessable(boolean cmsProcessable)
	{
		this.cmsProcessable = cmsProcessable;
	}

	/**
	 * <code>true</code> if the signed attributes carry a signing-certificate attribute (v1 or v2).
	 */
	public boolean isSigningCertificatePresent()
	{
		return signingCertificatePresent;
	}

	public void setSigningCertificatePresent(boolean signingCertificatePresent)
	{
		this.signingCertificatePresent = signingCertificatePresent;
	}
        /**
	 * Get signature policy.
	 * @return signature policy.
	 */
	public SignaturePolicyIdentifier getSignaturePolicy()
	{
		return signaturePolicy;
	}
	/**
         * Set signature policy.
         * @param signaturePolicy signature policy.
         */
	public void setSignaturePolicy(SignaturePolicyIdentifier signaturePolicy)
	{
		this.signaturePolicy = signaturePolicy;
	}
        /**
	 * <code>true</code> if policy is implicit policy (accepted without
	 * indication it), else <code>false</code>.
	 */
	public boolean isImplicitPolicy()
	{
		return implicitPolicy;
	}
        /**
         * Set implicit policy.
         * <code>true</code> if policy is implicit policy (accepted without
         * indication it), else <code>false</code>.
         */
	public void setImplicitPolicy(boolean implicitPolicy)
	{
		this.implicitPolicy = implicitPolicy;
	}

	/**
	 * Get the OIDs of the signed attributes.
	 * @return OID strings of the signed attributes.
	 */
	public String[] getSignedAttributeOids()
	{
		// The OIDs are taken from whatever set was last stored with setSignedAttributes; nothing
		// is read from the signature itself here.
		return SigningCertificateValidator.getAttributeOids(signedAttributes);
	}
        /**
	 * Get the OIDs of the unsigned attributes.
	 * @return OID strings of the unsigned attributes.
	 */
	public String[] getUnsignedAttributeOids()
	{
		return SigningCertificateValidator.getAttributeOids(unsignedAttributes);
	}
        /**
         * Get SignedAttributes.
         * @return SignedAttributes.
         */
	public ASN1Set getSignedAttributes()
	{
		return signedAttributes;
	}

        /**
         * Set SignedAttributes.
         * @param signedAttributes SignedAttributes.
         */
	public void setSignedAttributes(ASN1Set signedAttributes)
	{
		this.signedAttributes = signedAttributes;
	}

	/**
	 * Get UnsignedAttributes.
	 * @return UnsignedAttributes.
	 */
	public ASN1Set getUnsignedAttributes()
	{
		return unsignedAttributes;
	}

        /**
         * Set UnsignedAttributes.
         * @param unsignedAttributes UnsignedAttributes.
         */
	public void setUnsignedAttributes(ASN1Set unsignedAttributes)
	{
		this.unsignedAttributes = unsignedAttributes;
	}

	/**
	 * Get the signing time reference provided by the signature. Null if not provided.
	 * @return The signing time reference provided by the signature. Null if not provided.
	 */
	public Attribute getSigningTimeAttribute()
	{
		// Only the first signing-time attribute is used; any further ones are ignored. A null
		// signed-attribute set is passed straight to the lookup, so its handling of null decides
		// the result.
		List<Attribute> sts = SigningCertificateValidator.getAttributesByOid(
				getSignedAttributes(),
				PKCSObjectIdentifiers.pkcs_9_at_signingTime.getId());
		if(sts.size()>0) return sts.get(0);
		return null;
	}
        /**
	 * Get the signing time reference provided by the signature.
	 * Returns null if not provided.
	 *
	 * @return The signing time reference provided by the signature.
	 *   Returns null if not provided.
	 */
	public Date getSigningTime()
	{
		Attribute sta=getSigningTimeAttribute();
		if(sta!=null)
		{
			// Only the first value of the attribute is read; Time accepts both UTCTime and
			// GeneralizedTime encodings, so either form yields a Date.
			Time sttime = Time.getInstance(sta.getAttrValues().getObjectAt(0).getDERObject());
			return sttime.getDate();
		}
		return null;
	}

	/**
	 * Get signer attribute.
	 * Returns the first signer attribute found among the signed
	 * attributes; otherwise, null is returned.
	 *
	 * @return the signer attribute found.
	 * 		   Null if not found.
	 */
	public SignerAttribute getSignerAttribute()
	{
		// As with signing time, only the first signer attribute and its first value are decoded;
		// later occurrences are ignored.
		List<Attribute> sts = SigningCertificateValidator.getAttributesByOid(
				getSignedAttributes(),
				PKCSObjectIdentifiers.id_aa_ets_signerAttr.getId());

		if(sts.size()>0)
		{
			Attribute satt=sts.get(0);
			SignerAttribute sa=SignerAttribute.getInstance(satt.getAttrValues().getObjectAt(0).getDERObject());
			return sa;
		}
		return null;
	}

	/**
	 * Get commitment type indication.
	 *
	 * @return commitment type indication.
	 */
	public CommitmentTypeIndication getCommitmentTypeIndication()
	{
		// Returns null when no commitment type indication is present among the signed attributes;
		// only the first attribute's first value is decoded.
		List<Attribute> ctis = SigningCertificateValidator.getAttributesByOid(
				getSignedAttributes(),
				PKCSObjectIdentifiers.id_aa_ets_commitmentType.getId());

		if(ctis.size()>0)
		{
			Attribute cti=ctis.get(0);
			CommitmentTypeIndication ctia=CommitmentTypeIndication.getInstance(cti.getAttrValues().getObjectAt(0).getDERObject());
			if(ctia!=null) return ctia;
		}
		return null;
	}
}
