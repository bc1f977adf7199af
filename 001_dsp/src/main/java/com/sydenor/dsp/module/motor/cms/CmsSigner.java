package com.sydenor.dsp.module.motor.cms;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.LocalIOException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.NullOutputStream;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.cades.CadesDocument2;
import com.sydenor.dsp.module.motor.cades.CmsCounterSignRequest;
import com.sydenor.dsp.module.motor.cades.CmsSignRequest;
import com.sydenor.dsp.module.motor.cades.CmsSignatureResult;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.Asn1SetUtils;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedDataStream;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.DigestCollector;
import com.sydenor.dsp.module.motor.crypto.util.DigestOutputStream;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Generator;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectParser;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1SequenceParser;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1SetParser;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1TaggedObjectParser;
import org.bouncycastle.asn1.BEROctetStringGenerator;
import org.bouncycastle.asn1.BEROctetStringParser;
import org.bouncycastle.asn1.BERSequenceGenerator;
import org.bouncycastle.asn1.BERSequenceParser;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.BERSetParser;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.BERTaggedObjectParser;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROctetStringParser;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSequenceGenerator;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERTags;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;

/**
 * Builds, reads and rewrites CMS SignedData structures with streaming BER and DER generators,
 * keeping the original encoding style of each part when an existing document is rewritten.
 */
public class CmsSigner {
	private final static Log log = LogFactory.getLog();
	
	public final static String pkcs9Prefix = "1.2.840.113549.1.9";
	/*
	 * Contra-Firma o firma de firma. Es un atributo no firmado.
	 */
	public final static DERObjectIdentifier counterSignatureOid = new DERObjectIdentifier(pkcs9Prefix + ".6");
	
	/**
	 * Genera una firma CMS usando el certificado y clave privada
	 * especificadas.
	 */
	public static CmsSignedDataStream signStream(
			/* Datos que se desean firmar */
			InputStream inData,
			/* Credencial con la que se desea firmar */
			Credential credential,
			/* DigestAlgorithm con el que se debe firmar (SHA1, SHA256, etc.) */
			DigestAlgorithm digestAlgorithm,
			/* OutputStream de salida */
			OutputStream outStream,
			/*
			 * Si el campo Content en SignedData no se incluira (true). Si se
			 * incluira (false).
			 */
			boolean detachedContent,
			/* Opciones de la firma */
			SignatureOptions signatureOptions)
			throws PKCS7Exception, CryptoException, SignaturePolicyValidatorException {

		try {
			log.debug("Comienzo de proceso de firma CMS.");
			/* Crea la estructura CMS */
			CmsSignedDataStream cmsSignedDataStream = CmsSigner.createSignature(
						ExtendedCertificate.fromCertificate(credential.getCertificate()),
						credential,
						digestAlgorithm.getOid(),
						signatureOptions);
			/* Obtiene el OuputStream donde se debe escribir el contenido a firmar */
			OutputStream digestOutStream = cmsSignedDataStream.open(outStream, detachedContent);
			/* Se recorre el InputStream de datos, y se va firmando (actualizando el digest)
			 * al mismo tiempo que se va pasando al OutputStream asociado al OutputStream de
			 * la función.
			 */
			byte[] bufferIn = new byte[32 * 1024];
			int numRead = 0;
			// read returns -1 at end of stream. A read of 0 bytes just writes nothing and loops
			// again.
			while ((numRead = inData.read(bufferIn)) >= 0) {
				digestOutStream.write(bufferIn, 0, numRead);
			}
			/*
			 * Asegura que el digest esta correctamente actualizado y se haya
			 * realizado el flush de los datos al OutputStream destino.
			 */
			digestOutStream.close();
			return cmsSignedDataStream;
		} catch (LocalIOException ex) {
			GenericException gen = ex.getException();
			if (gen instanceof PKCS7Exception)
				throw (PKCS7Exception) gen;
			throw new PKCS7Exception(5, gen);
		} catch (IOException ex) {
			throw new PKCS7Exception(5, ex);
		} catch (final RuntimeException e) {
			throw new PKCS7Exception(5, e);
		} catch (CertificateException e) {
			throw new PKCS7Exception(5, e);
		} finally {
			// Both streams are closed even on failure; the caller must not reuse them.
			BasicUtils.close(inData);
			BasicUtils.close(outStream);
		}

	}


	/**
	 * Crea la estructura de firma CMS sin resumen precalculado.
	 */
	public static CmsSignedDataStream createSignature(
			/* Certificado con el que firmar */ExtendedCertificate certificate,
			/* Credencial con la clave privada */ Credential signerCredential,
			/* DigestAlgorithm con el que se firmarán los datos */ String digestMethod,
			/* Opciones de la firma */ SignatureOptions signatureOptions)
			throws PKCS7Exception {
		return createSignatureWithDigest(certificate, signerCredential, digestMethod, signatureOptions, null);
	}

	/**
	 * Crea la estructura de firma CMS, opcionalmente con un resumen
	 * precalculado de los datos.
	 */
	public static CmsSignedDataStream createSignatureWithDigest(
			/* Certificado con el que firmar */ExtendedCertificate certificate,
			/* Credencial con la clave privada */ Credential signerCredential,
			/* DigestAlgorithm con el que se firmarán los datos */ String digestMethod,
			/* Opciones de la firma */ SignatureOptions signatureOptions,
			/* Resumen precalculado de los datos */ byte[] precalculatedHash)
			throws PKCS7Exception {

		try {
			if (signatureOptions == null)
				signatureOptions = new SignatureOptions();

			AttributeTable signingAttributes = null;
			AttributeTable unsingedAttributes = null;
			if (signatureOptions.getCertificatePath() != null)
				signingAttributes = signatureOptions.getCertificatePath()
						.getAttributeTable();
			if (signatureOptions.getTrustPath() != null)
				unsingedAttributes = signatureOptions.getTrustPath()
						.getAttributeTable();

			/* Almacén con el certificado del firmante */
			final CertificateStore certificateStore = new CertificateStore(new ExtendedCertificate[] { certificate }, null);
			CmsSignedDataStream cmsSignedData = new CmsSignedDataStream(signatureOptions);
			// A null credential is rejected with code 5 before any initialisation happens.
			if (null != signerCredential)
				cmsSignedData.initialize(signerCredential, certificate,
						digestMethod,
						signingAttributes,
						unsingedAttributes,
						precalculatedHash,
						CryptoUtils.getProvider());
			else
				throw new PKCS7Exception(
						5,
						"Credential not found.");
			cmsSignedData.setCertificateStore(certificateStore);
			return cmsSignedData;

		} catch (final NoSuchAlgorithmException ex) {
			throw new PKCS7Exception(5, ex);
		} catch (final CMSException ex) {
			throw new PKCS7Exception(5, ex);
		}
	}

	/**
	 * Escribe un SignedData con el contenido, los certificados y las firmas
	 * indicadas, en modo BER.
	 */
	public static OutputStream openSignedDataStream(
			final String eContentType,
			final InputStream eContentStream, 
			final List signerInfos, /*Esto debe ser una lista de CmsSignerInfo*/
			final CertificateStore certStore, 
			final OutputStream outputSream)
			throws IOException, CRLException, CMSException {
		return openSignedDataStreamMode(eContentType, eContentStream, signerInfos, certStore, outputSream, false);
	}
	
	/**
	 * Escribe un SignedData con el contenido, los certificados y las firmas
	 * indicadas, en modo DER (derMode) o BER.
	 */
	public static OutputStream openSignedDataStreamMode(
			final String eContentType,
			final InputStream eContentStream, 
			final List signerInfos, /*Esto debe ser una lista de CmsSignerInfo*/
			final CertificateStore certStore, 
			final OutputStream outputSream,
			final boolean derMode)
			throws IOException, CRLException, CMSException {
		if (derMode)
			return writeSignedDataDirect(eContentType, eContentStream, signerInfos, certStore, outputSream);
		else 
			return writeSignedDataStreaming(eContentType, eContentStream, signerInfos, certStore, outputSream);
	}
	
