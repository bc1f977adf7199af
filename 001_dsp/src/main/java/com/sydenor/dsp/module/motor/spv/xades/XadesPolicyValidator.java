/*
 * Checks a XAdES signature against a signature policy whose rules arrive as an XML document inside
 * the policy details, and reports each rule it breaks as a numbered error. validate finds the XML
 * rule document, parses it into a SignaturePolicy, stores the signature in a field and chooses
 * verification or generation mode. It then checks the policy digest, the policy info tree and the
 * policy hash algorithm. The info check descends through the validation policy into common rules,
 * signer and verifier rules, trust conditions and commitment rules. Every private check reads the
 * signature field that validate sets, so these checks can only run after it. Missing optional
 * policy elements are logged and skipped, while missing required ones report an error code through
 * the inherited reportError.
 */
package com.sydenor.dsp.module.motor.spv.xades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.xml.etsi102038.CertificateReference;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommitmentRule;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommitmentRulesList;
import com.sydenor.dsp.module.motor.xml.etsi102038.CommonRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.DigestMethod;
import com.sydenor.dsp.module.motor.xml.etsi102038.MandatedQProperties;
import com.sydenor.dsp.module.motor.xml.etsi102038.QualifyingProperty;
import com.sydenor.dsp.module.motor.xml.etsi102038.SelectedCommitment;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolExtensions;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyDigest;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyExtension;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignPolicyInfo;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignatureValidationPolicy2;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignerAndVerifierRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignerRules;
import com.sydenor.dsp.module.motor.xml.etsi102038.TimeDelta;
import com.sydenor.dsp.module.motor.xml.etsi102038.TimeStampTrustCondition;
import com.sydenor.dsp.module.motor.xml.etsi102038.VerifierRules;
import com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeIndication2;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Single-use policy checker: validate overwrites the signature field and the mode flags on each
 * call, so one instance should not be shared by concurrent validations.
 */
public final class XadesPolicyValidator extends AbstractSignPolicyValidationInVerificationXAdES {

	private final Log log = LogFactory.getLog();

	/**
	 * Firma a validar.
	 */
	private XadesSignatureAttributes signature = null;

	/**
	 * Crea un nuevo verificador de la pol&iacute;tica.
	 *
	 * @param policy Datos de la pol&iacute;tica.
	 */
	public XadesPolicyValidator(SignPolicyDetails policy, boolean startsSignature) {
		super(policy, startsSignature);
	}

	/**
	 * Valida la pol&iacute;tica establecida sobre la firma.
	 *
	 * @param sig   Firma a validar.
	 * @param sigVF Informaci&oacute;n de la verificaci&oacute;n; si es
	 *              <code>null</code> se trata de la generaci&oacute;n de una
	 *              firma.
	 * @throws SignaturePolicyValidatorException En el caso de error de
	 *                                           validaci&oacute;n.
	 */
	@Override
	public void validate(final XadesSignatureAttributes sig, final SignatureInfo sigVF) throws SignaturePolicyValidatorException {
		// Declared outside the try so the parsed policy stays in scope after the XMLException
		// handler.
		SignaturePolicy pol = null;

		try {
			byte[] rules = null;
			// The raw list is expected to hold only SignDocument entries, since each one is cast
			// without a check. The first entry whose id matches the XML rule type wins, because of
			// the break below.
			final List extensions = getPolicy().getExtensions();
			if (extensions != null) {
				for (int i = 0; i < extensions.size(); i++) {
					final SignDocument doc = (SignDocument) extensions.get(i);
					if (doc.getDocumentId().equals(PolicyRuleType.XML.toString())) {
						rules = doc.getContent();
						break;
					}
				}
			}

			// A null extension list and a list with no XML rule document both end here with code
			// 0. This happens before the signature argument is even looked at.
			if (rules == null) {
				throw new SignaturePolicyValidatorException(0, "Rules is null");
			}

			// Only XMLException is turned into the "no rules available" error below; other
			// exceptions from parsing or from building the policy propagate unchanged.
			final Document docRules = XmlDocumentUtil.parseDocument(new ByteArrayInputStream(rules), false);

			pol = new SignaturePolicy("SignaturePolicy", docRules.getDocumentElement(), "");

		}
		catch (final XMLException ex) {
			throw new SignaturePolicyValidatorException(0, "No se dispone de reglas de politica de firma");
		}

		// Checked only after the rules are parsed, so a policy with no rules is reported in
		// preference to a missing signature.
		if (sig == null) {
			throw new SignaturePolicyValidatorException(0, "No se dispone de documento de firma");

		}

		// Every later check reads this field instead of taking the signature as a parameter.
		this.signature = sig;

		// Verification info given means a signature is being verified: failFast becomes true and
		// errors go to sigVF as the error handler. In generation errorHandler keeps its previous
		// value. failFast later decides whether CautionPeriod and SignatureTimeStampDelay are
		// checked.
		if (sigVF != null) {
			failFast = true;
			errorHandler = sigVF;
		}
		else
			failFast = false;

		// Order of checks: digest, then the whole SignPolicyInfo tree, then the digest algorithm.
		// Whether later steps still run after an error depends on what reportError does.
		validateSignPolicyDigest(pol.getSignPolicyDigest());

		validateSignPolicyInfo(pol.getSignPolicyInfo());

		validateSignPolicyHashAlgorithm(pol.getSignPolicyDigestAlg());

	}

