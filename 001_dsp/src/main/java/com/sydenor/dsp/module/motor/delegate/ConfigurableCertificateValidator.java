/*
 * Turns an ini file into a certificate-validation setup and answers certificate-service queries
 * from it. A constructor reads the ini, and loadConfiguration fills the shared PolicyConfig in
 * this order: the key store, one RevocationConfig per trusted CA (through loadCaConfig and
 * loadRevocationConfig), the time-stamp certificates, and the signature policies (through
 * loadSignPolicy). The query methods resolve a certificate to its CA through findCaConfig, which
 * tries each CA public key and remembers the matching index in caIndexCache. An exception while
 * opening the store or building the CA entries resets the validation mode to the default level.
 * Two static helpers work on ini files directly: one encrypts plain passwords, the other looks up
 * a value in the section whose name matches a subject DN.
 */
package com.sydenor.dsp.module.motor.delegate;

import com.sydenor.dsp.base.crypt.PasswordProtector;
import com.sydenor.dsp.base.exception.IniException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ini.IniFile;
import com.sydenor.dsp.base.utils.ini.IniSection;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.x509.DistinguishedName;
import com.sydenor.dsp.module.motor.certificates.AbstractCertificateValidator;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.certificates.CertificateFlags;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateService;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.RevocationChecker;
import com.sydenor.dsp.module.motor.conn.ConnectionConfig;
import com.sydenor.dsp.module.motor.delegate.config.PolicyConfig;
import com.sydenor.dsp.module.motor.delegate.config.PolicyDataBuilder;
import com.sydenor.dsp.module.motor.delegate.config.RevocationConfig;
import com.sydenor.dsp.module.motor.delegate.config.RevocationEntry;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.spv.IgnoringPolicyProvider;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Holds its state in config, which a constructor fills once through loadConfiguration, and in
 * caIndexCache, which fills as certificates are looked up. The query methods only read config, so
 * changes to the ini file after construction have no effect on a live instance.
 */
public class ConfigurableCertificateValidator extends AbstractCertificateValidator implements CertificateService {
    private static final Log LOG = LogFactory.getLog();
    /**
     * Parsed ini file. It stays null after the no-argument constructor, or when a null stream is
     * passed, and loadConfiguration and the loader methods dereference it.
     */
    protected IniFile iniFile;
    protected boolean autoValidate = true;
    /**
     * Shared result of loading: validation mode, CA revocation configs, time-stamp certificates
     * and sign policies. Every query method reads from here.
     */
    protected PolicyConfig config;
    /**
     * Section and key names of the ini file. The methods below read the same keys through string
     * literals, so changing a constant here does not change what is read.
     */
    public static final String GENERAL_SECTION = "General";
    public static final String VALIDATION_LEVEL = "ValidationLevel";
    public static final String CERTS_STORE_FILE = "CertsStoreFile";
    public static final String CERTS_STORE_TYPE = "CertsStoreType";
    public static final String CERTS_STORE_PASSWORD = "CertsStorePassword";
    public static final String TRUSTED_CAS = "TrustedCAs";
    public static final String TRUSTED_AAS = "TrustedAAs";
    public static final String TRUSTED_TIMESTAMP_ALIAS = "TrustedTimeStampAlias";
    public static final String CERT_ALIAS = "CertAlias";
    public static final String REVOCATION_CONFIGS = "RevocationConfigs";
    /**
     * Keys read from each revocation section named in a CA's RevocationConfigs list.
     */
    public static final String REVOC_CONFIG_TYPE = "RevocConfigType";
    public static final String LDAP_IP = "LdapIP";
    public static final String LDAP_PORT = "LdapPort";
    public static final String LDAP_USER = "LdapUser";
    public static final String LDAP_PASSWORD = "LdapPassword";
    public static final String LDAP_URL = "LdapUrl";
    public static final String HTTP_URL = "HttpUrl";
    public static final String FILE_URL = "FileUrl";
    public static final String OCSP_URL = "OCSPUrl";
    public static final String OCSP_CERT_ALIAS = "OCSPCertAlias";
    public static final String IGNORE_SIGN_POLICY = "IgnoreSignPolicy";
    /**
     * Comma-separated lists of policy section names, one list per signature type, read from the
     * General section.
     */
    public static final String VALIDATION_POLICIES_XADES = "ValidationPoliciesXAdES";
    public static final String VALIDATION_POLICIES_CADES = "ValidationPoliciesCAdES";
    public static final String VALIDATION_POLICIES_PADES = "ValidationPoliciesPAdES";
    /**
     * Per-policy keys. loadSignPolicy prefixes them with the signature type and an underscore, so
     * the CAdES OID is read from the key "CAdES_Policy_OID".
     */
    public static final String POLICY_OID = "Policy_OID";
    public static final String POLICY_URL = "Policy_URL";
    public static final String POLICY_URN = "Policy_URN";
    public static final String POLICY_DESCRIPTION = "Policy_Description";
    public static final String POLICY_SPURI = "Policy_SPURI";
    public static final String POLICY_URL_DOC_PUBLICATION = "Policy_URL_Doc_Publication";
    public static final String POLICY_DIGEST_METHOD = "Policy_Digest_Method";
    public static final String POLICY_DIGEST_VALUE = "Policy_Digest_Value";
    public static final String POLICY_RULES_FILE = "Policy_Rules_File";
    public static final String POLICY_RULES_FILE_FORMAT = "Policy_Rules_File_Format";
    public static final String POLICY_RULES_GENERATION = "Policy_Rules_Generation";
    public static final String POLICY_RULES_VALIDATION = "Policy_Rules_Validation";
    public static final String XADES_TYPE = "XAdES";
    public static final String CADES_TYPE = "CAdES";
    public static final String PADES_TYPE = "PAdES";
    /**
     * OCSP request-signing keys. The signer password is encrypted and decrypted using the P12 path
     * as the protector key.
     */
    public static final String OCSP_SIGN_REQUEST = "OCSPSignRequest";
    public static final String OCSP_REQUEST_SIGNER_P12_PATH = "OCSPRequestSignerP12Path";
    public static final String OCSP_REQUEST_SIGNER_PASSWORD = "OCSPRequestSignerPassword";
    public static final String OCSP_REQUESTOR_NAME = "OCSPRequestorName";
    /**
     * Proxy keys. A connection is attached to a revocation entry only when at least one of these
     * keys has a non-empty value.
     */
    public static final String PROXY_HOST = "ProxyHost";
    public static final String PROXY_PORT = "ProxyPort";
    public static final String PROXY_USER = "ProxyUser";
    public static final String PROXY_PASSWORD = "ProxyPassword";
    /**
     * Cache keys. A cache config is attached to a revocation entry only when at least one of these
     * keys has a non-empty value.
     */
    public static final String CACHE_ACTIVE = "CacheActive";
    public static final String CACHE_SIZE = "CacheSize";
    public static final String CACHE_TIME = "CacheTime";
    /**
     * Maps a certificate's hashCode to its index in config.getRevocationConfigs(). The stored
     * index is only meaningful against the array that loadConfiguration set.
     */
    private Hashtable caIndexCache;
    /**
     * Mode applied when no ini is given or the store cannot be loaded. It is "IntegrityOnly"
     * unless the two-argument constructor or setValidationLevel replaces it.
     */
    private String defaultValidationLevel;
    /**
     * Set only by the path-based constructors. loadConfiguration needs it to look for the key
     * store in the same folder as the ini.
     */
    private String iniPath;