	private static OutputStream writeSignedDataStreaming (
			final String eContentType, 
			final InputStream eContentStream, 
			final List signerInfos, /*Esto debe ser una lista de CmsSignerInfo*/
			final CertificateStore certStore, 
			final OutputStream outputSream) 
		throws IOException, CRLException, CMSException {
				
			try {
				BERSequenceGenerator gen = new BERSequenceGenerator(outputSream);
				
				//ContentInfo ::= SEQUENCE 
				//{ 
				//  contentType ContentType,
				//  content [0] EXPLICIT ANY DEFINED BY contentType
				//}
				
				gen.addObject(CMSObjectIdentifiers.signedData);
				BERSequenceGenerator sigGen = new BERSequenceGenerator(gen.getRawOutputStream(), 0, true);

				//SignedData ::= SEQUENCE 
				//{ 
				//  version CMSVersion,
				//  digestAlgorithms DigestAlgorithmIdentifiers,
				//  encapContentInfo EncapContentInfo,
				//  certificates [0] IMPLICIT CertificateSet OPTIONAL,
				//  crls [1] IMPLICIT RevocationInfoChoices OPTIONAL,
				//  signerInfos SignerInfos 
				//}
				
				sigGen.addObject(computeVersion(eContentType, certStore, signerInfos));
				
				ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
				
				for (int i=0;i<signerInfos.size();i++) {
					CmsSignerInfo signer = (CmsSignerInfo)signerInfos.get(i);
					AlgorithmIdentifier digestAlg = buildAlgorithmIdentifier(signer.getDigestOid(), signer.getDigestParams());
					digestAlgs.add(digestAlg);
				}
	
				// The digest set is written as a pre-encoded DER SET straight into the raw stream,
				// one entry per signer. Duplicate algorithms are not removed.
				sigGen.getRawOutputStream().write(new DERSet(digestAlgs).getEncoded());
	
				BERSequenceGenerator eiGen = new BERSequenceGenerator(sigGen.getRawOutputStream());
	
				eiGen.addObject(new DERObjectIdentifier(eContentType));
	
				if (null != eContentStream) {
					// Incluimos el contenido en la firma
					/* Copiamos los datos al OctetString del contenido */
					BEROctetStringGenerator octGen = new BEROctetStringGenerator(eiGen.getRawOutputStream(), 0, true);
					{
						final byte[] bufferIn = new byte[4096];
						int numRead = 0;
						
						final InputStream inContent = eContentStream;
						final OutputStream digestOutStream = octGen.getOctetOutputStream();
						while ((numRead = inContent.read(bufferIn, 0, bufferIn.length)) >= 0)
							digestOutStream.write(bufferIn, 0, numRead);
						/* Cierra el OctetString del contenido */
						digestOutStream.close();
					}
				}
				//EncapsulatedContentInfo ::= SEQUENCE 
				//{ 
				//  eContentType ContentType,
				//  eContent [0] EXPLICIT OCTET STRING OPTIONAL
				//}
				eiGen.close();
	
				//CertificateSet ::= SET OF CertificateChoices
				//CertificateChoices ::= CHOICE 
				//{ 
				//  certificate Certificate, 
				//  extendedCertificate [0] IMPLICIT ExtendedCertificate, -- Obsolete 
				//  v1AttrCert [1] IMPLICIT AttributeCertificateV1, -- Obsolete 
				//  v2AttrCert [2] IMPLICIT AttributeCertificateV2, 
				//  other [3] IMPLICIT OtherCertificateFormat 
				//}
				ASN1Set dERSet = Asn1SetUtils.toAsn1Set(CertificateStore.getCertificateStructures(certStore));
				// Empty certificate or CRL sets are omitted, because both fields are OPTIONAL in
				// SignedData.
				if (dERSet.size() > 0)
					sigGen.getRawOutputStream().write(new DERTaggedObject(false, 0, dERSet).getEncoded());
	
				//RevocationInfoChoices ::= SET OF RevocationInfoChoice
				//RevocationInfoChoice ::= CHOICE 
				//{ 
				//  crl CertificateList, 
				//  other [1] IMPLICIT OtherRevocationInfoFormat 
				//}
				dERSet = Asn1SetUtils.toAsn1Set(CertificateStore.getCrlStructures(certStore));
				if (dERSet.size() > 0)
					sigGen.getRawOutputStream().write(new DERTaggedObject(false, 1, dERSet).getEncoded());
				
				//SignerInfos ::= SET OF SignerInfo
				//SignerInfo ::= SEQUENCE
				//{
				// version CMSVersion,
				//  sid SignerIdentifier, 
				//  digestAlgorithm DigestAlgorithmIdentifier,
				//  signedAttrs [0] IMPLICIT Attributes OPTIONAL, 
				//  signatureAlgorithm SignatureAlgorithmIdentifier,
				//  signature SignatureValue,
				//  unsignedAttrs [1] IMPLICIT Attributes OPTIONAL
				//}
				//    SignerIdentifier ::= CHOICE
				//    {
				//    	issuerAndSerialNumber IssuerAndSerialNumber,
				// 		subjectKeyIdentifier [0] SubjectKeyIdentifier
				//	  }
				//  SignatureValue ::= OCTET STRING
				ASN1EncodableVector vector = new ASN1EncodableVector();
				for (int i = 0; i < signerInfos.size(); i++) {
					vector.add(((CmsSignerInfo)signerInfos.get(i)).toSignerInfo());
				}
				
				dERSet = toDerSet(vector); 
				sigGen.getRawOutputStream().write(dERSet.getEncoded());
				sigGen.close();
				
				gen.close();
				
				return outputSream;
			} finally {
				// The output stream is always closed, including on error, so callers cannot append
				// anything after it.
				BasicUtils.close(outputSream);
			}
	}
	
	/**
	 * Escribe un SignedData en DER a partir de una lista de CmsSignerInfo.
	 */
	public static OutputStream writeSignedDataDirect(
			final String eContentType, 
			final InputStream eContentStream, 
			final List signerInfos, /*es una lista de CmsSignerInfo*/
			final CertificateStore certStore, 
			final OutputStream outputSream) 
		throws IOException, CMSException, CRLException {
		
		DERObjectIdentifier contentOid = new DERObjectIdentifier(eContentType);
		List signerInfosDer = new ArrayList();
		for (int i=0;i<signerInfos.size();i++) {
			signerInfosDer.add(((CmsSignerInfo)signerInfos.get(i)).toSignerInfo());
		}
		
		return writeSignedData(contentOid, eContentStream, signerInfosDer, certStore, outputSream);
	}
			
