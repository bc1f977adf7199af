package com.sydenor.dsp.module.motor.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDeveloperExtension;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PdfSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.validation.AbstractSignPolicyValidation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Utilidades para firma PAdES
 * 
 */
public class PadesUtils {

    // log
    protected static final Log log = LogFactory
            .getLog();

    // Versiones
    public static final String VERSION_1_1_1 = "1.1.1";
    public static final String VERSION_1_1_2 = "1.1.2";
    public static final String VERSION_1_2_1 = "1.2.1";

    // ESIC extension
    public static final PdfName ESIC_NAME = new PdfName("ESIC");
    public static final PdfName GLGR_NAME = new PdfName("GLGR");

    // Tipos Pdf
    public static final String PDF_TYPE = "PDF";
    public static final String PDF_TIMESTAMP_TYPE = "PDF-TIMESTAMP";

    // Tipos PAdES
    public static final String PADES_BES = "PAdES-BES";
    public static final String PADES_EPES = "PAdES-EPES";
    public static final String PADES_BES_EPES = "PAdES-BES/EPES";
    public static final String PADES_T = "PAdES-T";
    public static final String PADES_LTV = "PAdES-LTV";

    // SubFilter
    public static final PdfName CADES_DETACHED_SUBFILTER = new PdfName("ETSI.CAdES.detached");

    // PDF VERSION
    public static final char NO_VERSION = '\0';
    public static final char VERSION_CHAR_7 = '7';
    public static final PdfName PDF_VERSION_1_7 = PdfWriter.PDF_VERSION_1_7;
    public static final char VERSION_CHAR_6 = '6';

    // Propiedad para desactivar la comparacion de paginas y campos en la
    // validacion de PDF
    protected static final String NO_COMPARE_PAGES_FIELDS_VALIDATION_PROPERTY = "EASTSP_NO_PDF_COMPARE_PAGES_FIELDS_VALIDATION";

    // Propiedad para desactivar el uso del directorio temporal en
    // la validacion de PDF
    protected static final String NO_USE_TEMP_DIR_PROPERTY = "EASTSP_NO_USE_DIR_TEMP_IN_PDF_VALIDATION";

    // Texto basico con errores
    public static final String SIGNING_TIME_ATTRIBUTE_DESCRIPTION = "Signature "
            + "with PAdES attributes and SigningTime";

    // Texto basico con errores
    public static final String EPES_WITHOUT_ESIC_DESCRIPTION = "PAdES-EPES "
            + "without ESIC Extension";

    protected static final int LEVEL_2 = 2;
    protected static final int LEVEL_1 = 1;

    // Nombres PADES LT
    public static final PdfName ETSI_RFC3161_NAME = new PdfName("ETSI.RFC3161");

    public static final PdfName VRI_NAME = new PdfName("VRI");

    public static final PdfName DSS_NAME = new PdfName("DSS");

    public static final PdfName TU_NAME = new PdfName("TU");

    public static final PdfName CERTS_NAME = new PdfName("Certs");

    public static final PdfName CERT_NAME = new PdfName("Cert");

    public static final PdfName OCSPS_NAME = new PdfName("OCSPs");

    public static final PdfName OCSP_NAME = new PdfName("OCSP");

    public static final PdfName CRLS_NAME = new PdfName("CRLs");

    public static final PdfName CRL_NAME = new PdfName("CRL");

    public static final PdfName DOC_TIMESTAMP_NAME = new PdfName("DocTimeStamp");

    // Extensiones PDF
    public static final PdfDeveloperExtension ESIC_EXTENSION_2 = new PdfDeveloperExtension(
            ESIC_NAME, PdfWriter.PDF_VERSION_1_7, LEVEL_2);

    public static final PdfDeveloperExtension ESIC_EXTENSION_1 = new PdfDeveloperExtension(
            ESIC_NAME, PdfWriter.PDF_VERSION_1_7, LEVEL_1);

    /**
     * Extension de Adobe de nivel 5.
     */
    public static final PdfDeveloperExtension ADBE_EXTENSION_5 = new PdfDeveloperExtension(
            PdfName.ADBE, PdfWriter.PDF_VERSION_1_7, LEVEL_1 + 4);

