package com.sydenor.dsp.module.motor.pdf;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.ValidationOptions;
import com.sydenor.dsp.module.motor.cms.CmsSigner;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.highlevel.PdfValidationOptions;
import com.sydenor.dsp.module.motor.highlevel.Pkcs7Timestamper;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.EAS_TSP_PdfReader;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

/**
 * Documento PDF abierto para firmarlo o verificar sus firmas. Mantiene el
 * lector del documento, sus campos y los datos comunes a todas las firmas
 * que se analizan de él.
 */
public class DocumentContext {

	private static final Log log = LogFactory.getLog();

	/** Espacio reservado para la firma CMS, sin y con sello de tiempo. */
	private static final int SIGNATURE_LENGTH = 8000;
	private static final int TIMESTAMPED_SIGNATURE_LENGTH = 16000;

	/** Lector del documento. */
	PdfReader pdfReader = null;

	/** Campos del documento. */
	AcroFields acroFields = null;

	/** Lector del que se leen los rangos de bytes firmados. */
	PdfReader source = null;

	/** Firmas ya tratadas en validación distribuida. */
	List distributedSignatureNames = new ArrayList();

	/** Contraseña del documento (propietario), o null. */
	private byte[] password = null;

	/** Directorio de ficheros temporales, o null para trabajar en memoria. */
	private File tempDir = null;

	/** Copia temporal del documento leído de un flujo, si la hay. */
	private File tempFile = null;

	/** Si se buscan fuera del documento las cadenas de certificación. */
	private boolean externalChainSearch = false;

	/** Si la última firma leída cubre todo el documento. */
	private boolean signatureCoversWholeDocument = false;

	/** Fin de validez del último certificado de TSA leído. */
	private Date notAfter = null;

	/** Nombres de los campos de firma, en el orden de sus rangos de bytes. */
	private List signatureFieldNames = null;

	/** Firmas y marcas de tiempo del documento (PDFContentInfo), en orden. */
	private List signatures = new ArrayList();

	/** Opciones de validación, o null. */
	private PdfValidationOptions validationOptions = null;

	/** Resultado de la primera fase de una validación distribuida, o null. */
	private VerificationResult distributedInfo = null;

	public DocumentContext(InputStream pdf, File tempDir) throws PDFException {
		this(pdf, null, tempDir, false);
	}