	/**
	 * Escribe un SignedData en DER a partir de una lista de SignerInfo.
	 */
	public static OutputStream writeSignedData(
			final DERObjectIdentifier eContentType,
			final InputStream eContentStream, 
			final List signerInfos, /*Esto debe ser una lista de SignerInfo*/
			final CertificateStore certStore, 
			final OutputStream outputSream)
			throws IOException, CMSException, CRLException {

		try {
			DEROctetString doctStringEEntityContent = null;
			//ContentInfo ::= SEQUENCE 
			//{ 
			//  contentType ContentType,
			//  content [0] EXPLICIT ANY DEFINED BY contentType
			//}
			if (null != eContentStream) {
				/* Contenido attached, ponemos en un DEROctetString el contenido */
				final byte[] encodedContent = BasicUtils.readInputStream(eContentStream);
				doctStringEEntityContent = new DEROctetString(encodedContent);
			}
			
			//SignedData ::= SEQUENCE 
			//{ 
			//  version CMSVersion,
			//  digestAlgorithms DigestAlgorithmIdentifiers,
			//  encapContentInfo EncapContentInfo,
			//  certificates [0] IMPLICIT CertificateSet OPTIONAL,
			//  crls [1] IMPLICIT RevocationInfoChoices OPTIONAL,
			//  signerInfos SignerInfos 
			//}
			final ASN1EncodableVector c = new ASN1EncodableVector();
			for (int i = 0; i < signerInfos.size(); i++) {
				SignerInfo signerInfo = (SignerInfo) signerInfos.get(i);

				c.add(buildAlgorithmIdentifier(
						signerInfo.getDigestAlgorithm().getObjectId().getId(),
						Asn1SetUtils.encodeParameters(signerInfo.getDigestAlgorithm().getParameters())));
			}

			//DigestAlgorithmIdentifiers ::= SET OF DigestAlgorithmIdentifier
			//DigestAlgorithmIdentifier ::= AlgorithmIdentifier
			//AlgorithmIdentifier ::= SEQUENCE
			//{ 
			//  algorithm OBJECT IDENTIFIER,
			//  parameters ANY DEFINED BY algorithm OPTIONAL
			//}
			final DERSet digestAlgs = new DERSet(c);

			//CertificateSet ::= SET OF CertificateChoices
			//CertificateChoices ::= CHOICE 
			//{ 
			//  certificate Certificate, 
			//  extendedCertificate [0] IMPLICIT ExtendedCertificate, -- Obsolete 
			//  v1AttrCert [1] IMPLICIT AttributeCertificateV1, -- Obsolete 
			//  v2AttrCert [2] IMPLICIT AttributeCertificateV2, 
			//  other [3] IMPLICIT OtherCertificateFormat 
			//}
			ASN1Set asn1CertSet = null;
			List certsStructure = CertificateStore.getCertificateStructures(certStore);
			if (certsStructure.size() > 0)
				asn1CertSet = Asn1SetUtils.toAsn1SetChecked(certsStructure);

			
			//RevocationInfoChoices ::= SET OF RevocationInfoChoice
			//RevocationInfoChoice ::= CHOICE 
			//{ 
			//  crl CertificateList, 
			//  other [1] IMPLICIT OtherRevocationInfoFormat 
			//}
			ASN1Set asn1CrlSet = null;
			List crlsStructure = CertificateStore.getCrlStructures(certStore);
			if (crlsStructure.size() > 0)
				asn1CrlSet = Asn1SetUtils.toAsn1SetChecked(crlsStructure);

			//SignerInfos ::= SET OF SignerInfo
			//SignerInfo ::= SEQUENCE
			//{
			// version CMSVersion,
			//  sid SignerIdentifier, 
			//  digestAlgorithm DigestAlgorithmIdentifier,
			//  signedAttrs [0] IMPLICIT Attributes OPTIONAL, 
			//  signatureAlgorithm SignatureAlgorithmIdentifier,
			//  signature SignatureValue,
			//  unsignedAttrs [1] IMPLICIT Attributes OPTIONAL
			//}
			//    SignerIdentifier ::= CHOICE
			//    {
			//    	issuerAndSerialNumber IssuerAndSerialNumber,
			// 		subjectKeyIdentifier [0] SubjectKeyIdentifier
			//	  }
			//  SignatureValue ::= OCTET STRING
			final ASN1EncodableVector vector = new ASN1EncodableVector();
			for (int i = 0; i < signerInfos.size(); i++) {
				vector.add((SignerInfo)signerInfos.get(i));
			}
			DERSet signerSet = toDerSet(vector);
			
			/* Calculamos la versión del documento SignedData */
			DERInteger version = 
					computeVersion(eContentType.getId(), certStore, signerInfos); 

			//EncapsulatedContentInfo ::= SEQUENCE 
			//{ 
			//  eContentType ContentType,
			//  eContent [0] EXPLICIT OCTET STRING OPTIONAL
			//}
			//Contenido adjunto o separado
			ASN1EncodableVector contentInfoVector = new ASN1EncodableVector();
			contentInfoVector.add(eContentType);
			if (null != doctStringEEntityContent)
				contentInfoVector.add(new DERTaggedObject(0, doctStringEEntityContent));
			final DERSequence contentInfo = new DERSequence(contentInfoVector);

			ASN1EncodableVector signedDataSequenceVector = new ASN1EncodableVector();
			signedDataSequenceVector.add(version);
			signedDataSequenceVector.add(digestAlgs);
			signedDataSequenceVector.add(contentInfo);
			if (null != asn1CertSet && asn1CertSet.size() > 0)
				signedDataSequenceVector.add(new DERTaggedObject(false, 0, asn1CertSet));
			if (null != asn1CrlSet && asn1CrlSet.size() > 0)
				signedDataSequenceVector.add(new DERTaggedObject(false, 1, asn1CrlSet));
			signedDataSequenceVector.add(signerSet);
			
			DERSequence signedDataSequence = new DERSequence(signedDataSequenceVector);
	
			ASN1EncodableVector topLevelVector = new ASN1EncodableVector();
			topLevelVector.add(CMSObjectIdentifiers.signedData);
			topLevelVector.add(new DERTaggedObject(0, signedDataSequence));
			DERSequence result =  new DERSequence(topLevelVector);

			// The whole structure is built in memory, so attached content is held twice, as the
			// input bytes and the encoding.
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			ASN1OutputStream aOut = new ASN1OutputStream(bOut);
			aOut.writeObject(result);
			aOut.close();
			outputSream.write(bOut.toByteArray());
			
			
		} finally {
			BasicUtils.close(outputSream);
		}
		return outputSream;
	}

	/**
	 * Calcula la versión del SignedData a partir del tipo de contenido, del
	 * almacén de certificados y de las firmas.
	 */
	public static DERInteger computeVersion(
			/* ObjectIdentifier del contenido */ final String eContent,
			/* Almacén de certificados */ final CertificateStore certStore,
			/* Lista de firmas ya empaquetadas */ final Collection signerInfos
			) 
				throws IOException, CRLException {
		return computeVersionFromCollections(
				eContent, 
				certStore.getCertificates(), 
				certStore.getOcspResponseList().size() > 0, 
				signerInfos);
	}
	
	/**
	 * Calcula la versión del SignedData a partir de los certificados, de si
	 * hay respuestas OCSP y de las firmas.
	 */
	public static DERInteger computeVersionFromCollections(
			/* ObjectIdentifier del contenido */ final String eContent,
			final Collection certs,
			final boolean containsOcspResponse,
			/* Lista de firmas ya empaquetadas */ final Collection asignerInfos
			)
				throws IOException, CRLException {
		
		/* Indicación de si hay tag 1 (v1AttrCert) */
		int hasV1AttrCert = 0;
		/* Indicación de si hay tag 2 (v2AttrCert) */
		int hasAc = 0;
		/* Indicación de si hay tag 3 */
		int hasTag3 = 0;
		final Iterator it = (null != certs) ? certs.iterator() : null;
		if (null != it) {
			while (it.hasNext()) {
				Object element = it.next();
				if (element instanceof ASN1TaggedObject) {
					ASN1TaggedObject obj = (ASN1TaggedObject) element;
					if (obj.getTagNo() == 1)
						hasV1AttrCert = 1;
					else if (obj.getTagNo() == 2)
						hasAc = 1;
					else if (obj.getTagNo() == 3)
						hasTag3 = 1;
				}
			}
		}

		// Precedence runs tag 3 or OCSP gives 5, then v2 attribute certificate gives 4, then v1
		// attribute certificate gives 3.
		if (hasTag3 != 0) {
			return new DERInteger(5);
		} else {
			if (containsOcspResponse)
				/* Hay respuestas OCSP */
				return new DERInteger(5);
		}
		if (hasAc != 0)
			/* Hay AttributeCertificates v2 */
			return new DERInteger(4);
		if (hasV1AttrCert != 0)
			/* Hay AttributeCertificates v1 */
			return new DERInteger(3);
		// With no attribute certificates, no tag 3 and no OCSP responses, plain data gives version
		// 1 unless some signer is version 3; any other content type gives version 3.
		if (eContent.equals(AlgorithmNames.DATA_OID)) {
			/*
			 * El contenido es data: versión 1 salvo que haya alguna firma v3
			 */

			if (containsVersion3Signer(asignerInfos))
				return new DERInteger(3);
			return new DERInteger(1);
		}
		/* Con cualquier otro tipo de contenido, versión 3 */
		return new DERInteger(3);
		
	}

