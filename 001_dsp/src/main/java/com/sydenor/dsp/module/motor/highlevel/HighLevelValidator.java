/*
 * Offers static entry points that validate signed documents and return a ValidationInfo: XML
 * signatures, PDF, PKCS7, CAdES, CMS, S/MIME, time-stamps and custody evidences. Most methods wrap
 * the caller's CertificateStore in a new CertificateStoreAdapter. They then pass it, with the
 * time-stamp manager, validation date and ValidationOptions, to a format-specific document object
 * or a ValidationProcessor, logging a start and an end message around the call. Short overloads
 * fill in defaults and forward down a chain to the method for each format that does the work. The
 * first-pass methods validate with no certificate store, time-stamp manager or date and with
 * distributed set on. The second-pass methods rebuild a ValidationInfo from byte content and
 * finish it with the store and date, and both passes return their format's checked exceptions as
 * an error result instead of throwing them.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.CountingInputStream;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.SignedDataBuffer;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.cades.CadesDocument;
import com.sydenor.dsp.module.motor.cades.CadesParameters;
import com.sydenor.dsp.module.motor.certificates.CertificateStore;
import com.sydenor.dsp.module.motor.certificates.CertificateStoreAdapter;
import com.sydenor.dsp.module.motor.certificates.PathValidationOptions;
import com.sydenor.dsp.module.motor.certificates.ValidationOptions;
import com.sydenor.dsp.module.motor.certificates.ValidationProcessor;
import com.sydenor.dsp.module.motor.cms.CmsDocument;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.EvidencesException;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.pdf.PdfVerification;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.ValidationTime;
import com.sydenor.dsp.module.motor.util.content.MemoryContentBuffer;
import com.sydenor.dsp.module.motor.xml.XAdESDocument;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.utils.StreamStore;
import com.sydenor.dsp.module.motor.xml.utils.soap.SoapResolverFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static methods and a logger, so each call builds its own adapter, processor or
 * document and nothing carries over from one validation to the next.
 */
public class HighLevelValidator {
	private static final Log log = LogFactory.getLog();
	
	
	
	/**
	 * The private constructor keeps callers on the static methods.
	 */
	private HighLevelValidator() {
		// Nothing to do
	}
	
	
	/**
	 * Validates an XAdES stream with all three ValidationOptions constructor flags false and with
	 * docInBase64 true, by way of validateXmlStreamFlagged.
	 */
	public static ValidationInfo validateXmlStream(InputStream xadesSignature, 
									   CertificateStore cs, 
									   TimeStampManager timeStampManager,
									   Date validationDate)
		throws XAdESException {
		return validateXmlStreamFlagged(xadesSignature, cs, timeStampManager, validationDate, true);
	}
	
	/**
	 * Like validateXmlStream but lets the caller choose docInBase64; the stream is parsed and
	 * validated with no StreamStore, so the settings built further down carry a null validation
	 * context.
	 */
	public static ValidationInfo validateXmlStreamFlagged(InputStream xadesSignature, 
			   CertificateStore cs, 
			   TimeStampManager timeStampManager,
			   Date validationDate,
			   boolean docInBase64)
		throws XAdESException {
		return parseAndValidateXml(xadesSignature, cs, timeStampManager, validationDate, 
				new ValidationOptions(false, false, false), docInBase64, null);
	}
	
	
	/**
	 * Takes the caller's options but fixes docInBase64 to true, reaching parseAndValidateXml
	 * through validateXmlStreamWithContext with a null context.
	 */
	public static ValidationInfo validateXmlStreamWithOptions(InputStream xadesSignature, 
			   CertificateStore cs, 
			   TimeStampManager timeStampManager,
			   Date validationDate,
			   ValidationOptions options)
		throws XAdESException {
		return validateXmlStreamWithContext(xadesSignature, cs, timeStampManager, validationDate, options, null);
	}


	/**
	 * Passes the caller's StreamStore down to the XAdESDocument as its validation context, with
	 * docInBase64 always true.
	 */
	public static ValidationInfo validateXmlStreamWithContext(InputStream xadesSignature, 
			   CertificateStore cs, 
			   TimeStampManager timeStampManager,
			   Date validationDate,
			   ValidationOptions options,
			   StreamStore validationContext)
		throws XAdESException {
		return parseAndValidateXml(xadesSignature, cs, timeStampManager, validationDate, options, true, validationContext);
	}


	/**
	 * Parses the stream into a DOM Document and validates it; any XMLException raised inside the
	 * try, including a parse failure, is rethrown as XAdESException code 1 wrapping the original.
	 */
	public static ValidationInfo parseAndValidateXml(InputStream xadesSignature, 
			  	   						 CertificateStore cs, 
			  	   						 TimeStampManager timeStampManager,
			  	   						 Date validationDate,
			  	   						 ValidationOptions options,
			  	   						 boolean docInBase64,
			  	   						 StreamStore validationContext)
		throws XAdESException {
		try {
			Document xadesDoc = XmlDocumentUtil.parse(xadesSignature, false);
			return validateXmlDocument(xadesDoc, cs, timeStampManager, validationDate, options, docInBase64, validationContext);
		} catch (XMLException ioe) {
			throw new XAdESException(1, ioe);
		}		
	}
			 
	  
	/**
	 * Because this method always builds a new XmlValidationSettings, with false as its third
	 * argument, settings are never null on this path, so the setters in
	 * validateXmlDocumentWithSettings always run.
	 */
	public static ValidationInfo validateXmlDocument(Document xadesDoc, 
										 CertificateStore cs, 
										 TimeStampManager timeStampManager,
										 Date validationDate,
										 ValidationOptions options,
										 boolean docInBase64,
										 StreamStore validationContext)
		throws XAdESException {
		// The settings are built from the validation context and carry docInBase64 to the
		// signature document.
		return validateXmlDocumentWithSettings(xadesDoc, cs, timeStampManager, validationDate, options,
				new XmlValidationSettings(validationContext, docInBase64, false));
	}


