package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.cms.CmsMessage;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;

import java.util.List;
import java.util.Map;

/**
 * Resultado de reescribir un SignedData: sus firmas, sus certificados y los resúmenes del
 * contenido por algoritmo.
 */
public interface CmsSignatureResult {

	/**
	 * SignerInfo of every signature, as written.
	 */
	List getSignerInfos();

	/**
	 * Content digests indexed by DigestAlgorithm; null for a detached document.
	 */
	Map getDigests();

	/**
	 * Same keys as getDigests (DigestAlgorithm values); a null map stands for a detached document.
	 */
	void setDigests(Map digests);

	CertificateStore getCertificateStore();

	void setCertificateStore(CertificateStore certificateStore);

	CmsMessage getMessage();

	/**
	 * The message the signer infos and certificates belong to.
	 */
	void setMessage(CmsMessage message);
}
