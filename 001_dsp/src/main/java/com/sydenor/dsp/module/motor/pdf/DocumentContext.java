package com.sydenor.dsp.module.motor.pdf;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.CmsSigner;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.highlevel.PdfValidationOptions;
import com.sydenor.dsp.module.motor.highlevel.Pkcs7Timestamper;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.asn1.cms.Attribute;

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
	 * Documento en memoria.
	 */
	protected DocumentContext(byte[] pdf, byte[] password) throws PDFException {
		this.password = password;
		try {
			open(new EAS_TSP_PdfReader(pdf, password));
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
	 * sellado (getTsAuthority) la firma lleva sello de tiempo. La fecha de firma
	 * (getSigningTime, o la actual) va en /M, en la apariencia y en el atributo
	 * signing-time de la firma CMS.</p>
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
			Calendar signDate = DateFactory.calendar();
			if (options.getSigningTime() != null) {
				signDate.setTime(options.getSigningTime());
			}
			sap.setSignDate(signDate);
			sap.setCrypto(null, new Certificate[] { certificate }, null, null);

			AppearanceConfig appearance = options.getAppearance();
			if (appearance != null) {
				if (appearance.getSignerName() == null || appearance.getSignerName().equals("")) {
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
			CmsAttributeList signedAttributes = options.getSigner();
			if (options.getSigningTime() != null) {
				// Lista propia: la fecha dada no queda en los atributos de PAdES
				signedAttributes = new CmsAttributeList();
				Attribute[] given = options.getSigner() != null ? options.getSigner().getAttributes() : new Attribute[0];
				for (int i = 0; i < given.length; i++) {
					signedAttributes.add(given[i]);
				}
				signedAttributes.add(CAdESAttributes.signingTimeAttr(options.getSigningTime()));
			}
			if (signedAttributes != null) {
				signatureOptions.setCertificatePath(signedAttributes);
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
	 * Fija las firmas leídas del documento (PdfVerification.loadSignatures).
	 */
	void setSignatures(List signatures) {
		this.signatures = signatures;
	}

	/**
	 * Fija las opciones de validación.
	 */
	void setValidationOptions(PdfValidationOptions validationOptions) {
		this.validationOptions = validationOptions;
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