	/**
	 * Settings-based counterpart of parseAndValidateXml: parsing and the code-1 wrapping of
	 * XMLException are the same, but the caller's XmlValidationSettings, which may be null, go
	 * straight through.
	 */
	public static ValidationInfo parseAndValidateXmlWithSettings(InputStream xadesSignature, 
			   CertificateStore cs, 
			   TimeStampManager timeStampManager,
			   Date validationDate,
			   ValidationOptions options,
			   XmlValidationSettings settings)
		throws XAdESException {
		try {
			Document xadesDoc = XmlDocumentUtil.parse(xadesSignature, false);
			return validateXmlDocumentWithSettings(xadesDoc, cs, timeStampManager, validationDate, options, settings);
		} catch (XMLException ioe) {
			throw new XAdESException(1, ioe);
		}		
	 }
	  

	/**
	 * Every XML validation method above ends here.
	 */
	public static ValidationInfo validateXmlDocumentWithSettings(Document xadesDoc, 
			 CertificateStore cs, 
			 TimeStampManager timeStampManager,
			 Date validationDate,
			 ValidationOptions options,
			 XmlValidationSettings settings)
		throws XAdESException {
		// A null settings object gives a null validation context and also skips the base64 and
		// flag setters below, leaving the XAdESDocument's own defaults.
		StreamStore validationContext = settings != null ? settings.getValidationContext() : null;
	
		// options must not be null, since isDistributed is read before anything else; the flag
		// only changes which start message is logged.
		if (options.isDistributed()) {
			log.info("Inicio de primer paso de proceso de validaci\u00f3n distribuida de documento XML");
		} else {
			log.info("Inicio de proceso de validaci\u00f3n de documento XML");
		}
		
		log.info("Inicio de proceso de validaci\u00f3n de documento XML");
		// The caller's store is wrapped in a fresh CertificateStoreAdapter for each call and
		// handed to the document together with the time-stamp manager.
		CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
		XAdESDocument bdoc = new XAdESDocument(xadesDoc, csanf, timeStampManager, "", validationContext);
		// The SoapResolverFactory listener is registered before validate is called, so it is in
		// place while the document is validated.
		bdoc.addListener(new SoapResolverFactory());
		if (settings != null) {
			bdoc.setDocInBase64(settings.isDocInBase64());
			// The settings' validation flag goes to setOnlySignatureChildren; both setters have to
			// run before validate for their values to apply to it.
			bdoc.setOnlySignatureChildren(settings.getValidationFlag());
		}
		// An XAdESException from validate reaches the caller unchanged, and the end message is
		// then not logged.
		ValidationInfo doc = bdoc.validate(validationDate, options);
		
		log.info("Fin de proceso de validaci\u00f3n de documento XML");
	 
		return doc;		
	}
   
   
	/**
	 * Convenience form of validateXmlDocument with no StreamStore.
	 */
	public static ValidationInfo validateXmlDocumentFlagged(Document xadesDoc, 
									 CertificateStore cs, 
									 TimeStampManager timeStampManager,
									 Date validationDate,
									 ValidationOptions options,
									 boolean docInBase64)
		throws XAdESException {
		return validateXmlDocument(xadesDoc, cs, timeStampManager, validationDate, options, docInBase64, null);
	}


	/**
	 * Validates a PDF with all-false ValidationOptions and no password; the PdfValidationOptions
	 * travel separately from the certificate and CRL options.
	 */
	public static ValidationInfo validatePdfStream(String fileLocation,
									   InputStream pdfStream,
									   CertificateStore cs,
									   TimeStampManager timeStampManager,
									   Date validationDate,
									   PdfValidationOptions options,
									   File tempDir)
		throws XMLException {
		return validatePdfStreamWithOptions(fileLocation, pdfStream, cs, timeStampManager, validationDate,
						new ValidationOptions(false, false, false), options, tempDir);
	}
	
	/**
	 * Forwards with a null password, which validatePdfWithPassword hands on unchanged to
	 * ValidationProcessor.validatePdf.
	 */
	public static ValidationInfo validatePdfStreamWithOptions(String fileLocation,
			   InputStream pdfStream,
			   CertificateStore cs,
			   TimeStampManager timeStampManager,
			   Date validationDate,
			   ValidationOptions crlOptions,
			   PdfValidationOptions options,
			   File tempDir)
		throws XMLException {
		return validatePdfWithPassword(fileLocation, pdfStream, cs, timeStampManager, validationDate,
			crlOptions, options, tempDir, null);
	}

	/**
	 * fileLocation, pdfStream, tempDir and password all go to validatePdf as given, so which of
	 * the location or the stream is used is decided there.
	 */
	public static ValidationInfo validatePdfWithPassword(String fileLocation, 
			 					  			InputStream pdfStream,
			 					  			CertificateStore cs,
			 					  			TimeStampManager timeStampManager,
			 					  			Date validationDate,
			 					  			ValidationOptions crlOptions,
			 					  			PdfValidationOptions options,
			 					  			File tempDir,
			 					  			String password)
		throws XMLException {
		log.info("Inicio de proceso de validaci\u00f3n de documento PDF");
		CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
		ValidationProcessor vp = new ValidationProcessor(csanf, timeStampManager);
		// setOptions is called before validatePdf so the processor holds the certificate and CRL
		// options when the PDF is checked.
		vp.setOptions(crlOptions);
		ValidationInfo doc = vp.validatePdf(fileLocation, pdfStream, validationDate, options, tempDir, password);
	
		log.info("Fin de proceso de validaci\u00f3n de documento PDF");
	
		return doc;		
	}
   