	/**
	 * Compares the policy's digest value with the SigPolicyHash digest value in the signature's
	 * SignaturePolicyIdentifier, ignoring case. A missing policy digest reports 40 and a mismatch
	 * reports 38.
	 */
	private void validateSignPolicyDigest(final SignPolicyDigest spd) throws SignaturePolicyValidatorException {

		if (spd == null) {
			this.log.error("Error. No se ha establecido el elemento SignPolicyDigest en la pol\u00edtica de firma.");
			reportError(40);
			return;
		}

		// The getter chain has no null checks, so the signature must carry
		// SignedSignatureProperties, a SignaturePolicyIdentifier and a SigPolicyHash for this line
		// to complete.
		final String spr = this.signature.getXadesSignature().getSignedSignatureProperties().getSignaturePolicyIdentifier().getSignaturePolicyId().getSigPolicyHash().getDigestValue().getValue();
		if (!spd.getDigestValue().equalsIgnoreCase(spr))
		{
			this.log.debug("No coincide digest en validaci\u00F3n de pol\u00EDtica");
			reportError(38);

		}

	}

	/**
	 * Compares the digest method algorithm URI from the policy with the one in the signature's
	 * SigPolicyHash, ignoring case. An absent DigestMethod in the policy reports 44 and a
	 * different URI reports 39.
	 */
	private void validateSignPolicyHashAlgorithm(final DigestMethod spd) throws SignaturePolicyValidatorException {

		if (spd == null) {
			this.log.error("Error. No se ha establecido el elemento SignPolicyDigest en la pol\u00edtica de firma.");
			reportError(44);
			return;
		}

		final String spr = this.signature.getXadesSignature().getSignedSignatureProperties().getSignaturePolicyIdentifier().getSignaturePolicyId().getSigPolicyHash().getDigestMethod().getAlgorithm();
		if (!spd.getAlgorithm().equalsIgnoreCase(spr))
		{
			reportError(39);

		}

	}

	/**
	 * Checks that the policy identifier matches the one in the signature, then always goes on to
	 * SignatureValidationPolicy, even after a mismatch.
	 */
	private void validateSignPolicyInfo(final SignPolicyInfo spi) throws SignaturePolicyValidatorException {
		this.log.debug("Se inicia la validaci\u00F3n SignPolicyInfo");

		if (spi == null) {
			this.log.error("Error. No se ha establecido el elemento SignaturePolicyInfo en la pol\u00EDtica.");
			reportError(2);
			return;
		}
		this.log.debug("Se valida el identificador de la pol\u00EDtica de la firma.");
		// This lookup is outside the try, so a gap in the policy's own identifier chain propagates
		// instead of being reported as error 4.
		final String idn = spi.getSignPolicyId().getIdentifier().getValue();
		try {
			if (!idn.equalsIgnoreCase(this.signature.getXadesSignature().getSignedSignatureProperties().getSignaturePolicyIdentifier().getSignaturePolicyId().getSigPolicyId().getIdentifier().getIdentifierValue())) {
				this.log.error("El identificador de la pol\u00EDtica de la firma no coincide con el identificador de la pol\u00EDtica configurada");
				reportError(4);
			}
		}
		catch (final Exception ex) {
			this.log.error("Error al recuperar el identificador de la pol\u00EDtica.", ex);
			reportErrorMessage(4, ex.getMessage());
		}

		this.log.debug("Validado el identificador de la pol\u00EDtica de la firma.");

		validateSignatureValidationPolicy(spi.getSignatureValidationPolicy());
		this.log.debug("Fin de la validaci\u00F3n SignPolicyInfo");

	}

	/**
	 * A missing SignatureValidationPolicy reports 3. Otherwise the inherited signing-period check
	 * runs, then common rules, then commitment rules, so rules specific to a commitment are
	 * applied after the general ones.
	 */
	private void validateSignatureValidationPolicy(final SignatureValidationPolicy2 svp) throws SignaturePolicyValidatorException {
		this.log.debug("Validando SignatureValidationPolicy");

		if (svp == null) {
			this.log.error("No se ha configurado en la pol\u00edtica el elemento SignatureValidationPolicy");
			reportError(3);
			return;
		}

		validateSigningPeriod(svp.getSigningPeriod(), this.signature);

		validateCommonRules(svp.getCommonRules());
		validateCommitmentRules(svp.getCommitmentRules());

		this.log.debug("Validado SignatureValidationPolicy");
	}