    public static final PdfDeveloperExtension GLGR_EXTENSION_1002 = new PdfDeveloperExtension(
            GLGR_NAME, PdfWriter.PDF_VERSION_1_7, 1002);

    /**
     * Construye un pdf a partir del texto plano recibido.
     * @param pdfVersion version de PDF '7' o '6'.
     * @param text el texto a guardar en el pdf.
     * @return El pdf con el texto plano incluido.
     */
    public static byte[] buildPdfFromText(char pdfVersion, String text,
            PdfDeveloperExtension[] extensions)
            throws Exception {

        List paragraphs = new ArrayList();
        paragraphs.add(text);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writePdf(baos, pdfVersion, paragraphs, extensions);

        return baos.toByteArray();
    }

    /**
     * Construye un pdf a partir de la lista de String recibida.
     * @param pdfVersion version de PDF '7' o '6'.
     * @param paragraphs La lista de Strings a guardar en el pdf.
     * @return El pdf.
     */
    public static byte[] buildPdfFromParagraphs(char pdfVersion,
            List paragraphs, PdfDeveloperExtension[] extensions)
            throws DocumentException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writePdf(baos, pdfVersion, paragraphs, extensions);

        return baos.toByteArray();
    }

    /**
     * Escribe un pdf a partir de la lista de String recibida, el pdf es volcado
     * al OutputStream.
     * 
     * @param pdfVersion
     *            version de PDF '7' o '6'.
     * @param paragraphs
     *            La lista de Strings a guardar en el pdf.
     * @param extensions
     *            a incluir en el PDF
     */
    public static void writePdf(OutputStream os, char pdfVersion,
            List paragraphs, PdfDeveloperExtension[] extensions)
            throws DocumentException {

        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, os);
        // The version is a single char such as '7' or '6', as used by PdfWriter.
        writer.setPdfVersion(pdfVersion);

        // Metemos las extensiones
        if (extensions != null) {
            for (int i = 0; i < extensions.length; i++) {
                writer.addDeveloperExtension(extensions[i]);
            }
        }

        // A document with no paragraphs is still opened and closed.
        document.open();

        for (int i = 0; i < paragraphs.size(); i++) {
            // Every element must be a String, or the cast throws ClassCastException.
            String text = (String) paragraphs.get(i);
            Paragraph paragraph = new Paragraph(text);
            document.add(paragraph);
        }

        document.close();
    }

    /**
     * Actualiza la versión del PDF recibido.
     * @param pdf byte[] con el PDF original.
     * @param pdfVersion version de PDF '7' o '6'. 
     * @return byte[] con el PDF actualizado.
     * @throws Exception
     */
    public static byte[] updatePdfVersion(byte[] pdf, char pdfVersion)
            throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfReader pdfReader = new PdfReader(pdf);
        
        char newVersion = NO_VERSION;
        // The version is only ever raised. The chars '6' and '7' compare in digit order.
        // NO_VERSION makes the stamper keep the existing header.
        if (pdfReader.getPdfVersion() < pdfVersion) {
        	newVersion = pdfVersion;
        }
        // append is false, so the stamper rewrites the whole file instead of adding an incremental
        // update.
        PdfStamper pdfStamper = new PdfStamper(pdfReader, baos, newVersion,
                false);

        // The output is produced on close. Until then baos holds no complete PDF.
        pdfStamper.close();

        return baos.toByteArray();
    }

    /**
     * Obtiene los campos tipo firma mediante reader.getAcroFields() buscando
     * los campos con tipo PdfName.SIG.
     * <p>
     * Los campos se devuelven ordenados por el final de su byterange, ya que
     * el orden de los campos no tiene por qu&eacute; corresponder con la
     * posici&oacute;n de la firma en el documento.
     * 
     * @param reader
     * @return
     */
    public static ArrayList getSignatureFieldNames(final PdfReader reader) {
        ArrayList result = new ArrayList();

        // Cargamos los datos con los byterange
        List fields = new ArrayList();
        for (Iterator iterator = reader.getAcroFields().getFields().entrySet()
                .iterator();
                iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // getMerged(0) joins the field dictionary with its first widget, so FT and V are found
            // wherever they are defined.
            PdfDictionary item = ((AcroFields.Item) entry.getValue())
                    .getMerged(0);

            // Only signature fields count. Unsigned fields are skipped: no V, no Contents, or no
            // ByteRange.
            if (!PdfName.SIG.equals(item
                    .get(PdfName.FT))) {
                continue;
            }
            PdfDictionary v = item.getAsDict(PdfName.V);
            if (v == null) {
                continue;
            }
            if (v.getAsString(PdfName.CONTENTS) == null) {
                continue;
            }
            PdfArray b = v.getAsArray(PdfName.BYTERANGE);
            if (b == null) {
                continue;
            }
            final int length = b.size();
            // At least one offset/length pair is needed to compute the end offset. Shorter arrays
            // are ignored rather than failing.
            if (length < 2) {
                continue;
            }
            // The sort key is the end of the last byte range segment, offset plus length. For
            // example, ByteRange [0 100 300 50] gives 350, so signatures are ordered by how far
            // into the file they reach, not by field order.
            final int offset = b.getAsNumber(length - 2).intValue();
            int size = offset + b.getAsNumber(length - 1).intValue();
            fields.add(new Object[] { entry.getKey(), new int[] { size, 0 } });
        }

        // Ordenamos segun el byte range
        Collections.sort(fields, new Comparator() {

            public int compare(Object o1, Object o2) {
                Object[] p1 = (Object[]) o1;
                Object[] p2 = (Object[]) o2;
                // Sorts ascending by that end offset, so the first name returned is the signature
                // nearest the start of the file and the last is the outermost one.
                return ((int[]) p1[1])[0] - ((int[]) p2[1])[0];
            }

        });

        // Devolvemos la lista de nombres
        if (!fields.isEmpty()) {
            for (int i = 0; i < fields.size(); i++) {
                Object[] objs = (Object[]) fields.get(i);
                String fieldName = (String) objs[0];
                ((int[]) objs[1])[1] = i + 1;
                result.add(fieldName);
            }
        }

        // Returns an empty list when the document has no signed signature fields.
        return result;
    }

    /**
     * Borra el f&iacute;chero recibido mediante File.delete().<br>
     * Si se produce un error al marca el fichero para borrado en el onExit().
     * (File.deleteOnExit()).
     * 
     * @param file
     *            El fichero a borrar.
     */
    protected static void deleteFile(File file) {

        boolean deleted = false;

        if (file != null && file.exists()) {
            deleted = file.delete();

            if (deleted) {
                log.debug("Fichero borrado: " + file.getAbsolutePath());
            } else {
                log
                        .debug("Fichero NO borrado, marcado para borrar en la salida: "
                                + file.getAbsolutePath());
                file.deleteOnExit();
            }
        }
    }

    /**
     * Crea un fichero temporal.
     * 
     * @param directory
     * @return File
     * @throws IOException
     */
    protected static File createTempFile(File directory) throws IOException {

        File tempFile = File.createTempFile("eas_tsp_", ".eastsp", directory);
        log.debug("Fichero temporal creado: " + tempFile.getAbsolutePath());

        return tempFile;
    }

    /**
     * fieldName is not used when building the dictionary. The caller's moved map receives the
     * Contents reservation.
     */
    static PdfDictionary createSignature(
    	final HashMap moved,
        final PdfName filter,
        final PdfName subFilter,
        final PdfSignatureAppearance sap,
        final String fieldName,
        final int length)
    {
        // Adds 2000 bytes of slack on top of the requested length before the Contents space is
        // reserved. A length of 6000 becomes 8000, which gives 16002 characters.
        return createSignatureDictionary(moved, sap, filter, subFilter, 2000 + length);
    }

    static PdfDictionary createSignatureDictionary(
    	final HashMap moved,
        PdfSignatureAppearance sap,
        final PdfName filter,
        final PdfName subFilter,
        final int length)
    {
        // Date, reason, location and contact are copied only when set on the appearance, so unset
        // values produce no key in the dictionary.
        PdfSignature dic = new PdfSignature(filter, subFilter);
        if (sap.getSignDate() != null) {
            dic.setDate(new PdfDate(sap.getSignDate()));
        }
        if (sap.getReason() != null) {
            dic.setReason(sap.getReason());
        }
        if (sap.getLocation() != null) {
            dic.setLocation(sap.getLocation());
        }
        if (sap.getContact() != null) {
            dic.setContact(sap.getContact());
        }

        // Reserves room for Contents as a hex string. Each byte takes two hex digits, plus two for
        // the angle brackets. For example, a length of 8000 reserves 16002 characters.
        moved.put(PdfName.CONTENTS, length * 2 + 2);
        return dic;
    }

    static DERObject parseAsn1(final byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        ASN1InputStream asin = new ASN1InputStream(is);
        return asin.readObject();
    }

	/**
	 * Agrega mas Developer extensions al PDF.
	 * @param reader
	 * @param extensions
	 */
	public static void addDeveloperExtensions(PdfReader reader, PdfDeveloperExtension[] extensions) {

		if (extensions != null) {
            PdfDictionary extensionDictionary = (PdfDictionary) reader
                    .getCatalog().get(PdfName.EXTENSIONS);

            // A missing Extensions dictionary is created here. It is only attached to the catalog
            // by the put after the loop.
            if (extensionDictionary == null) {
                extensionDictionary = new PdfDictionary();
            }

            // Metemos las extensiones
            PdfDeveloperExtension extensionLocal;
            for (int i = 0; i < extensions.length; i++) {
                extensionLocal = extensions[i];
                // Entries are keyed by prefix, so a later extension with the same prefix replaces
                // an earlier one. Passing ESIC_EXTENSION_1 and ESIC_EXTENSION_2 keeps only the
                // last.
                extensionDictionary.put(extensionLocal.getPrefix(),
                        extensionLocal.getDeveloperExtensions());
            }

            reader.getCatalog().put(PdfName.EXTENSIONS, extensionDictionary);
        }
	}
	

	/**
     * Extrae el nombre de la p&oacute;liza de firma
     *
     * @param attr Atributo de signaturePolicy de autenticaci&oacute;n
     * 
     * @param signatureInfo com.sydenor.dsp.module.motor.info.SignatureInfo
     */
    public static void extractSignaturePolicy(Attribute attr, SignatureInfo signatureInfo)
    		{
    
    	String policy = "No disponible";
    
    	// Only the first value of the attribute is read.
    	SignaturePolicyIdentifier spi =
    		SignaturePolicyIdentifier.getInstance((ASN1Object) attr.getAttrValues()
    				.getObjectAt(0).getDERObject());
    	
    	// An implied policy is reported by the literal text. Otherwise the policy OID is reported
    	// in dotted form.
    	if(spi.isSignaturePolicyImplied()) policy = "SignaturePolicyImplied";
    	else {
    		SignaturePolicyId spolicy = spi.getSignaturePolicyId();
    		policy = spolicy.getSigPolicyId().getId();
    	}
    
    	log.debug("Política encontrada: " + policy);
    
    	signatureInfo.setSignaturePolicy(policy);
    } // extractSignaturePolicy
    
    /** 
     * Valida la pol&iacute;tica de firma. Se obtienen las referenicas al
     * almac&eacute;n de certificados con la p&oacute;liza de firma. Si no se
     * encuentra se lanza una excepci&oacute;n.
     *
     * @param reader pdfReader
     * @param signerInfo CmsSignerInfo
     * @param storage
     * @param signer
     * @param addCerts
     * @param signatureInfo SignatureInfo
     * 
     * @throws CertificateException
     * @throws SignaturePolicyValidatorException
     */
    public static void validateSignaturePolicy(
    		final PdfReader reader, 
    		final CmsSignerInfo signerInfo, 
            final CertificateSearchEngine storage,
            final ExtendedCertificate signer, 
    		final ExtendedCertificate[] addCerts, 
    		final SignatureInfo signatureInfo)
    		throws CertificateException, SignaturePolicyValidatorException {
    
    	log.debug("Análisis de política de firma");
    
    	final AttributeTable signedAttrs = signerInfo.getSignedAttributes();
    	final AttributeTable unsignedAttrs = signerInfo.getUnsignedAttributes();
    
    	// Objeto de validación de políticas.
    	SignaturePolicyProvider spvm = storage.getSignaturePolicy();
    
    	try {
    		// No se encuentra  
    		if(spvm == null) {
    			throw new SignaturePolicyValidatorException(
    					"SignaturePolicyValidatorManager not found. Certificate:" +
    					signer.getSubjectDN().getName());
    		}
    		
    		// Obtenemos signature policy
    		Attribute signaturePolicyAttr = signedAttrs.get(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId);
    		
    		SignaturePolicyIdentifier spi = null;
    
    		spi = SignaturePolicyIdentifier.getInstance((ASN1Object) signaturePolicyAttr
    				.getAttrValues().getObjectAt(0).getDERObject());
    
    		String policyId = null;
    
    		if(spi.isSignaturePolicyImplied()) {
    		    // An implied policy is accepted only when the provider enforces policies. policyId
    		    // then stays null, so no validator is run.
    		    if(!spvm.isEnforcePolicy()) {
    				throw new SignaturePolicyValidatorException(
    						"SignaturePolicyImplied not supported");
    			}
    			else log.debug("Firma con política de firma implícita soportada");
    		}
    		else {
    			SignaturePolicyId sp = spi.getSignaturePolicyId();
    
    			policyId = sp.getSigPolicyId().getId();
    
    			log.debug("Política a analizar: " + policyId);
    		}
    
    		// Validation runs only for an explicit policy identifier.
    		if(policyId != null) {
    			// Obtenemos el validador
    			AbstractSignPolicyValidation spvalidation = spvm.getValidator(
    					PolicyRuleType.PADES, policyId);
    
    			// An explicit policy with no configured PAdES validator is an error, not a pass.
    			if(spvalidation == null) {
    				log.debug("No se encuentra gestor de validaci" + "ón para esta política: " + policyId);
    				throw new SignaturePolicyValidatorException(
    						"Validation policy config not found, Id: " + policyId);
    			}
    
    			// Datos recibidos por el validador de política
    			PdfSignatureAttributes psa = new PdfSignatureAttributes();
    			psa.setPdfReader(reader);

    			psa.setSignaturePolicy(spi);
    			psa.setCertificateSearchEngine(storage);
    			psa.setSignerCertificate(signer);
    
    			boolean verified = true;
    
    			// A chain that cannot be built from trusted certificates does not abort here. It
    			// is passed on as the trusted-chain flag for the validator to judge.
    			try {
    				// Verificamos si es trusted
    				CertificateSearchEngine.buildChainFromTrusted(signer, addCerts, false);
    			}
    			catch(CertificateException cx) {
    				verified = false;
    			}
    
    			psa.setTrustedChain(verified);
    			// In PAdES the signed content is the PDF byte ranges, so no encapsulated content
    			// or CMS processable is supplied.
    			psa.setContentIncluded(false);
    			psa.setSignature(signerInfo.getSignature());
    			// Either signing-certificate attribute version counts as present.
    			psa.setSigningCertificatePresent(signedAttrs.get(
    					PKCSObjectIdentifiers.id_aa_signingCertificate) != null ||
    					signedAttrs.get(
    							PKCSObjectIdentifiers.id_aa_signingCertificateV2) != null);
    
    			psa.setCmsProcessable(false);
    
    			psa.setSignedAttributesFromTable(signedAttrs);
    			psa.setUnsignedAttributesFromTable(unsignedAttrs);
    
    			// Validamos las políticas
    			spvalidation.validate(psa, signatureInfo);
    		}
    	}
    	catch(SignaturePolicyValidatorException spx) {
    		// Rethrown as is so that policy errors are not wrapped twice by the generic handler
    		// below.
    		throw spx;
    	}
    	catch(Exception e) {
    		// Any other failure, including a missing policy attribute, surfaces as
    		// SignaturePolicyValidatorException.
    		throw new SignaturePolicyValidatorException(e);
    	}
    
    } // validateSignaturePolicy

    
	/**
	 * Método que calcula el valor de rotación de una página de un pdf a aplicar
	 * a la página proporcionada.
	 * 
	 * @param rotado
	 *            de página a aplicar en la firma
	 * @param rotadoInicial
	 *            de la página donde se va a firma.
	 * @return devuelve el valor de rotación a establecer
	 */
	public static int calculateRotation(int rotado, int rotadoInicial) {

		log.info("Calculando valor de rotación");

		int rotadoCalculado = 0;

		// Only 0, 90, 180 and 270 are handled. Any other requested angle yields 0.
		if (rotado == 0 || rotado == 90 || rotado == 270 || rotado == 180) {

			// Rotado inicial de la página a firmar.
			log.debug("Rotado inicial de la página: " + rotadoInicial);

			// Rotado que se quiere indicar a la página.
			log.debug("Rotado a establecer: " + rotado);

			// This maps the page's initial rotation and the requested rotation to the value to
			// apply. For example, initial 90 with requested 270 gives 180. Combinations not listed
			// return 0.
			if (rotadoInicial == 0 && rotado == 0) {
				rotadoCalculado = 0;
			} else if (rotadoInicial == 0 && rotado == 90) {
				rotadoCalculado = 90;
			} else if (rotadoInicial == 0 && rotado == 180) {
				rotadoCalculado = 180;
			} else if (rotadoInicial == 0 && rotado == 270) {
				rotadoCalculado = 270;
			} else if (rotadoInicial == 90 && rotado == 0) {
				rotadoCalculado = 90;
			} else if (rotadoInicial == 90 && rotado == 90) {
				rotadoCalculado = 0;
			} else if (rotadoInicial == 90 && rotado == 270) {
				rotadoCalculado = 180;
			} else if (rotadoInicial == 180 && rotado == 0) {
				rotadoCalculado = 180;
			} else if (rotadoInicial == 180 && rotado == 90) {
				rotadoCalculado = 90;
			} else if (rotadoInicial == 180 && rotado == 270) {
				rotadoCalculado = 270;
			} else if (rotadoInicial == 270 && rotado == 0) {
				rotadoCalculado = 270;
			} else if (rotadoInicial == 270 && rotado == 90) {
				rotadoCalculado = 0;
			} else if (rotadoInicial == 270 && rotado == 180) {
				rotadoCalculado = 90;
			} else if (rotadoInicial == 270 && rotado == 270) {
				rotadoCalculado = 180;
			}
		}

		return rotadoCalculado;
	}

	/**
	 * Calcula el rectangle a aplicar a la firma rotada
	 * 
	 * @param reader
	 * @param rect
	 * @param numPagina
	 * @param rotadoInicial
	 * @param rotadoCalculado
	 * @param tieneMarcaAgua
	 * @param widthMarcaAgua
	 * @param heightMarcaAgua
	 * @return Rectangle
	 */
	public static Rectangle getRotatedSignatureRectangle(PdfReader reader,
			Rectangle rect, int numPagina, int rotadoInicial, int rotadoCalculado,
			boolean tieneMarcaAgua, float widthMarcaAgua, float heightMarcaAgua) {
		
		log.info("Recuperando Rectangle de firma rotada.");

		// Rectangle objeto para almacenar la posición y el tamaño de la firma.
		Rectangle rectangle;

		// Obtenemos el tamaño. 
		Rectangle rectangleOriginalPagina = reader.getPageSize(numPagina);
		
		// Starts as a copy of rect, so the 0/0 case and any unlisted combination return the
		// original position unchanged.
		rectangle = new Rectangle(rect);
		
		// The page origin offset is only logged. The calculations below use width and height
		// measured from zero and do not add getLeft or getBottom.
		if(rectangleOriginalPagina.getLeft() == 0f && rectangleOriginalPagina.getBottom() == 0f) {
			log.debug("El eje de cordenadas está en el punto (0, 0)");
		} else {
			log.debug("Hay un desajuste. El eje de cordenadas se encuentra en el punto (" + rectangleOriginalPagina.getLeft() + ", " + rectangleOriginalPagina.getBottom() + ") ");
		}
		
		log.debug("setVisible: rotadoCalculado: " + rotadoCalculado);
		log.debug("setVisible: rotadoInicial: " + rotadoInicial);
		log.debug("Pagina de la firma:" + numPagina);

		if (rotadoInicial == 0 && rotadoCalculado == 0) {

			// No hay que actualizar la posición del rectangle.

		} else if (rotadoInicial == 0 && rotadoCalculado == 90) {

			// The axes are swapped: the left edge comes from the original bottom, and the vertical
			// position is measured back from the page width, shifted by widthMarcaAgua.
			rectangle.setLeft(rect.getBottom());
			rectangle.setBottom(rectangleOriginalPagina.getWidth() - rect.getLeft() + widthMarcaAgua);
			// The right and top are derived from the left and bottom just set. Width and height
			// swap roles under a quarter turn.
			rectangle.setRight(rectangle.getLeft() + rect.getHeight());
			rectangle.setTop(rectangle.getBottom() - rect.getWidth());

		} else if (rotadoInicial == 0 && rotadoCalculado == 180) {

			// Each edge is mirrored across the page; the watermark branch mirrors it across the page
			// enlarged by the watermark size.
			if (!tieneMarcaAgua) {
				rectangle.setLeft(rectangleOriginalPagina.getWidth() - rect.getRight());
				rectangle.setBottom(rectangleOriginalPagina.getHeight() - rect.getTop());
				rectangle.setRight(rectangleOriginalPagina.getWidth() - rect.getLeft());
				rectangle.setTop(rectangleOriginalPagina.getHeight() - rect.getBottom());
			} else {
				rectangle.setLeft(rectangleOriginalPagina.getWidth() + widthMarcaAgua - rect.getRight());
				rectangle.setBottom(rectangleOriginalPagina.getHeight() + heightMarcaAgua - rect.getTop());
				rectangle.setRight(rectangleOriginalPagina.getWidth() + widthMarcaAgua - rect.getLeft());
				rectangle.setTop(rectangleOriginalPagina.getHeight() + heightMarcaAgua - rect.getBottom());
			}

		} else if (rotadoInicial == 0 && rotadoCalculado == 270) {
			
			// For a 270 turn, the left is measured from the page height. The right is computed by
			// subtracting rect height, so it ends up less than the left.
			if (!tieneMarcaAgua) {
				rectangle.setLeft(rectangleOriginalPagina.getHeight() - rect.getBottom());
				rectangle.setBottom(rect.getLeft());
				rectangle.setRight(rectangle.getLeft() - rect.getHeight());
				rectangle.setTop(rectangle.getBottom() + rect.getWidth());
			} else {
				// The watermark height is added to the distance from the top before mirroring.
				rectangle.setLeft(rectangleOriginalPagina.getHeight() - (rect.getBottom() - heightMarcaAgua));
				rectangle.setBottom(rect.getLeft());
				rectangle.setRight(rectangle.getLeft() - rect.getHeight());
				rectangle.setTop(rect.getRight());
			}

		} else if ((rotadoInicial == 270 && rotadoCalculado == 0) ||
				(rotadoInicial == 90 && rotadoCalculado == 180)) {

			rectangle.setLeft(rect.getBottom());
			rectangle.setBottom(rectangleOriginalPagina.getHeight() - rect.getLeft());
			rectangle.setRight(rectangle.getLeft() + rect.getHeight());
			rectangle.setTop(rectangle.getBottom() - rect.getWidth());

		} else if ((rotadoInicial == 270 && rotadoCalculado == 90) || 
				(rotadoInicial == 90 && rotadoCalculado == 270)) {

			// In these two cases the rectangle is anchored to the page's full width and height.
			// Only bottom and left depend on rect.
			rectangle.setTop(rectangleOriginalPagina.getWidth());
			rectangle.setBottom(rectangleOriginalPagina.getWidth() - rect.getTop());
			rectangle.setLeft(rectangleOriginalPagina.getHeight() - rect.getRight());
			rectangle.setRight(rectangleOriginalPagina.getHeight());
			
		} else if ((rotadoInicial == 270 && rotadoCalculado == 180) || 
				(rotadoInicial == 90 && rotadoCalculado == 0)) {

			// The left is measured back from the page width. As in the 270 case, the right ends up
			// less than the left.
			rectangle.setLeft(rectangleOriginalPagina.getWidth() - rect.getBottom());
			rectangle.setBottom(rect.getLeft());
			rectangle.setRight(rectangle.getLeft() - rect.getHeight());
			rectangle.setTop(rectangle.getBottom() + rect.getWidth());

		} 

		return rectangle;
	}
}