	/**
	 * PKCS7 validation with all-false ValidationOptions.
	 */
	public static ValidationInfo validatePkcs7Streams(InputStream pkcs7Stream,
										  InputStream dataStream,
										  CertificateStore cs,
										  TimeStampManager timeStampManager,
										  Date validationDate)
		throws XMLException {
		return validatePkcs7StreamsWithOptions(pkcs7Stream, dataStream, cs, timeStampManager, validationDate, 
				new ValidationOptions(false, false, false));
	}
	
	public static ValidationInfo validatePkcs7StreamsWithOptions(InputStream pkcs7Stream,
			  InputStream dataStream,
			  CertificateStore cs,
			  TimeStampManager timeStampManager,
			  Date validationDate,
			  ValidationOptions options)
		throws XMLException {
		log.info("Inicio de proceso de validaci\u00f3n de documento PKCS7");
		CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
		// A fresh, empty SignedDataBuffer is passed to validatePkcs7 on each call; this method
		// does not read it afterwards.
		SignedDataBuffer signedDataAsInputStream = new SignedDataBuffer();
		ValidationProcessor vp = new ValidationProcessor(csanf, timeStampManager);
		vp.setOptions(options);
		// validatePkcs7 takes the data stream before the signature stream, the reverse of this
		// method's parameter order.
		ValidationInfo doc = vp.validatePkcs7(dataStream, pkcs7Stream, signedDataAsInputStream, validationDate);
	
		log.info("Fin de proceso de validaci\u00f3n de documento PKCS7");

		return doc;
	}


	/**
	 * Delegates with a null plainData stream, so CadesDocument is given no OutputStream.
	 */
	public static ValidationInfo validateCadesStreamsWithOptions(InputStream signatureStream,
												 InputStream dataStream,
												 CertificateStore cs,
												 TimeStampManager timeStampManager,
												 Date validationDate,
												 ValidationOptions options)
		throws CAdESException {
		return validateCadesStreamsWithSettings(signatureStream, dataStream, null, cs, timeStampManager, validationDate, options);
	}
		
	/**
	 * Builds ValidationOptions from the two booleans with distributed set false, then validates
	 * the same way as validateCadesStreamsWithSettings; plainData goes to CadesDocument along with
	 * the data and signature streams.
	 */
	public static ValidationInfo validateCadesStreamsFlagged(InputStream signatureStream,
												 InputStream dataStream,
												 OutputStream plainData,
												 CertificateStore cs,
												 TimeStampManager timeStampManager,
												 Date validationDate,
												 boolean certificateDependencies,
												 boolean refCRLPolicyCheck)
	throws CAdESException {
		log.info("Inicio de proceso de validaci\u00f3n de documento CAdES");
			
		CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
		// The data stream comes before the signature stream in the CadesDocument constructor, and
		// two new MemoryContentBuffer objects are created for each call.
		CadesDocument cmsDoc = new CadesDocument(
				dataStream,
				signatureStream, 
				plainData, 
				CadesParameters.DEFAULT, 
				new MemoryContentBuffer(),
				new MemoryContentBuffer(), 
				true, 
			 		null);
		
		// setDistributed(false) means the distributed start message is never chosen for this path.
		ValidationOptions options = new ValidationOptions();
		options.setCertificateDependencies(certificateDependencies);
		options.setRefCrlPolicyCheck(refCRLPolicyCheck);
		options.setDistributed(false);
		
		ValidationInfo doc = cmsDoc.validate(csanf, timeStampManager, validationDate, options);
	
		log.info("Fin de proceso de validaci\u00f3n de documento CAdES");

		return doc;		
	}
   
	/**
	 * The caller's options drive both the start message and CadesDocument.validate; they must be
	 * non-null because isDistributed is read first.
	 */
	public static ValidationInfo validateCadesStreamsWithSettings(InputStream signatureStream,
			  									  InputStream dataStream,
			  									  OutputStream plainData,
			  									  CertificateStore cs,
			  									  TimeStampManager timeStampManager,
			  									  Date validationDate,
			  									  ValidationOptions options)
		throws CAdESException {
	
		if (options.isDistributed()) {
			log.info("Inicio de primer paso de proceso de validaci\u00f3n distribuida de documento CAdES");
		} else {
			log.info("Inicio de proceso de validaci\u00f3n de documento CAdES");
		}
		
		CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
		CadesDocument cmsDoc = new CadesDocument(
				dataStream,
				signatureStream, 
				plainData, 
				CadesParameters.DEFAULT, 
				new MemoryContentBuffer(),
				new MemoryContentBuffer(), 
				true, 
			 		null);
	
		// A CAdESException from validation is not caught here, unlike in the first-pass and
		// second-pass methods.
		ValidationInfo doc = cmsDoc.validate(csanf, timeStampManager, validationDate, options);
       
		log.info("Fin de proceso de validaci\u00f3n de documento CAdES");		
        
		return doc;		
	}
	
