package com.sydenor.dsp.module.motor.pdf;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ValidationOptions;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.highlevel.PdfValidationOptions;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

/**
 * Validación de las firmas de un documento PDF: las firmas de contenido
 * (PdfSignature2) y las marcas de tiempo de documento (PdfTimestampLtv), en
 * el orden de sus rangos de bytes.
 */
public class PdfVerification extends DocumentContext {

	/** Resultado de la primera fase de una validación distribuida, o null. */
	private VerificationResult distributedInfo = null;

	public PdfVerification(InputStream pdf, File tempDir) throws PDFException {
		super(pdf, tempDir);
	}

	public PdfVerification(InputStream pdf, byte[] password, File tempDir, boolean externalChainSearch)
			throws PDFException {
		super(pdf, password, tempDir, externalChainSearch);
	}

	public PdfVerification(String fileLocation, File tempDir) throws PDFException {
		super(fileLocation, tempDir);
	}

	public PdfVerification(String fileLocation, byte[] password, File tempDir, boolean externalChainSearch)
			throws PDFException {
		super(fileLocation, password, tempDir, externalChainSearch);
	}

	/**
	 * Segunda fase de una validación distribuida: el documento es el guardado
	 * en el resultado de la primera fase.
	 */
	public PdfVerification(VerificationResult distributedInfo) throws PDFException {
		// The document is rebuilt from the base64 copy saved by the first phase, with no temporary
		// directory and no password.
		super(decodeBase(distributedInfo), null);
		this.distributedInfo = distributedInfo;
	}

	private static byte[] decodeBase(VerificationResult distributedInfo) throws PDFException {
		String base = distributedInfo.getBase();
		if (base == null) {
			// Code 23 marks distributed validation failures, both for a missing document and for
			// one that cannot be decoded.
			throw new PDFException(23, "Distributed validation: el resultado no contiene el documento");
		}
		try {
			return ByteUtils.decodeBase64(base);
		}
		catch (EncodingException e) {
			throw new PDFException(23, "Distributed validation", e);
		}
	}

	/**
	 * Lee las firmas del documento en el orden de sus rangos de bytes: las de
	 * contenido (PdfSignature2) y las marcas de tiempo de documento
	 * (PdfTimestampLtv, subfiltro ETSI.RFC3161). Cada marca de tiempo queda
	 * asociada a las firmas de contenido anteriores que aún no tienen una.
	 *
	 * @return las firmas leídas.
	 */
	public List loadSignatures() throws PDFException {
		List result = new ArrayList();
		List contentSignatures = new ArrayList();
		PdfSignature2 lastSignature = null;
		PDFContentInfo previous = null;
		List names = getSignatureFieldNames();
		try {
			for (int i = 0; i < names.size(); i++) {
				String name = (String) names.get(i);
				PdfDictionary dic = getAcroFields().getSignatureDictionary(name);
				PDFContentInfo info;
				PdfName subFilter = dic.getAsName(PdfName.SUBFILTER);
				// A null subfilter does not equal ETSI.RFC3161, so a dictionary without one is
				// read as a content signature.
				if (PadesUtils.ETSI_RFC3161_NAME.equals(subFilter)) {
					// lastSignature is the nearest content signature before this timestamp, or
					// null when the timestamp comes first.
					PdfTimestampLtv timestamp = distributedInfo == null
							? new PdfTimestampLtv(this, name, lastSignature)
							: new PdfTimestampLtv(this, contentsOf(dic), distributedInfo, lastSignature, name);
					// Each timestamp covers every earlier content signature still without one. For
					// example, with S1, S2, T1, S3, T2 in byte-range order, S1 and S2 get T1 and
					// S3 gets T2.
					for (int j = 0; j < contentSignatures.size(); j++) {
						PdfSignature2 signature = (PdfSignature2) contentSignatures.get(j);
						if (signature.getTimestampLtv() == null) {
							signature.setTimestampLtv(timestamp);
						}
					}
					info = timestamp;
				}
				else {
					lastSignature = distributedInfo == null ? new PdfSignature2(this, name)
							: new PdfSignature2(this, contentsOf(dic), distributedInfo,
									subFilter == null ? "" : subFilter.toString(), name);
					contentSignatures.add(lastSignature);
					info = lastSignature;
				}
				// Links the entries in byte-range order so each one can reach its neighbouring
				// revisions.
				if (previous != null) {
					previous.setNextInfo(info);
					info.setPreviousInfo(previous);
				}
				previous = info;
				result.add(info);
			}
		}
		catch (PDFException e) {
			// Rethrown unchanged so its code is kept; any other failure becomes code 2.
			throw e;
		}
		catch (Exception e) {
			throw new PDFException(2, "Lectura de las firmas del documento", e);
		}
		// Each call replaces the list kept in the context.
		setSignatures(result);
		return result;
	}