	/**
	 * Comprueba si alguna firma es de versión 3.
	 */
	private static boolean containsVersion3Signer(Collection signedDatas) {
		Iterator it = signedDatas.iterator();
		while (it.hasNext()) {
			org.bouncycastle.asn1.cms.SignerInfo signerInfo = null;
			Object object = it.next();
			if (object instanceof SignerInfo)
				signerInfo = (SignerInfo)object;
			else 
				signerInfo = SignerInfo.getInstance(((CmsSignerInfo)object).toSignerInfo());
			if (signerInfo.getVersion().getValue().intValue() == 3)
				return true;
		}
		return false;
	}

	private static DERObject parseAsn1(final byte[] bEncoded) throws IOException {
		if (null == bEncoded)
			return null;
		ASN1InputStream inTemp = new ASN1InputStream(bEncoded);
		return inTemp.readObject();
	}
	
	/**
	 * Construye un AlgorithmIdentifier a partir del OID proporcionado y los parametros en formato DER
	 */
	public static AlgorithmIdentifier buildAlgorithmIdentifier(final String algOid, final byte[] params) 
		throws IOException {
		// Without explicit parameters, an explicit NULL is written as the algorithm parameters.
		if (params != null)
			return new AlgorithmIdentifier(new DERObjectIdentifier(algOid), parseAsn1(params));
		else
			return new AlgorithmIdentifier(new DERObjectIdentifier(algOid), new DERNull());
	}

