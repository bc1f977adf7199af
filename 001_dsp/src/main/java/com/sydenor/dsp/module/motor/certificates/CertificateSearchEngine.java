/*
 * Builds X.509 certificate chains and decides the revocation status of a certificate, drawing
 * certificates, signer lists and revocation sources from the CertificateService given to the
 * constructor. Chains are built in two ways. The instance methods ask the service for each issuer
 * and verify its signature, while the static methods search a pool of certificates that the caller
 * supplies. Revocation is decided either from CRLs and OCSP responses the caller already holds
 * (checkRevocation) or from the checkers the service returns (checkRevocationFromRequests). Both
 * paths first return early for certificates that declare checking unnecessary, collect each
 * failure as a CertificateStatusResult, and fall back to a StatusError that carries those
 * failures. When a signing time is given, a SigningTimeRevocationChecker is run over the same
 * sources and attached to the result, while the static helpers compare certificates by DER
 * encoding and accept a signer when a signature verifies under its key.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspHelper;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.certificates.sigtime.SigningTimeRevocationChecker;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.RevocationException;
import com.sydenor.dsp.module.motor.plugin.crl.PluginCrlChecker;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Motor de cadenas de certificación.
 */
public class CertificateSearchEngine {
    /**
     * Instance logger used by the non-static methods; the static helpers cannot reach it and log
     * through classLog instead.
     */
    private final Log log = LogFactory.getLog();

    /**
     * Logger de la clase CertificateSearchEngine.
     */
    private final static Log classLog = LogFactory.getLog();

    static {
        // Runs the module bootstrap once, when the class is initialised, so it has already
        // happened before any constructor or static helper of this class runs.
        MotorBootstrap.initialize();
    }

    //Servicio que va a ofrecer al motor los certificados y los estados de revocación
    protected CertificateService searchEngine = null;

    /**
     *
     * @param searchEngine Servicio que va a ofrecer al motor los certificados y los estados de revocación
     */
    public CertificateSearchEngine(CertificateService searchEngine) {
        // The service is stored without a null check. The methods below call it directly, so a
        // null service fails only when one of them runs; getSearchEngine hands back this same
        // reference.
        this.searchEngine = searchEngine;
        // The ternary keeps this debug line from dereferencing a null service.
        log.debug("CertificateSearchEngine Implementation: " + ((searchEngine == null) ? "null" : this.searchEngine.getClass().getName()));
    }

    /**
     * Obtiene el certificado emisor de un certificado de atributos.
     *
     * @param attributeCertificate Certificado de atributos
     *
     * @return Certificado que firma el certificado de atributos
     * @throws CertificateException
     */
    public ExtendedCertificate findIssuerCertificate(AttributeCertificate2 attributeCertificate) throws CertificateException {
        // The service proposes the certificate for the attribute certificate. It is returned only
        // if the attribute certificate's issuer field matches it; a mismatch gives null rather
        // than an exception.
        ExtendedCertificate certificate = searchEngine.getCertificateFor(attributeCertificate);

        if (attributeCertificate.getIssuer().match(certificate))
            return certificate;
        else
            return null;
    }

    /**
     * Obtiene el emisor de un certificado verificando la firma del certificado con el emisor.
     *
     * @param certificate Certificado del que obtenemos su emisor
     *
     * @return Certificado emisor
     * @throws CertificateException
     */
    public ExtendedCertificate findVerifiedIssuer(ExtendedCertificate certificate) throws CertificateException {
        // The service only proposes a candidate issuer; the signature check below decides whether
        // it is accepted.
        ExtendedCertificate result = searchEngine.getIssuer(certificate);

        // A missing issuer is raised as code 2 ("Found: not"), so this method never returns null
        // and callers need no null check.
        if (result == null)
            throw new CertificateException(2, "Search: " + certificate.getIssuerDN().getName() + " Found: not");

        try {
            // Verifies the child's signature with the issuer's public key through the provider
            // named "BC" (Bouncy Castle). If that provider is not registered,
            // NoSuchProviderException surfaces as code 3.
            certificate.verify(result.getPublicKey(), "BC");
        }
        catch (InvalidKeyException ivke) {
            // InvalidKeyException and SignatureException mean the proposed certificate's key did
            // not verify the child. They share code 2 with the not-found case, so callers see
            // "wrong issuer" and "no issuer" alike.
            throw new CertificateException(2, "Search: " + certificate.getIssuerDN().getName() + " Found: " + result.getSubjectDN().getName(), ivke);
        }
        catch (SignatureException se) {
            throw new CertificateException(2, "Search: " + certificate.getIssuerDN().getName() + " Found: " + result.getSubjectDN().getName(), se);
        }
        catch (java.security.cert.CertificateException ce) {
            // Encoding, algorithm and provider problems are reported as code 3. Callers can tell
            // these environment or data failures apart from code 2, a wrong issuer.
            throw new CertificateException(3, "Search: " + certificate.getIssuerDN().getName() + " Found: " + result.getSubjectDN().getName(), ce);
        }
        catch (NoSuchAlgorithmException nse) {
            throw new CertificateException(3, "Search: " + certificate.getIssuerDN().getName() + " Found: " + result.getSubjectDN().getName(), nse);
        }
        catch (NoSuchProviderException nspe) {
            throw new CertificateException(3, "Search: " + certificate.getIssuerDN().getName() + " Found: " + result.getSubjectDN().getName(), nspe);
        }

        catch(RuntimeException re)
        {
            // Runtime failures during verification are also wrapped as code 3, so callers only
            // ever see CertificateException; this message leaves out the found subject.
            throw new CertificateException(3, "Search: " + certificate.getIssuerDN().getName() , re);
        }

        return result;
    }

    /**
     * Construye la cadena de certificación sin incluir el certificado del que se desea construir la cadena.
     *
     * @param certificate Certificado del que se quiere construir la cadena
     *
     * @return Lista ordenada de los certificados que conforman la cadena
     * @throws CertificateException
     */
    public ExtendedCertificate[] buildChainWithoutSelf(ExtendedCertificate certificate) throws CertificateException {
        // Same chain as buildChain with startWithSelf false: the issuers only, from the direct
        // issuer up to the root.
        return buildChain(certificate, false);
    }

    /**
     * Construye la cadena de certificación incluyendo el certificado o no.
     *
     * @param certificate    Certificado del que se quiere construir la cadena
     * @param startWithSelf  El certificado es incluido en la cadena
     *
     * @return Lista ordenada de los certificados que conforman la cadena
     * @throws CertificateException
     */
    public ExtendedCertificate[] buildChain(ExtendedCertificate certificate, boolean startWithSelf) throws CertificateException {
        // Collects the chain in order from the leaf side toward the root; the caller's certificate
        // is the first element only when startWithSelf is set.
        Vector chain = new Vector();

        if (startWithSelf)
            chain.add(certificate);

        // findVerifiedIssuer throws instead of returning null. The loop therefore ends only when
        // the service returns a certificate already in the chain, or by an exception that discards
        // the partial chain.
        ExtendedCertificate actual = findVerifiedIssuer(certificate);

        while (actual != null && !chain.contains(actual)) {
            chain.add(actual);

            actual = findVerifiedIssuer(actual);
        }

        // Copies the Vector into a typed array in the same order.
        return (ExtendedCertificate[]) chain.toArray(new ExtendedCertificate[chain.size()]);
    }

