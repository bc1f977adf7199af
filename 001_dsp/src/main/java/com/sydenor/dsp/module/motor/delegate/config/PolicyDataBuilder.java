package com.sydenor.dsp.module.motor.delegate.config;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.PolicyEntry;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignDocument;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyLists;
import com.sydenor.dsp.module.motor.util.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Construye la declaración de una política de firma (SignPolicyDetails) a partir de los valores de
 * su sección en el ini de validación. Los identificadores XAdES (URL, URN) van a la lista de
 * identificadores, el OID CAdES a la de calificadores y el OID PAdES a la de referencias, que es
 * donde SignaturePolicyProvider busca cada tipo.
 */
public class PolicyDataBuilder {

	private static final Log log = LogFactory.getLog();

	/** Identificador del documento de reglas dentro de las extensiones de la política. */
	public static final String RULES_DOCUMENT_ID = "XML";

	private final SignPolicyDetails policy = new SignPolicyDetails();

	public PolicyDataBuilder(String signatureType, String oid, String url, String urn,
			String description, String spuri, String docPublicationUrl, String digestMethod,
			String digestValue, String rulesFile, String rulesFileFormat, String rulesGeneration,
			String rulesValidation) throws SignaturePolicyValidatorException {

		// entries collects every entry. Only the list for the given signature type is created; the
		// others reach SignPolicyLists as null.
		List entries = new ArrayList();
		List identifiers = null;
		List qualifiers = null;
		List references = null;

		// Any other signature type adds no entries and leaves the identifier unset.
		if ("XAdES".equals(signatureType)) {
			identifiers = new ArrayList();
			// Order is URL, URN, then OID, and entries keeps this order.
			addEntry(identifiers, ReferenceType2.URL, url);
			addEntry(identifiers, ReferenceType2.URN, urn);
			addEntry(identifiers, ReferenceType2.OID, oid);
			entries.addAll(identifiers);
			// A non-empty URL is preferred as the identifier. Otherwise the URN is used, which may
			// itself be empty or null.
			policy.setIdentifier(!BasicUtils.isEmptyOrNull(url) ? url : urn);
		} else if ("CAdES".equals(signatureType)) {
			qualifiers = new ArrayList();
			addEntry(qualifiers, ReferenceType2.OID, oid);
			entries.addAll(qualifiers);
			policy.setIdentifier(oid);
		} else if ("PAdES".equals(signatureType)) {
			references = new ArrayList();
			addEntry(references, ReferenceType2.OID, oid);
			entries.addAll(references);
			policy.setIdentifier(oid);
		}

		policy.setEntries(entries);
		policy.setLists(new SignPolicyLists(identifiers, qualifiers, references));
		policy.setDescription(description);
		policy.setQualifier(spuri);
		policy.setHashAlgorithm(digestMethod);
		policy.setDigestValue(digestValue);

		// The rules file is attached when it is to be applied in signature generation or in
		// validation; the same policy details serve both.
		boolean applyRules = Boolean.valueOf(rulesGeneration).booleanValue()
				|| Boolean.valueOf(rulesValidation).booleanValue();
		// Rules are attached only if a file is named. If the file cannot be read, the policy is
		// still built, without extensions.
		if (applyRules && !BasicUtils.isEmptyOrNull(rulesFile)) {
			byte[] rules = readRules(rulesFile);
			if (rules != null) {
				List extensions = new ArrayList();
				extensions.add(new SignDocument(RULES_DOCUMENT_ID, false, false, rulesFileFormat, rules));
				policy.setExtensions(extensions);
			}
		}
	}

	/**
	 * Empty or null values add no entry.
	 */
	private static void addEntry(List list, ReferenceType2 type, String value) {
		if (!BasicUtils.isEmptyOrNull(value)) {
			list.add(new PolicyEntry(type, value));
		}
	}

	/**
	 * Lee el fichero de reglas del classpath o, si no está, de la ruta indicada; null si no se
	 * puede leer.
	 */
	private static byte[] readRules(String rulesFile) {
		InputStream is = null;
		try {
			is = ResourceLoader.openResource("/" + rulesFile);
			if (is == null) {
				is = new FileInputStream(new File(rulesFile));
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				baos.write(buffer, 0, n);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			// The error is logged and null is returned, so a missing rules file does not stop
			// building the policy.
			log.error("No se ha podido leer el fichero de reglas de la pol\u00edtica: " + rulesFile + ". " + e.getMessage());
			return null;
		} finally {
			if (is != null) {
				try {
					// A failure to close is ignored, since the content has already been read or
					// the failure logged.
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public SignPolicyDetails getPolicy() {
		return policy;
	}
}