	/**
	 * Reescribe un SignedData existente añadiendo una firma principal,
	 * contrafirmas o el valor de una firma, según la petición recibida.
	 */
	public static CmsSignatureResult reencodeSignedData(
			final InputStream inputStream,
			final OutputStream outputStream, 
			final CmsSignRequest cmsCounterSignRequest)
	throws PKCS7Exception, CryptoException, CertificateException, com.sydenor.dsp.module.motor.exception.CRLException {
		try {
			/* Digest sobre el contenido del documento, se calcula de forma acumulativa */
			DigestCollector digestCollector = new DigestCollector("Content");
			
			Map equivocedDigests = null;
			
			Class certificatesClass = null;
			ASN1Set certSet = null;
			Class crlsClass = null;
			ASN1Set crlSet = null;
			
			/* Lista de las firmas existentes en el documento (a las que puede que se añada una CounterSignature) */
			List signedDatas = new ArrayList();
			
			final class CmsSignatureResultImpl implements CmsSignatureResult {
				
				private Map <DigestAlgorithm, byte[]> digests;
				private CertificateStore certificateStore = null;
				private CmsMessage message = null;
				
				public List getSignerInfos() {
					List signerInfos = new ArrayList();
					Iterator it = message.getSignatures().iterator();
					while (it.hasNext())
						signerInfos.add(((CmsSignature)it.next()).toSignerInfo2()); 
					return signerInfos;
				}
				public Map getDigests() {
					return digests;
				}
				public void setDigests(Map digests) {
					this.digests = digests;
				}
				
				public void setCertificateStore(CertificateStore certificateStore) {
					this.certificateStore = certificateStore;
				}
				public CertificateStore getCertificateStore() {
					return certificateStore;
				}
				
				public CmsMessage getMessage() {
					return message;
				}
				public void setMessage(CmsMessage message) {
					this.message = message;
				}
			}
			
			CmsSignatureResultImpl resultImpl = new CmsSignatureResultImpl();
	
			try {
				ASN1StreamParser p1 = new ASN1StreamParser(
						inputStream);
	
				//ContentInfo ::= SEQUENCE 
				//{ 
				//  contentType ContentType,
				//  content [0] EXPLICIT ANY DEFINED BY contentType
				//}
				final DEREncodable contentInfoObject = p1.readObject();
				
				ASN1SequenceParser contentInfoParser = null;
				if (contentInfoObject instanceof ASN1Sequence) {
					contentInfoParser = ((ASN1Sequence)contentInfoObject).parser();
				} else if (contentInfoObject instanceof ASN1SequenceParser) {
					contentInfoParser = (ASN1SequenceParser) contentInfoObject;
				} else {
					throw new RuntimeException("ASN.1 is not Sequence");
				}
	
				if (null == contentInfoParser)
					throw new RuntimeException("ContentInfo is null");
	
				Class outerGeneratorClass;
				ASN1Generator aevSigDataInfo;
	
				if (contentInfoParser instanceof BERSequenceParser) {
					outerGeneratorClass = BERSequenceGenerator.class;
					aevSigDataInfo = new BERSequenceGenerator(outputStream);
				} else if (contentInfoParser instanceof ASN1SequenceParser) {
					outerGeneratorClass = DERSequenceGenerator.class;
					aevSigDataInfo = new DERSequenceGenerator(outputStream);
				} else {
					throw new RuntimeException("Unknow ContentInfo parser: " + contentInfoParser.getClass().getName());
				}
	
				DERObjectIdentifier doidContentType = (DERObjectIdentifier) contentInfoParser.readObject();
				// Only SignedData content is accepted.
				if (!doidContentType.getId().equals(CMSObjectIdentifiers.signedData.getId()))
					throw new RuntimeException("ContentType is not SignedData. OID: " + doidContentType.getId());
				
				if (doidContentType == null) {
					aevSigDataInfo.getRawOutputStream().write(
							CMSObjectIdentifiers.signedData.getEncoded());
				} else {
					aevSigDataInfo.getRawOutputStream().write(
							doidContentType.getEncoded());
				}
	
				//ContentInfo.content
				ByteArrayOutputStream baOut = null;
				ASN1TaggedObjectParser oContentInfoContent = (ASN1TaggedObjectParser) contentInfoParser
				.readObject();
	
				Class contentTagClass;
				if (oContentInfoContent instanceof BERTaggedObjectParser) {
					// The definite or indefinite length is read by reflection from a private
					// Bouncy Castle field. Renaming that field in the library makes this throw
					// NoSuchFieldException, which is wrapped as PKCS7Exception code 1.
					boolean indef = ((Boolean)BasicUtils.getPrivateField(oContentInfoContent, "_indefiniteLength")).booleanValue();
	
					if (indef) {
						contentTagClass = BERTaggedObject.class;
					} else {
						contentTagClass = DERTaggedObject.class;
						// For definite length, the SignedData is buffered in baOut and wrapped at
						// the end, because its total length is only known once the whole content
						// has been written.
						baOut = new ByteArrayOutputStream();
					}
				} else if (oContentInfoContent instanceof DERTaggedObject) {
					contentTagClass = DERTaggedObject.class;
				} else
					throw new RuntimeException("Unknow Tagged SignedData Content parser: " + oContentInfoContent.getClass().getName());

				ASN1SequenceParser signedDatasParser = (ASN1SequenceParser) oContentInfoContent.getObjectParser(
						DERTags.SEQUENCE, true);
	
				//Se determina el primer generador a utilizar 
				Class firstSignedDataGeneratorClass;
				if (signedDatasParser instanceof BERSequenceParser)
					firstSignedDataGeneratorClass = BERSequenceGenerator.class;
				else if (signedDatasParser instanceof ASN1SequenceParser)
					firstSignedDataGeneratorClass = DERSequenceGenerator.class;
				else
					throw new RuntimeException("Unknow SignedData Content parser: " + signedDatasParser.getClass().getName());
	
				//Se utiliza la clase de generador determinada como instancia.
				ASN1Generator firstSignedDataGenerator;
				if (contentTagClass == BERTaggedObject.class) {
					if (firstSignedDataGeneratorClass == BERSequenceGenerator.class) {
						firstSignedDataGenerator = new BERSequenceGenerator(aevSigDataInfo.getRawOutputStream(), 0, true);
					} else if (firstSignedDataGeneratorClass == DERSequenceGenerator.class) {
						// Indefinite outer tag with a DER inner sequence: the DER sequence needs
						// its length up front, so it is also buffered and written as an explicit
						// tagged object near the end.
						baOut = new ByteArrayOutputStream();
						firstSignedDataGenerator = new DERSequenceGenerator(baOut);
					} else {
						throw new RuntimeException("Unknow SignedData generator: " + outerGeneratorClass.getName());
					}
				} else if (contentTagClass == DERTaggedObject.class) {
					if (baOut != null)
						firstSignedDataGenerator = new DERSequenceGenerator(baOut);
					else
						firstSignedDataGenerator = new DERSequenceGenerator(aevSigDataInfo.getRawOutputStream(), 0, true);
				} else
					throw new RuntimeException("Unknow SignedData generator: " + contentTagClass.getName());
	
				//SignedData ::= SEQUENCE 
				//{ 
				//  version CMSVersion,
				//  digestAlgorithms DigestAlgorithmIdentifiers,
				//  encapContentInfo EncapContentInfo,
				//  certificates [0] IMPLICIT CertificateSet OPTIONAL,
				//  crls [1] IMPLICIT RevocationInfoChoices OPTIONAL,
				//  signerInfos SignerInfos 
				//}
	
				//SignedData.version
				DERInteger oVersion = (DERInteger)signedDatasParser.readObject();
				// On a counter-sign or addition request the version can only go up: the higher of
				// the stored version and the minimum required by the signer's certificate is
				// written. Example: stored 1 and required 3 gives 3; stored 3 and required 1 keeps
				// 3.
				if (cmsCounterSignRequest instanceof CmsCounterSignRequest) {
					/* Versión mínima aceptable en el documento, puede subir si la nueva firma lo requiere */
					DERInteger newVersion = new DERInteger(0);
					
					CertificateStore certificateStore = new CertificateStore(new X509Certificate[] { ((CmsCounterSignRequest)cmsCounterSignRequest).credential.getCertificate() }, null);
					// signedDatas is still empty at this point, so only the new certificate
					// influences the minimum version here.
					DERInteger minDocumentVersion = computeVersion(AlgorithmNames.DATA_OID, certificateStore, signedDatas); 
					DERInteger currentVersion = newVersion;
					if (minDocumentVersion.getValue().compareTo(currentVersion.getValue()) == 1)
						currentVersion = minDocumentVersion;
	
					if (oVersion.getValue().compareTo(currentVersion.getValue()) == -1) {
						/* El documento sube de versión */
						newVersion = currentVersion;
					}
					else
						/* La versión se queda como está */
						newVersion = oVersion;
					firstSignedDataGenerator.getRawOutputStream().write(newVersion.getEncoded());
					log.info("Versión de documento recibida: " + oVersion);
					log.info("Nueva versión de documento: " + newVersion);
				} else {
					log.info("Versión de documento: " + oVersion);
					firstSignedDataGenerator.getRawOutputStream().write(oVersion.getEncoded());
				}
	
				//SignedData.digestAlgorithms
				ASN1SetParser digestAlgs = (ASN1SetParser)signedDatasParser.readObject();
	
				Class digestAlgsClass;
				if (digestAlgs instanceof BERSetParser)
					digestAlgsClass = BERSet.class;
				else if (digestAlgs instanceof ASN1SetParser)
					digestAlgsClass = DERSet.class;
				else
					throw new RuntimeException("Unknow DigestAlgorithms parser in: " + digestAlgs.getClass().getName());
	
				ASN1Set derDigestAlgs = ASN1Set.getInstance(digestAlgs.getDERObject());
	
				if (cmsCounterSignRequest instanceof CmsCounterSignRequest) {
					if (((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm == null)
						throw new CryptoException(6, "Empty DigestAlgorithm");
	
					/* Comprueba si el algoritmo de CounterSignature ya existe en el documento */
					boolean found = false;
					for (int i = 0; i < derDigestAlgs.size(); i++) {
						// An AlgorithmIdentifier is compared with an OID string here, so found can
						// stay false. The code then re-emits the set with the algorithm appended,
						// even when it is already present.
						if (AlgorithmIdentifier.getInstance(derDigestAlgs.getObjectAt(i).getDERObject()).equals(((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm.getOid())) {
							found = true;
							break;
						}
					}
	
					/* La lista de digest utilizados todavía no contiene el algoritmo de CounterSignature */
					if (!found) {
						ASN1EncodableVector asn1vDigestAlgs = new ASN1EncodableVector();
						for (int i = 0; i < derDigestAlgs.size(); i++) {
							asn1vDigestAlgs.add(derDigestAlgs.getObjectAt(i));
						}
						asn1vDigestAlgs.add(new AlgorithmIdentifier(new DERObjectIdentifier(((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm.getOid()), new DERNull()));
	
						ASN1Set asn1DigestAlgs;
						if (digestAlgsClass == BERSet.class) {
							asn1DigestAlgs = new BERSet(asn1vDigestAlgs);
						} else if (digestAlgsClass == DERSet.class) {
							asn1DigestAlgs = new DERSet(asn1vDigestAlgs);
						} else
							throw new RuntimeException("Unknow DigestAlgorithms parser out: " + digestAlgsClass.getName());
	
						firstSignedDataGenerator.getRawOutputStream().write(asn1DigestAlgs.getEncoded());
					}
				} else {
					firstSignedDataGenerator.getRawOutputStream().write(derDigestAlgs.getEncoded());
				}
	
				/* Se calculan los resúmenes de todos los algoritmos del documento */
				for (int iDigest = 0; iDigest < derDigestAlgs.size(); iDigest++) {
					AlgorithmIdentifier digest = AlgorithmIdentifier.getInstance(derDigestAlgs.getObjectAt(iDigest).getDERObject());
					String digestName = AlgorithmNameNormalizer.INSTANCE.normalize(digest.getObjectId().toString());
	
					if (!digestCollector.contains(digestName)) {
						digestCollector.add(AlgorithmNameNormalizer.INSTANCE.createDigest(digestName, CryptoUtils.getProvider()));
					}
				}
	
				if (cmsCounterSignRequest instanceof CmsCounterSignRequest) {
					String dsgAlgName = AlgorithmNameNormalizer.INSTANCE.normalize(((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm.getOid());
					
					if (!digestCollector.contains(dsgAlgName))
						digestCollector.add(AlgorithmNameNormalizer.INSTANCE.createDigest(dsgAlgName, CryptoUtils.getProvider()));
				}
				OutputStream contentBuffer = new NullOutputStream();
				OutputStream digestOutputStream = new DigestOutputStream(digestCollector, contentBuffer, "ContenidoFirmado");
				//SignedData.encapContentInfo
				ASN1SequenceParser oSeqEncapContent = (ASN1SequenceParser) signedDatasParser.readObject();
	
				Class encapGeneratorClass;
				if (oSeqEncapContent instanceof BERSequenceParser)
					encapGeneratorClass = BERSequenceGenerator.class;
				else if (oSeqEncapContent instanceof ASN1SequenceParser)
					encapGeneratorClass = DERSequenceGenerator.class;
				else
					throw new RuntimeException("Unknow EncapsulatedContentInfo parser: " + signedDatasParser.getClass().getName());
	
				//EncapsulatedContentInfo.eContentType
				DERObjectIdentifier oidContentType = (DERObjectIdentifier)oSeqEncapContent.readObject();
				log.debug("eContentInfo->ContentType: " + oidContentType.getId());
	
				ASN1TaggedObjectParser encapContent = (ASN1TaggedObjectParser) oSeqEncapContent.readObject();
				boolean attached = null != encapContent;
	
				/* Se lee y se mantiene el contenido original */
				//EncapsulatedContentInfo
				OutputStream encapOutputStream = firstSignedDataGenerator.getRawOutputStream();
				ASN1Generator encapGenerator;
				if (encapGeneratorClass == BERSequenceGenerator.class) {
					encapGenerator = new BERSequenceGenerator(encapOutputStream);
				}
				else if (encapGeneratorClass == DERSequenceGenerator.class) {
					encapGenerator = new DERSequenceGenerator(encapOutputStream);
				}
				else
					throw new RuntimeException("Unknow EncapsulatedContentInfo parser: " + encapGeneratorClass.getClass().getName());
	
				encapGenerator.getRawOutputStream().write(oidContentType.getEncoded());
				log.debug("Comienzo de lectura, escritura del contenido attached.");
				if (attached) {
					final OutputStream encapContentOut = encapGenerator.getRawOutputStream();
	
					if (encapContent instanceof BERTaggedObjectParser) {
						//Parseamos contenido del Content y obtenemos el primer objeto
						DEREncodable octetStringObject = ((ASN1SetParser) ((BERTaggedObjectParser)encapContent).getObjectParser(DERTags.SET, false)).readObject();
						if (octetStringObject instanceof DEROctetStringParser) {
							octetStringObject = octetStringObject.getDERObject();
						}
	
						if (octetStringObject instanceof BEROctetStringParser) {
							final BEROctetStringParser parser = (BEROctetStringParser) octetStringObject;
							// Reflection reaches the raw chunk parser, so each constructed OCTET
							// STRING fragment is copied and digested without loading the whole
							// content into memory.
							final ASN1StreamParser aIn = (ASN1StreamParser) BasicUtils.getPrivateField(parser, "_parser");
							BEROctetStringGenerator geno = new BEROctetStringGenerator(encapContentOut, 0, true);
							DEREncodable obj;
							
							while ((obj = aIn.readObject()) != null) {
								//Cada fragmento llega como DEROctetString
								final DEROctetString octetStr = (DEROctetString)obj.getDERObject();
								// The same bytes feed the digest and the output copy, so the
								// digest covers exactly the content that is re-emitted.
								digestOutputStream.write(octetStr.getOctets());
								//Lo escribimos en formato BEROctetString al OutputStream
								geno.getRawOutputStream().write(octetStr.getEncoded());
							}
							/* Cierra el OctetString del contenido */
							geno.getOctetOutputStream().close();
						} else if (octetStringObject instanceof DEROctetString) {
							/* Contenido en un único DEROctetString */
							DEROctetString octetString = (DEROctetString)octetStringObject;
							digestOutputStream.write(octetString.getOctets());
							final BERTaggedObject  berTagged = new BERTaggedObject(0, octetString);
							encapContentOut.write(berTagged.getEncoded());
						} else {
							throw new RuntimeException("Unknow EncapContentInfoContent parser: " + octetStringObject.getClass().getName());
						}
					} else if (encapContent instanceof DERTaggedObject) {
						final DERTaggedObject principalContent = (DERTaggedObject) encapContent;
						/* Lectura completa del contenido en DER */
						final DEROctetString octetString = ((DEROctetString)principalContent.getObject());
						digestOutputStream.write(octetString.getOctets());
						encapContentOut.write(principalContent.getEncoded());
					} else {
						throw new RuntimeException("Unknow EncapsulatedContent parser: " + encapContent);
					}
					
					log.debug("Final de lectura, escritura del contenido attached.");
				} else {
					log.debug("Documento detached.");
				}
				
				if (encapGenerator instanceof DERSequenceGenerator) {
					((DERSequenceGenerator)encapGenerator).close();
				} else if (encapGenerator instanceof BERSequenceGenerator) {
					((BERSequenceGenerator)encapGenerator).close();
				}
				else {
					throw new RuntimeException("Unknow EncapContentInfo Impl: " + encapGenerator.getClass().getName());
				}
	
				/* En el caso del contenido attached ya calculamos el digest */
				if (attached) {
					/* Obtenemos y propagamos al proceso el mapa de Digests */
					equivocedDigests = new Hashtable();
					final Enumeration algorithmEnum = digestCollector.getAlgorithms();
					while (algorithmEnum.hasMoreElements()) {
						final DigestAlgorithm digestAlgorithm = (DigestAlgorithm) algorithmEnum.nextElement();
						equivocedDigests.put(digestAlgorithm, digestCollector.getDigest(digestAlgorithm).digest());
					}
					resultImpl.setDigests(equivocedDigests);
				}
	
				//CertificateSet, si existe
				DEREncodable obj = signedDatasParser.readObject();
				// certificates [0] and crls [1] are optional. obj advances to the next element
				// only when a tag matches, so whatever is left in obj must be the signerInfos SET.
				if (obj instanceof ASN1TaggedObjectParser 
						&& 0 == ((ASN1TaggedObjectParser)obj).getTagNo()) {
					ASN1Set certSetNew;
					
					if (obj instanceof BERTaggedObjectParser) {
						//Si el contenido tiene longitud indefinida, se lee objeto por objeto
						boolean indef = ((Boolean)BasicUtils.getPrivateField(obj, "_indefiniteLength")).booleanValue();
	
						if (indef) {
							certificatesClass = BERTaggedObject.class;
							final InputStream contentStream = (InputStream) BasicUtils.getPrivateField(obj, "_contentStream");
							final ASN1StreamParser streamParser = new ASN1StreamParser(contentStream);
							final ASN1EncodableVector vector = new ASN1EncodableVector();
							DEREncodable object;
							while ((object = streamParser.readObject()) != null)
								vector.add(object);
							Object classInstances[] = new Object[] {
								vector,
								Boolean.FALSE
							};
							Class classes[] = new Class[] {
								DEREncodableVector.class,
								boolean.class
							};
							// DERSet is created through reflection with its (vector, false)
							// constructor, which skips sorting so the original element order is
							// kept.
							certSetNew = (DERSet)createInstance(DERSet.class.getName(), classInstances, classes);
						} else {
							certificatesClass = DERTaggedObject.class;
							DERObject temp = ((DERTaggedObject)((BERTaggedObjectParser)obj).getDERObject()).getObject();
							if (temp instanceof ASN1Set) {
								certSetNew = ASN1Set.getInstance(temp);
							} else if (temp instanceof DERSequence) { 
								// A lone SEQUENCE under [0] is first tried as a single
								// certificate; if it does not parse as one, its elements are
								// treated as a list of certificates.
								try {
									final byte[] b = (temp).getEncoded();
									ExtendedCertificate.fromEncoded(b);
									/* Es un certificado. Generamos un nuevo SET OF Certificate */
									certSetNew = new DERSet(temp);
								} catch (final CertificateException ex) {
									log.debug("No se ha instanciado un certificado, intentando instancia una lista de certificados");
									/* El objeto no es un certificado, se trata como una secuencia de certificados */
									final DERSequence derSequence = (DERSequence)temp;
									final ASN1EncodableVector vector = new ASN1EncodableVector();
									for (int p=0; p < derSequence.size(); p++)
										vector.add(derSequence.getObjectAt(p));
									final Object classInstances[] = new Object[] {
										vector,
										Boolean.FALSE
									};
									final Class classes[] = new Class[] {
										DEREncodableVector.class,
										boolean.class
									};
									certSetNew = (DERSet) createInstance(DERSet.class.getName(), classInstances, classes);
								}
							} else {
								throw new RuntimeException("Unknow certificate parser: " + temp.getClass().getName());
							}
						}
					} else if (obj instanceof DERTaggedObject) {
						certificatesClass = DERTaggedObject.class;
						certSetNew = ASN1Set.getInstance((DERTaggedObject)obj, false);
					} else {
						throw new RuntimeException("Unknow Certificate parser: " + signedDatasParser.getClass().getName());
					}
					certSet = certSetNew;
					obj = signedDatasParser.readObject();
				}
	
	
				//CRLs, si existen
				if (obj instanceof ASN1TaggedObjectParser 
						&& 1 == ((ASN1TaggedObjectParser)obj).getTagNo()) {
					ASN1Set crlSetNew;
					if (obj instanceof BERTaggedObjectParser) {
						//El contenido se lee objeto por objeto
						boolean indef = ((Boolean)BasicUtils.getPrivateField(obj, "_indefiniteLength")).booleanValue();
	
						if (indef) {
							crlsClass = BERTaggedObject.class;
						} else {
							crlsClass = DERTaggedObject.class;
						}
						// For CRLs, both definite and indefinite lengths are read element by
						// element from the private content stream.
						final InputStream contentStream = (InputStream) BasicUtils.getPrivateField(obj, "_contentStream");
						final ASN1StreamParser streamParser = new ASN1StreamParser(contentStream);
						final ASN1EncodableVector vector = new ASN1EncodableVector();
						DEREncodable object;
						while ((object = streamParser.readObject()) != null)
							vector.add(object);
						Object classInstances[] = new Object[] {
							vector,
							Boolean.FALSE
						};
						Class classes[] = new Class[] {
							DEREncodableVector.class,
							boolean.class
						};
						crlSetNew = (DERSet) createInstance(DERSet.class.getName(), classInstances, classes);
					} else if (obj instanceof DERTaggedObject) {
						crlsClass = DERTaggedObject.class;
						crlSetNew = ASN1Set.getInstance((DERTaggedObject)obj, false);
					} else {
						throw new RuntimeException("Unknow CRL parser: " + signedDatasParser.getClass().getName());
					}
					crlSet = crlSetNew;
					obj = signedDatasParser.readObject();
				}
	
				//Se genera un objeto CertificateStore con todos los certificados y CRLs del documento
				final CertificateStore signedStore = toCertificateStore(certSet, crlSet);
	
				/* Crea el mensaje CMS con toda la información del documento */
				CmsMessage message = new CmsMessage();
				message.certificateStore = signedStore;
				message.setDigests(equivocedDigests);
				resultImpl.setCertificateStore(signedStore);
				resultImpl.setMessage(message);
				
	
				//SignedData.signerInfos
				log.debug("Obteniendo SignerInfos.");
				
				ASN1Set signerSet = ASN1Set.getInstance(((ASN1SetParser)obj).getDERObject());
	
				log.debug("Obteniendo SignerInfos.");
				for (int p=0; p < signerSet.size(); p++) {
					// Each existing signer gets its position index, as a string, as its
					// identifier. This is the id that signatureIds and signatureId are matched
					// against.
					CadesDocument2 cadesDocument2 = CadesDocument2.fromObject((Object) signerSet.getObjectAt(p));
					String signerDigestId = AlgorithmNameNormalizer.INSTANCE.normalize(cadesDocument2.getDigestAlgorithm().getObjectId().getId());
					byte[] precalculatedHash = null;
					if (cmsCounterSignRequest instanceof CmsCounterSignRequest
							&& ((CmsCounterSignRequest)cmsCounterSignRequest).precalculated) {
						// A precalculated hash is taken from the content digest whose algorithm
						// matches each existing signer's digest.
						if (equivocedDigests == null)
							throw new PKCS7Exception(5, "Content not found");
						precalculatedHash = (byte[])equivocedDigests.get(DigestAlgorithm.forName(signerDigestId));
						if (precalculatedHash == null)
							throw new PKCS7Exception(5, "Precalculated hash not found. Alg: " + signerDigestId);
					}
					CmsSignerInfo cmsSignerInfo = new CmsSignerInfo(cadesDocument2, oidContentType, null, precalculatedHash);
					CmsSignature cmsSignature = new CmsSignature(null, cmsSignerInfo, message, Integer.toString(p));
					signedDatas.add(cmsSignature);
					message.getSignatures().add(cmsSignature);
				}
	
				//Se completa el valor de una firma existente o se añaden firmas nuevas
				if (cmsCounterSignRequest instanceof SignatureAddition) {
					SignatureAddition sciCounterSignRequest = (SignatureAddition)cmsCounterSignRequest;
					
					CmsSignature sSignature = message.findSignature(sciCounterSignRequest.signatureId);
					if (sSignature == null)
						throw new PKCS7Exception(19, "Signature not found: " + ((SignatureAddition)cmsCounterSignRequest).signatureId);
					
					// The digest, signed attributes and certificates from the request are applied
					// to the existing signature whose identifier matches.
					sSignature.setSignatureValue(sciCounterSignRequest.digest, ((SignatureAddition)cmsCounterSignRequest).detached, sciCounterSignRequest.signedAttributes, sciCounterSignRequest.certificates);
					
								
				} else if ((cmsCounterSignRequest instanceof CmsCounterSignRequest)) {
					String[] signerIdList = ((CmsCounterSignRequest)cmsCounterSignRequest).signatureIds;
	
					/* Vemos si tenemos que añadir una firma principal */
					boolean addPrincipal = false;
					
					// A null entry in signatureIds, or a null array, means a new principal
					// signature is added alongside any counter-signatures.
					if (signerIdList != null) {
						for (int i=0; i < signerIdList.length; i++) {
							if (signerIdList[i] == null) {
								addPrincipal = true;
								break;
							}
						}
					}
					else
						addPrincipal = true;
					 
					List signerIds = new ArrayList();
					
					if (signerIdList != null) {
						for (int i=0; i < signerIdList.length; i++) {
							if (signerIdList[i] != null) {
								log.debug("Firma que buscamos: " + signerIdList[i]);
								CmsSignature sSignature = message.findSignature(signerIdList[i]);
								if (sSignature == null)
									throw new PKCS7Exception(15, "Id signature: " + signerIdList[i]);
								log.debug("Firma a la que vamos a añadir un CS: " + sSignature.getIdentifier());
													
								signerIds.add(sSignature);
							}
						}
					}		
	
					final SignatureOptions atpadesOptions = ((CmsCounterSignRequest)cmsCounterSignRequest).options;
	
					if (addPrincipal) {
						log.debug("Añadimos una firma principal");
						final byte[] digestValue = (byte[])equivocedDigests.get(((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm);
						if (digestValue == null)
							throw new RuntimeException("Digest not found for DigestAlgorithm: " + ((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm.getName());
						
						CmsSignature insertedSignature = message.addSignature(((CmsCounterSignRequest)cmsCounterSignRequest).credential, ((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm, atpadesOptions, false, digestValue);
						signedDatas.add(insertedSignature);
					}
	
					for (int i = 0; i < signerIds.size(); i++) {
						CmsSignature sSignature = (CmsSignature)signerIds.get(i);
						sSignature.addCounterSignature(
								((CmsCounterSignRequest)cmsCounterSignRequest).credential,
								((CmsCounterSignRequest)cmsCounterSignRequest).digestAlgorithm, 
								atpadesOptions);
					}
					/* Se añade el certificado del firmante */
					certSet = appendAsn1Object(certSet, ((CmsCounterSignRequest)cmsCounterSignRequest).credential.getCertificate().getEncoded());
				}

				/* Se escriben los certificados, si los hay */
				if (certSet != null && certSet.size() > 0) {
					// certificatesClass is set only when the input had a certificates field. If a
					// certificate is added to a document that had none, the field is written in DER.
					if (certificatesClass == BERTaggedObject.class) {
						firstSignedDataGenerator.getRawOutputStream().write(new BERTaggedObject(false, 0, certSet).getEncoded());
					} else if (certificatesClass == DERTaggedObject.class || certificatesClass == null) {
						firstSignedDataGenerator.getRawOutputStream().write(new DERTaggedObject(false, 0, certSet).getEncoded());
					} else
						throw new RuntimeException("Unknow Certificate generator: " + certificatesClass.getName());
				}
					
	
				if (crlSet != null && crlSet.size() > 0) {
					if (crlsClass == BERTaggedObject.class) {
						firstSignedDataGenerator.getRawOutputStream().write(new BERTaggedObject(false, 1, crlSet).getEncoded());
					} else if (crlsClass == DERTaggedObject.class) {
						firstSignedDataGenerator.getRawOutputStream().write(new DERTaggedObject(false, 1, crlSet).getEncoded());
					} else
						throw new RuntimeException("Unknow CRL generator: " + crlsClass.getName());
				}
	
				/* Se escriben los SignerInfos */
				ASN1EncodableVector signerVector = new ASN1EncodableVector();
				for (int i = 0; i < signedDatas.size(); i++) {
					signerVector.add(((CmsSignature)signedDatas.get(i)).toSignerInfo2());
				}
				byte[] encodedSigners = toDerSet(signerVector).getEncoded();
				firstSignedDataGenerator.getRawOutputStream().write(encodedSigners);
	
				if (firstSignedDataGenerator instanceof BERSequenceGenerator)
					((BERSequenceGenerator)firstSignedDataGenerator).close();
	
				if (firstSignedDataGenerator instanceof DERSequenceGenerator)
					((DERSequenceGenerator)firstSignedDataGenerator).close();
	
				// Writes the buffered SignedData as an explicit [0] once all of its parts are
				// complete. This must happen after firstSignedDataGenerator is closed and before
				// the outer ContentInfo is closed.
				if (baOut != null) {
					if (contentTagClass == DERTaggedObject.class)
						aevSigDataInfo.getRawOutputStream().write(new DERTaggedObject(true, 0, ASN1Object.fromByteArray(baOut.toByteArray())).getEncoded());
					else
						aevSigDataInfo.getRawOutputStream().write(new BERTaggedObject(true, 0, ASN1Object.fromByteArray(baOut.toByteArray())).getEncoded());
				}
	
				if (aevSigDataInfo instanceof BERSequenceGenerator)
					((BERSequenceGenerator)aevSigDataInfo).close();
	
				if (aevSigDataInfo instanceof DERSequenceGenerator)
					((DERSequenceGenerator)aevSigDataInfo).close();
	
				return resultImpl;
			} catch (IOException e) {
				throw new PKCS7Exception(1, e);
			} catch (NoSuchFieldException e) {
				throw new PKCS7Exception(1, e);
			} catch (IllegalAccessException e) {
				throw new PKCS7Exception(1, e);
			} catch (CertificateEncodingException e) {
				throw new CertificateException(1, e);
			} catch (CRLException e) {
				throw new com.sydenor.dsp.module.motor.exception.CRLException(1, e);
			} catch (final CryptoException e) {
				throw e;
			} catch (NoSuchProviderException e) {
				throw new PKCS7Exception(1, e);
			} catch (NoSuchAlgorithmException e) {
				throw new PKCS7Exception(1, e);
			} catch (CertificateException e) {
				throw e;
			} catch (com.sydenor.dsp.module.motor.exception.CRLException e) {
				throw e;
			} catch (final RuntimeException e) {
				throw new PKCS7Exception(1, e);
			}
		} finally {
			BasicUtils.close(outputStream);
			BasicUtils.close(inputStream);
		}
	}

	/**
	 * Convierte un ASN1EncodableVector en un DERSet
	 */
	public static DERSet toDerSet(final ASN1EncodableVector vector) {
		return new DERSet(vector);
	}

	/**
	 * Crea un CertificateStore con los certificados y CRLs de los conjuntos
	 * indicados.
	 */
	public static CertificateStore toCertificateStore(
			final ASN1Set certSet, 
			final ASN1Set crlset) 
	throws CertificateException, CRLException, com.sydenor.dsp.module.motor.exception.CRLException {
		final CertificateStore certStore = new CertificateStore();
		final int size = (null != certSet) ? certSet.size() : 0;
		for (int p=0; p < size; p++) {
			try {
				final DERObject o = certSet.getObjectAt(p).getDERObject();
				
				final byte[] b = o.getEncoded();
				certStore.addCertificate(ExtendedCertificate.fromEncoded(b));
			} catch (IOException ex) {
				throw new RuntimeException("can't re-encode certificate!", ex);
			}
		}
		final int crlsSize = (null != crlset) ? crlset.size() : 0;
		for (int p=0; p < crlsSize; p++) {
			try {
				final DERObject o = crlset.getObjectAt(p).getDERObject();
				final byte[] bEncoded = o.getEncoded();
				final CrlBase crl = CrlBase.create(bEncoded, "DocumentEmbedded.OtherRevocationInfo");
				certStore.addCRL(crl);
			} catch (IOException ex) {
				throw new RuntimeException("can't re-encode CRL!", ex);
			} 
		}
		return certStore;
	}

	/**
	 * Añade un objeto codificado al conjunto, conservando su implementación
	 * (BER o DER).
	 */
	private static ASN1Set appendAsn1Object(
			final ASN1Set asn1Set, 
			final byte[] encodedObj) 
		throws IOException {
		final ASN1EncodableVector vector = new ASN1EncodableVector();

		if (null != asn1Set) { 
			for (int i = 0; i < asn1Set.size(); i++) {
				vector.add(asn1Set.getObjectAt(i));
			}
		}
		
		vector.add(ASN1Object.fromByteArray(encodedObj));

		// A DER input set stays DER, built without sorting; a null or BER input set yields a
		// BERSet.
		if (null != asn1Set && !(asn1Set instanceof BERSet)) {
			if (asn1Set instanceof DERSet) {
    			Object classInstances[] = new Object[] {
    					vector,
    					Boolean.FALSE
    			};
    			Class classes[] = new Class[] {
    					DEREncodableVector.class,
    					boolean.class
    			};
    			return (DERSet) createInstance(DERSet.class.getName(), classInstances, classes);
			} 
			throw new RuntimeException("Unknow Set Impl: " + asn1Set == null ? "null" : asn1Set.getClass().getName());
		}
		return new BERSet(vector);
	}


	/**
	 * Añade un atributo al conjunto de atributos
	 */
	public static ASN1Set addAttribute(final ASN1Set source, final Attribute attribute) throws PKCS7Exception {
		try {
			log.debug("Añadiendo nuevo atributo: " + CAdESAttributes.oidDisplayName(attribute.getAttrType().getId()));
			ASN1EncodableVector vector = new ASN1EncodableVector();
			
			if (null != source) { 
				/* Guarda una referencia con los atributos existentes hasta el momento */
				for (int i=0; i< source.size();i++)
					vector.add(Attribute.getInstance(source.getObjectAt(i)));
			}			
	
			// The attribute is re-parsed from its DER encoding so that the vector holds a freshly
			// decoded copy.
			vector.add(Attribute.getInstance(new ASN1InputStream(attribute.getDEREncoded()).readObject()));
	
			// The new set keeps the encoding of the source: BER stays BER, and DER or null becomes
			// an unsorted DERSet.
			if (source instanceof BERSet) {
				return new BERSet(vector);
			}else if ((source instanceof DERSet) || source == null) {
	            Object classInstances[] = new Object[] {vector, Boolean.FALSE};
	            Class classes[] = new Class[] {DEREncodableVector.class, boolean.class};
				return (DERSet)BasicUtils.getObjectInstance(DERSet.class.getName(), classInstances, classes);
			}
			throw new RuntimeException("ASN1Set implementation not found: " + source.getClass().getName());
		} catch (final RuntimeException e) {
			throw new PKCS7Exception(
					13, 
					"Add attribute in table",
					e);
		} catch (final Exception e) {
			throw new PKCS7Exception(
					13, 
					"Add attribute in table",
					e);
		}
	}
	
	/**
	 * Crea por reflexión una instancia de la clase indicada.
	 */
	protected static Object createInstance(final String className, final Object[] classInstances, final Class[] classes) {
		try {
			return BasicUtils.getObjectInstance(className, classInstances, classes);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		
	}

	/**
	 * Codifica la lista de CmsSignerInfo como un SET DER.
	 */
	public static byte[] encodeSignerInfos(List signerInfos)
	throws IOException {
        final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        final DEROutputStream aOut = new DEROutputStream(bOut);
        
        final ByteArrayOutputStream contents = new ByteArrayOutputStream();
        final DEROutputStream cDerOut = new DEROutputStream(contents);
        
        for (int i = 0; i < signerInfos.size(); i++) {
            cDerOut.writeObject(((CmsSignerInfo)signerInfos.get(i)).toSignerInfo());
        }
        
        cDerOut.close();
        
        byte[] bytes = contents.toByteArray();
        
        // Hand-built DER SET header: tag 0x31, then the length in short form up to 127 bytes,
        // otherwise in long form. Example: 300 bytes of content needs two length bytes, so the
        // header is 0x31 0x82 0x01 0x2C.
        aOut.write(0x31);
        if (bytes.length > 127){
            int size = 1;
            int val = bytes.length;
            
            // Counts how many bytes the length needs; 300 shifted right by 8 gives 1, then 0, so
            // size ends at 2.
            while((val = val >>> 8) != 0){
                size++;
            }
            
            aOut.write((byte)(size | 0x80));
            
            // Writes the length big-endian, most significant byte first, starting at shift
            // (size-1)*8.
            for(int i = (size - 1) * 8; i >= 0; i-=8){
                aOut.write((byte)(bytes.length>> i));
            }
        }else{
            aOut.write((byte)bytes.length);
        }
        aOut.write(bytes);
        
        return bOut.toByteArray();
	}
}