	/**
	 * First pass of a distributed CAdES validation: CadesDocument.validate receives null for the
	 * store adapter, the time-stamp manager and the date, with distributed set true.
	 */
	public static ValidationInfo validateCadesFirstPass(InputStream cadesSignature, 
			 							    InputStream data)
		throws XMLException {
		log.info("Inicio de primer paso de proceso de validaci\u00f3n distribuida de documento CAdES");
		try {
	
			// plainData is null here, so CadesDocument is given no output stream.
			CadesDocument cmsDoc = new CadesDocument(
					data,
					cadesSignature, 
					null, 
					CadesParameters.DEFAULT, 
					new MemoryContentBuffer(), 
					new MemoryContentBuffer(), 
					true, 
			 		null);
	   
			ValidationOptions options = new ValidationOptions();
			options.setCertificateDependencies(false);
			options.setRefCrlPolicyCheck(false);
			options.setDistributed(true);			
			ValidationInfo cadesInfo = cmsDoc.validate(null, null, null, options);
			log.info("Fin de primer paso de proceso de validaci\u00f3n distribuida de documento CAdES");		  
    	
			return cadesInfo;		
		} catch (CAdESException ce) {
			// A CAdESException becomes a returned ValidationInfo of type CAdES, stamped with the
			// current time, with true as its third argument and the exception added as an error,
			// so the caller gets a result instead of an exception.
			ValidationInfo unv = new ValidationInfo("CAdES", DateFactory.now(), true);
			unv.addError(ce);
			return unv;		
		}
	}
	   
	/**
	 * The byte content is turned back into a ValidationInfo, and CadesDocument is built from that
	 * object rather than from streams, then validated with the caller's store, time-stamp manager
	 * and date.
	 */
	public static ValidationInfo validateCadesSecondPass(byte[] content, 
			   								 CertificateStore cs, 
			   								 TimeStampManager timeStampManager,
			   								 Date validationDate,
			   								 boolean certificateDependencies,
			   								 boolean refCRLPolicyCheck)
		throws XMLException {
		try {
			log.info("Inicio de segundo proceso de validaci\u00f3n distribuida de documento CAdES");		   		
	    	ValidationInfo cadesInfo = new ValidationInfo(content);
	    	
	    	CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
	    	CadesDocument cmsDoc = new CadesDocument(
					cadesInfo,  
					CadesParameters.DEFAULT, 
					new MemoryContentBuffer(), 
					new MemoryContentBuffer(),
					true,
			 		null);
		
			// The two booleans go into the constructor together with a third argument of true.
			ValidationOptions options = new ValidationOptions(certificateDependencies, refCRLPolicyCheck, true);
			ValidationInfo doc = cmsDoc.validate(csanf, timeStampManager, 
					validationDate, options);
	       
			log.info("Fin de segundo proceso de validaci\u00f3n distribuida de documento CAdES");		
	        
			return doc;		
		} catch (CAdESException ce) {
			// A failure is reported as in the first pass, stamped with the current time rather
			// than validationDate.
			ValidationInfo unv = new ValidationInfo("CAdES", DateFactory.now(), true);
			unv.addError(ce);
			return unv;		
		}
	}
	
	/**
	 * CMS counterpart of validateCadesFirstPass: CmsDocument gets the data stream, the signature
	 * stream, null and false, and a PKCS7Exception is what becomes the returned error result.
	 */
	public static ValidationInfo validateCmsFirstPass(InputStream cmsSignature, 
												InputStream data)
		throws XMLException {
		log.info("Inicio de primer paso de proceso de validaci\u00f3n distribuida de documento CMS");
		try {
	
			CmsDocument cmsDoc = new CmsDocument(
					data,
					cmsSignature, 
					null, 
					false);
	   
			ValidationOptions options = new ValidationOptions();
			options.setCertificateDependencies(false);
			options.setRefCrlPolicyCheck(false);
			options.setDistributed(true);			
			// The cast fixes the static type of the null date so the call binds to the validate
			// overload that takes a Date.
			ValidationInfo cmsInfo = cmsDoc.validate(null, null, (Date)null, options);
			log.info("Fin de primer paso de proceso de validaci\u00f3n distribuida de documento CMS");		  
	    	
			return cmsInfo;		
		} catch (PKCS7Exception ce) {
			ValidationInfo unv = new ValidationInfo("CMS", DateFactory.now(), true);
			unv.addError(ce);
			return unv;		
		}
	}
	   
	/**
	 * Rebuilds a ValidationInfo from content and validates it as CMS with a fresh adapter over cs;
	 * a PKCS7Exception yields a CMS-type error result stamped with the current time.
	 */
	public static ValidationInfo validateCmsSecondPass(byte[] content, 
			   								 CertificateStore cs, 
			   								 TimeStampManager timeStampManager,
			   								 Date validationDate,
			   								 boolean certificateDependencies,
			   								 boolean refCRLPolicyCheck)
		throws XMLException {
		try {
			log.info("Inicio de segundo proceso de validaci\u00f3n distribuida de documento CMS");		   		
	    	ValidationInfo cmsInfo = new ValidationInfo(content);
	    	
	    	CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
	    	CmsDocument cmsDoc = new CmsDocument(
					cmsInfo);
		
			ValidationOptions options = new ValidationOptions(certificateDependencies, refCRLPolicyCheck, true);
			ValidationInfo doc = cmsDoc.validate(csanf, timeStampManager, 
					validationDate, options);
	       
			log.info("Fin de segundo proceso de validaci\u00f3n distribuida de documento CMS");		
	        
			return doc;		
		} catch (PKCS7Exception ce) {
			ValidationInfo unv = new ValidationInfo("CMS", DateFactory.now(), true);
			unv.addError(ce);
			return unv;		
		}
	}

