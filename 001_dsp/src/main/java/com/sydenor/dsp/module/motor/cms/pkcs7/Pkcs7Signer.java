package com.sydenor.dsp.module.motor.cms.pkcs7;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.LocalIOException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.CmsSigner;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedDataStream;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsContent;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedData;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNames;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.MultiValueIndex;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedStream;

/**
 * <p>Firma del Content Info
 * <pre>
 * RFC 2315: PKCS #7: Cryptographic Message Syntax
 * 8.2.1.  ContentInfo
 * A value of type ContentInfo consists of a content type OBJECT IDENTIFIER
 * and content, with syntax that is determined by the content type. The
 * type ContentInfo is defined as follows:
 *     ContentInfo ::= SEQUENCE {
 *       contentType ContentType,
 *       content [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
 *     ContentType ::= OBJECT IDENTIFIER
 * </pre>
 * 
 * <p>Formato de firma del SignedData
 * <pre>
 * 8.2.2.  SignedData
 * A value of type SignedData is signed by zero or more signers.  The
 * syntax for a signature process on a message and the result's
 * representation follow, along with a definition of the supporting
 * types.
 *     signedData SignedData ::= SEQUENCE {
 *       version Version,
 *       digestAlgorithms DigestAlgorithmIdentifiers,
 *       contentInfo ContentInfo,
 *       certificates
 *         [0] IMPLICIT ExtendedCertificatesAndCertificates
 *           OPTIONAL,
 *       crls
 *         [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *       signerInfos SignerInfos }
 *     DigestAlgorithmIdentifiers ::=
 *     SET OF DigestAlgorithmIdentifier
 *     SignerInfos ::= SET OF SignerInfo
 * </pre>
 * The fields of type SignedData have the following meanings:
 *  <ul>
 *  <li><tt>version</tt> is the syntax version number.</li> 
 *  <li><tt>digestAlgorithms</tt> is a collection of message-digest algorithm identifiers.</li> 
 *  <li>There may be any number of elements in the collection, including
 *     zero.
 *
 * 	   <tt>contentInfo</tt> has the same syntax as defined in section 1.</li> 
 * 
 * If the contentType field of contentInfo is Data, then the content
 * field of the contentInfo value has an octet string value, though not
 * necessarily a DER encoding. Any interpretation of the octet string
 * is outside the scope of this standard, though it is intended for use
 * with the signature algorithms specified in this standard.
 * 	   
 * <li> <tt>certificates</tt> is a collection of extended certificates and/or certificates of various types. 
 * 
 * This field is a convenience to recipients; it is not required that 
 * every certificate needed to validate a signature be included in the 
 * <tt>certificates</tt> field.
 * <li>There may be any number of elements in the collection,
 *           including zero.  Each element has a different type. </li>
 * 
 * <li><tt>crls</tt> is a collection of certificate revocation lists. </li> 
 * <li>There may be any number of elements in the collection, including
 *           zero. </li> 
 * 
 * <li><tt>signerInfos</tt> is a collection of per-signer information. </li> 
 * <li>There may be any number of elements in the collection, including
 *           zero. </li> 
 * </ul>
 *  
 * <pre>
 *  8.2.3.  SignerInfo 
 *  The per-signer information is represented in the type SignerInfo:
 *      SignerInfo ::= SEQUENCE {
 *        version Version,
 *        issuerAndSerialNumber IssuerAndSerialNumber,
 *        digestAlgorithm DigestAlgorithmIdentifier,
 *        authenticatedAttributes
 *          [0] IMPLICIT Attributes OPTIONAL,
 *        digestEncryptionAlgorithm
 *          DigestEncryptionAlgorithmIdentifier,
 *        encryptedDigest EncryptedDigest,
 *        unauthenticatedAttributes
 *          [1] IMPLICIT Attributes OPTIONAL }
 * </pre>
 * 	    
 * 	    
 * The fields of type SignerInfo have the following meanings:
 * <ul>
 *    <li><tt>version</tt> is the syntax version number.</li> 
 * 	
 * 	<li><tt>issuerAndSerialNumber</tt> specifies the signer's certificate (i.e., the signer's 
 * 		certificate is unambiguously identified by the Issuer
 * 		Distinguished Name (DN) and the CertificateSerialNumber).</li>
 * 	
 * 	<li><tt>digestAlgorithm</tt> identifies the message-digest algorithm, and any associated 
 * 	   parameters, used by the signer.</li>
 * 	   
 *       <li><tt>authenticatedAttributes</tt> is a collection of attributes that are signed.</li> 
 *       
 *       <li>The field is optional, but it must be present if the content type
 *           of the ContentInfo value being signed is not
 *           id-data.</li> 
 *        <li>If the field is present, it must contain,
 *           at a minimum, two attributes:
 *           <ul>
 *           <li>a content-type attribute having as its value the content
 *               type of the ContentInfo value being signed and 
 *           <li>a
 *               message-digest attribute, having as its value the message
 *               digest of the content. </li>
 *            <li> The message digest is calculated using the signer's message digest
 *               algorithm. </li> 
 *            </ul>  
 *         
 *           </li> 
 * 	   
 *        <li><tt>digestEncryptionAlgorithm</tt> identifies the digital signature algorithm, and any 
 *           associated parameters, used by the signer. </li>
 * 	   
 *        <li><tt>encryptedDigest</tt> is the result of encrypting the message digest 
 *           with the signer's private key under the digital signature
 *           algorithm. </li> 
 *        <li>If no authentication attributes are present, then
 *           is the result of encrypting the message digest of the signed data. </li> 
 *        <li>If authentication attributes are present, then 
 *           encryptedDigest is the result of
 *           encrypting the message digest of the collection of authentication
 *           attributes. </li>
 * 	   
 *       <li><tt>unauthenticatedAttributes</tt> is a collection of attributes that are not
 *           signed.</ul> 
 *  The field is optional. 
 * 
 * <pre>
 * 	      8.2.4.  IssuerAndSerialNumber
 * The type IssuerAndSerialNumber specifies a certificate by its
 * issuer's distinguished name and the issuer's serial number for the certificate:
 *   IssuerAndSerialNumber ::= SEQUENCE {
 *      issuer Name,
 *      serialNumber CertificateSerialNumber }
 * </pre>
 * The fields of type IssuerAndSerialNumber have the following meanings:
 *      <ul>
 *        <li><tt>issuer</tt> specifies the distinguished name (DN) from the issuer's certificate.</li> 
 *        <li><tt>serialNumber</tt> specifies the serial number from the issuer's certificate.</li>
 *      </ul>
 * 
 */