    /**
     * Chequea si el certificado ha sido emitido por algunos de los cetificados de la lista.
     *
     * @param certificate  Certificado
     * @param certPool     Lista de certificados
     *
     * @return True si se puede construir la cadena del certificado con la lista. False en caso contrario.
     */
    public static boolean isIssuedByAnyOf(ExtendedCertificate certificate, ExtendedCertificate[] certPool) {
        // startWithSelf is true, so a certificate that no pool key verifies still gets a
        // one-element chain when it verifies under its own key, and this method then answers true.
        ExtendedCertificate[] certChain = null;
        try {
            // Any CertificateException from the chain search, including "chain not found", is
            // turned into false rather than propagated.
            certChain = buildChainFromTrusted(certificate, certPool, true);
        } catch (CertificateException e) {
            return false;
        }
        if (certChain == null)
            return false;

        return true;
    }



    /**
     * Genera la ruta de certificación de un certificado hasta uno de los que se encuentran en la lista de confianza (certPool)
     *
     * @param certificate  Certificado
     * @param certPool     Lista de certificados de confianza
     * @param startWithSelf  El certificado es incluido en la cadena
     *
     * @return Cadena de certificación
     * @throws CertificateException
     */
    public static ExtendedCertificate[] buildChainFromTrusted(ExtendedCertificate certificate, ExtendedCertificate[] certPool, boolean startWithSelf) throws CertificateException {
        // The outer catch only rethrows CertificateException unchanged; checked failures of other
        // kinds are converted to code 3 inside.
        try {

            // Accumulates the chain from the leaf side toward the root; holds the caller's
            // certificate first only when startWithSelf is set.
            Vector vChain = new Vector();

            if (startWithSelf)
                vChain.add(certificate);

        // Working cursor, a converted copy of the input; each pass moves it up to the pool
        // certificate that verified it.
        ExtendedCertificate actual = ExtendedCertificate.from(certificate);

        // Stays true until a full pass over the pool leaves the cursor unchanged, or until the
        // cursor meets a byte-identical self-signed entry in the pool.
        boolean buscando = true;
        while (buscando) {

            // Remembers the cursor at the start of the pass, so the end of the pass can tell
            // whether any pool certificate moved it.
            ExtendedCertificate candidato = actual;

            for (int ii = 0; ii < certPool.length; ii++) {
                try {
                    // Verifies with the default provider, not "BC". Only InvalidKeyException and
                    // SignatureException count as "not this issuer"; any other failure aborts the
                    // search as code 3.
                    actual.verify(certPool[ii].getPublicKey());

                    // Si el certificado verificado [actual] tiene el mismo
                    // subjectDN que el emisor encontrado [certPool[ii]],
                    // hemos encontrado el final de la cadena
                    if ( actual.getSubjectDN().equals(certPool[ii].getSubjectDN())) {
                        // An equal DN alone is not enough. Byte equality proves the cursor is this
                        // very pool certificate, a self-signed root, so it is not appended a
                        // second time.
                        try {
                            if (Arrays.equals(actual.getEncoded(), certPool[ii].getEncoded())) {
                                buscando = false;
                                break;
                            }
                        } catch (CertificateEncodingException cee) {
                            // An encoding failure while comparing aborts the whole search as code
                            // 3.
                            throw new CertificateException(3, cee);
                        }
                    }

                    // A converted copy of the verifying pool certificate becomes the new cursor
                    // and is appended; later entries in this same pass are tried against it.
                    actual = ExtendedCertificate.from(certPool[ii]);
                    vChain.add(actual);

                } catch (InvalidKeyException iv) {
                    // No hacemos nada. Se debe verificar el resto del pool.
                } catch (SignatureException se) {
                    // No hacemos nada. Se debe verificar el resto del pool.

                } catch (Exception e) {
                	// Any other exception from verification or conversion, such as an unknown
                	// algorithm, stops the search with code 3 instead of skipping the entry.
                	throw new CertificateException(3, e);
                }
            } // fin for

                // Si en este momento continua siendo igual que el certificado
                // del inicio de la iteración, terminamos la verificacion
            try {
                // If no pool certificate moved the cursor during the pass, the root of what the
                // pool can reach has been found; this also ends the loop after the self-signed
                // break.
                if (Arrays.equals(actual.getEncoded(), candidato.getEncoded())) {
                    buscando = false;
                }
            } catch (CertificateEncodingException cee) {
                throw new CertificateException(3, cee);
            }

        }
        /*
         * Si no se ha encontrado ningun certificado que verifique el
         * certificado, se coloca como raiz de la cadena si es autofirmado.
         */
        if (vChain.size() <= 0) {
            // Reached only when startWithSelf is false and no pool key verified the certificate.
            // It becomes a one-element chain only if it verifies under its own key; otherwise the
            // failure is ignored and the empty check below throws.
            try {
                certificate.verify(certificate.getPublicKey());
                vChain.add(certificate);
            } catch (Exception e) {
                // No hacemos nada
            }
        }
        // Si la cadena solo tiene el certificado incluido igual no hay cadena
        else if (vChain.size() == 1 && startWithSelf) {
            // With startWithSelf and a single element, nothing came from the pool. The lone
            // certificate is kept only if it is self-signed; otherwise code 3 is thrown.
            try {
                certificate.verify(certificate.getPublicKey());
            } catch (Exception e) {
            	  throw new CertificateException(3,"Certificate chain not found.");
            }
        }

        // Still empty means no pool certificate verified a non-self-signed certificate; this is
        // reported as code 3 with its subject.
        if (vChain.size() <= 0)
        {

            String msg ="Certificate chain not found for certificate: " + certificate.getSubjectDN().getName();
            throw new CertificateException(3,msg);
            
        }

        // The returned array holds fresh ExtendedCertificate.from conversions of the collected
        // elements, in collection order.
        ExtendedCertificate[] chain = new ExtendedCertificate[vChain.size()];
        for (int ii = 0; ii < vChain.size(); ii++) {
            chain[ii] = ExtendedCertificate.from(vChain.elementAt(ii));
        }
        return chain;

    }

    catch(CertificateException ce)
    {
        throw ce;
    }

    }