    /**
     * Without an ini, only the validation mode is set. No CA configs are loaded, so certificate
     * lookups find no CA.
     */
    public ConfigurableCertificateValidator() {
        this.config = new PolicyConfig();
        this.caIndexCache = new Hashtable();
        this.defaultValidationLevel = "IntegrityOnly";
        this.iniPath = null;
        this.config.setValidationMode(this.defaultValidationLevel);
    }

    /**
     * Reads the ini from a file path and loads it right away. A missing file surfaces as
     * FileNotFoundException from IniFile.
     */
    public ConfigurableCertificateValidator(final String iniPath) throws FileNotFoundException, IniException {
        this.config = new PolicyConfig();
        this.caIndexCache = new Hashtable();
        this.defaultValidationLevel = "IntegrityOnly";
        this.iniPath = null;
        this.iniFile = new IniFile(iniPath);
        // iniPath must be assigned before loadConfiguration runs, because the store lookup falls
        // back to the ini's folder.
        this.iniPath = iniPath;
        this.loadConfiguration();
    }

    /**
     * A stream gives no folder, so iniPath stays null and the sibling-folder lookup for the store
     * is never tried. A null stream just applies the default mode.
     */
    public ConfigurableCertificateValidator(final InputStream inputStream) throws IniException {
        this.config = new PolicyConfig();
        this.caIndexCache = new Hashtable();
        this.defaultValidationLevel = "IntegrityOnly";
        this.iniPath = null;
        if (inputStream != null) {
            this.iniFile = new IniFile(inputStream);
            this.loadConfiguration();
        }
        else {
            this.config.setValidationMode(this.defaultValidationLevel);
        }
    }

    /**
     * Like the path constructor, but with a caller-chosen fallback level.
     */
    public ConfigurableCertificateValidator(final String iniPath, final String defaultValidationLevel) throws FileNotFoundException, IniException {
        this.config = new PolicyConfig();
        this.caIndexCache = new Hashtable();
        this.defaultValidationLevel = "IntegrityOnly";
        this.iniPath = null;
        // The fallback level must be replaced before loadConfiguration, so that a failure while
        // loading the store falls back to this level and not to "IntegrityOnly".
        this.defaultValidationLevel = defaultValidationLevel;
        this.iniFile = new IniFile(iniPath);
        this.iniPath = iniPath;
        this.loadConfiguration();
    }