	/**
	 * CommonRules is required (error 7). Five checks run in a fixed order: signer and verifier
	 * rules, signing certificate trust, timestamp trust, role trust and algorithm constraints.
	 * validateCommitmentRule repeats the same five checks with elements taken from a commitment
	 * rule.
	 */
	private void validateCommonRules(final CommonRules cr) throws SignaturePolicyValidatorException {
		this.log.debug("Validando CommonRules");

		if (cr == null) {
			this.log.error("No se ha configurado en la pol\u00EDtica CommonRules");
			reportError(7);
			return;
		}

		SignerAndVerifierRules saver = cr.getSignerAndVerifierRules();
		validateSignerAndVerifierRules(saver);
		validateSigningCertTrustCondition(cr.getSigningCertTrustCondition(), this.signature);

		TimeStampTrustCondition ststc = cr.getTimeStampTrustCondition();
		validateTimeStampTrustCondition(ststc);

		validateRoleTrustConditionForSignature(cr.getRoleTrustCondition(), this.signature);

		validateAlgorithmConstraintSet(cr.getAlgorithmConstraintSet(), this.signature);
		this.log.debug("Validado CommonRules");
	}

	/**
	 * Optional element: when it is null the method returns without reporting an error.
	 */
	private void validateSignerAndVerifierRules(final SignerAndVerifierRules saver) throws SignaturePolicyValidatorException {
		this.log.debug("Validando SignerAndVerifierRules");

		if (saver == null) {
			this.log.debug("No se han establecido SignerAndVerifierRules en la pol\u00EDtica.");
			return;
		}

		validateSignerRules(saver.getSignerRules());
		validateVerifierRules(saver.getVerifierRules());
		this.log.debug("Validado SignerAndVerifierRules");

	}

	/**
	 * Optional element. When present, the ExternalSignedData flag is checked first, then mandated
	 * signed and unsigned properties, certificate references, certificate values and policy
	 * extensions, in that order.
	 */
	private void validateSignerRules(final SignerRules sr) throws SignaturePolicyValidatorException {
		this.log.debug("Validando SignerRules");

		if (sr == null) {
			this.log.debug("No se han establecido SignerRules en la pol\u00EDtica.");
			return;
		}

		this.log.debug("Validando ExternalSignedObjects");
		if (sr.getExternalSignedData() != null) {
			// new Boolean(String) is true only for "true" in any letter case, so a value such as
			// "yes" or "1" counts as false and makes the check below apply.
			final boolean esd = new Boolean(sr.getExternalSignedData().getValue()).booleanValue();
			// Error 8 requires both conditions: the policy disallows external signed data, and the
			// signature's isCheckPolicy flag is set.
			if (!esd && this.signature.isCheckPolicy()) {
				this.log.error("Existen objetos firmados fuera del elemento Signature");
				reportError(8);
			}
		}

		validateMandatedSignedQProperties(sr.getMandatedSignedQProperties());
		validateMandatedUnsignedQProperties(sr.getMandatedUnsignedQProperties());
		validateMandatedCertificateRef(sr.getMandatedCertificateRef());
		validateMandatedCertificateInfo(sr.getMandatedCertificateInfo());
		validateSignPolicyExtensions(sr.getSignPolExtensions());
		this.log.debug("Validado SignerRules");

	}

	/**
	 * Requires every non-blank QualifyingProperty value in the policy to appear, with exact case,
	 * among the signature's getPolicyUris strings. For example, policy values SigningTime and
	 * SigningCertificate against a signature list holding only SigningCertificate report 9 for
	 * SigningTime.
	 */
	private void validateMandatedSignedQProperties(final MandatedQProperties msp) throws SignaturePolicyValidatorException {
		this.log.debug("Validando MandatedSignedQProperties");

		if (msp == null) {
			this.log.debug("No se han establecido MandatedSignedQProperties en la pol\u00EDtica.");
			return;
		}

		final QualifyingProperty[] qps = msp.getQualifyingProperties();
		if (qps != null && qps.length > 0) {
			final String[] pdgts = this.signature.getPolicyUris();
			final List listSignedProperties = new ArrayList();
			// A null or empty array from the signature leaves the list empty, so any non-blank
			// policy value then fails.
			if (pdgts != null && pdgts.length > 0) {
				this.log.debug("Se recorren las propiedades firmadas y se comprueba que est\u00E1n todas las que la pol\u00EDtica determina.");
				for (int i = 0; i < pdgts.length; i++) {
					this.log.debug("SignedProperty: " + pdgts[i]);
					listSignedProperties.add(pdgts[i]);
				}

			}

			// validamos cada una de las que configura la política
			for (int i = 0; i < qps.length; i++) {
				// Blank policy entries are skipped rather than treated as required.
				if (qps[i].getValue() == null || qps[i].getValue().equals("")) {

					continue;
				}
				if (!listSignedProperties.contains(qps[i].getValue())) {
					this.log.error("La propiedad: " + qps[i].getValue() + " no se encuentra entre la lista de propiedades firmadas de la firma.");
					// Returns on the first missing property, so at most one error 9 is reported
					// per call and later entries are not examined.
					reportError(9);
					return;
				}
			}

		}
		else {
			this.log.debug("No se han establecido QProperties en la pol\u00EDtica.");
		}
		this.log.debug("Validado MandatedSignedQProperties");

	}