    /**
     * Busca el emisor encontrado en una lista determinada.
     *
     * @param trustedCertificates  Lista de certificados
     * @param certificate Certificado
     * @return Certificado emisor encontrado
     */
    public static ExtendedCertificate findIssuerIn(ExtendedCertificate certificate, ExtendedCertificate[] trustedCertificates) {
        // A null list yields null, the same as finding no issuer.
        if (trustedCertificates != null) {
            for (int j = 0; j < trustedCertificates.length; j++) {
                try {
                    // The first entry whose key verifies the signature wins, so the array order
                    // sets priority. Any exception, runtime ones included, just moves on to the
                    // next entry; no names or validity dates are compared.
                    certificate.verify(trustedCertificates[j].getPublicKey());
                    return trustedCertificates[j]; // Verificado con este certificado: es el emisor
                } catch (Exception e2) {
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * Transforma a un de certificado de tipo ExtendedCertificate
     *
     * @param certificate  Certificado
     * @return Certificado de tipo ExtendedCertificate
     * @throws CertificateException
     */
    public static ExtendedCertificate toOwnCertificate(java.security.cert.Certificate certificate) throws CertificateException {
        ExtendedCertificate own = null;

        // An instance that is already an ExtendedCertificate is returned as the same object;
        // anything else goes through ExtendedCertificate.from, which can throw
        // CertificateException.
        if (certificate instanceof ExtendedCertificate)
            own = (ExtendedCertificate) certificate;
        else
            own = ExtendedCertificate.from(certificate);

        return own;
    }

    /**
     * Transforma a un array de tipo java.security.cert.Certificate a un array ExtendedCertificate
     *
     * @param certificates  Lista de certificados
     *
     * @return Lista de certificados de tipo ExtendedCertificate
     * @throws CertificateException
     */
    public static ExtendedCertificate[] toOwnCertificates(java.security.cert.Certificate[] certificates) throws CertificateException {
        // A null array gives null, not an empty array.
        if(null == certificates)
            return null;

        // The result keeps the input's length and order, one conversion per element.
        ExtendedCertificate[] chain = new ExtendedCertificate[certificates.length];
        for (int ii = 0; ii < certificates.length; ii++)
            chain[ii] = toOwnCertificate(certificates[ii]);

        return chain;
    }

    /**
     * Same as checkValidityAt.
     */
    public static void checkValidity(ExtendedCertificate certificate, Date date) throws CertificateException {
        // Plain alias; behaviour is defined by checkValidityAt.
        checkValidityAt(certificate, date);
    }

    public static void checkValidityAt(ExtendedCertificate certificate, Date date) throws CertificateException {
        try {
            // Tests the validity window against the given reference date, not the current time.
            // Expired and not-yet-valid both become code 4 with their own messages; the debug log
            // prints the raw Date while the exception uses CommonUtils.getDateString.
            certificate.checkValidity(date);
        } catch (CertificateExpiredException e) {
            classLog.debug("Certificado caducado (en fecha " + date + "): " + certificate.getSubjectDN().getName());
            throw new CertificateException(4,
                    "Certificado caducado (fecha de referencia " + CommonUtils.getDateString(date) + "): " + certificate.getSubjectDN().getName(), e);
        } catch (CertificateNotYetValidException e) {
            classLog.debug("Certificado aún no válido (en fecha " + date + "): " + certificate.getSubjectDN().getName());
            throw new CertificateException(4,
                    "Certificado aún no válido (fecha de referencia " + CommonUtils.getDateString(date) + "):" + certificate.getSubjectDN().getName(), e);
        }
    }

    /**
     * Determina si una determina certificado se encuentra en la colección especificada
     * @param child Certificado de interés
     * @param certs Lista de certificados
     * @return True si el certificado existe en la colección. False en caso contrario.
     * @throws CertificateEncodingException
     */
    public static boolean containsCertificate(X509Certificate child,
            X509Certificate[] certs) throws CertificateEncodingException {
        // Membership means an identical DER encoding, not a matching issuer and serial. The child
        // is encoded once, outside the loop.
        byte[] childEnc = child.getEncoded();
        for (int ii = 0; ii < certs.length; ii++) {
            // An encoding failure on any array member propagates to the caller; an empty array
            // returns false.
            if ( Arrays.equals( childEnc,  certs[ii].getEncoded()))
                return true;

        }
        return false;
    }


    /**
     * Accepts the CRL if any key verifies it with the "BC" provider. The five checked exceptions
     * just skip to the next key, while runtime exceptions propagate; a null array gives false.
     */
    public static boolean isSignedByAny(CrlBase crl, ExtendedCertificate[] certs) {
        if(certs != null) {
            for(int ii=0;ii<certs.length;ii++) {
                try {
                    // The first key that verifies ends the scan; later keys are not tried.
                    crl.verify(certs[ii].getPublicKey(), "BC"); //$NON-NLS-1$
                    return true;
                }
                catch(InvalidKeyException ire) {
                    continue;
                }
                catch (CRLException crle) {
                    continue;
                }
                catch (NoSuchAlgorithmException nsae) {
                    continue;
                }
                catch (NoSuchProviderException nspe) {
                    continue;
                }
                catch (SignatureException sge) {
                    continue;
                }
            }
        }

        return false;
    }


    /**
     * Same loop and the same caught exceptions as isSignedByAny, but it returns the matching
     * certificate. The two therefore agree: isSignedByAny is true exactly when this is non-null
     * for the same inputs.
     */
    public static ExtendedCertificate findSignerIn(CrlBase crl, ExtendedCertificate[] certs) {
        if(certs != null) {
            for(int ii=0;ii<certs.length;ii++) {
                try {
                    crl.verify(certs[ii].getPublicKey(), "BC"); //$NON-NLS-1$
                    return certs[ii];
                }
                catch(InvalidKeyException ire) {
                    continue;
                }
                catch (CRLException crle) {
                    continue;
                }
                catch (NoSuchAlgorithmException nsae) {
                    continue;
                }
                catch (NoSuchProviderException nspe) {
                    continue;
                }
                catch (SignatureException sge) {
                    continue;
                }
            }
        }

        return null;
    }

    /**
     * Verifica la respuesta OCSP firmada por el Firmante OCSP contra la lista de certificados
     * @param response Respuesta OCSP
     * @param certs Certificados
     * @return True si el firmante de la OCSP está en la lista autorizada. False en caso contrario
     */
    public static boolean isTrustedOcspSigner(OcspResponse response, ExtendedCertificate[] certs) {
        // Trust is decided in two stages, a direct match and then issuance by a listed
        // certificate; a null list skips both and logs nothing more.
        classLog.debug( "Verificando 'OCSPCertificate' en lista de certificados autorizados.");
        if(certs != null) {
            for(int ii=0;ii<certs.length;ii++) {

                try {
                    // El firmante de la OCSP está en la lista de aceptados
                    if (Arrays.equals( certs[ii].getEncoded(), response.getSigner().getEncoded() ))  {

                        // Direct stage: a list entry byte-identical to the response signer must
                        // also verify the response signature. Either failure, OCSPException or an
                        // encoding error, moves on to the next entry.
                        response.verifySignature(certs[ii], (Date) null);
                        classLog.debug("El firmante de OCSP esta en la lista de firmantes OCSP aceptados de forma directa. " + response.getSigner().getSubjectDN() );
                        return true;
                    }
                }
                catch(OCSPException ocspex) {
                    continue;
                }
                catch ( CertificateEncodingException cee ) {
                    continue;
                }
            }
            // Indirect stage, reached when no entry matched directly. The signer must pass
            // OcspHelper.isOcspSigner and be verified by some key in the list through
            // findIssuerIn; any of the three caught exceptions leads to false.
            try {
                //Comprobamos si el firmante ha sido emitido por algun certificado de la lista de certificados válidos para firmar las OCSPs
                classLog.debug("El firmante de OCSP no se encuentra de forma directa en la lista de firmantes OCSP aceptados. Comprobamos si lo emitió un certificado de la lista. " + response.getSigner().getSubjectDN() );
                if ( !OcspHelper.isOcspSigner( response.getSigner() ) ) {
                    classLog.info("El firmante de OCSP no está en la lista de aceptados y no tiene la ExtendedKeyUsage adecuada. " + response.getSigner().getSubjectDN() );
                }
                else {
                    // The signer is converted to an ExtendedCertificate before searching; the
                    // first list key that verifies it is enough.
                    if ( findIssuerIn(ExtendedCertificate.from(response.getSigner()), certs ) != null ) {
                        classLog.debug("El firmante de OCSP tiene la ExtendedKeyUsage correcta y fue emitido por un certificado de la lista de firmantes OCSP aceptados. " + response.getSigner().getSubjectDN() );
                        return true;
                    }
                }
            } catch ( CertificateException e ) {

            } catch (OCSPException e ) {

            } catch ( CertificateParsingException e ) {

            }
            try {
                // Log only: an OCSPException while reading the signer's details is ignored and the
                // method still returns false.
                classLog.info( "OCSPCertificate no se encuentra en la lista de certificados autorizados (de forma directa o indirecta) para firmar OCSP: " + response.getSigner().getSubjectDN()  + ", SerialNumber: " + response.getSigner().getSerialNumber().toString() );
            } catch (OCSPException e) {

            }
        }

        // Reached when the list is null or neither stage accepted the signer.
        return false;
    }

    /**
     * Obtiene el certificado firmante de la respuesta OCSP si está en la lista de certificados autorizados
     * @param response Respuesta OCSP
     * @param certs Certificados
     * @return Certificado que firma la OCSP o nulo si no está autorizado
     */
    public static ExtendedCertificate findTrustedOcspSigner(OcspResponse response, ExtendedCertificate[] certs) {
        // Unlike isTrustedOcspSigner, only the direct, byte-identical match is tried; a signer
        // that was merely issued by a listed certificate yields null.
        classLog.debug("Obteniendo 'OCSPCertificate' si existe en lista de certificados autorizados.");
        if(certs != null) {
            for(int ii=0;ii<certs.length;ii++) {
                try {
                    if ( Arrays.equals( certs[ii].getEncoded(), response.getSigner().getEncoded() ) ) {

                        // The matching entry must also verify the response signature before it is
                        // returned; a failure moves on to the next entry.
                        response.verifySignature(certs[ii], (Date) null);
                        return certs[ii];
                    }
                }
                catch(OCSPException ocspex) {
                    continue;
                }
                catch ( CertificateEncodingException cee ) {
                    continue;
                }

            }

            try {
                // Logs the rejected signer; an OCSPException while reading it is ignored.
                classLog.info( "OCSPCertificate no se encuentra en la lista de certificados autorizados para firmar OCSP: " + response.getSigner().getSubjectDN() );
            } catch (OCSPException e) {

            }

        }

        return null;
    }


    /**
     * Comprueba si el certificado está revocado usando las CRLs y OCSPResponses indicadas.
     *
     * @param certificate  Certificado que queremos comprobar si fue revocado o está desconocido
     * @param issuerCert   Certificado emisor del certificado que se está comprobando
     * @param revocationSigners   Lista de certificados aceptados como emisores de estados de revocación
     * @param x509Crls     Listado de CRLs para comprobar el estado de certificado
     * @param ocspResponses  Listado de OCSPResponses para comprobar el estado del certificado
     * @param revDates     Fechas de revocación a considerar
     * @param service      Servicio que obtiene toda la información del certificado
     * @param signingTime  Fecha de firma
     *
     * @return Estado de la respuesta OCSP o CRL
     */
    public CertificateValidation checkRevocation(ExtendedCertificate certificate, ExtendedCertificate issuerCert, ExtendedCertificate[] revocationSigners, CrlBase[] x509Crls, OcspResponse[] ocspResponses, RevocationDates revDates, CertificateService service, Date signingTime) {
        // Wrapper that adds logging. The status is never null, because the internal method returns
        // either an exemption or the selectStatus result, and both are non-null.
        log.debug("Validando revocación de certificado en lista de CRLs/OCSPs almacenados: " + certificate.getSubjectDN() + ", SN: " + certificate.getSerialNumber().toString());
        CertificateValidation status = checkRevocationInternal(certificate, issuerCert, revocationSigners, x509Crls, ocspResponses, revDates, service, signingTime);
        log.debug("CertificateStatus de certificado: " + certificate.getSubjectDN() + ", SN: " + certificate.getSerialNumber().toString() + " --- " + status.toString());
        return status;
    }

    private CertificateValidation checkRevocationInternal(ExtendedCertificate certificate, ExtendedCertificate issuerCert, ExtendedCertificate[] revocationSigners, CrlBase[] x509Crls, OcspResponse[] ocspResponses, RevocationDates revDates, CertificateService service, Date signingTime) {
        // Certificates that declare revocation checking unnecessary return at once, skipping
        // signer lookups, CRL and OCSP evaluation and the signing-time check.
        CertificateValidation alwaysValid = checkNoRevocationNeeded(certificate);
        if (alwaysValid != null)
            return alwaysValid;


        // Empty arrays, not null, so the signer loops in selectStatus and the signing-time check
        // just find no entries when the matching sources are absent.
        ExtendedCertificate[] crlSigners = new ExtendedCertificate[0];
        ExtendedCertificate[] ocspSigners = new ExtendedCertificate[0];

        // Shared accumulator for every failure from signer lookups and from CRL and OCSP
        // evaluation; it is only surfaced when no status is found.
        List errors = new ArrayList();
        if (x509Crls != null && x509Crls.length > 0) {
            try {
                // Uses the engine's own service, not the service parameter. On failure the error
                // is recorded and crlSigners stays empty, so no non-valid CRL status can be
                // confirmed later.
                crlSigners = getSearchEngine().getSigners(certificate);
            }
            catch (CertificateException e) {
                errors.add(new CertificateStatusResult(e));
            }
        }
        if (ocspResponses != null && ocspResponses.length > 0) {
            try {
                // The cross certificates act as the accepted OCSP signers here; they are also
                // handed to every OCSPStatus and to the signing-time check.
                ocspSigners = getSearchEngine().getCrossCertificates(certificate);
            }
            catch (CertificateException e) {
                errors.add(new CertificateStatusResult(e));
            }
        }

        // The whole dump is guarded by catching Throwable, so a logging failure, for example a
        // null issuer, cannot change the result.
        if (log.isDebugEnabled()) {
            String leyenda = "Descripción condiciones de validación: " + System.currentTimeMillis();
            try {
                log.debug(leyenda + " ****************************************************************************************************************************");
                log.debug("Validación de certificado: " + certificate.getSubjectDN().getName());
                log.debug("Certificado de su CA: " + issuerCert.getSubjectDN().getName());
                log.debug("Certificados aceptados como emisores de estados de revocación: " + ((revocationSigners == null) ? 0 : revocationSigners.length));

                if (revocationSigners != null) {
                    for (int ii = 0; ii < revocationSigners.length; ii++) {
                        log.debug("\t\t\t" + revocationSigners[ii].getSubjectDN().getName());
                    }
                }

                log.debug("Certificados recuperados de configuración como aceptados para firmar CRLs: " + ((crlSigners == null) ? 0 : crlSigners.length));
                if (crlSigners != null) {
                    for (int ii = 0; ii < crlSigners.length; ii++) {
                        log.debug("\t\t\t" + crlSigners[ii].getSubjectDN().getName());
                    }
                }

                log.debug("Certificados recuperados de configuración como acetpados para firmar OCSPs: " + ((ocspSigners == null) ? 0 : ocspSigners.length));
                if (ocspSigners != null) {
                    for (int ii = 0; ii < ocspSigners.length; ii++) {
                        log.debug("\t\t\t" + ocspSigners[ii].getSubjectDN().getName());
                    }
                }
                log.debug(leyenda + " ****************************************************************************************************************************");
            } catch (Throwable t) {
                log.debug("Problema en la obtención de \"" + leyenda + "\"");
            }
        }


        // Statuses are appended CRLs first, then OCSP responses, in array order; this order
        // decides the fallback in selectStatus.
        ArrayList listaEstados=new ArrayList();
        if(null != x509Crls) {
            // A null CRL array is skipped; an empty one simply adds nothing.
            collectCrlStatuses(certificate, issuerCert, revocationSigners, x509Crls, revDates, service, errors, listaEstados);
        }


        if(null != ocspResponses) {
            // A null OCSP array is skipped; an empty one simply adds nothing.
            collectOcspStatuses(certificate, issuerCert, ocspResponses, revDates, service, ocspSigners, errors, listaEstados);
        }

        CertificateValidation ret = selectStatus(certificate, crlSigners, ocspSigners, errors, listaEstados);

        if(signingTime != null) {
            // Run over the same sources and signer lists whatever status was chosen, and attached
            // even to a StatusError.
            SigningTimeRevocationChecker stChecker = new SigningTimeRevocationChecker(certificate, issuerCert, signingTime);

            stChecker.checkRevocation(crlSigners, ocspSigners, x509Crls, ocspResponses);

            ret.setSigTime(stChecker);
        }

        return ret;

    }

    /**
     * Prefers a confirmed negative answer: the first non-valid status whose signer is trusted
     * wins, and otherwise the first collected status is returned.
     */
    private CertificateValidation selectStatus(ExtendedCertificate certificate, ExtendedCertificate[] crlSigners, ExtendedCertificate[] ocspSigners, List errors, List listaEstados) {
        if (listaEstados.size() > 0) {
            for (Iterator iter = listaEstados.iterator(); iter.hasNext();) {
                CertificateValidation estadoCert = (CertificateValidation) iter.next();
                // Valid statuses never decide here; they are only reachable through the fallback
                // to the first element.
                if (!estadoCert.isValid()) {
                    if (estadoCert instanceof CrlCheck) {
                        CrlCheck crlStatus = (CrlCheck) estadoCert;

                        // A non-valid CRL status counts only if one of the configured CRL signers
                        // verifies that CRL.
                        if (isSignedByAny(crlStatus.getCrl(), crlSigners))
                            return crlStatus;
                    }
                    else if (estadoCert instanceof OCSPStatus) {
                        OCSPStatus ocspStatus = (OCSPStatus) estadoCert;

                        // A non-valid OCSP status counts only if its signer is trusted directly or
                        // through issuance by a configured OCSP signer.
                        if (isTrustedOcspSigner(ocspStatus.getOcspResponse(), ocspSigners)) {
                            return ocspStatus;
                        }
                    }
                    else {
                        // Any other status type is recorded as a code 7 error and the scan
                        // continues.
                        errors.add(new CertificateStatusResult(new CertificateException(7,
                                "Status certificate instance not inplemented: " + estadoCert.getClass().getName())));
                    }

                }
                else {
                    continue;
                }
            }
            // Example: [CRL good, OCSP revoked by a trusted signer] returns the OCSP status. If
            // that OCSP signer is not trusted, the CRL "good" status is returned instead.
            return (CertificateValidation) listaEstados.get(0);
        }
        else {
            //No se ha encontrado ninguna CRL o OCSPResponse válida, por lo que no se sabe el estado del certificado
            StatusError unknownStatus = new StatusError(certificate,
                    "Revocation info not found.",
                    (CertificateStatusResult[]) errors.toArray(new CertificateStatusResult[errors.size()])
            );

            return unknownStatus;
        }
    }

    private void collectCrlStatuses(ExtendedCertificate certificate, ExtendedCertificate issuerCert, ExtendedCertificate[] revocationSigners, CrlBase[] x509Crls, RevocationDates revDates, CertificateService service, List errors, List listaEstados) {
        //Vamos comprobando el estado del certificado contra cada CRL
        for (int jj = 0; jj < x509Crls.length; jj++) {
            try {
                CertificateValidation status = null;

                // Each CRL is judged with the caller's revocation signers and the service
                // parameter.
                status = new CrlCheck(x509Crls[jj], certificate, issuerCert, revocationSigners, revDates, service);
                // Only a CRL that yields a status for this certificate is kept; the rest become
                // errors.
                if (status.existCertificateStatus()) {
                    //Con servicio, la CRL debe estar firmada por un firmante de CRLs de la configuración
                    if (service != null) {
                        //Si se ha encontrado estado se almacena la CRL
                        if(isSignedByAny(((CrlCheck)status).getCrl(), service.getSigners(certificate)))
                            listaEstados.add(status);
                        else {
                            errors.add(new CertificateStatusResult(
                                    new com.sydenor.dsp.module.motor.exception.CRLException(5, "CRL signer not trusted." + ((CrlCheck)status).getCrl().getIssuerDN().getName()),
                                    x509Crls[jj]));
                        }
                    }
                    //Si no era imprescindible comprobarla con la configuración el estado es válido
                    else {
                        // Without a service, no second signer check is made and the status is
                        // accepted as is.
                        listaEstados.add(status);
                    }
                }
                else {
                    // The error keeps the status's own exception when there is one, otherwise code
                    // 7; either way the CRL itself is attached.
                    log.debug("CRL no valida: " + (status.getException() != null ? status.getException().getMessage() : null));
                    if (status.getException() != null) {
                        errors.add(new CertificateStatusResult(status.getException(), x509Crls[jj]));
                    }
                    else {
                        errors.add(new CertificateStatusResult(new CertificateException(7,
                                "CRL whitout certificate status, CRL signer: " + x509Crls[jj].getIssuerDN().getName()), x509Crls[jj]));
                    }

                }
            } catch (com.sydenor.dsp.module.motor.exception.CRLException crle) {
                // Failures are caught per CRL so one bad CRL does not stop the rest; runtime
                // failures are wrapped as CRL code 1.
                errors.add(new CertificateStatusResult(crle));
            }
            catch (CertificateException e) {
                errors.add(new CertificateStatusResult(e));
            }
            catch(RuntimeException e)
            {
                errors.add(new CertificateStatusResult(new com.sydenor.dsp.module.motor.exception.CRLException(1, e)));
            }

        }
    }

    private void collectOcspStatuses(ExtendedCertificate certificate, ExtendedCertificate issuerCert, OcspResponse[] ocspResponses, RevocationDates revDates, CertificateService service, ExtendedCertificate[] ocspSigners, List errors, List listaEstados) {
        for (int jj = 0; jj < ocspResponses.length; jj++) {
            try {
                CertificateValidation status = null;

                // Each response is judged with the OCSP signers looked up from the engine's
                // service.
                status = new OCSPStatus(certificate, issuerCert, ocspSigners, ocspResponses[jj], revDates, service);
                // Only a response that yields a status for this certificate is kept; the rest
                // become errors.
                if (status.existCertificateStatus()) {
                    //Con servicio, la OCSPResponse debe estar firmada por un firmante de OCSP de la configuración
                    if (service != null) {
                        //Si se ha encontrado estado se almacena la OCSP
                        if ( isTrustedOcspSigner( ( (OCSPStatus) status).getOcspResponse(), service.getCrossCertificates(certificate))) {
                            // With a service, the response is kept only if isTrustedOcspSigner
                            // accepts its signer against the service's cross certificates.
                            log.debug("OCSP valido");
                            listaEstados.add(status);
                        }
                        else {
                            // An untrusted responder is recorded as OCSP code 3, naming both the
                            // signer and the certificate being checked.
                            errors.add(new CertificateStatusResult(new OCSPException(3,
                                    "OCSP Certificate generator is not trusted: " + ( (OCSPStatus) status).getOcspResponse().getSigner().getSubjectDN().getName() + " ---- Cerfificate verified: " +  certificate.getSubjectDN().getName() ), ocspResponses[jj]));
                        }
                    }
                    else {
                        // Without a service, the status is accepted with no signer check.
                        log.debug("OCSP valido");
                        listaEstados.add(status);
                    }
                }
                else {
                    // The error keeps the status's own exception, or code 7 with the responder ID;
                    // the response is attached either way.
                    log.debug("OCSP no valido: " + (status.getException() != null ? status.getException().getMessage() : null));
                    if (status.getException() != null) {
                        errors.add(new CertificateStatusResult(status.getException(), ocspResponses[jj]));
                    }
                    else {
                        errors.add(new CertificateStatusResult(new CertificateException(7,
                                "OCSP whitout certificate status, OCSP ResponderID: " + ocspResponses[jj].getResponderIdText()), ocspResponses[jj]));
                    }
                }
            }
            catch (OCSPException ocspe) {
                // Failures are caught per response so one bad response does not stop the rest;
                // runtime failures are wrapped as OCSP code 1.
                errors.add(new CertificateStatusResult(ocspe));
            }
            catch (CertificateException e) {
                errors.add(new CertificateStatusResult(e));
            }
            catch (EncodingException e) {
                errors.add(new CertificateStatusResult(e));
            }

            catch(RuntimeException e)
            {
                errors.add(new CertificateStatusResult(new OCSPException(1, e)));
            }
        }
    }

    /**
     * Returns a non-null AlwaysValidCheck only for an exempt certificate; null means revocation
     * must be checked as usual.
     */
    protected static CertificateValidation checkNoRevocationNeeded(ExtendedCertificate certificate) {
        try {
            // Attribute certificates are judged only by the No Revocation Available extension; the
            // OCSP-signer rule below does not apply to them.
            if (certificate instanceof AttributeCertificate2) {
                // The extension is looked up by the idCeNoRevAvail OID and cast to the Bouncy
                // Castle X509Extension type.
                org.bouncycastle.asn1.x509.X509Extension noRevExt = (org.bouncycastle.asn1.x509.X509Extension) ((AttributeCertificate2) certificate).getExtension(AttributeCertificate2.idCeNoRevAvail.getId());
                // A missing extension, or one marked critical, gives no exemption.
                if(noRevExt == null || noRevExt.isCritical())
                    return null;

                // Only a present, non-critical extension exempts the attribute certificate.
                return new AlwaysValidCheck("AttributeCertificateWithNoRevAvail",
                "Contiene extensión no crítica \"No Revocation Available\"" );
            }
            else {
	        // Any other certificate must pass both OcspHelper checks, isOcspSigner and
	        // hasNoCheckExtension, to be exempt.
	        if ( ! OcspHelper.isOcspSigner( certificate ) ) {
		    return null;
	        }

                if ( !OcspHelper.hasNoCheckExtension( certificate ) ) {
                    classLog.debug("Certificado emisor de OCSP pero no contiene extensión que indique que no hay que realizar la validación");
                    classLog.debug("Información detectada por la aplicación: " + certificate.getState());
                    return null;
                }

                // Both conditions hold, so the certificate is exempt; the reason is both logged
                // and returned.
                classLog.info( "No se necesita realizar comprobación de revocación del certificado: " + certificate.getSubjectDN().getName() + ". El certificado es emisor de OCSP, tiene la extensión que indica que lo es y además tiene la extensión que indica que no es necesario comprobar la revocación." );
                return new AlwaysValidCheck( "OCSPSigningWithNoCheckExtension", "No se necesita realizar comprobación de revocación del certificado: " + certificate.getSubjectDN().getName() + ". El certificado es emisor de OCSP, tiene la extensión que indica que lo es y además tiene la extensión que indica que no es necesario comprobar la revocación." );
		    }
        } catch (CertificateException e1) {
            return null;
        } catch (java.security.cert.CertificateException e1) {
            return null;
        }
    }

    /**
     * Comprueba si el certificado está revocado usando los RevocationRequestType del servicio.
     *
     * @param certificate  Certificado que queremos comprobar si fue revocado o está desconocido
     * @param issuerCert   Certificado emisor del certificado que se está comprobando
     * @param revDates     Fechas de revocación a considerar
     * @param signingTime  Fecha de firma
     *
     * @return Estado de la respuesta OCSP o CRL
     */
    public CertificateValidation checkRevocationFromRequests(ExtendedCertificate certificate, ExtendedCertificate issuerCert, RevocationDates revDates, Date signingTime) {
        // Wrapper that adds logging; the internal method always returns a non-null status.
        log.debug("Validando revocación de certificado en lista RevocationRequestType: " + certificate.getSubjectDN() + ", SN: " + certificate.getSerialNumber().toString());
        CertificateValidation status = checkRevocationRequests(certificate, issuerCert, revDates, signingTime);
        log.debug("CertificateStatus de certificado: " + certificate.getSubjectDN() + ", SN: " + certificate.getSerialNumber().toString() + " --- " + status.toString());
        return status;
    }

    private CertificateValidation checkRevocationRequests(ExtendedCertificate certificate, ExtendedCertificate issuerCert, RevocationDates revDates, Date signingTime) {
        // Unlike checkRevocation, a missing issuer is a code 2 StatusError returned before any
        // exemption check or source lookup.
        if(issuerCert == null) {
            StatusError noIssuer = new StatusError(certificate, "CA certificate not found.");
            noIssuer.setException(
                    new CertificateException(2, "Cannot verify certificate: " + certificate.getSubjectDN().getName() + ". Certificate issuer not found: " + certificate.getIssuerDN().getName())
            );
            return noIssuer;
        }

        // Exemption is checked only after the issuer is known to be present.
        CertificateValidation always = checkNoRevocationNeeded(certificate);
        if (always != null)
            return always;

        List errors = new ArrayList();
        CertificateValidation ret = null;

        RevocationChecker[] revocationRequests = null;

        try {
            // A failed lookup is recorded and revocationRequests stays null, so the result is the
            // final StatusError.
            revocationRequests = fetchRevocationRequests(certificate);
        } catch (CertificateException further) {
            errors.add(new CertificateStatusResult(further));
        }catch (com.sydenor.dsp.module.motor.exception.CRLException further) {
            errors.add(new CertificateStatusResult(further));
        } catch (OCSPException further) {
            errors.add(new CertificateStatusResult(further));
        }

        // Always created but only filled and attached when a signing time is given.
        SigningTimeRevocationChecker sigtimeStatuses = new SigningTimeRevocationChecker(certificate, issuerCert, signingTime);

        if (revocationRequests != null) {
            // Checkers are tried in the order the service returns them; the first one whose
            // candidates yield a status ends the method.
            for (int ii = 0; ii < revocationRequests.length; ii++) {
                RevocationCandidate[] candidates = null;
                RevocationChecker request = revocationRequests[ii];

                // A null entry is recorded as code 7 and skipped.
                if (request == null) {
                    errors.add(new CertificateStatusResult(new CertificateException(7, "RevocationRequestType is null")));
                    continue;
                } else if (request instanceof CrlRevocationRequest) {
                    CrlRevocationRequest crlReq = (CrlRevocationRequest) request;

                    try {
                        // The items of the returned list are read as RevocationSourceEntry values.
                        ItemList itemList = crlReq.validate(certificate);
                        if (itemList == null) {
                            errors.add(new CertificateStatusResult(new CertificateException(7, "Revocation info is null: " + crlReq.getDescription())));
                        }
                        else {
                            List list = new ArrayList();
                            List items = itemList.getItems();

                            for (int jj = 0; jj < items.size(); jj++) {
                                RevocationSourceEntry src = (RevocationSourceEntry) items.get(jj);

                                RevocationCandidate candidate = null;
                                // An entry holding both is used as OCSP. OCSP entries are paired
                                // with the request's certificates and CRL entries with its
                                // issuers.
                                if (src.getOcsp() != null) {
                                    candidate = new RevocationCandidate(src.getOcsp(), toOwnCertificates(crlReq.getCertificates()));
                                }
                                else if (src.getCrl() != null) {
                                    candidate = new RevocationCandidate(src.getCrl(), toOwnCertificates(crlReq.getIssuers()));
                                }

                                list.add(candidate);
                            }

                            // An empty list is recorded as an error; candidates becomes an empty
                            // array, so nothing is evaluated for this checker.
                            if (list.size() == 0) {
                                errors.add(new CertificateStatusResult(new CertificateException(7, "Revocation info is null: " + crlReq.getDescription())));
                            }

                            candidates = (RevocationCandidate[]) list.toArray(new RevocationCandidate[0]);

                        }
                    } catch (RevocationException re) {
                        log.debug("Error en descarga de CRL: "+re.getMessage());
                        errors.add(new CertificateStatusResult(re));
                    } catch (ConnectionException e) {
                        log.debug("Error en descarga de CRL: "+e.getMessage());
                        errors.add(new CertificateStatusResult(e));
                    } catch (CertificateException e) {
                        log.debug("Error en descarga de CRL: "+e.getMessage());
                        errors.add(new CertificateStatusResult(e));
                    }

                }
                else if (request instanceof PluginCrlChecker) {
                    PluginCrlChecker reqEvidences = (PluginCrlChecker) request;
                    CrlBase crl = null;
                    try {
                        // A null CRL is recorded as an error but still wrapped as a candidate. Its
                        // null source matches neither branch below, so it contributes nothing.
                        crl = reqEvidences.fetchCrl(certificate);
                        if (crl == null) {
                            errors.add(new CertificateStatusResult(new CertificateException(7, "Revocation info is null: " + reqEvidences.getDescription()),
                                    crl));
                        }

                        candidates = new RevocationCandidate[] { new RevocationCandidate(crl, toOwnCertificates(reqEvidences
                                .getIssuers())) };
                    } catch (Exception e) {
                        log.debug("Error en descarga de CRL from BBDD: "+e.getMessage());
                        errors.add(new CertificateStatusResult(new CertificateException(7, "Revocation info is null: " + reqEvidences.getDescription()),
                                crl));
                    } catch (Throwable th) {
                        log.debug("Error en descarga de CRL from BBDD: "+th.getMessage());
                        errors.add(new CertificateStatusResult(new CertificateException(7, "Revocation info is null: " + reqEvidences.getDescription()),
                                crl));
                    }

                }
                else if (request instanceof CertificateStatusChecker) {
                    CertificateStatusChecker crlReq = (CertificateStatusChecker) request;

                    try {
                        // Same shape as the plugin branch: a null CRL is recorded yet still
                        // wrapped and then ignored during evaluation.
                        CrlBase crl = crlReq.getCrl(certificate);

                        if (crl == null) {
                            errors.add(new CertificateStatusResult(new CertificateException(7, "Revocation info is null: " + crlReq.getDescription()),
                                    crl));
                        }

                        candidates = new RevocationCandidate[] { new RevocationCandidate(crl, toOwnCertificates(crlReq
                                .getIssuers())) };
                    } catch (com.sydenor.dsp.module.motor.exception.CRLException crle) {
                        log.debug("Error en descarga de CRL: "+crle.getMessage());
                        errors.add(new CertificateStatusResult(crle));
                    } catch (ConnectionException e) {
                        log.debug("Error en descarga de CRL: "+e.getMessage());
                        errors.add(new CertificateStatusResult(e));
                    } catch (CertificateException e) {
                        log.debug("Error en descarga de CRL: "+e.getMessage());
                        errors.add(new CertificateStatusResult(e));
                    }

                }
                else if (request instanceof OcspStatusChecker) {
                    OcspStatusChecker ocspReq = (OcspStatusChecker) request;

                    try {
                        // The query uses the issuer certificate; a null response leaves candidates
                        // null, so this checker yields nothing.
                        OcspResponse ocsp = ocspReq.queryOcsp(certificate, issuerCert);
                        if (ocsp == null) {
                            errors.add(new CertificateStatusResult(new CertificateException(7, "Revocation info is null: " + ocspReq.getDescription()),
                                    ocsp));
                        }
                        else {

                            // The checker's certificates are used as given, with no
                            // toOwnCertificates conversion.
                            candidates = new RevocationCandidate[] { new RevocationCandidate(ocsp, ocspReq.getCertificates()) };

                        }

                    } catch (OCSPException ocspe) {
                        log.debug("Error en consulta OCSPRequest: "+ocspe.getMessage());
                        errors.add(new CertificateStatusResult(ocspe));
                    } catch (ConnectionException e) {
                        log.debug("Error en consulta OCSPRequest: "+e.getMessage());
                        errors.add(new CertificateStatusResult(e));
                    }
                }
                else {
                    // An unrecognised checker type is recorded as code 7 and skipped.
                    errors.add(new CertificateStatusResult(new CertificateException(7,
                            "Revocation instance not inplemented: " + request.getClass().getName())));
                }

                if (candidates != null && candidates.length > 0) {
                    for (int jj = 0; jj < candidates.length; jj++) {
                        RevocationCandidate candidate = candidates[jj];

                        CrlSource src = candidate.getSource();
                        if (src instanceof CrlBase) {
                            CrlBase crl = (CrlBase) src;

                            try {
                                // CRLs here are judged against the service's CRL signers, and the
                                // service is passed in as well; getSigners is called again for
                                // each candidate.
                                CertificateValidation status = new CrlCheck(crl, certificate, issuerCert, searchEngine
                                        .getSigners(certificate), revDates, searchEngine);
                                if (status.existCertificateStatus()) {
                                    // The first candidate with a status wins, and break skips the
                                    // remaining candidates of this checker.
                                    ret = status;
                                    if (signingTime != null) {
                                        // The signing-time checker sees each CRL examined, whether
                                        // or not it gave a status.
                                        sigtimeStatuses.checkCrl(crl, searchEngine.getSigners(certificate));
                                    }
                                    break;
                                }
                                else {
                                    if (status.getException() != null) {
                                        errors.add(new CertificateStatusResult(status.getException(), crl));
                                    }
                                    else {
                                        errors.add(new CertificateStatusResult(new CertificateException(7,
                                                ("CRL whitout certificate status, CRL signer: " + crl.getIssuerDN()
                                                        .getName())), crl));
                                    }
                                    if (signingTime != null) {
                                        // Also fed when the CRL gave no status, so signing-time
                                        // evaluation covers each source that was examined.
                                        sigtimeStatuses.checkCrl(crl, searchEngine.getSigners(certificate));
                                    }
                                }
                            } catch (com.sydenor.dsp.module.motor.exception.CRLException crle) {
                                errors.add(new CertificateStatusResult(crle));
                            } catch (CertificateException e) {
                                errors.add(new CertificateStatusResult(e));
                            }
                        }
                        else if (src instanceof OcspResponse) {
                            OcspResponse ocsp = (OcspResponse) src;

                            try {
                                // OCSP responses are judged against the certificates paired with
                                // them in the candidate.
                                CertificateValidation status = new OCSPStatus(certificate, issuerCert,
                                        candidate.getCertificates(), ocsp, revDates, searchEngine);
                                if (status.existCertificateStatus()) {
                                    ret = status;
                                    if (signingTime != null) {
                                        // Signing-time data is gathered from the winning response
                                        // before the break.
                                        sigtimeStatuses.checkOcsp(ocsp, candidate.getCertificates());
                                    }
                                    break;
                                }
                                else {

                                    if (status.getException() != null) {
                                        errors.add(new CertificateStatusResult(status.getException(), ocsp));
                                    }
                                    else {

                                        errors.add(new CertificateStatusResult(new CertificateException(7,
                                                ("OCSP whitout certificate status, OCSP ResponderID: " + ocsp
                                                        .getResponderIdText())), ocsp));

                                    }
                                    if (signingTime != null) {
                                        // Also fed when the response gave no status.
                                        sigtimeStatuses.checkOcsp(ocsp, candidate.getCertificates());
                                    }
                                }
                            } catch (OCSPException ocspe) {
                                errors.add(new CertificateStatusResult(ocspe));
                            } catch (CertificateException e) {
                                errors.add(new CertificateStatusResult(e));
                            } catch (EncodingException e) {
                                errors.add(new CertificateStatusResult(e));
                            }
                        }
                    }

                    // Returns at once, so later checkers are never queried. Example: with [OCSP,
                    // CRL], an OCSP answer means the CRL is never fetched; a null OCSP response
                    // falls through to the CRL.
                    if (ret != null) {
                        if (signingTime != null) {
                            ret.setSigTime(sigtimeStatuses);
                        }
                        return ret;
                    }

                }
            }
        }

        // No checker gave a status, so a StatusError is built from every collected error.
        if (ret == null) {
            // No se ha encontrado ninguna CRL u OCSP válida, por lo que no se sabe
            // el estado del certificado
            ret = new StatusError(certificate, "Certificate status not found.",
                    (CertificateStatusResult[]) errors.toArray(new CertificateStatusResult[errors.size()]));
        }
        // Attached to the StatusError as well when a signing time is given.
        if (signingTime != null) {
            ret.setSigTime(sigtimeStatuses);
        }

        return ret;
    }

    protected RevocationChecker[] fetchRevocationRequests(ExtendedCertificate certificate) throws CertificateException, com.sydenor.dsp.module.motor.exception.CRLException,
            OCSPException {
        // For an attribute certificate, the checkers come from the certificate the service pairs
        // with it, the same one findIssuerCertificate accepts as issuer.
        if (certificate instanceof AttributeCertificate2) {
            ExtendedCertificate issuer = searchEngine.getCertificateFor(((AttributeCertificate2) certificate));

            return searchEngine.getRevocationCheckers(issuer);
        }
        return searchEngine.getRevocationCheckers(certificate);
    }

    /**
     * Same substitution for attribute certificates as in fetchRevocationRequests.
     */
    public CertificateFlags getCertificateInfo(ExtendedCertificate certificate) throws CertificateException {
        if (certificate instanceof AttributeCertificate2) {
            ExtendedCertificate issuer = searchEngine.getCertificateFor(((AttributeCertificate2) certificate));
            return searchEngine.getValidityInfo(issuer);
        }
        return searchEngine.getValidityInfo(certificate);
    }

    /**
     *
     * @param certificate Certificado de TSA
     * @param tsCertIssuer Certificado emisor del Certificado de TSA
     * @return True si el certificado de TSA está autorizado para realizar sellos
     * @throws CertificateException
     */
    public boolean isTsaAuthorized(ExtendedCertificate certificate, ExtendedCertificate tsCertIssuer) throws
            CertificateException {
        try {

            // An issuer that is present and not self-signed is accepted without any list check.
            // The list applies only when the issuer is null or self-signed.
            if(tsCertIssuer != null && !getCertificateInfo(tsCertIssuer).isSelfSigned())
            {
                log.info( "No se valida si el certificado emisor de TS tiene que estar en una lista autorizada para el certificado: " +tsCertIssuer.getSubjectDN().getName());
                return true;
            }

            // The issuer is passed on even when null, so the service decides which list applies.
            ExtendedCertificate[] certs = this.searchEngine.getTrustedCertificates(tsCertIssuer);
            if ( certs == null ) {
                // A null list is code 11, while an empty array simply yields false.
                throw new CertificateException(11, "La lista de TSAs aceptadas está vacía, por lo que no incluye el certificado de TSA: " + certificate.getSubjectDN().getName() );
            }

            for ( int ii = 0; ii < certs.length ; ii++ ) {
                // Authorization means a byte-identical DER encoding; the TSA certificate is
                // re-encoded on each iteration.
                if ( Arrays.equals( certificate.getEncoded(),
                        (certs[ii] ).getEncoded()) ) {

                    return true;
                }

            }
            return false;

        }
        catch(CertificateEncodingException cee) {
            // Encoding failures of either side are reported as code 6.
            throw new CertificateException(6, cee);
        }

    }

    /**
     * Obtiene el servicio de obtención de información de certificados y revocación utilizado internamente por el motor.
     *
     * @return Servicio de obtención de información de certificados y revocación utilizado internamente por el motor.
     */
    public CertificateService getSearchEngine() {
        return this.searchEngine;
    }

    /**
     * Obtiene la fecha de referencia para las validaciones de certificados realizadas por lo motores.
     *
     * @return Fecha de referencia para las validaciones de certificados realizadas por lo motores.
     */
    public Date getReferenceDate() {
        // The reference date comes from the service each time; it is not cached here.
        return this.searchEngine.getValidationDate();
    }

    public SignaturePolicyProvider getSignaturePolicy() throws CertificateException, SignaturePolicyValidatorException {
        return this.searchEngine.getSignaturePolicy();
    }

}