    /**
     * Fills config from the General section and the sections it names. Policy errors are caught
     * and logged inside. Store and CA errors reach the outer catch, which overwrites the ini
     * ValidationLevel with the default level, while any parts already set on config stay in place.
     */
    private void loadConfiguration() {
        // The general level is applied first. It survives only if the rest of the store and CA
        // loading completes without an exception.
        String validationLevel = this.iniFile.getValue("General", "ValidationLevel");
        this.config.setValidationMode(validationLevel);
        ConfigurableCertificateValidator.LOG.debug("Nivel de validaci\u00f3n general: " + validationLevel);
        final String storeFile = this.iniFile.getValue("General", "CertsStoreFile");
        ConfigurableCertificateValidator.LOG.debug("Almac\u00e9n de certificados: " + storeFile);
        KeyStore keyStore = null;
        try {
            // An empty or missing CertsStoreFile is turned into an exception, so the outer catch
            // applies the default level.
            if (BasicUtils.isEmptyOrNull(storeFile)) {
                ConfigurableCertificateValidator.LOG.info("No existe fichero con almac\u00e9n de certificados de validaci\u00f3n.");
                throw new FileNotFoundException("No se ha indicado como localizar el almac\u00e9n de certificados");
            }
            ConfigurableCertificateValidator.LOG.debug("Recuperando el almac\u00e9n de certificados: " + storeFile);
            // The lookup order is: classpath resource with a leading slash, then the path as given
            // (relative to the working directory), then the same name inside the ini's folder.
            InputStream resource = ResourceLoader.openResource("/" + storeFile);
            if (resource == null) {
                ConfigurableCertificateValidator.LOG.warn("El almac\u00e9n de certificados indicado no existe en el classpath");
                // A relative File path resolves against the process working directory, so the same
                // ini can find different stores depending on where the process starts.
                final File file = new File(storeFile);
                try {
                    ConfigurableCertificateValidator.LOG.info("Intentamos obtener almac\u00e9n de ruta: " + file.getCanonicalPath());
                    resource = new FileInputStream(file);
                    ConfigurableCertificateValidator.LOG.info("Fichero de almac\u00e9n de validaci\u00f3n utilizado: " + file.getCanonicalPath());
                }
                catch (Exception ex) {
                    ConfigurableCertificateValidator.LOG.warn("No se ha podido abrir el almac\u00e9n de certificados para validaci\u00f3n: " + file.getCanonicalPath());
                    ConfigurableCertificateValidator.LOG.warn("Problema encontrado: " + ex);
                    // Stream-built instances have no ini folder to try, so the search ends here
                    // with an exception.
                    if (this.iniPath == null) {
                        ConfigurableCertificateValidator.LOG.warn("No se dispone de ruta del fichero ini de validaci\u00f3n para buscar almac\u00e9n en misma carpeta");
                        throw new FileNotFoundException("No se ha podido localizar el almac\u00e9n de certificados indicado: " + storeFile);
                    }
                    // Last attempt: look for the store next to the ini file
                    try {
                        // Joins the ini's parent folder with the store name. For example, ini
                        // "/etc/dsp/val.ini" and store "certs.jks" give "/etc/dsp/certs.jks".
                        final String parent = new File(this.iniPath).getParent();
                        final File siblingFile = new File(parent + File.separatorChar + storeFile);
                        ConfigurableCertificateValidator.LOG.info("Intentamos obtener almac\u00e9n de misma carpeta que el ini de validaci\u00f3n. Ruta: " + siblingFile.getCanonicalPath());
                        resource = new FileInputStream(siblingFile);
                        ConfigurableCertificateValidator.LOG.info("Fichero de almac\u00e9n de validaci\u00f3n utilizado: " + siblingFile.getCanonicalPath());
                    }
                    catch (Exception retryEx) {
                        ConfigurableCertificateValidator.LOG.warn("No se ha podido abrir el almac\u00e9n de certificados para validaci\u00f3n: " + file.getCanonicalPath());
                        ConfigurableCertificateValidator.LOG.warn("Problema encontrado: " + retryEx);
                        throw new FileNotFoundException("No se ha podido localizar el almac\u00e9n de certificados indicado: " + storeFile);
                    }
                }
            }
            // The store file name doubles as the policy identifier.
            this.config.setPolicyId(storeFile);
            // The store type defaults to JKS when CertsStoreType is absent.
            String storeType = this.iniFile.getValueOrDefault("General", "CertsStoreType", "JKS");
            String password = this.iniFile.getValue("General", "CertsStorePassword");
            // A protected password is decrypted with a PasswordProtector keyed by the store file
            // name, which is the same key protectPasswords encrypts with. If decryption fails, the
            // protected text is passed on unchanged, and the store load then fails.
            if (PasswordProtector.isProtected(password)) {
                final PasswordProtector passwordProtector = new PasswordProtector(storeFile);
                try {
                    password = passwordProtector.decrypt(password);
                }
                catch (Exception ex) {
                    ConfigurableCertificateValidator.LOG.error("No se ha podido descifrar el valor del campo: CertsStorePassword");
                }
            }
            // An unknown store type or a wrong password throws here, and the outer catch applies
            // the default level.
            keyStore = KeyStore.getInstance(storeType);
            keyStore.load(resource, password.toCharArray());
            ConfigurableCertificateValidator.LOG.debug("Abierto almac\u00e9n de certificados: " + storeFile);
            ConfigurableCertificateValidator.LOG.debug("El almac\u00e9n contiene " + keyStore.size() + " entradas");
            ConfigurableCertificateValidator.LOG.debug("Cargamos configuraci\u00f3n de CAs confiables.");
            // Each name in TrustedCAs is also the name of an ini section holding that CA's
            // settings.
            final String[] trustedCas = com.sydenor.dsp.base.utils.StringUtils.split(this.iniFile.getValue("General", "TrustedCAs"), ",");
            final String[] trustedAas = com.sydenor.dsp.base.utils.StringUtils.split(this.iniFile.getValue("General", "TrustedAAs"), ",");
            // The TrustedAAs names are copied into a list so that membership can be tested with
            // contains.
            final ArrayList aaNames = new ArrayList();
            for (int i = 0; i < trustedAas.length; ++i) {
                aaNames.add(trustedAas[i]);
            }
            // The array follows the TrustedCAs order. This order decides which CA findCaConfig
            // tries first and the indexes stored in caIndexCache.
            final RevocationConfig[] caConfigs = new RevocationConfig[trustedCas.length];
            for (int j = 0; j < trustedCas.length; ++j) {
                final String caName = trustedCas[j];
                ConfigurableCertificateValidator.LOG.debug("Cargando configuraci\u00f3n para CA: " + caName);
                final RevocationConfig caConfig = this.loadCaConfig(keyStore, caName);
                // A CA is enabled only if its name also appears in TrustedAAs. For example,
                // TrustedCAs=A,B with TrustedAAs=B leaves A disabled and B enabled.
                // getCertificateFor considers only enabled entries.
                if (aaNames.contains(caName)) {
                    caConfig.setEnabled(true);
                }
                else {
                    caConfig.setEnabled(false);
                }
                caConfigs[j] = caConfig;
            }
            this.config.setRevocationConfigs(caConfigs);
            ConfigurableCertificateValidator.LOG.debug("Cargamos configuraci\u00f3n de TSAs confiables.");
            // Each alias is read from the store that was just opened. The resulting certificates
            // are what getTrustedCertificates returns.
            final String[] tsaAliases = com.sydenor.dsp.base.utils.StringUtils.split(this.iniFile.getValue("General", "TrustedTimeStampAlias"), ",");
            final Vector<ExtendedCertificate> tsaCertificates = new Vector<ExtendedCertificate>(tsaAliases.length);
            for (int k = 0; k < tsaAliases.length; ++k) {
                final String tsaAlias = tsaAliases[k];
                ConfigurableCertificateValidator.LOG.debug("Cargando certificado de TimeStamp confiable: " + tsaAlias);
                final ExtendedCertificate tsaCertificate = CertificateSearchEngine.toOwnCertificate(keyStore.getCertificate(tsaAlias));
                ConfigurableCertificateValidator.LOG.debug("DN de certificado de TS [" + tsaAlias + "]: " + tsaCertificate.getSubjectDN().getName());
                tsaCertificates.add(tsaCertificate);
            }
            this.config.setTrustedCertificates(tsaCertificates);
            ConfigurableCertificateValidator.LOG.debug("Cargamos configuraci\u00f3n de pol\u00edticas de firma");
            // Policies are loaded only when IgnoreSignPolicy is present and not "true" in any
            // letter case. When the key is absent, nothing is loaded and no attributes are set.
            final String ignoreSignPolicy = this.iniFile.getValue("General", "IgnoreSignPolicy");
            List attributes = null;
            if (ignoreSignPolicy != null) {
                try {
                    if (!ignoreSignPolicy.equalsIgnoreCase("true")) {
                        final String xadesType = "XAdES";
                        final String[] xadesPolicyNames = com.sydenor.dsp.base.utils.StringUtils.split(this.iniFile.getValue("General", "ValidationPoliciesXAdES"), ",");
                        // The XAdES, CAdES and PAdES lists are merged into one list in that order.
                        // A policy that loadSignPolicy rejects with null is skipped, not added.
                        if (xadesPolicyNames != null) {
                            final ArrayList<SignPolicyDetails> xadesPolicies = new ArrayList<SignPolicyDetails>();
                            for (int i = 0; i < xadesPolicyNames.length; ++i) {
                                final String policyName = xadesPolicyNames[i];
                                ConfigurableCertificateValidator.LOG.debug("Cargamos configuraci\u00f3n de pol\u00edticas de firma para " + xadesType + ": " + policyName);
                                final SignPolicyDetails policy = this.loadSignPolicy(policyName, xadesType);
                                if (policy != null) {
                                    xadesPolicies.add(policy);
                                }
                            }
                            // The XAdES list becomes the shared list, and the CAdES and PAdES
                            // entries are appended to it. The list is created only when some
                            // earlier list was present.
                            attributes = xadesPolicies;
                        }
                        final String cadesType = "CAdES";
                        final String[] cadesPolicyNames = com.sydenor.dsp.base.utils.StringUtils.split(this.iniFile.getValue("General", "ValidationPoliciesCAdES"), ",");
                        if (cadesPolicyNames != null) {
                            if (attributes == null) {
                                attributes = new ArrayList();
                            }
                            for (int i = 0; i < cadesPolicyNames.length; ++i) {
                                final String policyName = cadesPolicyNames[i];
                                ConfigurableCertificateValidator.LOG.debug("Cargamos configuraci\u00f3n de pol\u00edticas de firma para " + cadesType + ": " + policyName);
                                final SignPolicyDetails policy = this.loadSignPolicy(policyName, cadesType);
                                if (policy != null) {
                                    ((List<SignPolicyDetails>)attributes).add(policy);
                                }
                            }
                        }
                        final String padesType = "PAdES";
                        final String[] padesPolicyNames = com.sydenor.dsp.base.utils.StringUtils.split(this.iniFile.getValue("General", "ValidationPoliciesPAdES"), ",");
                        if (padesPolicyNames != null) {
                            if (attributes == null) {
                                attributes = new ArrayList();
                            }
                            for (int i = 0; i < padesPolicyNames.length; ++i) {
                                final String policyName = padesPolicyNames[i];
                                ConfigurableCertificateValidator.LOG.debug("Cargamos configuraci\u00f3n de pol\u00edticas de firma para " + padesType + ": " + policyName);
                                final SignPolicyDetails policy = this.loadSignPolicy(policyName, padesType);
                                if (policy != null) {
                                    ((List<SignPolicyDetails>)attributes).add(policy);
                                }
                            }
                        }
                        // Receives null when none of the three policy lists is present.
                        this.config.setAttributes(attributes);
                    }
                    else {
                        ConfigurableCertificateValidator.LOG.debug("Se ignoran la validaci\u00f3n de las pol\u00edticas de firma.");
                    }
                }
                catch (Throwable t) {
                    ConfigurableCertificateValidator.LOG.error("Error en lectura de pol\u00edticas: " + t.getMessage());
                    ConfigurableCertificateValidator.LOG.debug(BasicUtils.getStackTrace(t));
                }
            }
        }
        catch (Exception ex) {
            ConfigurableCertificateValidator.LOG.error("Problema con el almac\u00e9n de certificados " + storeFile + ". " + ex.getMessage());
            ConfigurableCertificateValidator.LOG.error("Se realizar\u00e1 validaci\u00f3n de " + this.defaultValidationLevel);
            this.config.setValidationMode(this.defaultValidationLevel);
        }
    }