	/**
	 * Same algorithm as the signed variant, but it matches against getPolicyDigests and reports
	 * code 10. validateVerifierRules also calls it, so it can run twice for one signature when
	 * both SignerRules and VerifierRules set unsigned properties.
	 */
	private void validateMandatedUnsignedQProperties(final MandatedQProperties msp) throws SignaturePolicyValidatorException {
		this.log.debug("Validando MandatedUnSignedQProperties");

		if (msp == null) {
			this.log.debug("No se han establecido MandatedUnsignedQProperties en la pol\u00EDtica.");
			return;
		}

		final QualifyingProperty[] qps = msp.getQualifyingProperties();

		if (qps != null && qps.length > 0) {
			final String[] pdgts = this.signature.getPolicyDigests();
			final List listSignedProperties = new ArrayList();
			if (pdgts != null && pdgts.length > 0) {
				this.log.debug("Se recorren las propiedades firmadas y se comprueba que est\u00E1n todas las que la pol\u00EDtica determina.");
				for (int i = 0; i < pdgts.length; i++) {
					this.log.debug("SignedProperty: " + pdgts[i]);
					listSignedProperties.add(pdgts[i]);
				}

			}

			// validamos cada una de las que configura la politica
			for (int i = 0; i < qps.length; i++) {
				if (qps[i].getValue() == null || qps[i].getValue().equals("")) {

					continue;
				}
				if (!listSignedProperties.contains(qps[i].getValue())) {
					this.log.error("La propiedad: " + qps[i].getValue() + " no se encuentra entre la lista de propiedades firmadas de la firma.");
					reportError(10);
					return;
				}
			}

		}
		else {
			this.log.debug("No se han establecido QProperties en la pol\u00EDtica.");
		}
		this.log.debug("Validado MandatedUnSignedQProperties");

	}

	/**
	 * CertRole is matched ignoring case. SIGNERONLY requires hasSignerCertificateRef (error 11),
	 * FULLPATH requires hasCompleteCertificateRefs (error 12), and any other role reports 13. A
	 * null role only logs.
	 */
	private void validateMandatedCertificateRef(final CertificateReference cr) throws SignaturePolicyValidatorException {
		this.log.debug("Validando MandatedCertificateRef");

		if (cr == null) {
			this.log.debug("No se ha establecido MandatedCertificateRef en la pol\u00EDtica.");
			return;
		}

		if (cr.getCertRole() != null) {
			final String role = cr.getCertRole();
			this.log.debug("CertRole: " + role);
			if (role.equalsIgnoreCase("SIGNERONLY")) {
				if (!this.signature.hasSignerCertificateRef()) {
					reportError(11);
				}

				this.log.debug("Solamente se encuentra el certificado firmante y no toda la cadena de certificaci\u00F3n. Es correcto.");
			}
			else if (role.equalsIgnoreCase("FULLPATH")) {
				if (!this.signature.hasCompleteCertificateRefs()) {
					reportError(12);
				}
			}
			else {
				this.log.error("CertRole unknown: " + role);
				reportError(13);
			}
		}
		else {
			this.log.debug("No se ha establecido CertRole en la pol\u00EDtica.");
		}
		this.log.debug("Validado MandatedCertificateRef");

	}

	/**
	 * Mirrors validateMandatedCertificateRef, but for certificate values. SIGNERONLY only needs
	 * getCertificateValues to be non-null (14), FULLPATH needs hasCompleteCertificateValues (15),
	 * and an unknown role reports 16.
	 */
	private void validateMandatedCertificateInfo(final CertificateReference cr) throws SignaturePolicyValidatorException {
		this.log.debug("Validando MandatedCertificateInfo");

		if (cr == null) {
			this.log.debug("No se ha establecido MandatedCertificateInfo en la pol\u00EDtica.");
			return;
		}

		if (cr.getCertRole() != null) {
			final String role = cr.getCertRole();
			this.log.debug("CertRole: " + role);
			if (role.equalsIgnoreCase("SIGNERONLY")) {
				if (this.signature.getCertificateValues() == null) {
					reportError(14);
				}
				this.log.debug("Solamente se encuentra el certificado firmante y no toda la cadena de certificaci\u00F3n. Es correcto.");
			}
			else if (role.equalsIgnoreCase("FULLPATH")) {
				if (!this.signature.hasCompleteCertificateValues()) {
					reportError(15);
				}

			}
			else {
				this.log.error("CertRole unknown: " + role);
				reportError(16);
			}
		}

		this.log.debug("Validado MandatedCertificateInfo");

	}

