/*
 * Gets signing certificates from a remote RSS server and exposes them through the
 * CertificateSource contract. listCertificates sends the server URL, user and password, together
 * with the owner id and the stored certificate, then turns each returned encoded certificate into
 * an ExtendedCertificate. It also wraps each one in a RemoteSignatureCrypto credential that
 * receives this source and is cached by certificate. getCredential only reads that cache, so a
 * listing must happen first. Two static helpers read the RSS login password from an INI file, or
 * rewrite the file with that password protected.
 */
package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.crypt.PasswordProtector;
import com.sydenor.dsp.base.exception.IniException;
import com.sydenor.dsp.base.utils.ini.IniFile;
import com.sydenor.dsp.base.utils.ini.IniSection;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.ui.UiForm;
import com.sydenor.rss.RSSRemote;
import com.sydenor.rss.connection.RSSConnectionData;
import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.CertificateInfo;
import com.sydenor.rss.info.RSSQueryCertificatesInfoResult;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Orígen de certificados de un Servidor RSS remoto
 */
public final class RssCertificateSource implements CertificateSource  {

    private static final Log LOG = LogFactory.getLog();

    private String rssUrl;

    private String user;
    
    private String ownerId;

    private String password;

    private String certificateAlias;
    
    private String secondFactorData;

    private UiForm uiForm;

    private String pin;

    private String sfdaValue;

    /**
     * Filled only by listCertificates and never cleared here, so entries from earlier listings
     * remain. A later listing of an equal certificate replaces its entry.
     */
    private Hashtable credentialsByCertificate = new Hashtable();

    /**
     * Certificado enviado al servidor en la consulta de certificados.
     */
    private ExtendedCertificate certificate;

    public static final String RSS_PIN_KEY = "RSS_PIN";

    public static final String RSS_SFDA_VALUE_KEY = "RSS_SFDA_VALUE";

    public static final String RSS_CERTIFICATE_SSL_KEY = "RSS_CERTIFICATE_SSL";

    public static final String RSS_STORE_TITLE_KEY = "RSS_STORE_TITLE";
    public static final String RSS_STORE_MESSAGE_KEY = "RSS_STORE_MESSAGE";

    public static final String RSS_INI_SECTION = "RSS_INI";

    public static final String LOGIN_USER_KEY = "LoginUser";
    public static final String URL_KEY = "URL";    
    public static final String LOGIN_PASS_KEY = "LoginPass";
    public static final String X509_CERTIFICATE_SSL_KEY = "X509CertificateSSL";
    
    /**
     * Every value is stored as given, with no checks, so nulls are accepted and only surface when
     * the fields are used.
     */
    public RssCertificateSource( String rssUrl, String user,String ownerId,
            String password, ExtendedCertificate certificate, UiForm uiForm,
            String pin, String sfdaValue, String certificateAlias, String secondFactorData) {
        super();

        this.rssUrl = rssUrl;
        this.user = user;
        this.ownerId = ownerId;
        this.password = password;
        this.uiForm = uiForm;
        this.pin = pin;
        this.sfdaValue = sfdaValue;
        this.certificate = certificate;
        this.certificateAlias = certificateAlias;
        this.secondFactorData = secondFactorData;
    }

