package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.asn1.CommitmentTypeIndication2;
import com.sydenor.dsp.module.motor.asn1.PolicyInfo;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Atributos.
 * No se contempla que puedan existir varios atributos del mismo tipo. Si el
 * usuario quiere añadir dos atributos del mismo tipo debe crearlos manualmente
 * mediante el método heredado <code>add(Attribute)</code>.
 */
public class CAdESSignedAttributes extends CmsAttributeList {
	
	/**
	 * Mirrors the OIDs of the attributes added through add(), one entry per call, and is used by
	 * the add methods to reject duplicates.
	 */
	private List attributeOids = new ArrayList();
	
	/**
	 * Añade un atributo ContentHints al CAdESObject.
	 * 
	 * @param contenType
	 *            Tipo de contenido a indicar en el atributo.
	 * @param content
	 *            Descripción a indicar en el atributo. Este argumento puede ser
	 *            <code>null</code>.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addContentHints(String contenType, String content)
			throws CAdESException {
		// This check only sees attributes that were added through this class's add(), which is
		// what fills attributeOids.
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_contentHint.getId()))
			throw new CAdESException(2,
					"One, and only one, ContentHints attribute SHALL be present");
		add(AttributeNames.contentHintsAttr(content, contenType));
	}

	/**
	 * Añade un atributo ContentHints al CAdESObject.
	 * 
	 * @param hints
	 *            El valor del atributo.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addContentHintsAttribute(ContentHints hints)
			throws CAdESException {
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_contentHint.getId()))
			throw new CAdESException(2,
					"One, and only one, ContentHints attribute SHALL be present");
		add(AttributeNames.contentHintAttr(hints));
	}
	
	/**
	 * Añade un atributo Signature Policy al CAdESObject.
	 * El caso sin atributo ('Implicit policy') está cubierto y puede hacerse
	 * sin argumentos mediante <code>addImplicitSignaturePolicy()</code>.
	 * 
	 * @param policyId
	 *            Identificador de la política a indicar en el atributo, como OID.
	 * @param hashAlgorithms
	 *            Array con los algoritmos de hash del atributo, según
	 *            <code>DigestAlgorithm</code>.
	 * @param hashes
	 *            Array con los valores de hash associados, y en el mismo orden
	 *            que los algoritmos de hash del atributo.
	 * @param sigPolicyUri
	 *            URI de la política de firma a indicar en el atributo.
	 *            Este argumento puede ser <code>null</code>.
	 * @param noticeDescription
	 *            Descripción de la política a indicar en el atributo.
	 *            Puede ser <code>null</code> si no se va a rellenar.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addSignaturePolicy(String policyId, String[] hashAlgorithms,
			byte[][] hashes, String sigPolicyUri, byte[] noticeDescription)
			throws CAdESException {
		// The explicit, reference-based and implicit policy methods share one OID, so only one of
		// the three forms can be added.
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId()))
			throw new CAdESException(2,
					"One, and only one, SignaturePolicyIdentifier attribute SHALL be present");
		add(AttributeNames.sigPolicyAttr(policyId, hashAlgorithms, hashes,
				sigPolicyUri, noticeDescription));
	}

	/**
	 * Añade un atributo Signature Policy al CAdESObject.
	 * 
	 * @param policyIdentifier Identificador de la política a indicar en el atributo.
	 * @param policyReferences Array con las referencias de la política.
	 * @param sigPolicyUri URI de la política de firma a indicar en el atributo.
	 * 			Este argumento puede ser <code>null</code>.
	 * @param noticeDescription Descripción de la política a indicar en el atributo.
	 *            Puede ser <code>null</code> si no se va a rellenar.
	 * @throws CAdESException Si ya existía otro atributo de este tipo.
	 */
	public void addSignaturePolicyReferences(String policyIdentifier, PolicyInfo[] policyReferences, 
			String sigPolicyUri, byte[] noticeDescription) throws CAdESException {
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId()))
			throw new CAdESException(2,
					"One, and only one, SignaturePolicyIdentifier attribute SHALL be present");
		add(AttributeNames.sigPolicyAttrFromQualifiers(policyIdentifier, policyReferences,
				sigPolicyUri, noticeDescription));
	}
	
	/**
	 * Añade un atributo Signature Policy al CAdESObject.
	 * Implicit Signature Policy.
	 * 
	 * @throws CAdESException Si ya existía otro atributo de este tipo.
	 */
	public void addImplicitSignaturePolicy() throws CAdESException {
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId()))
			throw new CAdESException(2,
					"One, and only one, SignaturePolicyIdentifier attribute SHALL be present");
		add(AttributeNames.emptySigPolicyAttr());
	}

	/**
	 * Añade el atributo SignerLocation al CAdESObject.
	 * 
	 * @param country
	 *            Nombre del país a indicar en el atributo.
	 * @param locality
	 *            Localidad a indicar en el atributo.
	 * @param codes
	 *            Códigos de dirección o código postal.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addSignerLocation(String country,
			String locality, String[] codes) throws CAdESException {
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_signerLocation.getId()))
			throw new CAdESException(2,
			"One, and only one, SignerLocation attribute SHALL be present");
		add(AttributeNames.signerLocationAttrFromStrings(country,
				locality, codes));
	}

	/**
	 * Añade el atributo SignerAttributes al CAdESObject.
	 * 
	 * @param reclamadas
	 *            Array de strings. Cada uno indica un atributo de firma reclamado.
	 * @param certificadas
	 *            Array de strings con los atributos certificados.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addSignerAttributes(String[] reclamadas,
			String[] certificadas) throws CAdESException {
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_signerAttr.getId()))
			throw new CAdESException(2,
					"One, and only one, SignerAttribute attribute SHALL be present");
		add(AttributeNames.signerAttrFromValues(reclamadas,
				certificadas));
	}
	
	/**
	 * Añade un atributo String al CAdESObject.
	 * 
	 * @param description
	 *            La conversión a string de la entidad ASN.1 correspondiente al
	 *            valor del atributo.
	 * @throws CAdESException
	 *             Si se produce un error al crear el atributo.
	 */
	public void addStringAttribute(String description) throws CAdESException {
		// No duplicate check is made here, so several string attributes can be added.
		add(AttributeNames.descriptionAttr(description));
	}
	
	/**
	 * Añade un atributo SigningCertificateV2 al CAdESObject.
	 * 
	 * @param cert
	 *            X509Certificate correspondiente al certificado del firmante.
	 * @param digAlg
	 *            Algoritmo de hash.
	 * @throws CAdESException
	 *             Si ya existía un atributo SigningCertificate o
	 *             SigningCertificateV2.
	 */
	public void addSigningCertificateV2(X509Certificate cert,
			DigestAlgorithm digAlg) throws CAdESException {
		// SigningCertificate and V2 exclude each other. Adding V2 is refused if either one is
		// already present, whatever the combination.
		boolean hasCM = attributeOids.contains(PKCSObjectIdentifiers.id_aa_signingCertificate.getId());
		boolean hasCMv2 = attributeOids.contains(PKCSObjectIdentifiers.id_aa_signingCertificateV2.getId());
		if (!hasCM) {
			if (hasCMv2)
				throw new CAdESException(2,
						"One, and only one, of the following attributes SHALL be present, 'ESS signing certificate v2 attribute'");
		} else {
			if (!hasCMv2) {
				throw new CAdESException(2,
						"One, and only one, of the following alternative attributes SHALL be present"
						+ ", 'ESS signing certificate attribute' or 'ESS signing certificate v2 attribute'");
			} else {
				throw new CAdESException(2,
						"One, and only one, of the following alternative attributes SHALL be present"
						+ ", 'ESS signing certificate attribute' or 'ESS signing certificate v2 attribute'");
			}
		}
		
		add(AttributeNames.signingCertificateV2Attr(cert, digAlg));
	}
	
	/**
	 * Añade un atributo SigningCertificate al CAdESObject.
	 * 
	 * @param cert
	 *            X509Certificate correspondiente al certificado del firmante.
	 * @throws CAdESException
	 *             Si ya existía un atributo SigningCertificate o
	 *             SigningCertificateV2.
	 */
	public void addSigningCertificate(X509Certificate cert)
			throws CAdESException {
		// The same rule as for V2: any existing signing certificate attribute, V1 or V2, blocks
		// the addition.
		boolean hasCM = attributeOids.contains(PKCSObjectIdentifiers.id_aa_signingCertificate.getId());
		boolean hasCMv2 = attributeOids.contains(PKCSObjectIdentifiers.id_aa_signingCertificateV2.getId());
		if (hasCM)
			throw new CAdESException(2,
					"One, and only one, of the following attributes SHALL be present"
					+ ", 'ESS signing certificate attribute'");
		if (hasCMv2)
			throw new CAdESException(2,
					"One, and only one, of the following alternative attributes SHALL be present"
					+ ", 'ESS signing certificate attribute' or 'ESS signing certificate v2 attribute'");
		
		add(AttributeNames.signingCertificateAttr(cert));
	}

	/**
	 * Añade un atributo ContentReference al CAdESObject.
	 * 
	 * @param contentType
	 *            Content-Type de la firma.
	 * @param hashValue
	 *            Byte Array correspondiente al valor del hash.
	 * @param identifier
	 *            Identifier.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addContentReference(String contentType, byte[] hashValue,
			byte[] identifier) throws CAdESException {
		// Uses the CAdES-specific OID rather than a PKCS identifier.
		if (attributeOids.contains(CAdESAttributes.contentReferenceOid.getId())) {
			throw new CAdESException(2,
					"One, and only one, ContentReference attribute SHALL be present");
		}
		add(AttributeNames.contentReferenceAttrFromBytes(contentType, hashValue, identifier));
	}
	
	/**
	 * Añade un atributo CommitmentTypeIndication al CAdESObject.
	 * 
	 * @param commitmentTypeIdentifier
	 *            Identificador del tipo de compromiso a indicar en el atributo,
	 *            como OID.
	 * @param commitmentQualifier
	 *            Array con los qualifiers del commitment.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addCommitmentTypeIndication(
			String commitmentTypeIdentifier, CommitmentTypeIndication2[] commitmentQualifier)
			throws CAdESException {
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_commitmentType.getId()))
			throw new CAdESException(2,
					"One, and only one, CommitmentTypeIndication attribute SHALL be present");
		add(AttributeNames.commitmentTypeAttrFromQualifiers(
				commitmentTypeIdentifier, commitmentQualifier));
	}

	/**
	 * Añade un atributo ContentIdentifier al CAdESObject.
	 * 
	 * @param identifier
	 *            Valor correspondiente al atributo ContentIdentifier.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addContentIdentifier(byte[] identifier)
			throws CAdESException {
		if (attributeOids.contains(PKCSObjectIdentifiers.id_aa_contentIdentifier.getId()))
			throw new CAdESException(2,
					"One, and only one, ContentIdentifier attribute SHALL be present");
		add(AttributeNames.contentIdentifierAttrFromBytes(
				identifier));
	}

	/**
	 * Añade un atributo SigningTime al CAdESObject.
	 * 
	 * @param time
	 *            Momento de firma del documento.
	 * @throws CAdESException
	 *             Si ya existía otro atributo de este tipo.
	 */
	public void addSigningTime(Date time) throws CAdESException {
		if (attributeOids.contains(CMSAttributes.signingTime.getId()))
			throw new CAdESException(2,
					"One, and only one, SigningTime attribute SHALL be present");
		add(CAdESAttributes.signingTimeAttr(time));
	}
	
	/**
	 * Añade el atributo especificado.
	 * 
	 * @param attribute
	 *            El atributo a añadir.
	 */
	@Override
	public void add(Attribute attribute) {
		// The OID is recorded before delegating, so that the duplicate checks see every attribute
		// that goes through here.
		String oid = attribute.getAttrType().getId();
		attributeOids.add(oid);
		super.add(attribute);
	}
	
	@Override
	public void removeByType(DERObjectIdentifier type) {
		// Removal is forwarded to the parent only when the OID is tracked; attributes that were
		// not added through add() are left in place.
		if (attributeOids.contains(type.getId())) {
			List removedOids = new ArrayList();
			for (int i = 0; i < attributeOids.size(); i++) {
				if (((String)attributeOids.get(i)).equals(type.getId())) {
					removedOids.add(attributeOids.get(i));
				}
			}
			// removeAll drops every occurrence of the OID, which keeps the list in step with the
			// parent's removal by type.
			attributeOids.removeAll(removedOids);
			super.removeByType(type);
		}
	}

}
