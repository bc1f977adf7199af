package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;

/**
 * Petición para añadir a un SignedData una firma principal y/o contrafirmas sobre las firmas
 * indicadas por su identificador.
 */
public class CmsCounterSignRequest extends CmsSignRequest {
	/**
	 * Credencial del nuevo firmante.
	 */
	public Credential credential = null;
	public DigestAlgorithm digestAlgorithm = null;
	/**
	 * Identifiers of the signatures to counter-sign. A null array, or a null entry, adds a new
	 * principal signature.
	 */
	public String[] signatureIds = null;
	public SignatureOptions options = null;
	/**
	 * true when the existing signers are read with the content digest of their own algorithm.
	 */
	public boolean precalculated = false;

	/**
	 * No argument is checked here; any of them may be null.
	 */
	public CmsCounterSignRequest(Credential credential, DigestAlgorithm digestAlgorithm, String[] signatureIds,
			SignatureOptions options, boolean precalculated) {
		this.credential = credential;
		this.digestAlgorithm = digestAlgorithm;
		// The array is kept as given, not copied, so later changes by the caller show through in
		// the request.
		this.signatureIds = signatureIds;
		this.options = options;
		this.precalculated = precalculated;
	}
}