public class Pkcs7Signer {

	
	static {
		// Runs once when the class is loaded, so MotorBootstrap.initialize() has already run
		// before any instance exists or any sign method is called.
		MotorBootstrap.initialize(); 
	}
	private static Log LOG = LogFactory.getLog();
	/**
	 * 8 * 1024 * 4 = 32768 bytes read from the input per loop pass in the streaming sign.
	 */
	private static int BUFFER_SIZE = 8 * 1024 * 4; // tamaño del buffer 
	
	private X509Certificate certificate = null;
	private Credential credentials = null;
	private String algorithmName = null;
	
	/**
	 * The certificate is read from the credential once, here, and reused for every signature and
	 * error message. The digest algorithm is kept only as its OID string. A null credentials or
	 * daName fails here.
	 */
	public Pkcs7Signer(Credential credentials, DigestAlgorithm daName)
		throws com.sydenor.dsp.module.motor.exception.CryptoException {
		this.credentials=credentials;
		this.certificate= credentials.getCertificate();
		this.algorithmName = daName.getOid();
	}
	
	/**
	 * Buffers the whole result in memory. An IOException from the streaming overload becomes
	 * PKCS7Exception code 5.
	 */
	public byte[] sign(byte[] data, boolean detached, SignatureOptions options)
		throws PKCS7Exception, SignaturePolicyValidatorException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			sign(new ByteArrayInputStream(data), baos, detached, options);
			
