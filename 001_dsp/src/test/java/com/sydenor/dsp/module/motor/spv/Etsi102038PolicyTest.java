/*
 * Builds an XML signature policy as text whose SignPolicyDigest is the Base64 SHA-1 of a fixed
 * byte string and whose signer rules mandate the signing-time attribute. The first test parses
 * that text into SignaturePolicy objects. It then wraps the same bytes in SignPolicyDetails as an
 * XML rule extension and runs CadesSignaturePolicyValidator2 on CMS attribute sets from
 * signature(), with and without signing time. The second test builds a XAdES policy with
 * PolicyDataBuilder. It checks that the generation and verification validators accept
 * SignedProperties carrying the configured SPURI and refuse another.
 */
package com.sydenor.dsp.module.motor.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.delegate.config.PolicyDataBuilder;
import com.sydenor.dsp.module.motor.spv.cades.CadesSignaturePolicyValidator2;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.spv.xades.XadesGenerationPolicyValidator;
import com.sydenor.dsp.module.motor.spv.xades.XadesVerificationPolicyValidator;
import com.sydenor.dsp.module.motor.xml.etsi102038.QualifyingProperty;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;
import com.sydenor.dsp.module.motor.xml.xades.v132.SignedProperties;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

/**
 * An ETSI TS 102 038 (XML) signature policy is parsed, and a CAdES signature is checked against
 * its rules: one that carries the attributes the policy mandates passes, one that lacks a
 * mandated signed attribute is rejected with the rule's error.
 */
public class Etsi102038PolicyTest {

	/**
	 * The same identifier goes into the policy rules, the policy details and the signature's
	 * policy attribute, so all three must agree.
	 */
	private static final String POLICY_OID = "2.16.724.1.3.1.1.2.1.9";
	/**
	 * Its SHA-1, in Base64, is the policy digest expected by the rules and carried by the
	 * signatures.
	 */
	private static final byte[] POLICY_DOCUMENT = "policy document".getBytes();

	/**
	 * The rules declare SHA-1 as the policy digest algorithm, take the digest as Base64 text, and
	 * mandate only the signing-time attribute as a signed qualifying property.
	 */
	private static String rules(String policyDigest) {
		String signingTimeOid = PKCSObjectIdentifiers.pkcs_9_at_signingTime.getId();
		return "<SignaturePolicy xmlns=\"http://uri.sia.es/signpolicy/v1.0.0#\">"
			+ "<SignPolicyDigestAlg Algorithm=\"" + OIWObjectIdentifiers.idSHA1.getId() + "\"/>"
			+ "<SignPolicyDigest>" + policyDigest + "</SignPolicyDigest>"
			+ "<SignPolicyInfo>"
			+ "<SignPolicyIdentifier><Identifier>" + POLICY_OID + "</Identifier></SignPolicyIdentifier>"
			+ "<DateOfIssue>2010-01-01T00:00:00Z</DateOfIssue>"
			+ "<PolicyIssuerName>Test</PolicyIssuerName>"
			+ "<FieldOfApplication>Test</FieldOfApplication>"
			+ "<SignatureValidationPolicy>"
			+ "<SigningPeriod><NotBefore>2000-01-01T00:00:00Z</NotBefore></SigningPeriod>"
			+ "<CommonRules><SignerAndVerifierRules>"
			+ "<SignerRules>"
			+ "<MandatedSignedQProperties><QualifyingProperty>" + signingTimeOid + "</QualifyingProperty></MandatedSignedQProperties>"
			+ "<MandatedUnsignedQProperties/>"
			+ "</SignerRules>"
			+ "<VerifierRules><MandatedUnsignedQProperties/></VerifierRules>"
			+ "</SignerAndVerifierRules></CommonRules>"
			+ "<CommitmentRules><CommitmentRule><SelCommitmentTypes><SelCommitmentType><Empty/></SelCommitmentType></SelCommitmentTypes></CommitmentRule></CommitmentRules>"
			+ "</SignatureValidationPolicy>"
			+ "</SignPolicyInfo>"
			+ "</SignaturePolicy>";
	}

	/**
	 * The rules are attached as one XML-type SignDocument extension of a policy with POLICY_OID as
	 * identifier.
	 */
	private static SignPolicyDetails details(byte[] rules) throws Exception {
		SignPolicyDetails details = new SignPolicyDetails();
		details.setIdentifier(POLICY_OID);
		List extensions = new ArrayList();
		extensions.add(new SignDocument(PolicyRuleType.XML.toString(), true, false, SignDocument.SUPPORTED_FORMAT, rules));
		details.setExtensions(extensions);
		return details;
	}

