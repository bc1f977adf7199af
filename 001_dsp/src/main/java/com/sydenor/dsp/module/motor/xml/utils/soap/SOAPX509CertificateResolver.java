/*
 * Turns a WS-Security SecurityTokenReference into the X.509 certificate of the token it points to.
 * engineCanResolve accepts only SecurityTokenReference elements whose reference URI is a local
 * '#id'. engineResolveX509Certificate repeats those checks and finds the element with that id in
 * the same document. When that element is a BinarySecurityToken, it decodes the element's text as
 * a certificate. Errors during resolution are logged and rethrown as KeyResolverException, while
 * an element of another kind yields null.
 */
package com.sydenor.dsp.module.motor.xml.utils.soap;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.XMLEncException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.security.cert.X509Certificate;

import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.keys.keyresolver.KeyResolverSpi;
import org.apache.xml.security.keys.storage.StorageResolver;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 *
 * Esta clase toma como entrada un elemento SecurityTokenReference, y devuelve
 * el X509Certificate del BinarySecurityToken referenciado.
 *
 */
public class SOAPX509CertificateResolver extends KeyResolverSpi {

    private Log logger = LogFactory.getLog();

    /**
     * Namespace passed with the id to XmlDocumentUtil.getElementById when locating the referenced
     * token.
     */
    public static final String WSSE_NAMESPACE =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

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
            // Any exception, such as one from parsing a malformed reference, is logged and turns
            // into false rather than propagating.
            this.logger.error("Error en engineCanResolve: "+e.getMessage());
        }

        return false;
    }


    public X509Certificate engineResolveX509Certificate(Element element, String BaseURI, StorageResolver storage) throws KeyResolverException {

        if (DomUtils.localNameOf(element).equals("SecurityTokenReference")) {
            try {

                SecurityTokenReference str =
                    new SecurityTokenReference(element);
                if (!str.hasReference()) {
                    return null;
                }

                KeyReference kr = str.getReference();
                String uri = kr.getUri();
                // Unlike in engineCanResolve, the URI is trimmed first, so ' #Token-1 ' is
                // accepted and becomes the id 'Token-1'. An empty or non-'#' value raises an error
                // instead of returning null.
                uri = uri.trim();
                if ((uri.length() == 0) || uri.charAt(0) != '#') {
                    throw new KeyResolverException(
                        "", new XMLEncException(12,
                        "Bad format id reference URI"));
                }
                uri = uri.substring(1);

                Element keyElem = XmlDocumentUtil.getElementById(element.getOwnerDocument(), uri, WSSE_NAMESPACE);
                // A referenced element that is not a BinarySecurityToken, such as an EncryptedKey,
                // yields null rather than an error.
                if (!DomUtils.localNameOf(keyElem).equals("BinarySecurityToken")) {
                    return null;
                }

                if ((null != keyElem)) {
                    X509Certificate x509Certificate = null;
                    // Three decodings are tried in order: Base64, then hexadecimal, then
                    // ExtendedCertificate.fromObject on the raw text. The first that succeeds
                    // supplies the certificate.
                    try {
                        // Intentamos instanciar el certificado desde el formato Base64
                         x509Certificate = ExtendedCertificate.fromEncoded(
                            ByteUtils.decodeBase64(keyElem.getTextContent()));
                    } catch (Exception e1) {
                        logger.debug("No se instancia certificado en base64.");

                        try {
                            // Intentamos instanciar el certificado desde el formato Hexadecimal
                            x509Certificate = ExtendedCertificate.fromEncoded(
                            ByteUtils.decodeHex(keyElem.getTextContent()));
                        } catch (Exception e2) {
                            logger.debug("No se instancia certificado en hexadecimal.");

                            try {
                                // Intentamos instanciar el certificado desde el formato original
                                x509Certificate = ExtendedCertificate.fromObject((Object) keyElem.getTextContent());
                            } catch (Exception e3) {
                                // When all three fail, the Base64 exception e1 is rethrown and
                                // then wrapped by the outer handlers.
                                logger.debug("No se instancia certificado desde el texto.");
                                // Relanzamos la excepción original
                                throw e1;
                            }
                        }
                    }

                    return x509Certificate;
                }
                return null;

            } catch (XMLEncException ex) {
                // Every exception type is logged and wrapped the same way, with an empty message
                // and the original as cause.
                this.logger.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
                throw new KeyResolverException("", ex);
            } catch (CertificateException ex) {
                this.logger.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
                throw new KeyResolverException("", ex);
            } catch (EncodingException ex) {
                this.logger.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
                throw new KeyResolverException("", ex);
            } catch (org.w3c.dom.DOMException ex) {
                this.logger.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
                throw new KeyResolverException("", ex);
            } catch (Exception ex) {
                this.logger.error("Excepción intentando recuperar la clave simétrica: "+ex.getMessage());
                throw new KeyResolverException("", ex);
            }
        }
        // Elements other than SecurityTokenReference produce null without any lookup.
        return null;
    }

}
