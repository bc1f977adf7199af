package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateResult;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TSPValidationException;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.etsi.EtsiException;
import com.sydenor.dsp.module.motor.etsi.TimeStampType;
import com.sydenor.dsp.module.motor.etsi.EtsiSource;
import com.sydenor.dsp.module.motor.etsi.LinkedTimeStampVerifier;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.VerificationInfoHandler;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ocsp.OCSPResponse;
import org.bouncycastle.cms.CMSProcessable;

/**
 * Implementación de un TimestampToken.
 */
public class CadesTimestampToken extends CadesSignature {

    private Log log = null;
    /**
     * The static setter cannot reach the per-instance log, so it uses this shared one.
     */
    private static Log sharedLog = LogFactory.getLog();

    /** SignatureTimestamp o ArchiveTimestamp */
    protected TimeStampType signature = null;
    /** Objeto que indica las características del tst */
    private TimeStampTokenType state = null;
    /** Etiqueta de identificación */
    private String label = null;
    /** Manejador de valores externos */
    private EtsiSource provider = null;

    /**
     * This flag is static: it applies to every token in the process, not to one instance.
     */
    private static boolean addReferences = true;

    /**
     * Constructor del timestamp. Accede a los datos, extensiones y firma con los datos almacenados en el TimeStampTokenData
     * Lleva un estado asociado TimeStampTokenType para indicar que valores contiene.
     * @param signature firma a la que pertenece el timestamp
     * @param label identificación del token
     * @param etsi documento al que pertenece el timestamp
     * @param digestAlgId algoritmo de los datos firmados
     * @param encapContent contenido encapsulado si existe
     * @param content contenido firmado o la huella si el contenido es externo
     * @param data conjunto de datos del token necesarios para la inicialización
     * @param id identificador del token
     * @param signedAttributes datos firmados del token
     * @throws CAdESException si hay error de análisis de la firma
     */
    CadesTimestampToken(TimeStampType signature, String label, CadesDocument2 etsi, DERObjectIdentifier digestAlgId, CMSProcessable encapContent, byte[] content, TimeStampTokenData data, String id, CadesSignerInfo signedAttributes) throws CAdESException {
        super(null, etsi, digestAlgId, encapContent, content, data, id, signedAttributes);
        this.label = label;
        analyze();
        // analyze() runs here, after super(...) and this class's field initializers, so the state
        // it builds is not reset to null. It runs before signature is assigned, so nothing reached
        // from analyze() may use this.signature. toString() is called during analysis, so label
        // must already be set.
        tokenData.getOptions().setTimeStampToken(true);
        this.signature = signature;
    }
    
    /**
     * Indica si el contenido del timestamp (hash, firmantes) es correcto y si las extensiones que contiene son adecuadas.
     * @param siginfo estructura con el resultado de la validación, se accede para acumular es resultado
     * @param tstVerifier Parámetros de validación
     * @return true si las extensiones y el contenido son correctos.
     */
    public boolean verifyIntegrityAndExtensions(SignatureInfo siginfo, TimeStampManager tstVerifier) {
        try {
            getLog().debug("Comprobando si la integridad y extensiones del timesamp es correcta");
            getContext().verifier.verifyIntegrityAndExtensions(getContext().data, tstVerifier.isCheckCertificates(), tstVerifier.isCheckSignature());
            getLog().debug("Validación de integridad y extensiones correcta: " + this.toString());
            return true;            
        } catch (CertificateException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } catch (TimeStampException e) {
            // The recorded exception wraps the cause of the TimeStampException rather than the
            // exception itself. This avoids nesting two timestamp errors.
            siginfo.addException(new TimeStampException(5, this.toString(), e.getCause()));
        } catch (RuntimeException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        }
        return false;
    }
    