	/**
	 * XML first pass: the XAdESDocument is built straight from the stream with a null store and
	 * time-stamp manager and Boolean.TRUE as its last argument, and validate gets a null date with
	 * the distributed options.
	 */
	public static ValidationInfo validateXmlFirstPass(InputStream xadesStream, boolean docInBase64, StreamStore validationContext)
		throws XMLException {
		log.info("Inicio de primer paso de proceso de validaci\u00f3n distribuida de documento XML");
		try {
			XAdESDocument bdoc = new XAdESDocument(xadesStream,
            		null, null, "", validationContext, Boolean.TRUE);
			// As in the full XML path, the SOAP resolver listener and the base64 setting are
			// applied before validate.
			bdoc.addListener(new SoapResolverFactory());
			bdoc.setDocInBase64(docInBase64);
			ValidationOptions options = new ValidationOptions();
			options.setCertificateDependencies(false);
			options.setRefCrlPolicyCheck(false);
			options.setDistributed(true);
			ValidationInfo doc = bdoc.validate(null, options);
			log.info("Fin de primer paso de proceso de validaci\u00f3n distribuida de documento XML");
			return doc;
		} catch (XAdESException ce) {
			// An XAdESException becomes an XMLSignature-type result carrying the error instead of
			// being thrown.
			ValidationInfo unv = new ValidationInfo(
					"XMLSignature", DateFactory.now(), true);
			unv.addError(ce);
			return unv;		
		}
	}
	   
	/**
	 * XML second pass: rebuilds the ValidationInfo from content and validates it with the caller's
	 * store, time-stamp manager and date.
	 */
	public static ValidationInfo validateXmlSecondPass(byte[] content, 
			   								 CertificateStore cs, 
			   								 TimeStampManager timeStampManager,
			   								 Date validationDate,
			   								 boolean certificateDependencies,
			   								 boolean refCRLPolicyCheck)
		throws XMLException {
		try {
			log.info("Inicio de segundo proceso de validaci\u00f3n distribuida de documento XML");		   		
	    	ValidationInfo xmlInfo = new ValidationInfo(content);
	    	log.info("Inicio de proceso de validaci\u00f3n de documento XML");
	    	CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
	    	XAdESDocument bdoc = new XAdESDocument(xmlInfo, csanf, timeStampManager);
	    	bdoc.addListener(new SoapResolverFactory());
	    	// docInBase64 is always false here, since this method takes no such parameter,
	    	// whatever the first pass was given.
	    	bdoc.setDocInBase64(false);
	    	
			ValidationOptions options = new ValidationOptions(certificateDependencies, refCRLPolicyCheck, true);
			ValidationInfo doc = bdoc.validate(validationDate, options);
	       
			log.info("Fin de segundo proceso de validaci\u00f3n distribuida de documento XML");		
	        
			return doc;		
		} catch (XAdESException ce) {
			ValidationInfo unv = new ValidationInfo(
					"XMLSignature", DateFactory.now(), true);
			unv.addError(ce);
			return unv;		
		}
	}	   
	
	/**
	 * PDF first pass without a password.
	 */
	public static ValidationInfo validatePdfFirstPass(String fileLocation,
			InputStream pdfStream,
			PdfValidationOptions options,
			File tempDir)
		throws XMLException {
		return validatePdfFirstPassWithPassword(fileLocation, pdfStream, options, tempDir, null);
	}
	
	/**
	 * Selects one of four PdfVerification constructors: by path when fileLocation is set and by
	 * stream otherwise, each either with or without the password bytes.
	 */
	public static ValidationInfo validatePdfFirstPassWithPassword(String fileLocation,
			InputStream pdfStream,
			PdfValidationOptions options,
			File tempDir,
			String password)
		throws XMLException {
	  log.info("Inicio de primer paso de proceso de validaci\u00f3n distribuida de documento PDF");
	
	  ValidationInfo unv = null;
	  // Built before the try so both catch blocks can read isDistributed, which is true here.
	  ValidationOptions crlOptions = new ValidationOptions();
	  crlOptions.setCertificateDependencies(false);
	  crlOptions.setRefCrlPolicyCheck(false);
	  crlOptions.setDistributed(true);
	  
	  try {
	      ValidationInfo doc = null;

	      PdfVerification pdfVerification = null;
	      // A null fileLocation routes to the stream constructors and any other value to the path
	      // constructors, so a given fileLocation takes precedence over pdfStream;
	      // BasicUtils.isEmptyOrNull on the password then picks the form with or without its
	      // bytes.
	      if (fileLocation == null) {
	    	  	if (BasicUtils.isEmptyOrNull(password)) {
	    	  		pdfVerification = new PdfVerification(pdfStream, tempDir);
	    	  	} else {
	    	  		// The password is converted with StringEncoding.getBytes, and the fourth
	    	  		// argument is false in both password forms.
	    	  		pdfVerification = new PdfVerification(pdfStream, 
	    	  				StringEncoding.getBytes(password), tempDir, false);
	    	  	}
	      } else {
	    	  	if (BasicUtils.isEmptyOrNull(password)) {
	    	  		pdfVerification = new PdfVerification(fileLocation, tempDir);
	    	  	} else {
	    	  		pdfVerification = new PdfVerification(fileLocation, 
	    	  				StringEncoding.getBytes(password), tempDir, false);
	    	  	}	    			    	  	
	      }
	      // No store, time-stamp manager or date is given; the PDF options and the distributed
	      // certificate options go in as the last two arguments.
	      doc = pdfVerification.validate(null, null, null, options, crlOptions);
	      
	      return doc;
	  }
	  catch(PDFException e) {
	      // A PDFException and a PAdESException are handled the same way, each giving a
	      // PDFSignature result stamped with the current time and carrying the error.
	      unv = new ValidationInfo("PDFSignature", DateFactory.now(), crlOptions.isDistributed());
	      unv.addError(e);
	
	      return unv;
	  }
	  catch(PAdESException e) {
	      unv =  new ValidationInfo("PDFSignature", DateFactory.now(), crlOptions.isDistributed());
	      unv.addError(e);
	
	      return unv;
	  }
	  finally {
		  // The end message is logged in finally, so it appears even when validation fails or
		  // throws an unchecked exception.
		  log.info("Fin de primer paso de proceso de validaci\u00f3n distribuida de documento PDF");
	  }
	}
	   