    /**
     * Reads twelve type-prefixed keys from the policy's own section. For example, policy "P1" of
     * type "PAdES" reads "PAdES_Policy_OID" from section [P1]. It returns null, so the caller
     * skips the policy, when an identifier or the digest is missing. Otherwise PolicyDataBuilder
     * builds the details.
     */
    private SignPolicyDetails loadSignPolicy(final String policyName, final String signatureType) throws SignaturePolicyValidatorException {
        final SignPolicyDetails signPolicyDetails = new SignPolicyDetails();
        ConfigurableCertificateValidator.LOG.debug("Cargando configuraci\u00f3n para pol\u00edtica: " + policyName + " de tipo: " + signatureType);
        final String oid = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_OID");
        ConfigurableCertificateValidator.LOG.debug("Identificador OID: " + oid);
        final String url = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_URL");
        ConfigurableCertificateValidator.LOG.debug("Identificador URL: " + url);
        final String urn = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_URN");
        ConfigurableCertificateValidator.LOG.debug("Identificador URN: " + urn);
        final String description = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_Description");
        ConfigurableCertificateValidator.LOG.debug("Description: " + description);
        final String spuri = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_SPURI");
        ConfigurableCertificateValidator.LOG.debug("SPURI: " + spuri);
        final String docPublicationUrl = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_URL_Doc_Publication");
        ConfigurableCertificateValidator.LOG.debug("URL publicaci\u00f3n del documento de la pol\u00edtica: " + docPublicationUrl);
        final String digestMethod = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_Digest_Method");
        ConfigurableCertificateValidator.LOG.debug("Algoritmo de hash: " + digestMethod);
        final String digestValue = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_Digest_Value");
        ConfigurableCertificateValidator.LOG.debug("Valor de hash de la pol\u00edtica: " + digestValue);
        final String rulesFile = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_Rules_File");
        ConfigurableCertificateValidator.LOG.debug("Fichero de reglas de la pol\u00edtica: " + rulesFile);
        final String rulesFileFormat = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_Rules_File_Format");
        ConfigurableCertificateValidator.LOG.debug("Formato del fichero de reglas de la pol\u00edtica: " + rulesFileFormat);
        final String rulesGeneration = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_Rules_Generation");
        ConfigurableCertificateValidator.LOG.debug("Aplicar el fichero de reglas en generaci\u00f3n de firma: " + rulesGeneration);
        final String rulesValidation = this.iniFile.getValue(policyName, signatureType + "_" + "Policy_Rules_Validation");
        ConfigurableCertificateValidator.LOG.debug("Aplicar el fichero de reglas en validaci\u00f3n de firma: " + rulesValidation);
        ConfigurableCertificateValidator.LOG.debug("Se valida que para la pol\u00edtica " + policyName + " se ha configurado todos los datos necesarios.");
        // XAdES policies are identified by URL or URN, so at least one of the two must be
        // non-empty.
        if ("XAdES".equals(signatureType) && (url == null || url.equals("")) && (urn == null || urn.equals(""))) {
            ConfigurableCertificateValidator.LOG.error("Se ignora la pol\u00edtica " + policyName + ".No se ha deifnido un identificador de pol\u00edtica. " + "Es necesario configurar las claves: " + signatureType + "_" + "Policy_URL" + " \u00f3 " + signatureType + "_" + "Policy_URN");
            return null;
        }
        // CAdES and PAdES policies are identified by OID, so a missing OID rejects them.
        if (("CAdES".equals(signatureType) || "PAdES".equals(signatureType)) && (oid == null || oid.equals(""))) {
            ConfigurableCertificateValidator.LOG.error("Se ignora la pol\u00edtica " + policyName + ".No se ha deifnido un identificador de pol\u00edtica. " + "Es necesario configurar las claves: " + signatureType + "_" + "Policy_URL" + " \u00f3 " + signatureType + "_" + "Policy_URN");
            return null;
        }
        // Every type needs both the digest method and the digest value. If either is missing, the
        // policy is rejected.
        if (digestMethod == null || digestMethod.equals("") || digestValue == null || digestValue.equals("")) {
            ConfigurableCertificateValidator.LOG.error("Se ignora la pol\u00edtica " + policyName + ".No se ha deifnido un hash de la pol\u00edtica. " + "Es necesario configurar las claves: " + signatureType + "_" + "Policy_Digest_Method" + " y " + signatureType + "_" + "Policy_Digest_Value");
            return null;
        }
        // The newly constructed SignPolicyDetails is not used. The returned object comes from the
        // builder.
        return new PolicyDataBuilder(signatureType, oid, url, urn, description, spuri, docPublicationUrl, digestMethod, digestValue, rulesFile, rulesFileFormat, rulesGeneration, rulesValidation).getPolicy();
    }