    /**
     * Indica si el contenido del timestamp (hash, firmantes) es correcto
     * @param siginfo estructura con el resultado de la validación, se accede para acumular es resultado
     * @return true si las extensiones y el contenido son correctos.
     */    
    public boolean verifyIntegrity(SignatureInfo siginfo) {
        try {
            getLog().debug("Comprobando si la integridad del timesamp es correcta");
            getContext().verifier.verifyIntegrity(getContext().data);
            getLog().debug("Validación de integridad correcta: " + this.toString());
            return true;
        } catch (TimeStampException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e.getCause()));
        } catch (RuntimeException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        }
        return false;
    }    

    /**
     * Indica si el certificado de la TSA es admitido por la aplicación o no.
     * @param siginfo estructura con el resultado de la validación, se accede para acumular es resultado
     * @param certManager implementación de la búsqueda de certificados.
     * @param tstVerifier Parámetros de validación
     * @return true si esta admitido o si no se ha podido comprobar
     */    
    public boolean verifyTsa(VerificationInfoHandler siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier) throws XMLException {
        ExtendedCertificate certificate = this.getCertificate();
        // The parent's certificate is preferred when a parent exists. This token's own certificate
        // is used only at top level.
        if (this.getParent() != null) {
            certificate = getParent().getCertificate();
        }
        return verifyTsaAccepted(siginfo, certManager, tstVerifier, certificate);
    }
    
    /**
     * Indica si el certificado de la TSA es admitido por la aplicación o no.
     * @param siginfo estructura con el resultado de la validación, se accede para acumular es resultado
     * @param certManager implementación de la búsqueda de certificados.
     * @param tstVerifier Parámetros de validación
     * @param certificate El certificado (del firmante o contrafirmante).
     * @return true si esta admitido o si no se ha podido comprobar
     */
    public boolean verifyTsaAccepted(VerificationInfoHandler siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier, ExtendedCertificate certificate) {
        try {
            getLog().debug("Comprobando si el certificado de la TSA se encuentra en la configuración");
            // The second argument is the signer or counter-signer certificate, not the TSA
            // certificate. Authorisation is decided per pair.
            boolean result = certManager.isTsaAuthorized(CertificateSearchEngine.toOwnCertificate((Certificate) getContext().verifier.getSignerCertificate()), certificate);
            if (!result) {
                ExtendedCertificate tsaCert = getContext().verifier.getSignerCertificate();
                getLog().error("Timestamp generado por una TSA que no está en la lista de TSAs aceptadas: " + tsaCert.getSubjectDN().getName() + ", número de serie: " + tsaCert.getSerialNumber());
                siginfo.addException(new CertificateException(11, "Timestamp generado por una TSA que no está en la lista de TSAs aceptadas: " + getContext().verifier.getSignerCertificate().getSubjectDN().getName()));                
            }
            return result;
        } catch (CertificateException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));                
        } catch (RuntimeException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        }
        return true;
    }

    @Override
    public SignatureInfo verify(CertificateSearchEngine certManager, TimeStampManager tstVerifier, RevocationDates validationType, CrlOptions flags) throws XMLException {
        // A new SignatureInfo is created on each call, so results from earlier verifications are
        // never mixed in.
        SignatureInfo siginfo = new SignatureInfo(signerId, validationType.getValidationDate());
        siginfo.setCheckCrl(flags.isCheckCrl());
        siginfo.setCheckOcsp(flags.isCheckOcsp());
        // strict is only ever switched on here, never turned off. A SignatureInfo keeps its
        // default when flags are not strict.
        if (flags.isStrict()) {
			siginfo.setStrict(true);
		}
        CertificateResult flags1 = null;
		// Only the CRL, OCSP and strict settings are carried over. Any other verification switches
		// come from the CertificateResult constructor.
		if (flags instanceof CertificateResult) {
			flags1 = (CertificateResult) flags;
        } else {
			flags1 = new CertificateResult(
                    flags.isCheckCrl(),
                    flags.isCheckOcsp(),
                    flags.isStrict()
                    );
        }
        return verifyWithFlags(siginfo, certManager, tstVerifier, validationType, flags1);	
    }

    /**
     * Función de verificación de un tst con flags.
     * @param siginfo estructura con el resultado de la validación, se hace referencia para incluir más pasos de verificaciones
     * @param certManager Implementación de buscar certificados
     * @param tstVerifier Parámetros de validación
     * @param validationType fecha y datos revocación
     * @param flags permite indicar las vertientes a validar
     * @return objeto con el resultado de la verificación.
     * @throws XMLException
     */
    public SignatureInfo verifyWithFlags(SignatureInfo siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier, RevocationDates validationType, CertificateResult flags) throws XMLException {
        return verifyWithFlagsAndCertificate(siginfo, certManager, tstVerifier, validationType, flags, null);
    }
    
    /**
     * Función de verificación de un tst con flags.
     * @param siginfo estructura con el resultado de la validación, se hace referencia para incluir más pasos de verificaciones
     * @param certManager Implementación de buscar certificados
     * @param tstVerifier Parámetros de validación
     * @param validationType fecha y datos revocación
     * @param flags permite indicar las vertientes a validar
     * @param accepted Certificado del firmante o contrafirmante.
     * @return objeto con el resultado de la verificación.
     * @throws XMLException
     */
    public SignatureInfo verifyWithFlagsAndCertificate(SignatureInfo siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier, RevocationDates validationType, CertificateResult flags, ExtendedCertificate accepted) throws XMLException {
     	getLog().debug("Comienzo de verificación de tst: " + toString());
        // Each check has its own catch, so a failed imprint or signature check does not stop the
        // later checks. All errors build up in siginfo, which is the object returned.
        try {
            if (flags.isVerifyImprint()) {
                try {            
                    getContext().verifier.verifyImprint(getContext().data);
                } catch (TSPValidationException e) {
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                }
            }
            if (flags.isVerifySignature()) {
                try {
                    getContext().verifier.verifySignature();
                } catch (NoSuchProviderException e) {
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                } catch (TSPException e) {
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                }
                try {
                    getContext().verifier.verifySigningCertificate();
                } catch (CertificateEncodingException e) {
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                } catch (TSPValidationException e) {
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                } catch (NoSuchAlgorithmException e) {                
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                }
            }
            if (flags.isVerifyTrust()) {
                try {
                    getContext().verifier.verifyExtensions(tstVerifier.isCheckCertificates(), tstVerifier.isCheckSignature());
                } catch (TSPValidationException e) {
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                } catch (CertificateException e) {
                    siginfo.addException(new TimeStampException(5, this.toString(), e));
                }
                boolean tsaAccepted = false;
                // With no explicit certificate, verifyTsa picks the parent's or this token's
                // certificate.
                if (accepted == null) {
                    tsaAccepted = verifyTsa(siginfo, certManager,tstVerifier);
                } else {
                    tsaAccepted = verifyTsaAccepted(siginfo, certManager, tstVerifier, accepted);
                }
                if (tsaAccepted) {
                    
                    // A timestamp type that requires revocation data must carry values. Without
                    // them, certificate validation is skipped and code 4 is recorded instead.
                    if (this.signature.isRequired() && !getState().hasValues()) {
                	    getLog().debug("El timestamp debería contener datos para validar el estado de revocación de los certificados");
                        siginfo.addException(new CAdESException(4, this.signature + label + " whithout certificate values and revocacion values."));
                    } else {
                        verifyCertificates(siginfo, certManager, tstVerifier, validationType);
                    }
                } else {
                    // El error ya está añadido
                    getLog().debug("La verificación de confianza no es correcta.");
                }
            }
        } catch (RuntimeException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        }
        String status = siginfo.isValid() ? "Sin errores" : "Con " + siginfo.getExceptions().size() + " errores, Primer error: " + siginfo.getLastException().getMessage();
        getLog().debug("Finaliza verify: " + toString() + ", Estado actual: " + status);
        return siginfo;
    }

    protected boolean verifyRevocationReferences(SignatureInfo siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier) throws XMLException {
        try {
            ExtendedCertificate[] certs = null;
            CrlBase[] crls = null;
            OcspStatus[] ocsps = null;
            // Without values, certs, crls and ocsps stay null and are passed to checkReferences as
            // null.
            if (this.getState().hasValues()) {
                // El timestamp contiene los valores de revocación
                certs = createRevocationProvider().getCertificates();
                crls = getCrls();
                ocsps = getOcspResponses();
            }
            if (this.getState().hasReferences()) {
                // Referencias de certificados
                checkReferences(getAttribute("1.2.840.113549.1.9.16.2.21"), certs);
                // Referencias de revocación
                checkReferences(getAttribute("1.2.840.113549.1.9.16.2.22"), crls);
                // OCSP responses are checked against the same .22 attribute as the CRLs.
                checkReferences(getAttribute("1.2.840.113549.1.9.16.2.22"), ocsps);
            }
            return true;
        } catch (CAdESException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } catch (CRLException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } catch (OCSPException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } catch (EtsiException e) {
            // The wrapped GenericException is recorded instead of the EtsiException itself.
            GenericException e2 = e.getGenericException();
            siginfo.addException(new TimeStampException(5, this.toString(), e2));
        } catch (RuntimeException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        }
        return false;
    }

    /**
     * Indica si los certificados contenidos en el TSA son correctos: cadena de confianza y no están revocados o caducados a la fecha.
     * @param siginfo estructura con el resultado de la validación, se accede para acumular es resultado
     * @param certManager implementación de la búsqueda de certificados.
     * @param tstVerifier Parámetros de validación
     * @param validationType fecha y datos revocación
     */
    public void verifyCertificates(VerificationInfoHandler siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier, RevocationDates validationType) {
        try {
            LinkedTimeStampVerifier etsiVerifier = new LinkedTimeStampVerifier(siginfo, tstVerifier, certManager, tokenData, createRevocationProvider());
            // A new serial list is used for each call, so nothing is shared between verifications.
            List tmpSerials = new ArrayList();
            etsiVerifier.verify(tokenData, validationType, false, tmpSerials, getContext().getTimeStampTime());
        } catch (CertificateException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } catch (OCSPException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } catch (ConnectionException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } catch (EtsiException e) {
            GenericException e2 = e.getGenericException();
            siginfo.addException(new TimeStampException(5, this.toString(), e2));
        } catch (RuntimeException e) {
            siginfo.addException(new TimeStampException(5, this.toString(), e));
        } finally {
            // Escribe traza del estado actual de error.
            String status = siginfo.isValid() ? "Sin errores" : "Con " + siginfo.getExceptions().size() + " errores, Primer error: " + siginfo.getLastException().getMessage();
            getLog().debug("Finaliza verifyCertificates: " + toString() + ", Estado actual: " + status);        
        }
    }

    /**
     * Análisis de los atributos firmados.
     * @throws CAdESException si hay error al obtener el atributo
     */
    @Override
    protected void checkSignedAttributes() throws CAdESException {
        try {
            // Signed attributes are parsed only when debug logging is enabled. With debug off,
            // this method does nothing, so a malformed signed attribute can only fail construction
            // with debug on.
            if (getLog().isDebugEnabled()) {
                ASN1Set attrs = this.signedAttributes;
                if (attrs != null && attrs.size() > 0) {
                    getLog().debug("Orden de atributos firmados");
                    for (int i = 0; i < attrs.size(); i++) {
                        Attribute attribute = Attribute.getInstance(attrs.getObjectAt(i));
                        String type = AttributeNames.getName(attribute.getAttrType().toString());
                        getLog().debug("Tipo attributo: " + type);
                    }
                    getLog().debug("Fin orden de atributos firmados");
                } else {
                    getLog().debug("No tenemos atributos firmados");
                }
            }
        } catch (RuntimeException e) {
            throw new CAdESException(1, e);
        }
    }

    /**
     * Análisis de atributos referencias a los elementos de revocación y firmas
     * Se obtiene el estado actual del timestamp.
     * @throws CAdESException
     */
    @Override
    protected void checkUnsignedAttributes() throws CAdESException {
        try {
            if (getLog().isDebugEnabled()) {
                ASN1Set attrs = this.unsignedAttributes;
                if (attrs != null && attrs.size() > 0) {
                    getLog().debug("Orden de atributos no firmados");
                    for (int i = 0; i < attrs.size(); i++) {
                        Attribute attribute = Attribute.getInstance(attrs.getObjectAt(i));
                        String type = AttributeNames.getName(attribute.getAttrType().toString());
                        getLog().debug("Tipo attributo: " + type);
                    }
                    getLog().debug("Fin orden de atributos no firmados");
                }
            }
            if (this.unsignedAttributes != null) {

                // Verifica si el timestamp contiene las referencias de certificados y de revocación
                List certs = getAttributes("1.2.840.113549.1.9.16.2.21");
                List crls = getAttributes("1.2.840.113549.1.9.16.2.22");
                // The references flag is set only when there is exactly one .21 attribute and
                // exactly one .22 attribute. Zero or duplicate attributes leave it false without
                // raising an error.
                if (certs.size() == 1 && crls.size() == 1) {
                    this.getState().setReferences(true);
                }

                // Verifica si el timestamp contiene los valores de revocación
                List certValues = getAttributes("1.2.840.113549.1.9.16.2.23");
                List ocspResponses = getAttributes("1.2.840.113549.1.9.16.2.24");
                // The values flag depends only on there being exactly one .24 attribute. A missing
                // .23 attribute is allowed. In that case the certificate chain is expected in the
                // SignedData certificates.
                if (ocspResponses.size() == 1) {
                    this.getState().setValues(true);
                    if (certValues.size() == 0) {
                    	getLog().debug("TST solamente con valores de revocación. Se espera que la cadena de certificación completa se encuentre en Certificates de SignedData.");
                    }
                }
            } else {
                getLog().debug("No tenemos atributos no firmados");
            }

        } catch (IllegalArgumentException e) {
            throw new CAdESException(1, e);
        }
    }

    /**
     * Lee los atributos de inicialización, firmados y no firmados. Deja todo en un
     * objeto de estado.
     * @throws CAdESException
     */
    protected void analyze() throws CAdESException {
	    getLog().debug(" -- Analizando tst: " + toString());
        checkSignedAttributes();
        checkUnsignedAttributes();
        getLog().debug(" -- Fin analisis tst: " + toString());
        getLog().debug("Estado de TST: " + getState().toString());
    }

    /**
     * Obtiene todos los datos necesarios de obtener del entorno para realizar la
     * actualización del tst.
     * @param certManager Implementación de buscar certificados
     * @param now fecha y datos revocación
     * @throws CAdESException
     * @throws ConnectionException
     */
    protected void addReferencesAndValues(CertificateSearchEngine certManager, RevocationDates now) throws CAdESException, ConnectionException {
        getLog().debug("Añadiendo valores en timestamp: " + toString());
        // This only accepts a token that has neither references nor values. A token analysed with
        // either is rejected, so values are never added twice.
        if (getState().hasReferences() || getState().hasValues()) {
            throw new CAdESException(9, "addReferencesAndValues. El formato de la tst a actualizar no es correcto " + getState().toString());
        }
        RevocationSink collector = prepareUpdate(certManager, now);
        applyUpdate(collector);
    }

    /**
     * Prepara los valores necesarios para el timestamp independientemente
     * de las referencias o valores.
     * @param certManager Implementación de buscar certificados
     * @param now fecha y datos revocación
     * @return objeto con los valores externos de revocación
     * @throws CAdESException si hay error en la codificación
     * @throws ConnectionException si hay error de conexión
     */
    protected RevocationSink prepareUpdate(CertificateSearchEngine certManager, RevocationDates now) throws CAdESException, ConnectionException {
        // This reads the static addReferences flag, so one setAddReferences call changes every
        // token. The state records the value used here, and applyUpdate later checks it.
        RevocationSink revocationSink = super.collectRevocationValues(certManager, now, addReferences);
        getState().setReferences(addReferences);
        return revocationSink;
    }

    /**
     * Crea los atributos de referencias y valores.
     * @param revocationSink elementos que se incluyen en el timestamp
     * @throws CAdESException
     */
    @Override
    protected void applyUpdate(RevocationSink revocationSink) throws CAdESException {
        // This guards the order of steps. With addReferences on, prepareUpdate must have run first
        // and set the references flag. Otherwise the update is rejected with code 9 before
        // anything is written.
        if (addReferences && !getState().hasReferences()) {
            throw new CAdESException(9, "Actualización CAdES-XL. El formato de la firma a actualizar no es correcto " + getState().toString());
        }
        super.applyUpdate(revocationSink);
        this.getState().setValues(true);
    }

    /**
     * Obtiene los certificados de inclusión en el tst, aquellos que forman parte
     * del atributo unsignedAttributes.
     * @return conjunto de certificados extra incluidos en el tst
     * @throws CertificateException
     * @throws CAdESException
     */    
    @Override
    public ExtendedCertificate[] getCertificates() throws CertificateException, CAdESException {
        ExtendedCertificate[] returnCerts = null;
        // This returns null when the token has no values, never an empty array. The same applies
        // to getCrls and getOcspResponses. state is never null after construction, because
        // analyze() always calls getState().
        if (state.hasValues()) {
            returnCerts = super.getCertificates();
        }
        return returnCerts;
    }

    /**
     * Obtiene las CRL de inclusión en el tst.
     * @return conjunto de CRL extra incluidas en el tst
     * @throws CRLException
     * @throws CAdESException
     */
    @Override
    protected CrlBase[] getCrls() throws CRLException, CAdESException {
        CrlBase[] returnCrls = null;
        if (state.hasValues()) {
            returnCrls = super.getCrls();
        }
        return returnCrls;
    }

    /**
     * Obtiene las respuestas OCSP de inclusión en el tst
     * @return conjunto de OCSP extra incluidas en el tst
     * @throws OCSPException
     * @throws CAdESException
     */
    @Override
    protected OcspStatus[] getOcspResponses() throws OCSPException, CAdESException {
        OcspStatus[] returnOcsp = null;
        if (state.hasValues()) {
            returnOcsp = super.getOcspResponses();
        }
        return returnOcsp;
    }

    /**
     * Implementación de la interfaz EtsiSource para este tst.
     * @return objeto de la interfaz para este tst. Accede a las certificados, crl y ocsp.
     */
    EtsiSource createRevocationProvider() {
        // An injected provider takes precedence. Otherwise a new anonymous source is built on
        // every call and not cached, so it always reads the current state flags.
        if (provider != null) {
            return provider;
        }
        return new EtsiSource() {

            @Override
            public boolean isAvailable() {
                return getState().hasValues();
            }

            @Override
            public CrlBase[] getCRLs() throws EtsiException {
                try {
                    // CRLs from the SignedData store are tagged with the same source label as the
                    // embedded OCSP responses.
                    Iterator iter = getContext().getSignedDataStore().getCrls().iterator();
                    List tmpCrls = new ArrayList();
                    while (iter.hasNext()) {
                        CRL crl = (CRL) iter.next();
                        tmpCrls.add(CrlBase.create(crl, "DocumentEmbedded.OtherRevocationInfo"));
                    }
                    // getCrls() returns null when the token has no values. In that case only the
                    // CRLs from the SignedData store are returned.
                    CrlBase[] crls = CadesTimestampToken.this.getCrls();
                    if (crls != null) {
                        for (int i = 0; i < crls.length; i++) {
                            tmpCrls.add(crls[i]);
                        }
                    }
                    // When nothing is found this returns null, not an empty array; callers must
                    // handle null.
                    if (tmpCrls.size() == 0) {
                        return null;
                    }
                    return (CrlBase[]) tmpCrls.toArray(new CrlBase[]{});
                } catch (CRLException e) {
                    throw toEtsiException(e);
                } catch (CAdESException e) {
                    throw toEtsiException(e);
                }
            }

            @Override
            public ExtendedCertificate[] getCertificates() throws EtsiException {
                // Without revocation values this source exposes no certificates at all. It ignores
                // the SignedData store as well.
                if (!state.hasValues()) {
                    return null;
                }
                try {
                    Collection tmpcerts = getContext().getSignedDataStore().getCertificates();
                    ExtendedCertificate[] certs = null;
                    // Certificates from the unsigned attributes are added when the SignedData
                    // store holds exactly one certificate, or when a .23 attribute exists. Store
                    // certificates always come first. This method returns an empty array rather
                    // than null when nothing is found, unlike getCRLs and getOCSPResponses.
                    if (tmpcerts.size() == 1) {
                        certs = CadesTimestampToken.this.getCertificates();
                    } else {
                        if (CadesTimestampToken.this.getAttributes("1.2.840.113549.1.9.16.2.23").size() > 0) {
                            certs = CadesTimestampToken.this.getCertificates();
                        }
                    }
                    List tmpList = new ArrayList();
                    Iterator iter = tmpcerts.iterator();
                    while (iter.hasNext()) {
                        Object cert = iter.next();
                        if (cert instanceof Certificate) {
                            tmpList.add(ExtendedCertificate.getInstance(cert));
                        }
                    }
                    if (certs != null) {
                        for (int i = 0; i < certs.length; i++) {
                            tmpList.add(certs[i]);
                        }
                    }
                    return (ExtendedCertificate[]) tmpList.toArray(new ExtendedCertificate[]{});
                } catch (CertificateException e) {
                    throw toEtsiException(e);
                } catch (CAdESException e) {
                    throw toEtsiException(e);
                }
            }

            @Override
            public OcspResponse[] getOCSPResponses() throws EtsiException {
                try {
                    Iterator iter = getContext().getSignedDataStore().getOcspResponses().iterator();
                    List tmpOcsps = new ArrayList();
                    while (iter.hasNext()) {
                        OCSPResponse ocspresp = (OCSPResponse) iter.next();
                        tmpOcsps.add(OcspResponse.fromBytes(ocspresp.getEncoded(), "DocumentEmbedded.OtherRevocationInfo"));
                    }
                    // Embedded responses from the unsigned attributes are appended after those
                    // from the SignedData store.
                    OcspResponse[] ocsps = CadesTimestampToken.this.toOcspResponses(CadesTimestampToken.this.getOcspResponses());
                    if (ocsps != null) {
                        for (int i = 0; i < ocsps.length; i++) {
                            tmpOcsps.add(ocsps[i]);
                        }
                    }
                    if (tmpOcsps.size() == 0) {
                        return null;
                    }
                    return (OcspResponse[]) tmpOcsps.toArray(new OcspResponse[]{});
                } catch (OCSPException e) {
                    throw toEtsiException(e);
                } catch (CAdESException e) {
                    throw toEtsiException(e);
                } catch (IOException e) {
                	// An IOException from re-encoding a response is reported as OCSPException code
                	// 1.
                	throw toEtsiException(new OCSPException(1, e));
                }
            }

            @Override
            public ExtendedCertificate[] getOtherCertificates() {
                return null;
            }
        };
    }

    @Override
    public String toString() {
        String result = "";
        // tokenId wins over label. The ETSI context name always comes first.
        if (tokenId != null) {
            result = "[" + tokenId.toString() + "]";
        } else {
            if (label != null) {
                result = "[" + label + "]";
            }
        }
        return getContext().etsiContext + result;
    }

    /**
     * Obtiene el conjunto de datos necesarios para la verificación del tst.
     * @return objeto con los datos del tst
     */
    protected TimeStampTokenData getContext() {
        // The base context is assumed to be a TimeStampTokenData. Any other type fails with
        // ClassCastException.
        return (TimeStampTokenData) getBaseContext();
    }

    /**
     * Objeto que indica el estado actual del timestamp.
     * @return estado del tst
     */
    public TimeStampTokenType getState() {
        // The state is created lazily because getState() can be called before any update. Both
        // flags start false.
        if (state == null) {
            state = new TimeStampTokenType() {
                boolean hasValues = false;
                boolean hasReferences = false;

                public boolean hasValues() {
                    return hasValues;
                }

                public boolean hasReferences() {
                    return hasReferences;
                }

                public void setValues(boolean values) {
                    this.hasValues = values;
                }

                public void setReferences(boolean references) {
                    this.hasReferences = references;
                }

                @Override
                public String toString() {
                    // Both flags are plain booleans, so the non-short-circuit & gives the same
                    // result as &&.
                    if (this.hasValues & this.hasReferences) {
                        return "TimeStampToken with references and values";
                    } else if (this.hasValues) {
                        return "TimeStampToken with values";
                    } else if (this.hasReferences) {
                        return "TimeStampToken with references";
                    }
                    return "TimeStampToken";
                }
            };
        }
        return state;
    }

    private Log getLog() {
        // The log is created on first use, so a null field is always refilled.
        if (log == null) {
            log = LogFactory.getLog();
        }
        return log;
    }

    /**
     * Comprueba la integridad y las extensiones del sello (ver verifyIntegrityAndExtensions).
     */
    public boolean checkTimeStamp(SignatureInfo siginfo, TimeStampManager tstVerifier) {
        // This has the same result and side effects as verifyIntegrityAndExtensions.
        return verifyIntegrityAndExtensions(siginfo, tstVerifier);
    }

    /**
     * Indica si la TSA está admitida para el certificado indicado (ver verifyTsaAccepted).
     */
    public boolean isIssuerConfigured(SignatureInfo siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier, ExtendedCertificate certificate) {
        // This has the same result as verifyTsaAccepted, including returning true when the check
        // cannot be done.
        return verifyTsaAccepted(siginfo, certManager, tstVerifier, certificate);
    }

    /**
     * Valida el certificado de la TSA (ver verifyCertificates).
     */
    public void verifyIssuerCertificate(SignatureInfo siginfo, CertificateSearchEngine certManager, TimeStampManager tstVerifier, RevocationDates validationType) {
        verifyCertificates(siginfo, certManager, tstVerifier, validationType);
    }

    /**
     * Establece el origen de los valores de revocación (ver setProvider).
     */
    public void setEtsiInfo(EtsiSource source) {
        // setEtsiInfo and setEtsiSource both replace the provider used by
        // createRevocationProvider.
        setProvider(source);
    }

    /**
     * Establece el origen de los valores de revocación (ver setProvider).
     */
    public void setEtsiSource(EtsiSource source) {
        setProvider(source);
    }

    /**
     * El TimeStampToken codificado.
     */
    public byte[] getEncoded() {
        return getContext().timeStampToken.getEncoded();
    }

    /**
     * Momento de generación del sello.
     */
    public java.util.Date getGenerationTime() {
        return getContext().getTimeStampTime();
    }

    /**
     * Certificado de la TSA.
     */
    public ExtendedCertificate getTsaCertificate() {
        return getContext().verifier.getSignerCertificate();
    }

    public TimeStampType getSignature() {
        return signature;
    }

    /**
     * Establece un adapatador para el tst distinto al que se inicializa.
     * @param source nuevo adaptador
     */
    public void setProvider(EtsiSource source) {
        // Passing null restores the built-in source on the next createRevocationProvider call.
        this.provider = source;
    }

    /**
     * Indica si el archivetimestamp se crea con referencias (true)
     * o sin referencias (false), el valor por defecto
     * es true.
     * @param value true para añadir atributos de referencias
     */
    public static void setAddReferences(boolean value) {
        // Tokens being updated at this moment may see the new value between prepareUpdate and
        // applyUpdate.
        sharedLog.info("Nuevo valor para añadir atributos de referencias: " + value);
        addReferences = value;
    }

}