    /**
     * Devuelve los certificados registrados con el usuario indicado
     */
    public ExtendedCertificate[] listCertificates() throws CryptoException {
        ExtendedCertificate[] x509CertArray = null;
        // Connection data is rebuilt on every call from the current URL, user and password; the
        // fourth argument is passed as null.
        RSSConnectionData connData = new RSSConnectionData(rssUrl, user, password, null);
        try {
            RSSRemote rssRemoteService = new RSSRemote();
            // A null result skips all parsing, and the method then returns null rather than an
            // empty array.
            RSSQueryCertificatesInfoResult result = rssRemoteService.getInfo(connData, ownerId, certificate);
            if (result != null) {
                result.getId_owner();
                result.getVersion();
                CertificateInfo[] certsInfo = result.getCertificates();
                if (certsInfo != null && certsInfo.length > 0) {
                    // The array is sized to the full count. Entries without certificate data are
                    // skipped but keep their index, leaving nulls. Example: three entries where
                    // the second has no data give [c0, null, c2]. A null or empty list also
                    // returns null.
                    x509CertArray = new ExtendedCertificate[certsInfo.length];
                    for (int i = 0; i < certsInfo.length; i++) {
                        CertificateInfo certInfo = certsInfo[i];
                        byte[] certEncoded = certInfo.getCertificateData() != null ? certInfo
                                .getCertificateData().getContent()
                                : null;
                        if (certEncoded == null) {
                            continue;
                        }
                        ExtendedCertificate x509 = ExtendedCertificate.from(certEncoded);
                        // The credential gets the validity dates as milliseconds, the PIN and
                        // second-factor requirement flags, and the server's second-factor list.
                        RemoteSignatureCrypto cert = new RemoteSignatureCrypto(this, x509, certInfo
                                .getDate_start_cert().getTime(), certInfo.getDate_end_cert().getTime(), certInfo
                                .isPin_required(), certInfo.isSfda_required(), certInfo.getSfdaList());
                        x509CertArray[i] = x509;
                        // The key is the certificate held by the credential itself, which
                        // getCredential later looks up.
                        credentialsByCertificate.put(cert.certificate, cert);                        
                    }
                }
            }
        } catch (RSSRemoteException e) {
            // Server errors map to code 14 and certificate parsing errors to code 15. Only the
            // message is kept, not the original exception.
            throw new CryptoException(14, e.getMessage());
        } catch (CertificateException e) {
            throw new CryptoException(15, e.getMessage());
        } catch (Throwable e) {
            // Any other Throwable, errors included, is also reported as code 14.
            throw new CryptoException(14, e.getMessage());
        }
        return x509CertArray;
    }

    public Credential getCredential(ExtendedCertificate certificate) throws CryptoException {
        // Returns null for a certificate that no earlier listing added.
        return (Credential)credentialsByCertificate.get(certificate);
    }

    /**
     * Todos los certificados de este origen se consideran con clave privada remota.
     *
     * @see com.sydenor.dsp.module.motor.crypto.CertificateSource#hasPrivateKey(ExtendedCertificate)
     */
    public boolean hasPrivateKey(ExtendedCertificate certificate) throws CryptoException {
        // Holds for any argument, even one this source never listed, since the key is held
        // remotely.
        return true;
    }

    public ExtendedCertificate[] listKeyCertificates() throws CryptoException {
        // Every call triggers a fresh remote query and refills the credential cache.
        return listCertificates();
    }

    /**
     * The parameter is ignored; the result is the same full remote listing.
     */
    public ExtendedCertificate[] listCertificatesFor(String rssUrl) throws CryptoException {
        return listCertificates();
    }

    /**
     * @return Returns the uiForm.
     */
    public UiForm getUiForm() {
        return uiForm;
    }

    /**
     * @param uiForm
     *            The uiForm to set.
     */
    public void setUiForm(UiForm uiForm) {
        this.uiForm = uiForm;
    }

    /**
     * @return Returns the pin.
     */
    public String getPin() {
        return pin;
    }

    /**
     * @param pin
     *            The pin to set.
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * @return Returns the sfdaValue.
     */
    public String getSfdaValue() {
        return sfdaValue;
    }

    /**
     * @param sfdaValue
     *            The sfdaValue to set.
     */
    public void setSfdaValue(String sfdaValue) {
        this.sfdaValue = sfdaValue;
    }

    /**
     * @return the alias of the certificate shown on store.
     */
    public String getCertificateAlias() {
        return certificateAlias;
    }

    /**
     * @param certificateAlias the alias of the certificate shown on store.
     */
    public void setCertificateAlias(String certificateAlias) {
        this.certificateAlias = certificateAlias;
    }

    /**
     * @return Returns the rssUrl.
     */
    public String getRssUrl() {
        return rssUrl;
    }