			// Retornar la secuencia. 
			return baos.toByteArray();

		} catch (IOException e) {
			throw new PKCS7Exception(5, e);
		}
		
		
	}
	/**
	 * When detached is true, the data is passed to open() as detached. The input is copied until
	 * read() returns -1. A read of 0 bytes writes nothing and loops again.
	 */
	public void sign(InputStream data, OutputStream p7, boolean detached, 
			SignatureOptions opts)
		throws PKCS7Exception, IOException, SignaturePolicyValidatorException {
		try {
			LOG.debug("Comienzo de proceso de firma p7.");
			// Crear el generador de la firma y abrir el stream de salida.
			CmsSignedDataStream signedStream =
			CmsSigner.createSignature(ExtendedCertificate.getInstance(certificate), credentials, algorithmName, opts); 
			// Everything written to wrap goes into the signed structure that is emitted to p7. The
			// structure is only complete once wrap is closed.
			OutputStream wrap = signedStream.open(p7, detached);
			
			// Escribir en el stream de salida los datos a firmar. 
			int readBytes = 0;
			byte[] buffer = new byte[ BUFFER_SIZE ];
			while((readBytes = data.read(buffer)) >= 0) {
				wrap.write(buffer, 0, readBytes);
			}
			
			// Cerrar el stream de salida. 
			wrap.close();
			LOG.debug("Fin de proceso de firma p7.");
		} catch (LocalIOException e) {
			// A PKCS7Exception carried inside a LocalIOException is rethrown as is. Any other
			// wrapped cause gets code 5 and the signer's subject DN.
			GenericException lioe = e.getException();
			if (lioe instanceof PKCS7Exception)
				throw (PKCS7Exception )lioe;
			
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName(), lioe);
		}  catch (PKCS7Exception ge) {			
			// A PKCS7Exception thrown directly is wrapped again with code 5. Only the one
			// unwrapped from LocalIOException keeps its own code.
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName(), ge);

		} catch (CertificateException e) {
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName(),  e);

		}
	}
	
	/**
	 * Same as signWithAlgorithm, using the default signature type from AlgorithmNames.
	 */
	public byte[] sign(byte[] bytes, DigestAlgorithm digestAlgorithm, SignatureOptions options)
		throws PKCS7Exception, SignaturePolicyValidatorException {
		return signWithAlgorithm(bytes,  digestAlgorithm, AlgorithmNames.DEFAULT_SIGNATURE_TYPE, options);
	}
	
	
	/**
	 * data is not streamed as content. It is passed to createSignatureWithDigest, and addSignature
	 * passes in an existing messageDigest attribute value here. When optsIn is non-null it is
	 * changed in place: embedded flag and certificate path.
	 */
	public byte[] signWithAlgorithm(byte[] data, DigestAlgorithm daName, String signAlgName, SignatureOptions optsIn)
		throws PKCS7Exception, SignaturePolicyValidatorException {
		
		try {
			
			SignatureOptions opts = optsIn;
			// Only a null argument gets a fresh SignatureOptions. A caller's object is the one
			// that gets mutated below.
			if (opts == null)
				opts = new SignatureOptions();;
				
			boolean embed = false;
			// Embedding is on only when signAlgName is the counterSignature attribute OID.
			// Otherwise it is forced off, overriding any value already set in opts.
			if (CMSAttributes.counterSignature.getId().equals(signAlgName)){
				embed = true;
			}
			
			LOG.debug("Comienzo de proceso de firma.");
			opts.setEmbedded(embed);
			// An existing certificate path is kept. Only a missing one becomes an empty list.
			if (opts.getCertificatePath() == null)
				opts.setCertificatePath(new CmsAttributeList());
			
			CmsSignedDataStream signedStream =
			CmsSigner.createSignatureWithDigest(ExtendedCertificate.getInstance(certificate), credentials, daName.getOid(), opts, data); 
						
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Only an empty write follows, because the digest was already handed to
			// createSignatureWithDigest.
			OutputStream wrap = signedStream.open(baos, signAlgName, false);
			
			// Escribir en el stream de salida los datos a firmar. 
			wrap.write(new byte[0]);
			
			// Cerrar el stream de salida. 
			wrap.close();
			
			// Retornar la secuencia. 
			return baos.toByteArray();

		} catch (NumberFormatException e) {
			// Every failure is reported as code 5 with the signer's subject DN. A PKCS7Exception
			// from inside is wrapped again rather than passed through.
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName(),  e);
		} catch (PKCS7Exception ge) {			
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName(), ge);

		} catch (LocalIOException e) {
			GenericException lioe = e.getException();
			if (lioe instanceof PKCS7Exception)
				throw (PKCS7Exception )lioe;
			
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName() +" "+ lioe.getMessage(), lioe);
		}  catch (IOException e) {			
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName() +" "+ e.getMessage(),  e);
			
		}  catch (CertificateException e) {
			throw new PKCS7Exception(5, "Error al realizar firma: " + certificate.getSubjectDN().getName() +" "+ e.getMessage(),  e);

		}
	}
	
	
	/**
	 * Añade una firma a un PKCS#7
	 * @param pkcs7 Objeto PKCS7 recibido al que habrá que añadir la firma.
	 * @param output Stream donde se escribe el PKCS7 resultante.
	 * @param externalContent Contenido externo a firmar.
	 * @param options Opciones de firma.
	 * @throws PKCS7Exception 
	 */
	
	public void addSignature(InputStream pkcs7, OutputStream output, 
			InputStream externalContent, SignatureOptions options) throws PKCS7Exception{
		// Neither raw external content nor attached mode is used: the content encapsulated in
		// pkcs7 is signed again.
		addSignature(pkcs7, output, false, externalContent, false, options);
	}

	/**
	 * Three modes. rawExp signs externalContent. attached signs the messageDigest of the first
	 * existing signer. Otherwise the encapsulated content of pkcs7 is signed. Only the attached
	 * mode uses options; the other two use a fresh SignatureOptions. The new signer info and
	 * certificate are merged into the received structure.
	 */
	public void addSignature(InputStream pkcs7, OutputStream output, 
			boolean rawExp, InputStream externalContent, boolean attached, SignatureOptions options) throws PKCS7Exception{
		
		LOG.debug("Añadiendo firma en PKCS7.");
		try {
			// Obtengo el byte[] del InputStream. 
			byte[] contenedorBytes = null;
			try {
				// The whole container is held in memory, because it is parsed twice: once as
				// CmsSignedData and again as CmsContent below.
				contenedorBytes = BasicUtils.readInputStream(pkcs7, 4096);
			} catch (IOException e) {
				throw new PKCS7Exception(1, e);
			}
			
			// Creo el byte array output que acomodará el resultado de la firma.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			CmsSignedData nueva = new CmsSignedData(contenedorBytes);

			if (rawExp) {
				// With rawExp, a null externalContent is rejected with code 3 before anything is
				// signed.
				if(null == externalContent) {
					throw new PKCS7Exception(3, "External document not exist.");
				} else {
					sign(externalContent, baos, false, new SignatureOptions());
				}
			} else {
				
				if (attached){
					CMSTypedStream ctypeStream = nueva.getSignedContent();
					try {
						// A read failure is ignored only when the structure is detached, since
						// there is no embedded content to read then.
						ctypeStream.drain();
					} catch (IOException ex) {
						if(!nueva.detached) {
							throw ex;
						}
					}

					// Runs before the new signature is made. If it throws, nothing is written to
					// output.
					nueva.verify();
					// Solo obtenemos el primer elemento
					Iterator signsIter = nueva.getSignerInfos().getAll().iterator();
					// Only the first signer is used. With no signer infos, next() throws
					// NoSuchElementException, which ends up as code 5 through the RuntimeException
					// handler.
					CmsSignerInfo firmaPkcs7 = (CmsSignerInfo) signsIter.next();
					// The first signer's digest algorithm is reused for the new signature, so the
					// messageDigest value it signs is declared with the same algorithm.
					String de = firmaPkcs7.getDigestAlgOid();
					LOG.debug("La primera firma del PKCS7 tratado utilizó el algoritmo hash " + de);

					// Firmamos el digest del mensaje de la primera firma
					baos.write(sign(((ASN1OctetString) firmaPkcs7.getSignedAttributes()
							.get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0).getDERObject()).getOctets(),
							DigestAlgorithm.forName(de), options));
					
				} else {
					try {
						// Failure to read content maps to code 14 for a detached structure, where
						// there is no content to sign, and to code 5 otherwise.
						sign(nueva.getSignedContent().getContentStream(), baos, false, new SignatureOptions());
					} catch (IOException ex) {
						if(nueva.detached) {
							throw new PKCS7Exception(14, ex);
						} else {
							throw new PKCS7Exception(5, ex);
						}
					}
				}
			}
			
			// Creo un CmsSignedData con la nueva firma.
			CmsSignedData nuevaFirma = new CmsSignedData(baos.toByteArray());
			// The freshly built signature is checked before it is merged. Nothing reaches output
			// if it fails.
			nuevaFirma.verify();

			// Obtengo las firmas del objeto PKCS7 original.
			CmsContent pkcs7Exp = new CmsContent(contenedorBytes);
			// Parsed again as CmsContent because only that type can produce a copy with replaced
			// signer infos and certificates.
			MultiValueIndex infosRecibida = pkcs7Exp.getSignerInfos();
			
			// Creo una lista con las firmas anteriores que contenía el PKCS7 recibido.
			Vector<CmsSignerInfo> firmasAnteriores = new Vector<CmsSignerInfo>();		
			Collection<CmsSignerInfo> sRecibida = infosRecibida.getAll();
			// A null or empty collection leaves the new signer as the only entry.
			if (sRecibida != null && sRecibida.size() > 0){
				LOG.debug("El PKCS#7 contiene " + sRecibida.size() + " firmas anteriores");
				firmasAnteriores.addAll(sRecibida);
			}

			// Busco 'la nueva' (la que he calculado yo), y la añado a la lista de 
			// firmas anteriores. Solo hay una añadida, que es la firma.
			firmasAnteriores.add((CmsSignerInfo) nuevaFirma.getSignerInfos().getAll().iterator().next());

			// Creo un MultiValueIndex con todas las firmas previas más la nueva.
			MultiValueIndex nuevaLista = new MultiValueIndex(firmasAnteriores);
			// The certificate store comes from the received structure, with the signer's
			// certificate added to it.
			CertificateStore ctx = pkcs7Exp.getCertStore(CryptoUtils.getProvider());
			ctx.addCertificate(certificate);
			
			// Escribo en el output.
			byte[] rta = CmsContent.withCertificates(
					CmsContent.withSignerInfos(pkcs7Exp, nuevaLista)
					, ctx).getEncoded();
			
			// Output is written once, only after every step has succeeded. The stream is not
			// closed here.
			output.write(rta);

		} catch (PKCS7Exception e) {
			// PKCS7Exception passes through with its code. Every other exception or error becomes
			// code 5.
			throw e;
		} catch (CMSException e) {
			throw new PKCS7Exception(5, e);
		} catch (IOException e) {
			throw new PKCS7Exception(5, e);
		} catch (RuntimeException e) {
			throw new PKCS7Exception(5, e);
		} catch (Throwable e) {
			throw new PKCS7Exception(5);
		}
		
    }
	

}