	public DocumentContext(InputStream pdf, byte[] password, File tempDir, boolean externalChainSearch)
			throws PDFException {
		this.password = password;
		this.tempDir = tempDir;
		this.externalChainSearch = externalChainSearch;
		try {
			if (tempDir != null && !Boolean.getBoolean(PadesUtils.NO_USE_TEMP_DIR_PROPERTY)) {
				// El documento se copia a disco y se lee por partes
				tempFile = PadesUtils.createTempFile(tempDir);
				OutputStream out = new FileOutputStream(tempFile);
				try {
					copy(pdf, out);
				}
				finally {
					out.close();
				}
				open(new EAS_TSP_PdfReader(new RandomAccessFileOrArray(tempFile.getAbsolutePath(), false, true),
						password));
			}
			else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(pdf, out);
				open(new EAS_TSP_PdfReader(out.toByteArray(), password));
			}
		}
		catch (IOException e) {
			close();
			throw new PDFException(1, "Lectura del documento PDF", e);
		}
	}

	public DocumentContext(String fileLocation, File tempDir) throws PDFException {
		this(fileLocation, null, tempDir, false);
	}

	public DocumentContext(String fileLocation, byte[] password, File tempDir, boolean externalChainSearch)
			throws PDFException {
		this.password = password;
		this.tempDir = tempDir;
		this.externalChainSearch = externalChainSearch;
		try {
			open(new EAS_TSP_PdfReader(new RandomAccessFileOrArray(fileLocation, false, true), password));
		}
		catch (IOException e) {
			throw new PDFException(1, "Lectura del documento PDF: " + fileLocation, e);
		}
	}

	/**
	 * Segunda fase de una validación distribuida: el documento es el guardado
	 * en el resultado de la primera fase.
	 */
	public DocumentContext(VerificationResult distributedInfo) throws PDFException {
		this.distributedInfo = distributedInfo;
		String base = distributedInfo.getBase();
		if (base == null) {
			throw new PDFException(23, "Distributed validation: el resultado no contiene el documento");
		}
		try {
			open(new EAS_TSP_PdfReader(ByteUtils.decodeBase64(base), null));
		}
		catch (EncodingException e) {
			throw new PDFException(23, "Distributed validation", e);
		}
		catch (IOException e) {
			throw new PDFException(1, "Lectura del documento PDF", e);
		}
	}

	private void open(PdfReader reader) {
		this.pdfReader = reader;
		this.source = reader;
		this.acroFields = reader.getAcroFields();
		log.debug("Documento PDF abierto. Páginas: " + reader.getNumberOfPages() + ", firmas: "
				+ acroFields.getSignatureNames().size());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[32 * 1024];
		int n;
		while ((n = in.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Firma el documento con la credencial y escribe el resultado (el documento
	 * con una revisión más) en el flujo.
	 *
	 * <p>Con atributos de política (SigningOptions.getSigner) la firma es PAdES
	 * (ETSI.CAdES.detached); sin ellos, adbe.pkcs7.detached. Con autoridad de
	 * sellado (getTsAuthority) la firma lleva sello de tiempo.</p>
	 */
	public void sign(Credential credential, OutputStream os, SigningOptions options)
			throws PDFException, PAdESException {
		if (credential == null) {
			throw new PDFException(1, "Credential is null");
		}
		try {
			ExtendedCertificate certificate = credential.getCertificate();

			File file = options.getFile();
			PdfStamper stamper = PdfStamper.createSignature(pdfReader, os, '\0', file, true);
			PdfSignatureAppearance sap = stamper.getSignatureAppearance();
			sap.setSignDate(DateFactory.calendar());
			sap.setCrypto(null, new Certificate[] { certificate }, null, null);

			AppearanceConfig appearance = options.getAppearance();
			if (appearance != null) {
				if (appearance.getSignerName() == null) {
					appearance.setNameFromCertificate(certificate);
				}
				appearance.applyAppearance((EAS_TSP_PdfReader) pdfReader, sap, stamper);
			}

			PdfName subFilter = options.getSigner() != null ? PadesUtils.CADES_DETACHED_SUBFILTER
					: PdfName.ADBE_PKCS7_DETACHED;
			int length = options.getTsAuthority() != null ? TIMESTAMPED_SIGNATURE_LENGTH : SIGNATURE_LENGTH;
			HashMap moved = new HashMap();
			PdfDictionary dic = PadesUtils.createSignature(moved, PdfName.ADOBE_PPKLITE, subFilter, sap,
					sap.getFieldName(), length);
			sap.setCryptoDictionary(dic);
			sap.preClose(moved);

			// Firma CMS separada de los rangos de bytes del documento
			SignatureOptions signatureOptions = new SignatureOptions();
			if (options.getSigner() != null) {
				signatureOptions.setCertificatePath(options.getSigner());
			}
			ByteArrayOutputStream cms = new ByteArrayOutputStream();
			CmsSigner.signStream(sap.getRangeStream(), credential, options.getAlgorithm(), cms, true,
					signatureOptions);
			byte[] pkcs7 = cms.toByteArray();
			if (options.getTsAuthority() != null) {
				log.debug("Añadiendo sello de tiempo a la firma PDF");
				pkcs7 = Pkcs7Timestamper.timestamp(pkcs7, options.getTsAuthority());
			}

			int reserved = (((Integer) moved.get(PdfName.CONTENTS)).intValue() - 2) / 2;
			if (pkcs7.length > reserved) {
				throw new PDFException(1, "La firma (" + pkcs7.length + " bytes) no cabe en el espacio reservado ("
						+ reserved + " bytes)");
			}
			byte[] contents = new byte[reserved];
			System.arraycopy(pkcs7, 0, contents, 0, pkcs7.length);
			PdfDictionary update = new PdfDictionary();
			update.put(PdfName.CONTENTS, new PdfString(contents).setHexWriting(true));
			sap.close(update);
			log.debug("Documento PDF firmado. Campo de firma: " + sap.getFieldName());
		}
		catch (PDFException e) {
			throw e;
		}
		catch (Exception e) {
			throw new PDFException(1, "Firma del documento PDF", e);
		}
	}

	/**
	 * Libera el documento y borra su copia temporal, si la hay.
	 */
	public void close() {
		if (pdfReader != null) {
			pdfReader.close();
		}
		PadesUtils.deleteFile(tempFile);
		tempFile = null;
	}

	public PdfReader getPdfReader() {
		return pdfReader;
	}

	public AcroFields getAcroFields() {
		return acroFields;
	}

	public byte[] getPassword() {
		return password;
	}

	public File getTempDir() {
		return tempDir;
	}

	/**
	 * @return nombres de los campos firmados, ordenados por su rango de bytes.
	 */
	public List getSignatureFieldNames() {
		if (signatureFieldNames == null) {
			signatureFieldNames = PadesUtils.getSignatureFieldNames(pdfReader);
		}
		return signatureFieldNames;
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
				PdfDictionary dic = acroFields.getSignatureDictionary(name);
				PDFContentInfo info;
				PdfName subFilter = dic.getAsName(PdfName.SUBFILTER);
				if (PadesUtils.ETSI_RFC3161_NAME.equals(subFilter)) {
					PdfTimestampLtv timestamp = distributedInfo == null
							? new PdfTimestampLtv(this, name, lastSignature)
							: new PdfTimestampLtv(this, contentsOf(dic), distributedInfo, lastSignature, name);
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
				if (previous != null) {
					previous.setNextInfo(info);
					info.setPreviousInfo(previous);
				}
				previous = info;
				result.add(info);
			}
		}
		catch (PDFException e) {
			throw e;
		}
		catch (Exception e) {
			throw new PDFException(2, "Lectura de las firmas del documento", e);
		}
		signatures = result;
		return signatures;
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
		Date date = validationDate != null ? validationDate : DateFactory.now();
		boolean distributed = crlOptions != null && crlOptions.isDistributed();
		this.validationOptions = options;
		if (options != null) {
			this.externalChainSearch = options.isExternalChainSearch();
		}
		ValidationInfo result = new ValidationInfo("PDFSignature", date, distributed);

		List all = loadSignatures();
		if (all.isEmpty()) {
			result.addException(new PDFException(10, "El documento no contiene firmas"));
		}
		VerificationSource source;
		try {
			source = new VerificationSource(tempDir);
		}
		catch (IOException e) {
			throw new PDFException(1, "Ficheros temporales de validación", e);
		}
		try {
			boolean compareRevisions = isCheckPages() || isCheckFields();
			for (int i = 0; i < all.size(); i++) {
				PDFContentInfo info = (PDFContentInfo) all.get(i);
				SignatureInfo signatureInfo = info.createVerificationInfo(engine, timeStampManager,
						new RevocationDates(date), crlOptions, source, compareRevisions);
				result.addSignature(signatureInfo);
			}
		}
		finally {
			source.delete();
		}
		if (distributed && distributedInfo == null) {
			result.setDocument(documentBase64());
		}
		return result;
	}

	/**
	 * @return el documento en base64.
	 */
	private byte[] documentBase64() throws PDFException {
		try {
			RandomAccessFileOrArray raf = pdfReader.getSafeFile();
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

	/**
	 * @return las firmas leídas con loadSignatures (lista vacía si no se han
	 *         leído).
	 */
	public List getSignatures() {
		return signatures;
	}

	/**
	 * @return si el documento tiene diccionario DSS en su revisión final.
	 */
	public boolean hasDss() {
		return pdfReader.getCatalog().get(PadesUtils.DSS_NAME) != null;
	}

	/**
	 * @return si se comprueban cambios en las páginas entre revisiones.
	 */
	public boolean isCheckPages() {
		return !Boolean.getBoolean(PadesUtils.NO_COMPARE_PAGES_FIELDS_VALIDATION_PROPERTY)
				&& (validationOptions == null || validationOptions.isCheckPages());
	}

	/**
	 * @return si se comprueban cambios en los campos entre revisiones.
	 */
	public boolean isCheckFields() {
		return !Boolean.getBoolean(PadesUtils.NO_COMPARE_PAGES_FIELDS_VALIDATION_PROPERTY)
				&& (validationOptions == null || validationOptions.isCheckFields());
	}

	public boolean isExternalChainSearch() {
		return externalChainSearch;
	}

	public void setExternalChainSearch(boolean externalChainSearch) {
		this.externalChainSearch = externalChainSearch;
	}

	public boolean isSignatureCoversWholeDocument() {
		return signatureCoversWholeDocument;
	}

	public void setSignatureCoversWholeDocument(boolean signatureCoversWholeDocument) {
		this.signatureCoversWholeDocument = signatureCoversWholeDocument;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * @return diccionario de información del documento (Title, Author, ...).
	 */
	public HashMap getDocumentInfo() {
		return pdfReader.getInfo();
	}
}