	/**
	 * Each extension is identified by the local name of its first element child. MinVersion,
	 * BaseMode, SignatureModes and AllowedValues are checked, and any other name is ignored. Every
	 * extension must have at least one element child, because item(0) is dereferenced without a
	 * check.
	 */
	private void validateSignPolicyExtensions(final SignPolExtensions se) throws SignaturePolicyValidatorException {
		this.log.debug("Validando SignPolicyExtensions");

		if (se == null) {
			this.log.debug("No se ha establecido SignPolicyExtensions en la pol\u00EDtica.");
			return;
		}

		this.log.debug("Se validan SignPolicyExtensions seg\u00FAn la pol\u00EDtica General del Estado.");

		final SignPolicyExtension[] spExtensions = se.getExtensions();
		for (int i = 0; i < spExtensions.length; i++) {
			final Node c = spExtensions[i].filterElements(spExtensions[i].getElement().getChildNodes()).item(0);
			this.log.debug("Extensión: " + c.getLocalName());
			if (c.getLocalName().equals("MinVersion")) {
				this.log.debug("Se procesa extensión: " + c.getLocalName());
				final String value = c.getTextContent();
				this.log.debug("Valor de la extensión: " + value);
				this.log.debug("Se recupera el namespace de la firma para determinar la versión XAdES de la firma");
				// The signature's XAdES version is taken from the namespace URI of its XAdES
				// element.
				String namespace = this.signature.getXadesSignature().getElement().getNamespaceURI();
				this.log.debug("Namespace de la firma: " + namespace);

				// Se le quita el # final si lo tuviera
				int lastCharRemove = 0;
				if (value.endsWith("#"))
					lastCharRemove = 1;

				// Takes the text after the first "/v" and drops one trailing '#', so a value
				// ending in "/v1.3.2#" gives "1.3.2". When "/v" is absent, indexOf returns -1 and
				// the substring starts at index 1.
				String versionPolicy = value.substring(value.indexOf("/v") + 2, value.length() - lastCharRemove);
				this.log.debug("Versión de la política: " + versionPolicy);

				lastCharRemove = 0;
				if (namespace.endsWith("#"))
					lastCharRemove = 1;

				// Same extraction as for the policy value, applied to the signature's namespace.
				String versionSignature = namespace.substring(namespace.indexOf("/v") + 2,
						namespace.length() - lastCharRemove);
				this.log.debug("Versión de la firma: " + versionSignature);

				StringTokenizer tpolicy = new StringTokenizer(versionPolicy, ".");
				StringTokenizer tfirma = new StringTokenizer(versionSignature, ".");

				// Components are compared pairwise, driven by the policy's token count, up to the
				// first position where they differ. An error is reported when the signature
				// component there is numerically lower than the policy one, so "1.3.1" against a
				// policy of "1.3.2" reports at the third position. A signature version with fewer components than the policy
				// makes tfirma.nextToken() throw NoSuchElementException, and a non-numeric
				// component throws NumberFormatException.
				while (tpolicy.hasMoreTokens()) {
					String update = tpolicy.nextToken();
					String valuefirma = tfirma.nextToken();
					if (new Integer(valuefirma).intValue() < new Integer(update).intValue()) {
						this.log.error("La Versión de la firma: " + versionSignature
								+ "es inferior a la versión que se determina en la política: " + versionPolicy);
						reportError(17);
						break;
					}
					// A higher signature component ends the comparison with no error. For example,
					// signature 1.4.1 against policy 1.3.2 stops at 4 > 3, even though the third
					// component is lower.
					if (new Integer(valuefirma).intValue() > new Integer(update).intValue())
						break;

				}
			}
			// Exact, case-sensitive match: any BaseMode text other than "EPES" reports 18.
			if (c.getLocalName().equals("BaseMode")) {
				this.log.debug("Se procesa extensión: " + c.getLocalName());
				final String basemode = c.getTextContent();
				this.log.debug("Valor extensión: " + basemode);
				if (!basemode.equals("EPES")) {
					this.log.error("Valor extensión debe ser EPES");
					reportError(18);
				}
			}

			// Only the first element child of SignatureModes is read, and it must be named "mode".
			// Its text is matched ignoring case: enveloped needs hasSignaturePolicyFlag (19),
			// enveloping needs isEnabled (20), and detached or implicit-detached needs
			// isCheckPolicy (21). Other mode values report nothing.
			if (c.getLocalName().equals("SignatureModes")) {
				this.log.debug("Se procesa extensión: " + c.getLocalName());
				final NodeList signatureModes = spExtensions[i].filterElements(c.getChildNodes());
				final Node signatureMode = signatureModes.item(0);
				final String value = signatureMode.getTextContent();

				if (signatureMode.getLocalName().equals("mode")) {
					this.log.debug("Valor del modo de firma: " + value);
					if (value.equalsIgnoreCase("enveloped") && !this.signature.hasSignaturePolicyFlag()) {
						this.log.error("La firma no es enveloped");
						reportError(19);
					}
					if (value.equalsIgnoreCase("enveloping") && !this.signature.isEnabled()) {
						this.log.error("La firma no es enveloping");
						reportError(20);
					}
					if ((value.equalsIgnoreCase("implicit-detached") || value.equalsIgnoreCase("detached")) && !this.signature.isCheckPolicy()) {
						this.log.error("La firma no es detached");
						reportError(21);
					}

				}

			}
			// Expected structure: a first child NodeName with the text "transform", then a second
			// child Values whose first element child is "value". Only the enveloped-signature
			// transform URI is acted on, and it requires hasSignaturePolicyFlag, otherwise it
			// reports 22.
			if (c.getLocalName().equals("AllowedValues")) {
				this.log.debug("Se procesa extensión: " + c.getLocalName());
				final NodeList allowsvLs = spExtensions[i].filterElements(c.getChildNodes());
				final Node name = allowsvLs.item(0);
				final String value = name.getTextContent();
				if (name.getLocalName().equals("NodeName")) {
					if (value.equals("transform")) {
						this.log.debug("Se procesa: " + value);

						// The structure needs a second element child here, and only the first
						// value inside Values is inspected.
						final Node values = allowsvLs.item(1);
						if (values.getLocalName().equals("Values")) {
							final Node v = spExtensions[i].filterElements(values.getChildNodes()).item(0);
							final String valor = v.getTextContent();
							if (v.getLocalName().equals("value")) {
								this.log.debug("Valor de la transform: " + valor);
								if (valor.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
									if (!this.signature.hasSignaturePolicyFlag()) {
										this.log.error("El valor de la transform es http://www.w3.org/2000/09/xmldsig#enveloped-signature y la firma no es enveloped.");
										reportError(22);
									}

								}
							}
						}
					}
				}

			}

		}

		this.log.debug("Validado SignPolicyExtensions");

	}