	/**
	 * The policy identifier attribute holds POLICY_OID and a SHA-1 hash; the same identifier is
	 * also set directly on the attributes.
	 */
	private static PlainSignatureAttributes signature(byte[] policyHash, boolean withSigningTime) {
		ASN1EncodableVector attrs = new ASN1EncodableVector();
		SignaturePolicyIdentifier spi = new SignaturePolicyIdentifier(new SignaturePolicyId(
				new DERObjectIdentifier(POLICY_OID),
				new OtherHashAlgAndValue(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1), new DEROctetString(policyHash))));
		attrs.add(new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId, new DERSet(spi)));
		// Leaving out signing time is what breaks the mandated signed properties.
		if (withSigningTime)
			attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new DERUTCTime(new java.util.Date()))));
		PlainSignatureAttributes attributes = new PlainSignatureAttributes();
		attributes.setSignaturePolicy(spi);
		attributes.setSignedAttributes(new DERSet(attrs));
		// An empty unsigned set matches the rules, which mandate no unsigned properties.
		attributes.setUnsignedAttributes(new DERSet());
		return attributes;
	}

	@Test
	public void policyDocumentIsParsedAndItsRulesApplied() throws Exception {
		// This SHA-1 hash is written into the rules as Base64 and into the signatures as raw
		// bytes.
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(POLICY_DOCUMENT);
		byte[] rules = rules(new String(Base64.encode(hash))).getBytes("UTF-8");

		// The rule bytes are parsed into a DOM and mapped starting at the root element.
		SignaturePolicy policy = new SignaturePolicy("SignaturePolicy",
				XmlDocumentUtil.parse(new ByteArrayInputStream(rules), false).getDocumentElement(), "");
		assertEquals(POLICY_OID, policy.getSignPolicyInfo().getSignPolicyId().getIdentifier().getValue());
		QualifyingProperty[] mandated = policy.getSignPolicyInfo().getSignatureValidationPolicy().getCommonRules()
				.getSignerAndVerifierRules().getSignerRules().getMandatedSignedQProperties().getQualifyingProperties();
		// The first mandated property read back must be the signing-time OID written by rules().
		assertEquals(PKCSObjectIdentifiers.pkcs_9_at_signingTime.getId(), mandated[0].getValue());
		assertNotNull(policy.getVerifierRules());

		// A signature that carries the mandated attribute and the policy's digest passes.
		new CadesSignaturePolicyValidator2(details(rules), true).validate(signature(hash, true), null);

		// One without the mandated signing time breaks the SignerRules (code 9).
		try {
			// A fresh validator is built so nothing from the passing check carries over.
			new CadesSignaturePolicyValidator2(details(rules), true).validate(signature(hash, false), null);
			fail("Signature without the mandated attribute accepted");
		} catch (SignaturePolicyValidatorException e) {
			assertEquals(9, e.getCode());
		}
	}

	/**
	 * Serves as the policy identifier in both the configured policy and the signatures.
	 */
	private static final String XADES_POLICY_URL = "http://example.org/politica";
	/**
	 * The SPURI qualifier the policy is configured with; signatures carrying another value must
	 * fail.
	 */
	private static final String XADES_SPURI = "http://example.org/politica.pdf";
	private static final String SHA1_URI = "http://www.w3.org/2000/09/xmldsig#sha1";

	/**
	 * Builds XAdES SignedProperties whose policy identifier holds the policy URL, a SHA-1 digest
	 * method with the given digest, and one SPURI qualifier.
	 */
	private static XadesSignatureAttributes xadesSignature(String digest, String spuri) throws Exception {
		String xml = "<xades:SignedProperties xmlns:xades=\"http://uri.etsi.org/01903/v1.3.2#\""
			+ " xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"><xades:SignedSignatureProperties>"
			+ "<xades:SignaturePolicyIdentifier><xades:SignaturePolicyId>"
			+ "<xades:SigPolicyId><xades:Identifier>" + XADES_POLICY_URL + "</xades:Identifier></xades:SigPolicyId>"
			+ "<xades:SigPolicyHash><ds:DigestMethod Algorithm=\"" + SHA1_URI + "\"/>"
			+ "<ds:DigestValue>" + digest + "</ds:DigestValue></xades:SigPolicyHash>"
			+ "<xades:SigPolicyQualifiers><xades:SigPolicyQualifier><xades:SPURI>" + spuri
			+ "</xades:SPURI></xades:SigPolicyQualifier></xades:SigPolicyQualifiers>"
			+ "</xades:SignaturePolicyId></xades:SignaturePolicyIdentifier>"
			+ "</xades:SignedSignatureProperties></xades:SignedProperties>";
		XadesSignatureAttributes attributes = new XadesSignatureAttributes();
		attributes.setXadesSignature(new SignedProperties("SignedProperties",
				XmlDocumentUtil.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), false).getDocumentElement(), ""));
		return attributes;
	}

	/**
	 * A XAdES policy configured with its digest method and its SPURI: a signature that carries that
	 * SPURI passes both the generation and the verification check, one with another SPURI fails both.
	 */
	@Test
	public void xadesPolicyQualifierIsTheConfiguredSpuri() throws Exception {
		String digest = new String(Base64.encode(MessageDigest.getInstance("SHA-1").digest(POLICY_DOCUMENT)));
		// The builder receives the XAdES format, the policy URL, the SPURI, the SHA-1 method URI
		// and the Base64 digest.
		SignPolicyDetails policy = new PolicyDataBuilder("XAdES", null, XADES_POLICY_URL, null, "Test", XADES_SPURI, null,
				SHA1_URI, digest, null, null, "false", "false").getPolicy();

		// Generation and verification validators are each checked, each with its own validate
		// call.
		new XadesGenerationPolicyValidator(policy, true).validate(xadesSignature(digest, XADES_SPURI));
		new XadesVerificationPolicyValidator(policy, true).validate(xadesSignature(digest, XADES_SPURI), null);

		try {
			// Only the SPURI differs from the passing signature, so the SPURI alone causes the
			// refusal.
			new XadesGenerationPolicyValidator(policy, true).validate(xadesSignature(digest, "http://example.org/otra.pdf"));
			fail("Generation accepted a signature with another SPURI");
		} catch (SignaturePolicyValidatorException expected) {
		}
		try {
			new XadesVerificationPolicyValidator(policy, true).validate(xadesSignature(digest, "http://example.org/otra.pdf"), null);
			fail("Verification accepted a signature with another SPURI");
		} catch (SignaturePolicyValidatorException expected) {
		}
	}
}