    /**
     * @return Returns the user.
     */
    public String getUser() {
        return user;
    }

    /**
     * @return Returns the password.
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * @return Returns the certificate.
     */
    public ExtendedCertificate getCertificate() {
        return certificate;
    }

    /**
     * @return the ownerId
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * @return the secondFactorData
     */
    public String getSecondFactorData() {
        return secondFactorData;
    }

    /**
     * @param secondFactorData the secondFactorData to set
     */
    public void setSecondFactorData(String secondFactorData) {
        this.secondFactorData = secondFactorData;
    }

    /**
     * Returns the LoginPass value unchanged unless PasswordProtector marks it as protected. In
     * that case it is decrypted with a protector built from the LoginUser value of the same
     * section, so user and password must belong together.
     */
    public static String decodeLoginPassword(IniFile ini) throws Exception {
        String user = ini.getValue(RSS_INI_SECTION, LOGIN_USER_KEY);
        String pass = ini.getValue(RSS_INI_SECTION, LOGIN_PASS_KEY);
        String password = pass;
        if (PasswordProtector.isProtected(pass)) {
            PasswordProtector passwordProtector = new PasswordProtector(user);
            password = passwordProtector.decrypt(pass);
        }
        return password;
    }

    /**
     * Ya que en RSS las contraseñas se almacenan en los ficheros de configuración, vamos a
     * almacenarlas con un algoritmo que dificulte su lectura.
     * @param iniFilePath - El path del fichero ini original
     * @param newIniFilePath - El path del fichero ini con las contraseñas protegidas
     * @throws FileNotFoundException
     * @throws IniException
     */
    public static void protectIniPasswords(String iniFilePath, String newIniFilePath)
            throws IniException, FileNotFoundException {
        // Sentinel default: when the lookup returns it, the LoginPass key is absent and the
        // section is left untouched.
        String passUnaltered = "@@##@@##@@##@@##¨";
        IniFile iniFileLoaded = new IniFile(new FileInputStream(iniFilePath));
        Enumeration sections = iniFileLoaded.getSections();
        boolean isModified = false;
        while (sections.hasMoreElements()) {
            IniSection section = (IniSection) sections.nextElement();
            String sectionName = section.getName();
            // Only the RSS_INI section is processed; all other sections are kept as loaded.
            if (sectionName.equals(RssCertificateSource.RSS_INI_SECTION)) {
                String password = iniFileLoaded.getValueOrDefault(sectionName,
                        RssCertificateSource.LOGIN_PASS_KEY, passUnaltered);
                if (!passUnaltered.equals(password)) {
                    String user = iniFileLoaded
                            .getValue(sectionName, RssCertificateSource.LOGIN_USER_KEY);
                    String passwordProtected = password;
                    // Values already protected are kept as they are, so running this twice does
                    // not encrypt twice.
                    boolean isPasswordProtected = PasswordProtector.isProtected(password);
                    if (!isPasswordProtected) {
                        // Encryption is keyed by the section's LoginUser value, the same one
                        // decodeLoginPassword uses to decrypt.
                        PasswordProtector passwordProtector = new PasswordProtector(user);
                        passwordProtected = passwordProtector.encrypt(password);
                    }
                    // Only a value that actually changed marks the file as modified.
                    if (!password.equals(passwordProtected)) {
                        isModified = true;
                    }
                    // The value is written back even when it is unchanged; this affects only the
                    // in-memory copy.
                    iniFileLoaded.setValue(sectionName, RssCertificateSource.LOGIN_PASS_KEY,
                            passwordProtected);
                }
            }
        }
        // When nothing changed, no file is written to newIniFilePath at all.
        if (isModified) {
            try {
                iniFileLoaded.save(new FileOutputStream(newIniFilePath));
                LOG.info("Se han protegido las contraseñas del fichero: " + newIniFilePath);
            } catch (Exception e) {
                LOG.error(
                        "No han podido protegerse las contraseñas del fichero: " + iniFilePath
                                + " - Problema: " + e.getLocalizedMessage());
            }
        }
    }
}