	/**
	 * The only verifier rule checked is the mandated unsigned properties list.
	 */
	private void validateVerifierRules(final VerifierRules vr) throws SignaturePolicyValidatorException {
		this.log.debug("Validando VerifierRules");

		if (vr == null) {
			this.log.debug("No se ha establecido VerifierRules en la pol\u00EDtica.");
			return;
		}

		validateMandatedUnsignedQProperties(vr.getMandatedUnsignedQProperties());
		this.log.debug("Validado VerifierRules");

	}

	/**
	 * Revocation requirements for the timestamp authority are checked in both modes. The
	 * caution-period and timestamp-delay checks depend on the current time and on timestamps that
	 * exist only in a finished signature, so they run only when failFast was set by validate.
	 */
	private void validateTimeStampTrustCondition(final TimeStampTrustCondition tstc) throws SignaturePolicyValidatorException {
		this.log.debug("Validando TimeStampTrustCondition");

		if (tstc == null) {
			this.log.debug("No se ha establecido TimeStampTrustCondition en la pol\u00EDtica.");
			return;
		}

		validateTtsRevReq(tstc.getRevReq());
		if (this.failFast) {
			this.log.debug("Se está en verificación de una firma, se comprueba CautionPeriod y SignatureTimeSatmpDelay");
			validateCautionPeriod(tstc.getCautionPeriod());
			validateSignatureTimeStampDelay(tstc.getSignatureTimeStampDelay());
		}
		else {
			this.log.debug("Se está en proceso de generación de una firma, no se comprueba CautionPeriod y SignatureTimeSatmpDelay");
		}
		this.log.debug("Validado TimeStampTrustCondition");
	}

	/**
	 * Error 29 means the earliest timestamp is still inside the caution period. Example: a 1-day
	 * period is 86,400,000 ms, and a timestamp 2 hours old is 7,200,000 ms, which is less, so 29
	 * is reported. With no timestamps the check is skipped.
	 */
	private void validateCautionPeriod(final TimeDelta cp) throws SignaturePolicyValidatorException {
		this.log.debug("Validando CautionPeriod");

		int days = 0;
		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		if (cp == null) {
			this.log.debug("No se ha establecido CautionPeriod en la pol\u00EDtica de firma.");
			return;
		}

		// The earliest date across signature, refs-only and archive timestamps is chosen by the
		// inherited pickEarliestDate, and a null result means the signature has no timestamp.
		final Date firstTimeStamp = pickEarliestDate(this.signature.getSignatureTimeStamps(), this.signature.getRefsOnlyTimeStamps(), this.signature.getArchiveTimeStamps());
		if (firstTimeStamp == null) {
			this.log.debug("No existe TimeStamp en la firma.");
			return;
		}

		if (cp.getDeltaDays() != null) {
			// Each delta component defaults to 0 when absent. A non-numeric value throws
			// NumberFormatException, which this method does not catch.
			days = new Integer(cp.getDeltaDays().getText4()).intValue();
			this.log.debug("Días definidos: " + days);
		}
		if (cp.getDeltaHours() != null) {
			hours = new Integer(cp.getDeltaHours().getText4()).intValue();
			this.log.debug("Horas definidos: " + hours);
		}
		if (cp.getDeltaMinutes() != null) {
			minutes = new Integer(cp.getDeltaMinutes().getText4()).intValue();
			this.log.debug("Minutos definidos: " + minutes);
		}
		if (cp.getDeltaSeconds() != null) {
			seconds = new Integer(cp.getDeltaSeconds().getText4()).intValue();
			this.log.debug("Segundos definidos: " + seconds);
		}

		// The L literals make each product a long, so large day counts do not overflow int.
		// Example: 1 day, 2 hours and 30 minutes gives 86,400,000 + 7,200,000 + 1,800,000 =
		// 95,400,000 ms.
		long gracePeriod = days * 24L * 60 * 60 * 1000 + hours * 60L * 60 * 1000 + minutes * 60L * 1000 + seconds * 1000L;

		this.log.debug("TimeStamp: " + firstTimeStamp);
		long timeStampMillis = firstTimeStamp.getTime();

		// The outcome depends on when validation runs, so the same signature can fail now and pass
		// later.
		Date actual = DateFactory.now();
		this.log.debug("Actual: " + actual);
		if ((actual.getTime() - timeStampMillis) < gracePeriod) {
			this.log.debug("La diferencia entre el momento de la firma y el momento actual es menor al tiempo de gracia establecido por la política de firma");
			reportError(29);
		}

		this.log.debug("Validado CautionPeriod");
	}

