package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.cms.pkcs7.PKCS7Encryptor;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.EncryptionAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.XMLEncException;
import com.sydenor.dsp.module.motor.xml.XmlEncryption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.crypto.SecretKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**Facade for PKCS#7 and XML encryption operations.
*/
public class XmlEncOperations {
  private static final Log log = LogFactory.getLog();
  
  static {
    MotorBootstrap.initialize();    
  }
  
  /**
   * Null or empty recipient certificates are rejected before any encryption, with code 11.
   */
  public static byte[] encryptPkcs7Bytes(byte[] content, X509Certificate[] certificates,
                                       EncryptionAlgorithm alg) throws PKCS7Exception {
    log.debug("Comienzo de cifrado");
    if (certificates == null || certificates.length == 0) {
      throw new PKCS7Exception(11);
    }
    
    PKCS7Encryptor encryptor = new PKCS7Encryptor();
    byte[] output = null;
    output = encryptor.encrypt(content, alg, certificates);
      
    return output;
  }
  
  /**
   * Only IOException is wrapped, as code 6. The certificate check throws code 11 directly.
   */
  public static void encryptPkcs7Stream(InputStream in, X509Certificate[] certificates, 
    EncryptionAlgorithm alg, OutputStream out) throws PKCS7Exception {
    try {
    log.debug("Comienzo de cifrado");
    if (certificates == null || certificates.length == 0) {
      throw new PKCS7Exception(11);
    }
    
    PKCS7Encryptor encryptor =  new PKCS7Encryptor();
    encryptor.encrypt(in, alg, certificates, out);
    } catch (IOException ex) {
      throw new PKCS7Exception(6, ex);
    }
  }
  
  /**
   * A null or empty encryptionList encrypts the whole document. Otherwise only the listed elements
   * are encrypted. The certificate check uses XMLEncException code 14.
   */
  public static byte[] encryptXml(byte[] content, String[] encryptionList, X509Certificate[] certificates, 
    EncryptionAlgorithm alg) throws XMLException, XMLEncException {
    log.debug("Comienzo de cifrado");
    if (certificates == null || certificates.length == 0) {
      throw new XMLEncException(14);
    }
    Document doc = null;
    // The document is parsed with the boolean flag set to false.
    doc = XmlDocumentUtil.parse(content, false);   
    if (encryptionList == null || encryptionList.length == 0) {
      XmlEncryption.encryptDocument(doc, alg, certificates);
    } else {
      XmlEncryption.encryptElements(doc, alg, encryptionList, certificates);
    }

    byte[] result = XmlDocumentUtil.toBytes(doc);
    return result;
  }
  
  /**Wraps the given keys for the recipient certificates.
   */
  public static byte[][] wrapKeys(SecretKey keyEncryption, X509Certificate[] certificates, 
		  byte[][] algKeys) throws XMLEncException {
	  try {
		  return XmlEncryption.wrapKey(keyEncryption, certificates, 
				  false, false, algKeys, null).getWrappedKeys();
	  } catch (XMLEncException ex) {
		  throw ex;
	  }
  }
  
  public static List encryptXmlNodes(Document doc, SecretKey key, String[] encryptionList, 
		  DocumentCollector collector) throws XMLEncException {
	  return XmlEncryption.encryptNodes(doc, key, encryptionList, collector);
  }

  /**Wraps the keys and encrypts the selected nodes of the document.
   * @param doc	The source document
   * @param symmetricKey	Key used to encrypt the selected nodes
   * @param encryptionList	Selectors of the elements to be encrypted
   * @param certificates	Recipient certificates used to wrap the keys
   * @param keys	Keys to be wrapped
   * @param wsSecurityElement  Element passed to the key wrapping. Can be null.
   * @param collector Collector of the documents produced while encrypting
   * @return the wrapped keys, the document and the collected documents
   * @throws XMLEncException
   */
  public static EncryptionResult encryptXmlWithResult(Document doc, SecretKey symmetricKey, 
		  String[] encryptionList, X509Certificate[] certificates,
		  byte[][] keys, Element wsSecurityElement, DocumentCollector collector) throws XMLEncException {
	  // The keys are wrapped before the nodes are encrypted. The same symmetricKey is used for
	  // both, and wsSecurityElement is passed into the wrapping.
	  byte[][] result = XmlEncryption.wrapKey(symmetricKey, 
			  certificates, false, false, keys, wsSecurityElement).getWrappedKeys();
	  List attdoc = encryptXmlNodes(doc, symmetricKey, 
			  encryptionList, collector);
	  EncryptionResult encResult = new EncryptionResult();
	  encResult.setKeys(result);
	  // This is the same Document instance that was passed in and encrypted in place, not a copy.
	  encResult.setDocument(doc);
	  encResult.setDocuments(attdoc);
	  return encResult;
  }
  
  public static SecretKey deriveSecretKey(String algorithm) throws CryptoException {
	  return CryptoUtils.generateSymmetricKeyByName(algorithm);
  }
  
  public static SecretKey keyFromBytes(byte[] secretKey, String algorithm) throws CryptoException {
	  return CryptoUtils.createSecretKey(secretKey, algorithm);
  }
  
}
