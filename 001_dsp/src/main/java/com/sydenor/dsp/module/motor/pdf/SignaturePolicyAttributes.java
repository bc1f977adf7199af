package com.sydenor.dsp.module.motor.pdf;

import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.asn1.PolicyInfo;
import com.sydenor.dsp.module.motor.cades.AttributeNames;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Clase que encapsula los atributos para firmas avanzadas CAdES. A
 * diferencia de la clase {@link com.sydenor.dsp.module.motor.util.CmsAttributeList}
 * se controlan los atributos añadidos para que no haya más de una política
 * añadida.
 */
public class SignaturePolicyAttributes extends CmsAttributeList {

	/**
	 * Listado de OIDs de los atributos añadidos.
	 */
	private List attributeOids = new ArrayList();

	/**
	 * Indicador de política.
	 */
	private boolean policyEnforced = false;

	/**
	 * Indicador de sello de tiempo.
	 */
	private boolean timestamped = false;

	/**
	 * Constructor de la clase.
	 */
	public SignaturePolicyAttributes() {
		super();
	}

	/**
	 * Devuelve el indicador de política.
	 * @return Valor del indicador de política.
	 */
	public boolean getPolicyEnforced() {
		return this.policyEnforced;
	}

	/**
	 * Establece el indicador de política.
	 * @param policyEnforced Valor del indicador de política.
	 */
	public void setPolicyEnforced(final boolean policyEnforced) {
		this.policyEnforced = policyEnforced;
	}

	/**
	 * Indica si se debe insertar el sello de tiempo o no.
	 * @return <code>True</code> si se debe añadir sello de tiempo
	 * o no.
	 */
	public boolean isTimestamped() {
		return this.timestamped;
	}

	/**
	 * Establece si el documento se debe firmar con sello de tiempo
	 * o no.
	 * @param timestamped <code>True</code>
	 * si se debe a&ntilde;adir sello de tiempo o <code>false</code> en caso
	 * contrario.
	 */
	public void setTimestamped(final boolean timestamped) {
		this.timestamped = timestamped;
	}

	/**
	 * Añade un identificador de política al conjunto de atributos.
	 * @param policyOid Identificador de la política.
	 * @param policyQCstatements Cadenas asociadas a la política.
	 * @param policySpecsid Datos asociados a la política.
	 * @param hashAlgorithmId Algoritmo de hash a utilizar.
	 * @param policyValueHash Hash de la política.
	 * @throws PDFException Cuando ya se ha añadido una política o no se
	 * puede generar el atributo.
	 */
	public void addPolicy(final String policyOid, final String[] policyQCstatements, final byte[][] policySpecsid,
						  final String hashAlgorithmId, final byte[] policyValueHash) throws PDFException {
		// The check relies on attributeOids, filled only by add; a second policy from any of the
		// three policy methods is rejected with code 22.
		if (this.attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId())) {
			throw new PDFException(22, "One, and only one, SignaturePolicyIdentifier attribute SHALL be present");
		}