	private static byte[] contentsOf(PdfDictionary signatureDictionary) {
		PdfString contents = (PdfString) PdfReader.getPdfObject(signatureDictionary.get(PdfName.CONTENTS));
		return contents.getOriginalBytes();
	}

	/**
	 * Valida las firmas del documento.
	 *
	 * @param engine almacén de certificados de confianza (null en la primera
	 *            fase de una validación distribuida).
	 * @param timeStampManager gestor de sellos de tiempo, o null.
	 * @param validationDate fecha de validación; null para la actual.
	 * @param options opciones de la validación PDF, o null.
	 * @param crlOptions opciones de validación de certificados.
	 * @return el resultado, con una entrada por firma. En la primera fase de
	 *         una validación distribuida lleva además el documento.
	 */
	public ValidationInfo validate(CertificateSearchEngine engine, TimeStampManager timeStampManager,
			Date validationDate, PdfValidationOptions options, ValidationOptions crlOptions)
			throws PDFException, PAdESException, XMLException {
		// The same date serves as the report date and as the reference date of every signature.
		Date date = validationDate != null ? validationDate : DateFactory.now();
		boolean distributed = crlOptions != null && crlOptions.isDistributed();
		setValidationOptions(options);
		if (options != null) {
			// The options override the external chain search flag given to the constructor; with
			// null options, that flag is kept.
			setExternalChainSearch(options.isExternalChainSearch());
		}
		ValidationInfo result = new ValidationInfo("PDFSignature", date, distributed);

		List all = loadSignatures();
		// A document without signatures is reported in the result rather than thrown, and the
		// result still comes back with no entries.
		if (all.isEmpty()) {
			result.addException(new PDFException(10, "El documento no contiene firmas"));
		}
		VerificationSource source;
		try {
			source = new VerificationSource(getTempDir());
		}
		catch (IOException e) {
			throw new PDFException(1, "Ficheros temporales de validación", e);
		}
		try {
			boolean compareRevisions = isCheckPages() || isCheckFields();
			for (int i = 0; i < all.size(); i++) {
				PDFContentInfo info = (PDFContentInfo) all.get(i);
				// Each signature gets its own RevocationDates, all built from the same date.
				SignatureInfo signatureInfo = info.createVerificationInfo(engine, timeStampManager,
						new RevocationDates(date), crlOptions, source, compareRevisions);
				result.addSignature(signatureInfo);
			}
		}
		finally {
			// Temporary files are removed even when validating a signature throws.
			source.delete();
		}
		if (distributed && distributedInfo == null) {
			// Only the first phase embeds the document; the second phase reads it back through the
			// VerificationResult constructor.
			result.setDocument(documentBase64());
		}
		return result;
	}

	/**
	 * @return el documento en base64.
	 */
	private byte[] documentBase64() throws PDFException {
		try {
			RandomAccessFileOrArray raf = getPdfReader().getSafeFile();
			// reOpen makes the file readable again after parsing. The whole document is then read
			// into one array sized by length().
			raf.reOpen();
			try {
				byte[] bytes = new byte[raf.length()];
				raf.readFully(bytes);
				return ByteUtils.encodeBase64(bytes);
			}
			finally {
				raf.close();
			}
		}
		catch (IOException e) {
			throw new PDFException(1, "Lectura del documento PDF", e);
		}
		catch (EncodingException e) {
			throw new PDFException(1, "Lectura del documento PDF", e);
		}
	}

}