	/**
	 * Second PDF pass: rebuilds the ValidationInfo from content and validates it with a new
	 * adapter over cs and the caller's time-stamp manager, date and PDF options.
	 */
	public static ValidationInfo validatePdfSecondPass(byte[] content, 
			   								 CertificateStore cs, 
			   								 TimeStampManager timeStampManager,
			   								 Date validationDate,
			   								 PdfValidationOptions options,
			   								 boolean refCertificatesPolicyCheck,
			   								 boolean refCRLPolicyCheck)
		throws XMLException {
		log.info("Inicio de segundo proceso de validaci\u00f3n distribuida de documento PDF");		   		

		ValidationInfo unv = null;
		// The two policy-check flags go into the constructor with true as the third argument; it
		// is built outside the try so the catch blocks can read it.
		ValidationOptions crlOptions = new ValidationOptions(refCertificatesPolicyCheck, refCRLPolicyCheck, true);
		
		try {
			ValidationInfo pdfInfo = new ValidationInfo(content);
			ValidationInfo doc = null;		
	
			PdfValidationOptions vopt = options;	
			PdfVerification pdfVerification = new PdfVerification(pdfInfo);
			CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
			doc = pdfVerification.validate(csanf, timeStampManager, 
					validationDate, vopt, crlOptions);
		
			return doc;
		}
		catch(PDFException e) {
			// Unlike the first pass, the error result here is stamped with validationDate, not the
			// current time.
			unv = new ValidationInfo("PDFSignature", validationDate, 
					crlOptions.isDistributed());
			unv.addError(e);
		
			return unv;
		}
		catch(PAdESException e) {
			unv = new ValidationInfo("PDFSignature", validationDate, 
					crlOptions.isDistributed());
			unv.addError(e);
		
			return unv;
		}			
		finally {
			log.info("Fin de segundo proceso de validaci\u00f3n distribuida de documento PDF");
		}
	}	   

	/**
	 * S/MIME validation with all-false ValidationOptions.
	 */
	public static ValidationInfo validateSmime(InputStream smime,
			  						  CertificateStore cs,
			  						  TimeStampManager timeStampManager,
			  						  Date validationDate)
		throws XMLException {
		return validateSmimeWithOptions(smime, cs, timeStampManager, validationDate, new ValidationOptions(false, false, false));
	}
	
	/**
	 * Follows the same pattern as the PDF path: a new adapter, a new ValidationProcessor, and
	 * options set before validateSmime.
	 */
	public static ValidationInfo validateSmimeWithOptions(InputStream smime,
			  		  CertificateStore cs,
			  		  TimeStampManager timeStampManager,
			  		  Date validationDate,
			  		ValidationOptions options)
		throws XMLException {
		log.info("Inicio de proceso de validaci\u00f3n de documento SMIME");
		CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
		ValidationProcessor vp = new ValidationProcessor(csanf, timeStampManager);
		vp.setOptions(options);
		ValidationInfo doc = vp.validateSmime(smime, validationDate);

		log.info("Fin de proceso de validaci\u00f3n de documento SMIME");
	
		return doc;		
	}


	public static ValidationInfo validateBytes(byte[] smime,
			  					  CertificateStore cs,
			  					  TimeStampManager timeStampManager,
			  					  Date validationDate)
	throws XMLException {
		return validateBytesWithOptions(smime, cs, timeStampManager, validationDate, new ValidationOptions(false, false, false));
	}

	public static ValidationInfo validateBytesWithOptions(byte[] smime,
	  					  CertificateStore cs,
	  					  TimeStampManager timeStampManager,
	  					  Date validationDate,
	  					ValidationOptions options)
	throws XMLException {
		// The byte array is wrapped in a ByteArrayInputStream and validated as S/MIME.
		return validateSmimeWithOptions(new ByteArrayInputStream(smime), cs, 
				timeStampManager, validationDate, options);
	}