    /**
     * Rewrites an ini so that plain passwords become protected. Each section is scanned for four
     * password keys. Each password is encrypted with a protector keyed by its companion value: the
     * store file, LDAP user, proxy user or P12 path, which are the same keys the loaders decrypt
     * with. The target file is written only if at least one value changed.
     */
    public static void protectPasswords(final String sourcePath, final String targetPath) throws IniException, FileNotFoundException {
        // Default returned for missing keys, so absent entries can be told apart
        final String sentinel = "@@##@@##@@##@@##\u00a8";
        final IniFile iniFile = new IniFile(new FileInputStream(sourcePath));
        boolean changed = false;
        final Enumeration sections = iniFile.getSections();
        while (sections.hasMoreElements()) {
            final String sectionName = ((IniSection)sections.nextElement()).getName();
            // A present key, even with an empty value, differs from the sentinel. Only keys that
            // are actually present are processed.
            final String storePassword = iniFile.getValueOrDefault(sectionName, "CertsStorePassword", sentinel);
            if (!sentinel.equals(storePassword)) {
                final String storeFile = iniFile.getValue(sectionName, "CertsStoreFile");
                String protectedStorePassword = storePassword;
                // Values that are already protected pass through, so running this twice does not
                // encrypt twice.
                if (!PasswordProtector.isProtected(storePassword)) {
                    protectedStorePassword = new PasswordProtector(storeFile).encrypt(storePassword);
                }
                // Only a real change marks the file for saving. Writing back an unchanged value is
                // harmless.
                if (!storePassword.equals(protectedStorePassword)) {
                    changed = true;
                }
                iniFile.setValue(sectionName, "CertsStorePassword", protectedStorePassword);
            }
            final String ldapPassword = iniFile.getValueOrDefault(sectionName, "LdapPassword", sentinel);
            if (!sentinel.equals(ldapPassword)) {
                // The LDAP user read here is the same protector key that loadRevocationConfig uses
                // to decrypt LdapPassword.
                final String ldapUser = iniFile.getValue(sectionName, "LdapUser");
                String protectedLdapPassword = ldapPassword;
                if (!PasswordProtector.isProtected(ldapPassword)) {
                    protectedLdapPassword = new PasswordProtector(ldapUser).encrypt(ldapPassword);
                }
                if (!ldapPassword.equals(protectedLdapPassword)) {
                    changed = true;
                }
                iniFile.setValue(sectionName, "LdapPassword", protectedLdapPassword);
            }
            final String proxyPassword = iniFile.getValueOrDefault(sectionName, "ProxyPassword", sentinel);
            if (!sentinel.equals(proxyPassword)) {
                final String proxyUser = iniFile.getValue(sectionName, "ProxyUser");
                String protectedProxyPassword = proxyPassword;
                if (!PasswordProtector.isProtected(proxyPassword)) {
                    protectedProxyPassword = new PasswordProtector(proxyUser).encrypt(proxyPassword);
                }
                if (!proxyPassword.equals(protectedProxyPassword)) {
                    changed = true;
                }
                iniFile.setValue(sectionName, "ProxyPassword", protectedProxyPassword);
            }
            final String signerPassword = iniFile.getValueOrDefault(sectionName, "OCSPRequestSignerPassword", sentinel);
            if (!sentinel.equals(signerPassword)) {
                // The P12 path read here is the protector key for the signer password, matching
                // the decryption in loadRevocationConfig.
                final String signerP12Path = iniFile.getValue(sectionName, "OCSPRequestSignerP12Path");
                String protectedSignerPassword = signerPassword;
                if (!PasswordProtector.isProtected(signerPassword)) {
                    protectedSignerPassword = new PasswordProtector(signerP12Path).encrypt(signerPassword);
                }
                if (!signerPassword.equals(protectedSignerPassword)) {
                    changed = true;
                }
                iniFile.setValue(sectionName, "OCSPRequestSignerPassword", protectedSignerPassword);
            }
            final String proxyPasswordAgain = iniFile.getValueOrDefault(sectionName, "ProxyPassword", sentinel);
            if (!sentinel.equals(proxyPasswordAgain)) {
                final String proxyUserAgain = iniFile.getValue(sectionName, "ProxyUser");
                String protectedProxyPasswordAgain = proxyPasswordAgain;
                if (!PasswordProtector.isProtected(proxyPasswordAgain)) {
                    protectedProxyPasswordAgain = new PasswordProtector(proxyUserAgain).encrypt(proxyPasswordAgain);
                }
                if (!proxyPasswordAgain.equals(protectedProxyPasswordAgain)) {
                    changed = true;
                }
                iniFile.setValue(sectionName, "ProxyPassword", protectedProxyPasswordAgain);
            }
        }
        // When nothing changed, no file is written, so targetPath may not exist afterwards. A
        // failed save is logged, not thrown.
        if (changed) {
            try {
                iniFile.save(new FileOutputStream(targetPath));
                ConfigurableCertificateValidator.LOG.info("Se han protegido las contrase\u00f1as del fichero: " + targetPath);
            }
            catch (Exception ex) {
                ConfigurableCertificateValidator.LOG.error("No han podido protegerse las contrase\u00f1as del fichero: " + sourcePath + " - Problema: " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Builds one CA entry from the section named after the CA. It reads the certificate through
     * CertAlias, keeps the CA's own ValidationLevel, and loads the revocation sections listed in
     * RevocationConfigs. List position gives priority, with the first name being priority 1.
     */
    private RevocationConfig loadCaConfig(final KeyStore keyStore, final String caName) throws CertificateException, KeyStoreException, OCSPException {
        final RevocationConfig entry = new RevocationConfig();
        entry.setName(caName);
        final String certAlias = this.iniFile.getValue(caName, "CertAlias");
        // The alias is looked up in the store opened by loadConfiguration.
        final ExtendedCertificate ownCertificate = CertificateSearchEngine.toOwnCertificate(keyStore.getCertificate(certAlias));
        ConfigurableCertificateValidator.LOG.debug("DN de certificado de CA [" + caName + "]: " + ownCertificate.getSubjectDN().getName());
        // The description holds the store alias, not free text.
        entry.setDescription(certAlias);
        entry.setCertificate(ownCertificate);
        final String validationLevel = this.iniFile.getValue(caName, "ValidationLevel");
        ConfigurableCertificateValidator.LOG.debug("Nivel de validaci\u00f3n de CA [" + caName + "]: " + validationLevel);
        // The CA's ValidationLevel is kept in the uri field. getValidityInfo reads it back through
        // getUri.
        entry.setUri(validationLevel);
        // A missing RevocationConfigs key falls back to an empty string. Entries are set only when
        // the split yields at least one name.
        final String[] revocationNames = com.sydenor.dsp.base.utils.StringUtils.split(this.iniFile.getValueOrDefault(caName, "RevocationConfigs", ""), ",");
        ConfigurableCertificateValidator.LOG.debug("La CA [" + caName + "] dispone de " + revocationNames.length + " configuraciones de revocaci\u00f3n");
        if (revocationNames.length > 0) {
            final RevocationEntry[] entries = new RevocationEntry[revocationNames.length];
            for (int i = 0; i < revocationNames.length; ++i) {
                final String revocationName = revocationNames[i];
                ConfigurableCertificateValidator.LOG.debug("Cargando configuraci\u00f3n de revocaci\u00f3n [" + revocationName + "] para la CA [" + caName + "] " + "con prioridad " + (i + 1));
                entries[i] = this.loadRevocationConfig(keyStore, revocationName);
            }
            entry.setEntries(entries);
        }
        return entry;
    }

    /**
     * Builds one revocation source from its own section: type, LDAP, HTTP, file and OCSP
     * locations, OCSP signer certificates, request signing, proxy, and cache. Protected passwords
     * are decrypted with the same companion values that protectPasswords uses as keys.
     */
    private RevocationEntry loadRevocationConfig(final KeyStore keyStore, final String configName) throws CertificateException, KeyStoreException {
        final RevocationEntry revocationEntry = new RevocationEntry();
        revocationEntry.setName(configName);
        // The type defaults to "CDP" when RevocConfigType is absent.
        final String configType = this.iniFile.getValueOrDefault(configName, "RevocConfigType", "CDP");
        revocationEntry.setType(configType);
        ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. " + "RevocConfigType: " + configType);
        final String ldapIp = this.iniFile.getValue(configName, "LdapIP");
        revocationEntry.setLdapHost(ldapIp);
        if (!BasicUtils.isEmptyOrNull(ldapIp)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ldapIp: " + ldapIp);
        }
        // Port 0, which is also the default for a missing key, is stored as null, meaning no port
        // was configured.
        final int ldapPort = this.iniFile.getIntOrDefault(configName, "LdapPort", 0);
        if (ldapPort == 0) {
            revocationEntry.setLdapPort((Integer)null);
        }
        else {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ldapPort: " + ldapPort);
            revocationEntry.setLdapPort(ldapPort);
        }
        final String ldapUser = this.iniFile.getValue(configName, "LdapUser");
        revocationEntry.setLdapUser(ldapUser);
        if (!BasicUtils.isEmptyOrNull(ldapUser)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ldapUser: " + ldapUser);
        }
        String ldapPassword = this.iniFile.getValue(configName, "LdapPassword");
        // The LDAP password is decrypted with the LDAP user as key. If decryption fails, the
        // protected text is stored as is.
        if (PasswordProtector.isProtected(ldapPassword)) {
            final PasswordProtector passwordProtector = new PasswordProtector(ldapUser);
            try {
                ldapPassword = passwordProtector.decrypt(ldapPassword);
            }
            catch (Exception ex) {
                ConfigurableCertificateValidator.LOG.error("No se ha podido descifrar el valor del campo: LdapPassword");
            }
        }
        revocationEntry.setLdapPassword(ldapPassword);
        if (!BasicUtils.isEmptyOrNull(ldapPassword)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ldapPassword: " + "*******");
        }
        final String ldapUrl = this.iniFile.getValue(configName, "LdapUrl");
        revocationEntry.setLdapUrl(ldapUrl);
        if (!BasicUtils.isEmptyOrNull(ldapUrl)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ldapUrl: " + ldapUrl);
        }
        final String httpUrl = this.iniFile.getValue(configName, "HttpUrl");
        revocationEntry.setHttpUrl(httpUrl);
        if (!BasicUtils.isEmptyOrNull(httpUrl)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. httpUrl: " + httpUrl);
        }
        final String fileUrl = this.iniFile.getValue(configName, "FileUrl");
        revocationEntry.setFileUrl(fileUrl);
        if (!BasicUtils.isEmptyOrNull(fileUrl)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. fileUrl: " + fileUrl);
        }
        final String ocspUrl = this.iniFile.getValue(configName, "OCSPUrl");
        revocationEntry.setOcspUrl(ocspUrl);
        if (!BasicUtils.isEmptyOrNull(ocspUrl)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ocspUrl: " + ocspUrl);
        }
        final String ocspCertAlias = this.iniFile.getValue(configName, "OCSPCertAlias");
        // The raw OCSPCertAlias text is stored through setLdapSearchBase, and the same text is
        // split below to load the certificates.
        revocationEntry.setLdapSearchBase(ocspCertAlias);
        if (!BasicUtils.isEmptyOrNull(ocspCertAlias)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ocspCertAlias: " + ocspCertAlias);
        }
        // Each comma-separated alias is loaded from the store in order. getCrossCertificates later
        // returns these certificates.
        final String[] ocspAliases = com.sydenor.dsp.base.utils.StringUtils.split(ocspCertAlias, ",");
        if (ocspAliases.length > 0) {
            ConfigurableCertificateValidator.LOG.debug("Carga de certificados firmantes de OCSP.");
        }
        final ExtendedCertificate[] extendedCertificates = new ExtendedCertificate[ocspAliases.length];
        for (int i = 0; i < ocspAliases.length; ++i) {
            final String ocspAlias = ocspAliases[i];
            ConfigurableCertificateValidator.LOG.debug("Cargando certificado de OCSP confiable: " + ocspAlias);
            final ExtendedCertificate ownCertificate = CertificateSearchEngine.toOwnCertificate(keyStore.getCertificate(ocspAlias));
            ConfigurableCertificateValidator.LOG.debug("DN de certificado OCSP [" + ocspAlias + "]: " + ownCertificate.getSubjectDN().getName());
            extendedCertificates[i] = ownCertificate;
        }
        revocationEntry.setCertificates(extendedCertificates);
        final String ocspSignRequest = this.iniFile.getValue(configName, "OCSPSignRequest");
        if (!BasicUtils.isEmptyOrNull(ocspSignRequest)) {
            // Boolean.valueOf yields true only for "true" in any letter case. Any other text turns
            // request signing off.
            final boolean signRequest = Boolean.valueOf(ocspSignRequest);
            revocationEntry.setSignRequests(signRequest);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ocspSignRequest: " + signRequest);
        }
        final String requestorName = this.iniFile.getValue(configName, "OCSPRequestorName");
        if (!BasicUtils.isEmptyOrNull(requestorName)) {
            // The requestor name signs as the OCSP requestor.
            revocationEntry.setRequestorName(requestorName);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. OCSPRequestorName: " + requestorName);
        }
        final String signerP12Path = this.iniFile.getValue(configName, "OCSPRequestSignerP12Path");
        if (!BasicUtils.isEmptyOrNull(signerP12Path)) {
            revocationEntry.setCredentialFile(signerP12Path);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ocspRequestSignerP12Path: " + signerP12Path);
        }
        String signerPassword = this.iniFile.getValue(configName, "OCSPRequestSignerPassword");
        // The signer password is decrypted with the P12 path as key. signerP12Path may be empty
        // here if the path key is missing.
        if (PasswordProtector.isProtected(signerPassword)) {
            final PasswordProtector passwordProtector = new PasswordProtector(signerP12Path);
            try {
                signerPassword = passwordProtector.decrypt(signerPassword);
            }
            catch (Exception ex) {
                ConfigurableCertificateValidator.LOG.error("No se ha podido descifrar el valor del campo: OCSPRequestSignerPassword");
            }
        }
        revocationEntry.setCredentialPassword(signerPassword);
        if (!BasicUtils.isEmptyOrNull(signerPassword)) {
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. ocspRequestSignerPassword: " + "*******");
        }
        // The connection is always filled, but it is attached to the entry only once some proxy
        // value is non-empty. For example, a section with only ProxyPort=8080 still gets a
        // connection carrying that port.
        final ConnectionConfig conexion = new ConnectionConfig();
        final String proxyHost = this.iniFile.getValue(configName, "ProxyHost");
        conexion.setHost(proxyHost);
        if (!BasicUtils.isEmptyOrNull(proxyHost)) {
            revocationEntry.setConnection(conexion);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. proxyHost: " + proxyHost);
        }
        final String proxyPort = this.iniFile.getValue(configName, "ProxyPort");
        if (!BasicUtils.isEmptyOrNull(proxyPort)) {
            conexion.setPortFromString(proxyPort);
            revocationEntry.setConnection(conexion);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. proxyPort: " + proxyPort);
        }
        final String proxyUser = this.iniFile.getValue(configName, "ProxyUser");
        conexion.setUser(proxyUser);
        if (!BasicUtils.isEmptyOrNull(proxyUser)) {
            revocationEntry.setConnection(conexion);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. proxyUser: " + proxyUser);
        }
        String proxyPassword = this.iniFile.getValue(configName, "ProxyPassword");
        if (PasswordProtector.isProtected(proxyPassword)) {
            final PasswordProtector passwordProtector = new PasswordProtector(proxyUser);
            try {
                proxyPassword = passwordProtector.decrypt(proxyPassword);
            }
            catch (Exception ex) {
                ConfigurableCertificateValidator.LOG.error("No se ha podido descifrar el valor del campo: ProxyPassword");
            }
        }
        conexion.setPassword(proxyPassword);
        if (!BasicUtils.isEmptyOrNull(proxyPassword)) {
            revocationEntry.setConnection(conexion);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. proxyPassword: " + "********");
        }
        // A cache config is attached only when at least one cache key is set. CacheSize and
        // CacheTime go through new Integer, so non-numeric text throws NumberFormatException.
        final CacheConfig cacheConfig = new CacheConfig();
        final String cacheActive = this.iniFile.getValue(configName, "CacheActive");
        if (!BasicUtils.isEmptyOrNull(cacheActive)) {
            cacheConfig.setEnabled(Boolean.valueOf(cacheActive));
            revocationEntry.setDelegate(cacheConfig);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. cacheActive: " + cacheActive);
        }
        final String cacheSize = this.iniFile.getValue(configName, "CacheSize");
        if (!BasicUtils.isEmptyOrNull(cacheSize)) {
            cacheConfig.setMaxSize(new Integer(cacheSize));
            revocationEntry.setDelegate(cacheConfig);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. cacheSize: " + cacheSize);
        }
        final String cacheTime = this.iniFile.getValue(configName, "CacheTime");
        if (!BasicUtils.isEmptyOrNull(cacheTime)) {
            cacheConfig.setHours(new Integer(cacheTime));
            revocationEntry.setDelegate(cacheConfig);
            ConfigurableCertificateValidator.LOG.debug("Configuraci\u00f3n de revocaci\u00f3n [" + configName + "]. cacheTime: " + cacheTime);
        }
        return revocationEntry;
    }

    /**
     * Returns the certificate of the trusted CA that verifies the given certificate. If no CA
     * does, it throws CertificateException with code 2.
     */
    public ExtendedCertificate getIssuer(final ExtendedCertificate extendedCertificate) throws CertificateException {
        final RevocationConfig caConfig = this.findCaConfig(extendedCertificate);
        if (caConfig != null) {
            return caConfig.getCertificate();
        }
        ConfigurableCertificateValidator.LOG.info("Certificado no confiable: " + extendedCertificate.getSubjectDN().getName());
        throw new CertificateException(2, "Not trusted CA certificate: " + extendedCertificate.getIssuerDN().getName());
    }

    /**
     * Resolves the CA entry for a certificate. On a cache hit, it returns the entry at the stored
     * index without verifying again. On a miss, it tries each CA public key in array order and
     * caches the index of the first that verifies. Certificates that match no CA are not cached,
     * so every later lookup for them scans all CAs again.
     */
    private RevocationConfig findCaConfig(final ExtendedCertificate extendedCertificate) {
        if (extendedCertificate == null) {
            return null;
        }
        RevocationConfig revocationConfig = null;
        // The key is hashCode alone, so two certificates with equal hash codes share one cached CA
        // index.
        final Integer hashCode = extendedCertificate.hashCode();
        final Integer cachedIndex = (Integer)this.caIndexCache.get(hashCode);
        if (cachedIndex != null) {
            revocationConfig = this.config.getRevocationConfigs()[cachedIndex];
            ConfigurableCertificateValidator.LOG.debug("Certificado " + extendedCertificate.getSubjectDN().getName() + " emitido por [" + revocationConfig.getName() + "] " + revocationConfig.getCertificate().getSubjectDN().getName() + " - acierto cach\u00e9");
        }
        else {
            final RevocationConfig[] revocationConfigs = this.config.getRevocationConfigs();
            // The loop stops at the first CA that verifies, so the TrustedCAs order breaks ties.
            for (int index = 0; revocationConfigs != null && index < revocationConfigs.length && revocationConfig == null; ++index) {
                final RevocationConfig candidate = revocationConfigs[index];
                // The issuing CA is the one whose public key verifies the certificate
                try {
                    // verify throws when the key does not match. The empty catch below treats that
                    // as "not this CA" and moves on.
                    extendedCertificate.verify(candidate.getCertificate().getPublicKey());
                    revocationConfig = candidate;
                    ConfigurableCertificateValidator.LOG.debug("Certificado " + extendedCertificate.getSubjectDN().getName() + " emitido por [" + revocationConfig.getName() + "] " + revocationConfig.getCertificate().getSubjectDN().getName());
                    this.caIndexCache.put(hashCode, index);
                }
                catch (Exception ex) {}
            }
        }
        return revocationConfig;
    }

    /**
     * Returns the checkers of the issuing CA's entry. If no trusted CA verifies the certificate,
     * it throws CertificateException with code 2, the same as getIssuer.
     */
    public RevocationChecker[] getRevocationCheckers(final ExtendedCertificate extendedCertificate) throws CertificateException {
        final RevocationConfig caConfig = this.findCaConfig(extendedCertificate);
        if (caConfig != null) {
            return caConfig.getRevocationCheckers();
        }
        ConfigurableCertificateValidator.LOG.debug("No exite configuraci\u00f3n de revocaci\u00f3n para certificado con DN [" + extendedCertificate.getSubjectDN().getName() + "]");
        throw new CertificateException(2, "Not trusted CA certificate: " + extendedCertificate.getIssuerDN().getName());
    }

    /**
     * Unlike getIssuer, an unknown CA gives an empty array instead of an exception.
     */
    public ExtendedCertificate[] getSigners(final ExtendedCertificate extendedCertificate) throws CertificateException {
        final RevocationConfig caConfig = this.findCaConfig(extendedCertificate);
        if (caConfig != null) {
            return new ExtendedCertificate[] { caConfig.getCertificate() };
        }
        return new ExtendedCertificate[0];
    }

    /**
     * Flattens the OCSP signer certificates of all the issuing CA's revocation entries, in
     * priority order. The result is empty when no CA matches or the CA has no entries.
     */
    public ExtendedCertificate[] getCrossCertificates(final ExtendedCertificate extendedCertificate) throws CertificateException {
        final Vector<ExtendedCertificate> vector = new Vector<ExtendedCertificate>();
        final RevocationConfig caConfig = this.findCaConfig(extendedCertificate);
        final RevocationEntry[] entries = (caConfig != null) ? caConfig.getEntries() : null;
        for (int i = 0; entries != null && i < entries.length; ++i) {
            final ExtendedCertificate[] certificates = entries[i].getCertificates();
            for (int j = 0; j < certificates.length; ++j) {
                vector.add(certificates[j]);
            }
        }
        return vector.toArray(new ExtendedCertificate[vector.size()]);
    }

    /**
     * The argument is ignored. Every certificate gets the time-stamp certificates loaded from
     * TrustedTimeStampAlias.
     */
    public ExtendedCertificate[] getTrustedCertificates(final ExtendedCertificate extendedCertificate) throws CertificateException {
        return this.config.getTrustedCertificateArray();
    }

    public int getPolicyCode(final ExtendedCertificate extendedCertificate) {
        return 0;
    }

    /**
     * The level is chosen in this order: the general mode for a null certificate, the issuing CA's
     * own ValidationLevel when a trusted CA verifies the certificate, and otherwise the general
     * mode.
     */
    public CertificateFlags getValidityInfo(final ExtendedCertificate certificate) throws CertificateException {
        if (certificate == null) {
            ConfigurableCertificateValidator.LOG.debug("ValidationLevel general = " + this.config.getValidationMode());
            return this.parseValidationType(this.config.getValidationMode());
        }
        final RevocationConfig caConfig = this.findCaConfig(certificate);
        if (caConfig != null) {
            ConfigurableCertificateValidator.LOG.debug("ValidationLevel para certificado con DN [" + certificate.getSubjectDN().getName() + "] " + "de la CA [" + caConfig.getName() + "] = " + caConfig.getUri());
            return this.parseValidationType(caConfig.getUri());
        }
        ConfigurableCertificateValidator.LOG.debug("ValidationLevel general para certificado con DN [" + certificate.getSubjectDN().getName() + "] = " + this.config.getValidationMode());
        return this.parseValidationType(this.config.getValidationMode());
    }

    /**
     * Re-reads the ini at iniPath on every call and parses each section name as a distinguished
     * name. The first section that matches the subject DN, or is the same DN, supplies the value,
     * with defaultValue for a missing or null value. If no section matches, defaultValue is
     * returned. A missing file is rethrown as IniException with code 2.
     */
    public static String findConfigValueForCertificate(final String iniPath, final String subjectDn, final String key, final String defaultValue) throws IniException {
        String result = defaultValue;
        try {
            final DistinguishedName distinguishedName = new DistinguishedName(subjectDn);
            DistinguishedName sectionDn = null;
            final IniFile iniFile = new IniFile(iniPath);
            final Enumeration sections = iniFile.getSections();
            while (sections.hasMoreElements()) {
                final IniSection iniSection = (IniSection)sections.nextElement();
                final String name = iniSection.getName();
                sectionDn = new DistinguishedName(name);
                if (!distinguishedName.matches(sectionDn, false) && !distinguishedName.sameAs(sectionDn)) {
                    continue;
                }
                iniSection.getValue(key);
                final String value = iniFile.getValueOrDefault(name, key, defaultValue);
                if (value == null) {
                    return defaultValue;
                }
                return value;
            }
        }
        catch (FileNotFoundException ex) {
            throw new IniException(2, ex);
        }
        return result;
    }

    public long getNotBeforeTime(final ExtendedCertificate extendedCertificate) {
        return -1L;
    }

    /**
     * The ini has no tolerance setting, so time stamps get none.
     */
    public long getTimeTolerance(final ExtendedCertificate extendedCertificate) {
        return 0L;
    }

    /**
     * Evaluates to 300 minutes in milliseconds: 300 × 60 × 1000 = 18,000,000.
     */
    public long getNotAfterTime(final ExtendedCertificate extendedCertificate) {
        return 300L * 60L * 1000L;
    }

    /**
     * Returns the fallback level, not the ValidationLevel read from the ini.
     */
    public String getValidationLevel() {
        return this.defaultValidationLevel;
    }

    /**
     * Also overwrites the current general mode, replacing whatever level the ini set.
     */
    public void setValidationLevel(final String defaultValidationLevel) {
        this.defaultValidationLevel = defaultValidationLevel;
        this.config.setValidationMode(this.defaultValidationLevel);
    }

    /**
     * The validation date is the current time from DateFactory.
     */
    public Date getValidationDate() {
        return DateFactory.now();
    }

    /**
     * A real policy provider is built only when at least one policy was loaded. Otherwise,
     * policies are ignored.
     */
    public SignaturePolicyProvider getSignaturePolicy() throws SignaturePolicyValidatorException {
        if (this.config.getAttributes() != null && this.config.getAttributes().size() > 0) {
            return new SignaturePolicyProvider(this.config.getAttributes());
        }
        return new IgnoringPolicyProvider();
    }

    /**
     * Searches only enabled CAs, meaning those also listed in TrustedAAs. It returns the first CA
     * certificate that the attribute certificate's issuer matches, in TrustedCAs order, or null if
     * none matches.
     */
    public ExtendedCertificate getCertificateFor(final AttributeCertificate2 attributeCertificate2) throws CertificateException {
        final RevocationConfig[] revocationConfigs = this.config.getRevocationConfigs();
        if (revocationConfigs != null) {
            for (int i = 0; i < revocationConfigs.length; ++i) {
                final RevocationConfig revocationConfig = revocationConfigs[i];
                if (revocationConfig.isEnabled()) {
                    final ExtendedCertificate certificate = revocationConfig.getCertificate();
                    if (attributeCertificate2.getIssuer().match(certificate)) {
                        return certificate;
                    }
                }
            }
        }
        return null;
    }
}
