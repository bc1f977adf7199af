/*
 * Recovers a symmetric key from an EncryptedKey that a SecurityTokenReference points to, using the
 * credential given at construction. It inherits certificate resolution and lends it to the
 * EncryptedKey's own KeyInfo, so a token reference there can be turned into a certificate. The key
 * is decrypted only when that certificate's encoding equals the credential's certificate;
 * otherwise null is returned.
 */
package com.sydenor.dsp.module.motor.xml.utils.soap;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.XMLEncException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.encryption.XMLCipherInput;
import org.apache.xml.security.encryption.XMLEncryptionException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.keys.storage.StorageResolver;
import org.w3c.dom.Element;

/**
*
* Resuelve KeyInfo obtenida de STR en peticiones SOAP.
*
*/
public class SoapSecretKeyResolver
    extends SOAPX509CertificateResolver {

    private final Log log = LogFactory.getLog();
    /**
     * The credential's certificate must match the EncryptedKey's certificate, and its decrypt
     * method unwraps the key bytes; set once by the constructor.
     */
    Credential key = null;

    /**
     * Constructor de SoapSecretKeyResolver
     */
    public SoapSecretKeyResolver(Credential key) {
        this.key = key;
    }


    /**
     * Applies the same checks as the inherited engineCanResolve: a SecurityTokenReference whose
     * reference URI starts with '#'.
     */
    public boolean engineCanResolve(Element element, String BaseURI, StorageResolver storage) {
        try {
            if (!DomUtils.localNameOf(element).equals("SecurityTokenReference")) {
                return false;
            }

            SecurityTokenReference str =
                new SecurityTokenReference(element);
            if (!str.hasReference()) {
                return false;
            }

            KeyReference kr = str.getReference();
            String uri = kr.getUri();

            if (!uri.startsWith("#")) {
                return false;
            }

            return true;

        } catch (Exception e) {
            this.log.error("Error en engineCanResolve: "+e.getMessage());
        }

        return false;
    }

    /**
     * Método: engineResolveSecretKey
     *
     * Obtiene la clave simétrica del EncryptedKey referenciado desde el
     * SecurityTokenReference, si el certificado de su KeyInfo coincide con
     * el de la credencial.
     *
     * @param element Element
     * @param BaseURI String
     * @param storage StorageResolver
     * @return SecretKey, o null si no se encuentra
     *
     * @throws KeyResolverException KeyResolverException
     */
    public SecretKey engineResolveSecretKey(Element element,
        String BaseURI, StorageResolver storage) throws KeyResolverException {

        try {

            // The XMLCipher is obtained for the provider from CryptoUtils and is used here to load
            // the EncryptedKey element.
            XMLCipher xmlCipher = XMLCipher.getProviderInstance(CryptoUtils.getProvider());

            SecurityTokenReference str = new SecurityTokenReference(element);

            if (str.hasReference()) {

                KeyReference kr = str.getReference();
                // The id is the URI minus its first character, so '#EK-1' gives 'EK-1', searched
                // from the document root.
                String uri = kr.getUri();

                // Buscamos la clave referenciada
                Element keyElem = DomUtils.findElementById(element.getOwnerDocument().getDocumentElement(),uri.substring(1));

                // A missing element, or one of another kind, falls through to the null result.
                // Registering this resolver on the KeyInfo lets getX509Certificate resolve a
                // nested SecurityTokenReference through the inherited certificate method.
                if ((keyElem != null) && (DomUtils.localNameOf(keyElem).equals("EncryptedKey"))) {


                    // Cargamos la información del EncryptedKey
                    EncryptedKey encryptedKey = xmlCipher.loadEncryptedKey(keyElem);

                    // Obtenemos la KeyInfo del elemento EncryptedKey
                    KeyInfo keyInfo = encryptedKey.getKeyInfo();
                    // Registramos este resolver como interno
                    keyInfo.registerInternalKeyResolver(this);

                    // Obtenemos el certificado de la KeyInfo
                    X509Certificate publicCredential = keyInfo.getX509Certificate();

                    // Se compara con el certificado de la credencial
                    if ((null != publicCredential) && Arrays.equals(publicCredential.getEncoded(), key.getCertificate().getEncoded())) {

                        // Reached only when both DER encodings match byte for byte. XMLCipherInput
                        // supplies the EncryptedKey's ciphertext.
                        XMLCipherInput xmlCipherInput = new XMLCipherInput(encryptedKey);

                        byte[] encryptedkey = xmlCipherInput.getBytes();

                        // The credential turns the ciphertext into the raw symmetric key bytes.
                        byte[] secretKeyByte = key.decrypt(encryptedkey);

                        // The key is labelled with the algorithm URI from the EncryptedKey's
                        // EncryptionMethod.
                        return new SecretKeySpec(secretKeyByte, encryptedKey.getEncryptionMethod().getAlgorithm());
                    }
                    // else continue
                }
                // else continue
            }
        } catch (XMLEncException ex) {
            // The four checked exception types are logged and wrapped alike; unchecked exceptions
            // are not caught here.
            this.log.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
            throw new KeyResolverException("", ex);
        } catch (CertificateEncodingException ex) {
            this.log.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
            throw new KeyResolverException("", ex);
        } catch (XMLEncryptionException ex) {
            this.log.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
            throw new KeyResolverException("", ex);
        } catch (CryptoException ex) {
            this.log.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
            throw new KeyResolverException("", ex);
        }

        // Null means there was no reference, no EncryptedKey with that id, or no certificate
        // match.
        this.log.debug("No se ha encontrado la clave simétrica");
        return null;
    }

}