	/**
	 * Validates a directory signature from raw bytes with no certificate store, time-stamp manager
	 * or date; requireManifest is always applied, and the signature XPath only when given, so a
	 * null xpath leaves the document's default.
	 */
	public static ValidationInfo validateXmlDirectorySignature(byte[] providedData, 
			 										 String xpathToSignatureElement,
			 										 boolean requireManifest)
		throws XAdESException {
		log.info("Inicio de proceso de validaci\u00f3n de documento XML con firma de directorio");		   		
		XAdESDocument bdoc = null;
		ValidationInfo doc = null;
		
		try {
	    	bdoc = new XAdESDocument(providedData);
	    	bdoc.setRequireManifest(requireManifest);
	    	if (xpathToSignatureElement != null) {
	    		bdoc.setSignatureXPath(xpathToSignatureElement);
	    	}
	    		    	
	    	// All three path-validation flags are false.
	    	PathValidationOptions pathOptions = new 
	    		PathValidationOptions(false, false, false);
			doc = bdoc.validateDirectorySignature(pathOptions);
		} catch (XAdESException xe) {
			// An XAdESException is rethrown as is, while any other unchecked exception becomes
			// XAdESException code 1; either way the end message is not logged.
			throw xe;
		} catch (RuntimeException re) {
			throw new XAdESException(1, re);
		}
	    
		log.info("Fin de proceso de validaci\u00f3n de documento XML con firma de directorio");		   		

		return doc;	 	
	}


	/**
	 * Wraps validationDate in a ValidationTime and, after setting options, hands the processor the
	 * time-stamp stream, the signature flag, the CMS content and its base64 flag.
	 */
	public static ValidationInfo validateTimestamp(InputStream timeStamp,
			   				 			 boolean validateSignature,
			   				 			 byte[] cmsContent,
			   				 			 boolean contentInBase64,
			   				 			 CertificateStore cs,
			   				 			 TimeStampManager timeStampManager,
			   				 			 Date validationDate,
			   				 			 ValidationOptions options)
		throws XMLException {
		log.info("Inicio de proceso de validaci\u00f3n de Timestamp de documento");
	
		CertificateStoreAdapter csanf = new CertificateStoreAdapter(cs);
		ValidationProcessor vp = new ValidationProcessor(csanf, timeStampManager);
		vp.setOptions(options);
		ValidationInfo doc = vp.validateTimestamp(
			timeStamp, validateSignature, cmsContent, contentInBase64, new ValidationTime(
			  				validationDate));
	
		log.info("Fin de proceso de validaci\u00f3n de Timestamp de documento");
	
		return doc;		
	}
   
	/**
	 * Builds one ValidationInfo from two checks: first the evidences' XML signature, or a code-4
	 * message when they are not XAdES-signed, then the custody length and hashes against
	 * signedDocument, or a code-3 message when that check is turned off.
	 */
	public static ValidationInfo validateEvidences(InputStream signedDocument,
			 							   InputStream evidences, 
			 							   boolean isXAdESSigned, 
			 							   boolean checkDocumentLength,
			 							   CertificateStore cs,
			 							   TimeStampManager timeStampManager,
			 							   Date validationDate,
			 							    ValidationOptions options)
		throws XMLException {
		ValidationInfo unv = null;
		
		try {
			// The whole evidences stream is read into memory because the bytes are used twice:
			// once for the XAdES check and again, parsed anew, for the custody check.
			byte[] content = BasicUtils.readInputStream(evidences, 8192);
	   
			if (isXAdESSigned) {
				unv = validateXmlStreamWithOptions(new ByteArrayInputStream(content), cs, timeStampManager, validationDate, options);
			} else {
				// Without a signature check the result is created here, using the options'
				// distributed flag, so the custody step below always has an object to add to.
				unv = new ValidationInfo("Evidences", DateFactory.now(), options.isDistributed());
				    
				unv.addMessage(new EvidencesException(4).getMessage());
			}
	   
			if (checkDocumentLength) {
				// The custody check adds its findings to the same result object; an XMLException
				// from parsing the evidences there propagates out of this method.
				checkEvidencesBytes(signedDocument, content, unv);//comprobamos la carga del doc
			} else {
				unv.addMessage(new EvidencesException(3).getMessage());
			}		
		} catch (XAdESException xe) {
			// A XAdESException or IOException replaces the result built so far with a fresh
			// Evidences result holding only that error; a read failure is wrapped as
			// XAdESException code 1.
			unv = new ValidationInfo("Evidences", DateFactory.now(), options.isDistributed());
			unv.addError(xe);
		} catch (IOException ioe) {
			unv = new ValidationInfo("Evidences", DateFactory.now(), options.isDistributed());
			unv.addError(new XAdESException(1, ioe));
		}
	
		return unv;
	}
	
	/**
	 * Document-based twin of validateEvidences: the signature is checked with docInBase64 true and
	 * no StreamStore, and the same Document is then used for the custody check, so no second parse
	 * is needed.
	 */
	public static ValidationInfo validateEvidencesDocument(InputStream signedDocument, 
			Document evidences,
			boolean isXAdESSigned, 
			boolean checkDocumentLength,
			CertificateStore cs,
			TimeStampManager timeStampManager,
			Date validationDate,
			ValidationOptions options)
	throws XMLException {
		ValidationInfo unv = null;
		
		try {
			if (isXAdESSigned) {
				unv = validateXmlDocument(evidences, cs, 
						timeStampManager, validationDate, options, true, null);
			} else {
				unv = new ValidationInfo("Evidences", DateFactory.now(), options.isDistributed());
				    
				unv.addMessage(new EvidencesException(4).getMessage());
			}
	   
			if (checkDocumentLength) {
				checkEvidencesDocument(signedDocument, evidences, unv);//comprobamos la carga del doc
			} else {
				unv.addMessage(new EvidencesException(3).getMessage());
			}		
		} catch (XAdESException xe) {
			unv = new ValidationInfo("Evidences", DateFactory.now(), options.isDistributed());
			unv.addError(xe);
		}
	
		return unv;
	}


