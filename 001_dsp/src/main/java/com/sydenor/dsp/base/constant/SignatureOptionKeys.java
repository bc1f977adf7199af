/*
 * Collects the string keys for signature options: XML enveloping and signature placement, digest
 * and key-info choices, PDF comparison, per-format option parameter sets, PAdES variants and
 * certificate roles. As interface fields they are implicitly public static final compile-time
 * constants, so classes using them hold copies of the values and must be recompiled after a
 * change.
 */
package com.sydenor.dsp.base.constant;

public interface SignatureOptionKeys {
	String xmlSignEnvelopingAddObjectAttrEncodingB64Key = "XML_SIGN_ENVELOPING_ADD_OBJECT_ATTR_ENCODING_B64";
	String xmlSignEnvelopingOnlySignNodeKey = "XML_SIGN_ENVELOPING_ONLY_SIGN_NODE";
	String xmlSignEnvelopingTransformKey = "XML_SIGN_ENVELOPING_TRANSFORM";
	String addKeyValueToSignatureKey = "ADD_KEY_VALUE_TO_SIGNATURE";
	String digestEncryptionAlgorithmKey = "DIGEST_ENCRYPTION_ALGORITHM";
	String digestAlgorithmKey = "DIGEST_ALGORITHM";
	String addKeyInfoReferenceKey = "ADD_KEY_INFO_REFERENCE";
	String addSigningCertificateKey = "ADD_SIGNING_CERTIFICATE";
	String xmlDsigPrefixKey = "XML_DSIG_PREFIX";
	String pdfCompareWholeDocumentAsExceptionKey = "PDF_COMPARE_WHOLE_DOCUMENT_AS_EXCEPTION";
	String pdfCompareFieldsAsExceptionKey = "PDF_COMPARE_FIELDS_AS_EXCEPTION";
	String pdfComparePagesAsExceptionKey = "PDF_COMPARE_PAGES_AS_EXCEPTION";
	String xmlOptionsParamsKey = "XML_OPTIONS_PARAMS";
	/**
	 * CAdES and PAdES keep mixed case inside the value, unlike XML_OPTIONS_PARAMS, so a
	 * case-sensitive lookup of CADES_OPTIONS_PARAMS would not match.
	 */
	String cadesOptionsParamsKey = "CAdES_OPTIONS_PARAMS";
	String padesOptionsParamsKey = "PAdES_OPTIONS_PARAMS";
	String xmlSignatureParentElementXpathKey = "XML_SIGNATURE_PARENT_ELEMENT_XPATH";
	String xmlSignatureParentElementIdKey = "XML_SIGNATURE_PARENT_ELEMENT_ID";
	String xmlSignatureParentElementNameKey = "XML_SIGNATURE_PARENT_ELEMENT_NAME";
	String xmlSignatureParentSetFirstChildKey = "XML_SIGNATURE_PARENT_SET_FIRST_CHILD";
	String xmlSignatureReturnOnlyElementSignatureKey = "XML_SIGNATURE_RETURN_ONLY_ELEMENT_SIGNATURE";
	/**
	 * Version digits in the field names become underscored values: pades121Key holds PADES_1_2_1
	 * and pades112Key holds PADES_1_1_2.
	 */
	String pades121Key = "PADES_1_2_1";
	String pdfAlwaysNewReviewKey = "PDF_ALWAYS_NEW_REVIEW";
	String pades112Key = "PADES_1_1_2";
	String padesLtvVriKey = "PADES_LTV_VRI";
	String certifiedRoleKey = "CERTIFIED_ROLE";
	String easTspXadesCertRolesUpgradeKey = "EAS_TSP_XADES_CERT_ROLES_UPGRADE";
	String signaturePolicyTemplateAliasKey = "SIGNATURE_POLICY_TEMPLATE_ALIAS";
	String getConfigCertChainKey = "GET_CONFIG_CERT_CHAIN";
	String addExtraInfoKey = "ADD_EXTRA_INFO";
}
