package com.sydenor.dsp.module.motor.cms;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ValidationOptions;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

/**
 * Documento CMS que se valida en una o en dos fases (validación distribuida): la primera fase
 * comprueba los resúmenes del contenido y guarda la firma en el resultado; la segunda, a partir
 * de ese resultado, comprueba las firmas, los certificados y su revocación.
 */
public class CmsDocument {

	private static final Log log = LogFactory.getLog();

	private byte[] signatureBytes = null;
	private CmsMessage message = null;
	private ValidationInfo firstPass = null;

	/**
	 * @param data contenido firmado si la firma no lo incluye; null si lo incluye.
	 * @param cmsSignature la firma.
	 * @param plainData recibe el contenido firmado; puede ser null.
	 */
	public CmsDocument(InputStream data, InputStream cmsSignature, OutputStream plainData, boolean berInput)
			throws PKCS7Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole signature is buffered so that, in a distributed first pass, it can be
			// stored as the report's document base.
			byte[] buffer = new byte[32 * 1024];
			int read;
			while ((read = cmsSignature.read(buffer)) >= 0) {
				bytes.write(buffer, 0, read);
			}
			this.signatureBytes = bytes.toByteArray();
		} catch (IOException e) {
			throw new PKCS7Exception(1, e);
		}
		this.message = new CmsMessage(new ByteArrayInputStream(signatureBytes), data, plainData, berInput);
	}

	/**
	 * Second pass of a distributed validation, from the result of the first one (which carries
	 * the signature as its document base).
	 */
	public CmsDocument(ValidationInfo firstPass) throws PKCS7Exception {
		try {
			String base = firstPass.getDocumentBase();
			// Code 15 marks a second pass that cannot start from the given report.
			if (base == null) {
				throw new PKCS7Exception(15, "Distributed validation first process document base is null");
			}
			// Decoded with the same ByteUtils encoding that validate uses to store the signature.
			this.signatureBytes = ByteUtils.decode(base);
			this.firstPass = firstPass;
			firstPass.prepareDocument();
			// No content or output is passed: the second pass does not re-digest content, and each
			// signature continues from its first-pass SignatureInfo.
			this.message = new CmsMessage(new ByteArrayInputStream(signatureBytes), null, null, null,
					firstPass.getSignatures());
		} catch (EncodingException e) {
			throw new PKCS7Exception(15, e);
		}
	}

	/**
	 * Validates every signature. In a first distributed pass (distributed options, no previous
	 * result) the result is incomplete and keeps the signature for the second pass.
	 */
	public ValidationInfo validate(CertificateSearchEngine searchEngine, TimeStampManager timeStampManager,
			Date validationDate, ValidationOptions options) throws PKCS7Exception {
		try {
			Date date = (validationDate == null) ? DateFactory.now() : validationDate;
			RevocationDates dates = new RevocationDates(date);
			List signatures = message.getSignatures();

			// The return values of verify are not collected; the first-pass report is returned.
			if (firstPass != null) {
				log.debug("Segunda fase de validación distribuida CMS");
				for (int i = 0; i < signatures.size(); i++) {
					((CmsSignature) signatures.get(i)).verify(searchEngine, timeStampManager, dates, options);
				}
				return firstPass;
			}

			ValidationInfo info = new ValidationInfo("CMS", date, options.isDistributed());
			if (options.isDistributed()) {
				// The signature is stored only in distributed mode, where the second pass needs
				// it.
				info.setDocumentBase(ByteUtils.encodeToString(signatureBytes));
			}
			// No signatures is recorded as code 2, but the report is still returned.
			if (signatures.isEmpty()) {
				info.addException(new PKCS7Exception(2, "El documento no contiene firmas."));
			}
			for (int i = 0; i < signatures.size(); i++) {
				SignatureInfo signatureInfo = ((CmsSignature) signatures.get(i)).verify(searchEngine,
						timeStampManager, dates, options);
				info.addSignature(signatureInfo);
			}
			return info;
		} catch (XMLException e) {
			throw new PKCS7Exception(2, e);
		} catch (EncodingException e) {
			throw new PKCS7Exception(2, e);
		}
	}

	public CmsMessage getMessage() {
		return message;
	}
}