	/**
	 * Parses the evidence bytes into a Document, with the same false flag as the other parses
	 * here, and runs the custody check on it.
	 */
	private static void checkEvidencesBytes(InputStream signedDocument, byte[] content, ValidationInfo info)
	  	throws XMLException {
		Document doc = XmlDocumentUtil.parse(content, false);
		
		checkEvidencesDocument(signedDocument, doc, info);
	}


	// Compares the length and hashes recorded in an XMLCustody document against the signed document
	private static void checkEvidencesDocument(InputStream signedDocument, Document doc, ValidationInfo info)
		throws XMLException {

		try {
			// Parallel lists: entry i of the types list names the algorithm for entry i of the
			// values list, both filled in document order.
			List hashesTypes = new ArrayList();
			List hashesValues = new ArrayList();
			String docLength = null;
			Element root = doc.getDocumentElement();
			// Expected layout: a root XMLCustody, with a child EvidenceInfo holding an
			// originalLength value and a Hashes element whose element children carry name and
			// value attributes.
			String rootLocalName = DomUtils.localNameOf(root);
			// A structural error is recorded but the method does not return; execution still
			// reaches the hash check, where the empty lists add a second error.
			if(!"XMLCustody".equals(rootLocalName)) {
				info.addError(new EvidencesException(3, "Unknow document element node name: " + rootLocalName));
			} else {
				Element eviInfo = DomUtils.getChildElement(root, "EvidenceInfo");
				if(eviInfo == null) {
					info.addError(new EvidencesException(3, "EvidenceInfo element not found"));
				} else {
					docLength = DomUtils.getValue(eviInfo, "originalLength");
					Element hashsEl = DomUtils.getChildElement(eviInfo, "Hashes");
					if(hashsEl == null) {
						info.addError(new EvidencesException(3, "Hashes element not found"));
					} else {
						NodeList hashEls = hashsEl.getChildNodes();
						for(int i = 0; i < hashEls.getLength(); i++) {
							Node hashNode = hashEls.item(i);
							// Node type 1 is the DOM element node type, so text and comment
							// children between hash entries are skipped.
							if(hashNode.getNodeType() == 1) {
								Element hashEl = (Element)hashNode;
								String type = hashEl.getAttribute("name");
								String value = hashEl.getAttribute("value");
								hashesTypes.add(type);
								hashesValues.add(value);
							}
						}
					}
				}
			}

			CountingInputStream bufferedData = null;
			// An existing CountingInputStream is reused; otherwise one is wrapped around the
			// stream so its byte count can be read after digesting.
			if(signedDocument instanceof CountingInputStream) {
				bufferedData = (CountingInputStream)signedDocument;
			} else {
				bufferedData = new CountingInputStream(signedDocument, null);
			}
				
			// Both lists grow together, so either one being empty means no hash entries were
			// found.
			if(hashesTypes.size() == 0 || hashesValues.size() == 0) {
				info.addError(new EvidencesException(3, "Hash type or hash value 0"));
			} else {
				// Each name is mapped to a DigestAlgorithm; an unknown name throws
				// NoSuchAlgorithmException, which is caught below and reported as CryptoException
				// code 6.
				DigestAlgorithm hashesAlgs[] = new DigestAlgorithm[hashesTypes.size()];
				for(int i = 0; i < hashesAlgs.length; i++)
					hashesAlgs[i] = DigestAlgorithm.forName((String)hashesTypes.get(i));

				// The stream is digested once for all the algorithms, and the results are keyed by
				// DigestAlgorithm.
				Hashtable hashesByte = CryptoUtils.digestStreamMultiple(bufferedData, hashesAlgs);
				// The count is read only after digesting, once the whole stream has passed through
				// the counter.
				long orignalLen = bufferedData.getByteCount();
				// originalLength is parsed as a long and compared with the count: for example an
				// originalLength of 2048 against 2048 bytes read passes, while 2047 bytes read
				// adds a code-2 error quoting both figures.
				if(!(new Long(orignalLen)).equals(new Long(docLength))) {
					info.addError(new EvidencesException(2, "Error original document evidences length: XMLCustody = " + docLength + ", Repository 0 " + orignalLen));
				} else {
					log.debug("La longitud del documento es correcta");
				}
				
				// Every listed hash is checked, even after a length mismatch, and two entries with
				// the same name are compared against the same computed digest.
				for(int i = 0; i < hashesTypes.size(); i++) {
					String hashTypeS = (String)hashesTypes.get(i);
					String hashValueS = (String)hashesValues.get(i);
					// forName is applied again to the stored name to look up the matching digest
					// in the table.
					byte hashB[] = (byte[])hashesByte.get(DigestAlgorithm.forName(hashTypeS));
					// The stored value is decoded with ByteUtils before the byte-by-byte
					// comparison, and the calculated value is encoded the same way for the error
					// text.
					byte hashValueB[] = ByteUtils.decode(StringEncoding.getBytes(hashValueS));
					// A mismatch adds a code-3 error naming the type and the computed value, while
					// a match is only logged at debug level.
					if(!Arrays.equals(hashB, hashValueB))
						info.addError(new EvidencesException(3, "Hash value error, type: " + hashTypeS + ", value calculated: " + StringEncoding.getString(ByteUtils.encode(hashB))));
					else
						log.debug("Hash tipo " + hashTypeS + " es correcto");
				}

			}
		} catch (CryptoException e) {
			// Crypto, algorithm and encoding failures are added to info instead of being thrown,
			// so the caller still receives its result object.
			info.addError(e);
		} catch (NoSuchAlgorithmException e) {
			info.addError(new CryptoException(6, e));
		} catch (EncodingException e) {
			info.addError(e);
		}
	}
   
}