		try {
			// If building the attribute fails, nothing is added, so a later policy call can still
			// succeed.
			add(AttributeNames.policyIdentifierAttr(policyOid, policyQCstatements, policySpecsid, hashAlgorithmId, policyValueHash));
		} catch (final CAdESException e2) {
			throw new PDFException(22, e2);
		}
	}

	/**
	 * A&ntilde;ade atributos de pol&iacute;tica extendida a la firma
	 * electr&oacute;nica generada. Se comprueba que s&oacute;lo se a&ntilde;ada
	 * una de ellas.
	 * @param policyOid OID del atributo de pol&iacute;tica a insertar.
	 * @param policyInfos Listado con
	 * los objetos  {@link com.sydenor.dsp.module.motor.asn1.PolicyInfo} propios de la pol&iacute;tica
	 * @param hashAlgorithmId Identificador del Algoritmo de hash a utilizar.
	 * @param policyValueHash Hash de la pol&iacute;tica.
	 * @throws PDFException Cuando ya se ha a&ntilde;adido un
	 * atributo de pol&iacute;tica o no se puede generar el atributo.
	 */
	public void addPolicyAttributes(final String policyOid,
									final PolicyInfo[] policyInfos,
									final String hashAlgorithmId,
									final byte[] policyValueHash) throws PDFException {
		// Shares the one-policy rule with addPolicy and addDefaultPolicy; whichever runs first
		// wins.
		if (this.attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId())) {
			throw new PDFException(22, "One, and only one, SignaturePolicyIdentifier attribute SHALL be present");
		}
		try {
			add(AttributeNames.policyIdentifierAttr(policyOid, policyInfos, hashAlgorithmId, policyValueHash));
		} catch (final CAdESException e2) {
			throw new PDFException(22, e2);
		}
	}

	/**
	 * Añade una política de firma por defecto al conjunto de los atributos.
	 * @throws PDFException Cuando ya se ha añadido una política o no se
	 * puede generar el atributo.
	 */
	public void addDefaultPolicy() throws PDFException {
		// Fails if any policy was already added, including one from addPolicy or
		// addPolicyAttributes.
		if (this.attributeOids.contains(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId())) {
			throw new PDFException(22,
					"One, and only one, SignaturePolicyIdentifier attribute SHALL be present");
		}
		try {
			add(AttributeNames.defaultPolicyAttr());
		} catch (final CAdESException e2) {
			throw new PDFException(22, e2);
		}
	}

	/**
	 * Establece la referencia al certificado firmante de la firma CAdES.
	 * @param signingCertificate Certificado firmante.
	 * @param digestAlgorithm Algoritmo del digest; si es nulo se usa SHA1.
	 * @throws CAdESException Cuando se produce un error al generar el atributo asociado
	 * al certificado firmante.
	 * @throws NoSuchAlgorithmException Cuando se produce un error al generar el hash
	 * del certificado de firma.
	 * @throws CertificateException Cuando se produce un error al obtener los datos
	 * del certificado de firma.
	 * @throws java.security.cert.CertificateException Cuando se produce un error al obtener los datos
	 * del certificado de firma.
	 * @throws CryptoException Cuando se produce un error al generar el hash
	 * del certificado de firma.
	 */
	public void addSigningCertificate(final ExtendedCertificate signingCertificate,
	                                  final DigestAlgorithm digestAlgorithm)
			throws CAdESException, NoSuchAlgorithmException,
			CertificateException, java.security.cert.CertificateException, CryptoException {
		// A null digestAlgorithm falls back to SHA1.
		DigestAlgorithm digest = digestAlgorithm;
		if (digest == null) {
			digest = DigestAlgorithm.SHA1;
		}
		// Names are compared rather than instances; a SHA1 digest yields the original
		// signing-certificate attribute, and any other digest yields the V2 attribute carrying
		// that digest.
		if (digest.getName().equals(DigestAlgorithm.SHA1.getName())) {
			add(CAdESAttributes.signingCertificateAttr(signingCertificate));
		} else {
			add(CAdESAttributes.signingCertificateV2Attr(signingCertificate, digest));
		}
	}

	@Override
	public void add(final Attribute newAttr) {

		// Anotamos el OID del atributo
		final String oid = newAttr.getAttrType().getId();
		// Every attribute is recorded here before reaching the parent list, so the one-policy
		// checks see policies added through any path, including direct calls to add.
		this.attributeOids.add(oid);

		// Agregamos el atributo
		super.add(newAttr);
	}

	/**
	 * An OID never recorded by add is ignored and the parent list is left untouched.
	 */
	@Override
	public void removeByType(final DERObjectIdentifier oId) {

		// Nos aseguramos de que tenemos el OID
		if (this.attributeOids.contains(oId.getId())) {
			// Collects every matching entry, because the same OID can be recorded more than once
			// when add is called repeatedly with that type.
			final List tempOids = new ArrayList();
			for (int i = 0; i < this.attributeOids.size(); i++) {
				if (this.attributeOids.get(i).equals(oId.getId())) {
					tempOids.add(this.attributeOids.get(i));
				}
			}
			// The OID list and the parent list are cleared together so a policy can be added again
			// after its type is removed.
			this.attributeOids.removeAll(tempOids);
			super.removeByType(oId);
		}
	}
}