	/**
	 * Checks that the earliest timestamp was taken no later than SigningTime plus the allowed
	 * delay. The timestamp lookup comes first, so a signature without timestamps returns before
	 * any check for a missing SigningTime.
	 */
	private void validateSignatureTimeStampDelay(final TimeDelta cp) throws SignaturePolicyValidatorException {
		this.log.debug("Validando SignatureTimeStampDelay");

		int days = 0;
		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		if (cp == null) {
			this.log.debug("No se ha establecido SignatureTimeStampDelay en la pol\u00EDtica de firma.");
			return;
		}

		final Date firstTimeStamp = pickEarliestDate(this.signature.getSignatureTimeStamps(), this.signature.getRefsOnlyTimeStamps(), this.signature.getArchiveTimeStamps());
		if (firstTimeStamp == null) {
			this.log.debug("No existe TimeStamp en la firma.");
			return;
		}

		if (cp.getDeltaDays() != null) {
			days = new Integer(cp.getDeltaDays().getText4()).intValue();
		}
		if (cp.getDeltaHours() != null) {
			hours = new Integer(cp.getDeltaHours().getText4()).intValue();
		}
		if (cp.getDeltaMinutes() != null) {
			minutes = new Integer(cp.getDeltaMinutes().getText4()).intValue();
		}
		if (cp.getDeltaSeconds() != null) {
			seconds = new Integer(cp.getDeltaSeconds().getText4()).intValue();
		}

		long gracePeriod = days * 24L * 60 * 60 * 1000 + hours * 60L * 60 * 1000 + minutes * 60L * 1000 + seconds * 1000L;

		this.log.debug("TimeStamp: " + firstTimeStamp);
		Date actual = null;

		// A missing XAdES signature, missing SignedSignatureProperties, missing SigningTime or a
		// parse failure all report the same code 30 and stop the check.
		if (this.signature.getXadesSignature() == null) {
			this.log.error("No se dispone de SigningTime en la firma");
			reportError(30);
			return;
		}
		else if (this.signature.getXadesSignature().getSignedSignatureProperties() == null) {
			this.log.error("No se dispone de SigningTime en la firma");
			reportError(30);
			return;
		}
		else
			try {
				if (this.signature.getXadesSignature().getSignedSignatureProperties().getSigningTime() == null) {
					this.log.error("No se dispone de SigningTime en la firma");
					reportError(30);
					return;
				}
				actual = this.signature.getXadesSignature().getSignedSignatureProperties().getSigningTime();
				this.log.debug("SigningTime: " + actual);
			}
			catch (final SignaturePolicyValidatorException e) {

				this.log.error("Error al recupera la propiedad SigningTime de la firma. ", e);
				reportError(30);
				return;
			}
			catch (final ParseException e) {
				this.log.error("Error al recupera la propiedad SigningTime de la firma. ", e);
				reportError(30);
				return;
			}

		long timeStampMillis = firstTimeStamp.getTime();

		// An error is reported when SigningTime plus the allowed delay is earlier than the earliest
		// timestamp. For example, with SigningTime at 10:00, a delay of 1 hour and the earliest
		// timestamp at 11:30, 11:00 < 11:30 reports error 31.
		if ((actual.getTime() + gracePeriod) < timeStampMillis) {
			this.log.error("La diferencia de tiempo entre SigningTime y el sello de tiempo es superior al establecido en la pol\u00EDtica de firma. ");
			reportError(31);
		}

		this.log.debug("Validado SignatureTimeStampDelay");
	}

