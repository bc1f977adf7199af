/*
 * Base type for the module's CRLs: an X509CRL that also records a source string for tracing. The
 * static factory create accepts a CrlBase, a stream, raw bytes or a JDK X509CRL; it wraps any
 * input that is not already a CrlBase in CrlWrapper and registers the new object with
 * AlternateStore. Subclasses supply the revoked entries, TBSCertList bytes and CRL number, and
 * loading the class first runs MotorBootstrap.initialize().
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.util.AlternateStore;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.List;

/**
 * {@link X509CRL} that also keeps the source it was loaded from.
 */
public abstract class CrlBase extends X509CRL implements CrlSource {

    private String source = null;

    static {
        // Runs once when the class is initialized, so before any CrlBase, including one built by
        // create, exists.
        MotorBootstrap.initialize();
    }

    /**
     * These constructors only reject null input with CRLException code 1 and keep source; reading
     * the CRL content is left to the subclass.
     */
    protected CrlBase(byte[] crl, String source) throws CRLException {
        super();
        if (crl == null) {
            throw new CRLException(1, "Parameter is null.");
        }
        this.source = source;
    }

    protected CrlBase(InputStream crl, String source) throws CRLException {
        super();
        if (crl == null) {
            throw new CRLException(1, "Parameter is null.");
        }
        this.source = source;
    }

    protected CrlBase(X509CRL crl, String source) throws CRLException {
        super();
        if (crl == null) {
            throw new CRLException(1, "Parameter is null.");
        }
        this.source = source;
    }


    /**
     * Creates a CrlBase object; a CrlBase argument is returned as it is.
     *
     * @param crl
     *            crl source, can be byte [], InputStream or X509CRL.
     * @param source
     *            extra info tracing .
     * @throws CRLException
     *             using parameter null or an unsupported object.
     */
    public static CrlBase create(Object crl, String source) throws CRLException {
        try {
            if (crl == null) {
                throw new CRLException(1, "Parameter is null.");
            }

            CrlBase result = null;
            // An existing CrlBase comes back unchanged: its source is not replaced by the argument
            // and it is not stored again.
            if (crl instanceof CrlBase) {
                return (CrlBase) crl;
            } else if (crl instanceof InputStream) {
                result = new CrlWrapper((InputStream) crl, source);
            } else if (crl instanceof byte[]) {
                result = new CrlWrapper((byte[]) crl, source);
            } else if (crl instanceof X509CRL) {
                result = new CrlWrapper((X509CRL) crl, source);
            } else {
                throw new CRLException(1, "Unknow Object: " + crl.getClass().getName());
            }

            // Only newly wrapped CRLs reach the store.
            AlternateStore.storeCrl(result);
            return result;
        } catch (SecurityException se) {
            throw new CRLException(1, se);
        } catch (IllegalArgumentException el) {
            throw new CRLException(1, el);
        } catch (GenericException ce) {
            if (ce instanceof CRLException) {
                throw (CRLException) ce;
            }
            throw new CRLException(1, ce);
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Matches by serial number only; the certificate's issuer is not compared.
     */
    public X509CRLEntry findRevokedEntry(ExtendedCertificate c) {
        return getRevokedCertificate(c.getSerialNumber());
    }

    /**
     * DER encoding of the issuer name.
     */
    public byte[] getIssuerEncoded() {
        return getIssuerX500Principal().getEncoded();
    }

    public abstract java.util.List getRevokedEntries() throws CRLException;

    public abstract byte[] getTbsCertList() throws CertificateException;

    public abstract BigInteger getCrlNumber() throws CRLException;

}