	/**
	 * An absent or empty rule list skips the check. Otherwise the policy's Empty rule is looked up
	 * once, and the signature's commitment indications decide which branch below applies.
	 */
	private void validateCommitmentRules(final CommitmentRulesList crl) throws SignaturePolicyValidatorException {
		this.log.debug("Validando CommitmentRules");

		CommitmentRule cr = null;
		if (crl == null || crl.getCommitmentRules().length == 0) {
			this.log.debug("No se ha establecido CommitmentRules en la pol\u00EDtica de firma.");
			return;
		}
		else {
			final CommitmentRule[] crules = crl.getCommitmentRules();

			List commitments = null;
			// commitments stays null unless both the SignedDataObjectProperties and its indication
			// list exist, and the branches below treat null and an empty list the same way.
			if (this.signature.getXadesSignature().getSignedDataObjectProperties() != null) {
				if (this.signature.getXadesSignature().getSignedDataObjectProperties().getCommitmentTypeIndications() != null)
					commitments = this.signature.getXadesSignature().getSignedDataObjectProperties()
							.getCommitmentTypeIndications();
			}

			// Se comprueba si existe el empty
			CommitmentRule empty = findCommitmentRule(crules, (CommitmentTypeIndication2) null);

			// Error 37 is reported when the policy has no Empty rule and the signature has no
			// commitment indications, whether the list is absent or empty.
			if (empty == null && (commitments == null || commitments.isEmpty())) {
				reportError(37);
			}
			else if (commitments == null || commitments.isEmpty()) {
				this.log.debug("No existe commitmentTypeIndication en la firma. Se valida con Empty");
				validateCommitmentRule(empty);
			}
			else {
				this.log.debug("Se busca en la política un commitmentRule que coincida con el commitmentTypeIndication");
				// Each indication must match a rule. An unmatched one reports 37 and then passes
				// null, which validateCommitmentRule ignores. Two indications that match the same
				// rule run that rule's checks twice.
				for (int i = 0; i < commitments.size(); i++) {
					CommitmentTypeIndication2 commitment = (CommitmentTypeIndication2) commitments.get(i);
					this.log.debug("CommitmentTypeIndication de la firma: "
							+ commitment.getCommitmentTypeId().getIdentifier().getIdentifierValue());
					cr = findCommitmentRule(crules, commitment);
					if (cr == null) {
						this.log.error("No coincide el CommitmentTypeIndication de la firma con ning\u00FAn CommitmentRule establecido en la pol\u00EDtica.");
						reportError(37);
					}
					validateCommitmentRule(cr);
				}
			}

		}
		this.log.debug("Validado CommitmentRules");
	}

	/**
	 * Searches the rules in array order and returns the first match, or null. With a null
	 * indication, a rule matches when its first SelectedCommitment is Empty. Otherwise a rule
	 * matches when any of its RecognizedCommitment identifiers equals the indication's identifier,
	 * ignoring case.
	 */
	private CommitmentRule findCommitmentRule(final CommitmentRule[] crs, final CommitmentTypeIndication2 indication) {

		if (crs == null || crs.length == 0)
			return null;

		if (indication != null)
			this.log.debug("Se determina el CommitmentRule con commitmentTypeIndication: "
					+ indication.getCommitmentTypeId().getIdentifier().getIdentifierValue());

		for (int i = 0; i < crs.length; i++) {
			// Each rule must have SelCommitmentTypes with at least one entry, because sc[0] is
			// read without a length check.
			final SelectedCommitment[] sc = crs[i].getSelCommitmentTypes().getSelectedCommitments();
			if (indication == null) {
				this.log.debug("No se indica commitmentTypeIndication, se busca Empty");
				if (sc[0].isEmpty()) {
					this.log.debug("Se retorna CommitmentRuleType Empty");
					return crs[i];
				}
			}
			else {
				this.log.debug("Se indica commitmentTypeIndication");
				final String commitmentToDefine = indication.getCommitmentTypeId().getIdentifier().getIdentifierValue();
				for (int j = 0; j < sc.length; j++) {

					if (sc[j].getRecognizedCommitment() != null) {
						if (commitmentToDefine.equalsIgnoreCase(sc[j].getRecognizedCommitment().getCommitmentIdentifier()
								.getIdentifier().getValue())) {
							this.log.debug("Se encuentra CommitmentRule: "
									+ sc[j].getRecognizedCommitment().getCommitmentIdentifier().getIdentifier().getValue());
							return crs[i];
						}
					}
				}
			}

		}
		return null;
	}

	/**
	 * Applies the same five checks as validateCommonRules, but with the elements of the chosen
	 * commitment rule. A null rule, as passed for an unmatched indication, returns without
	 * reporting an error.
	 */
	private void validateCommitmentRule(final CommitmentRule cr) throws SignaturePolicyValidatorException {
		this.log.debug("Validando CommitmentRule");

		if (cr == null) {
			this.log.debug("No se ha establecido CommitmentRule en la pol\u00EDtica de firma.");
			return;
		}

		validateSignerAndVerifierRules(cr.getSignerAndVerifierRules());
		validateSigningCertTrustCondition(cr.getSigningCertTrustCondition(), this.signature);
		validateTimeStampTrustCondition(cr.getTimeStampTrustCondition());
		validateRoleTrustConditionForSignature(cr.getRoleTrustCondition(), this.signature);
		validateAlgorithmConstraintSet(cr.getAlgorithmConstraintSet(), this.signature);
		this.log.debug("Validado CommitmentRule");
	}

}
