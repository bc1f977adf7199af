package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.status.ResponderGroup;
import com.sydenor.dsp.module.motor.conn.ConnParams;
import com.sydenor.dsp.module.motor.conn.ConnectionConfig;
import com.sydenor.dsp.module.motor.conn.RemoteResourceDownloader;
import com.sydenor.dsp.module.motor.conn.cache.CrlCache;
import com.sydenor.dsp.module.motor.delegate.CacheConfig;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.Date;

/**
 * Implements the CRL status checker based on the Certificate CRLDistributionPoint field,
 * downloading the CRL from an HTTP URL, an LDAP URL or an entry of the configured LDAP directory.
 */
public class CdpCrlChecker extends CertificateStatusChecker {

    /**
     * Every constructor ends in the eight-argument one, which sets this to true, so the
     * directory-entry branch in getCrl and the LDAP part of getDescription apply to every
     * instance, even when ldapIp and ldapPort are null.
     */
    private transient boolean ldapConfigured = false;
    private transient Integer ldapPort = null;
    private transient String ldapIp = null;
    private transient String ldapPassword = null;
    private transient String ldapUser = null;
    private transient boolean onlyLdapConn = false;
    private String baseDn;
    /**
     * Cache settings handed unchanged to each CrlRequest built in getCrl.
     */
    private CacheConfig delegate;
    /**
     * Trust settings put into the ConnParams of each HTTP download.
     */
    private ConnectionConfig connectionConfig;
    private static final Log log = LogFactory.getLog();
    private boolean rewriteLdapUrl = true;

    /**
     * The shorter constructors fill the missing arguments with null and delegate down to the
     * eight-argument constructor.
     */
    public CdpCrlChecker(ExtendedCertificate[] signers, String baseDn) {
        this(signers, baseDn, null, null);
    }

    public CdpCrlChecker(ExtendedCertificate[] signers, String baseDn, String ldapIp, Integer ldapPort) {
        this(signers, baseDn, ldapIp, ldapPort, null, null);
    }

    public CdpCrlChecker(ExtendedCertificate[] signers, String baseDn, String ldapIp, Integer ldapPort, String ldapUser, String ldapPassword) {
        this(signers, baseDn, ldapIp, ldapPort, ldapUser, ldapPassword, null, null);
    }

    /**
     * Nothing is validated here; every LDAP and connection argument may be null, and the values
     * are only read when getCrl picks a branch.
     */
    public CdpCrlChecker(ExtendedCertificate[] signers, String baseDn, String ldapIp, Integer ldapPort, String ldapUser, String ldapPassword, ConnectionConfig connectionConfig, CacheConfig delegate) {
        super(signers);
        this.baseDn = baseDn;
        this.ldapIp = ldapIp;
        this.ldapPort = ldapPort;
        this.ldapUser = ldapUser;
        this.ldapPassword = ldapPassword;
        ldapConfigured = true;
        this.connectionConfig = connectionConfig;
        this.delegate = delegate;
    }

    /**
     * Read on each getCrl call, so a change affects later lookups on the same instance.
     */
    public void setOnlyLdapConn(boolean onlyLdapConn) {
        this.onlyLdapConn = onlyLdapConn;
    }

    /**
     * Returns the crl of the CDP of the certificate
     *
     * @param cert
     * @throws CRLException
     * @throws ConnectionException
     */
    @Override
    public CrlBase getCrl(ExtendedCertificate cert) throws CRLException, ConnectionException {
        CrlBase crl = null;
        String[] urls = null;
        ExtendedCertificate ec = null;
        try {
            // Both conversion failures, the module's CertificateException and the JDK one, become
            // CRLException code 2 naming the subject DN.
            ec = CertificateSearchEngine.toOwnCertificate((Certificate) cert);
            urls = ec.getCrlDistributionPoints();
        } catch (CertificateException ex) {
            throw new CRLException(2, cert.getSubjectDN().getName(), ex);
        } catch (java.security.cert.CertificateException ex) {
            throw new CRLException(2, cert.getSubjectDN().getName(), ex);
        }

        // A certificate without distribution points fails at once with code 2; no directory lookup
        // is tried, since that branch needs a point string.
        if ((urls == null) || (urls.length == 0)) {
            throw new CRLException(2, "CRLDistributionPoint not found. Certificate: " + cert.getSubjectDN().getName());
        }

        // found ends the loop at the first point whose CRL passes the expiry check; lastEx keeps
        // only the most recent connection failure, each later one replacing the earlier.
        boolean found = false;
        ConnectionException lastEx = null;
        String foundUrl = null;
        for (int i = 0; (i < urls.length) && (!found); i++) {
            try {
                foundUrl = urls[i];
                log.debug("Intentamos descarga de CRL con Distribution point: '" + foundUrl + "'");
                boolean isHttp = false;
                boolean isLdapUrl = false;
                try {
                    new URL(foundUrl);
                    log.debug("El distribution point instancia un 'URL'... ");
                    isHttp = true;
                } catch (Exception ex) {
                    log.debug("El distribution point NO instancia una 'URL'. Da una excepción: " + ex.toString());
                    if (!BasicUtils.isEmptyOrNull(foundUrl) && foundUrl.startsWith("ldap://")) {
                        log.debug("El distribution point instancia una 'URL LDAP'... ");
                        isLdapUrl = true;
                    } else {
                        log.debug("El distribution point NO instancia una 'URL LDAP'.");
                    }
                }
                // A fresh request per point, carrying the base DN, the issuer DN of the converted
                // certificate and the cache settings.
                CrlRequest request = new CrlRequest(baseDn);
                request.setIssuer(ec.getIssuerDN().getName());
                request.setDelegate(delegate);
                // A point that is neither URL kind is used as the name of an entry in the
                // configured directory, queried with the configured host, port and credentials.
                if (!isHttp && !isLdapUrl && ldapConfigured) {
                    log.debug("NO es una URL LDAP ni HTTP probamos con una entrada en LDAP.");
                    crl = CrlCache.downloadFromLdap(request, foundUrl, this.ldapIp, this.ldapPort, this.ldapUser, this.ldapPassword);
                    log.debug("Se ha descargado las CRL´s de Directorio LDAP ...");
                } else if (isLdapUrl) {
                    if (!onlyLdapConn) {
                        String ldapUrlCons = foundUrl;
                        // Rewriting keeps the path and query of the CDP URL and swaps in the
                        // configured host and port; a malformed LDAP URL throws
                        // MalformedURLException, which the generic catch logs before the next
                        // point is tried.
                        if (isRewriteLdapUrl()) {
                            log.debug("URL ldap CDP: " + foundUrl);
                            ldapUrlCons = buildLdapUrl(ldapUrlCons, ldapIp, ldapPort);
                            log.debug("URL ldap consulta: " + ldapUrlCons);
                        }
                        crl = CrlCache.downloadFromLdapUrl(request, ldapUrlCons, this.ldapUser, this.ldapPassword);
                        log.debug("Se ha descargado las CRL´s de LDAPURL ...");
                    } else {
                        log.debug("onlyLDAPConn: " + onlyLdapConn);
                    }
                } else if (isHttp) {
                    if (!onlyLdapConn) {
                        ConnParams params = new ConnParams();
                        params.setTrustConfig(connectionConfig);
                        // The timeout comes from the EAS_TSP_CRL_HTTP_CONNECTION_TIMEOUT system
                        // property, read anew for each HTTP point.
                        params.setTimeout(
                                RemoteResourceDownloader.getSystemPropertyInteger("EAS_TSP_CRL_HTTP_CONNECTION_TIMEOUT"));
                        crl = CrlCache.downloadFromUrl(request, foundUrl, params);
                        log.debug("Descarga de CRL desde URL ...");
                    } else {
                        log.debug("onlyLDAPConn: " + onlyLdapConn);
                    }
                }
                // crl is not reset per iteration, so a CRL from an earlier point that failed the
                // expiry check is checked again, and fails again, when the current point yields
                // nothing, for example a branch skipped under onlyLdapConn.
                if (crl != null) {
                    log.debug("Descarga de CRL de " + foundUrl);
                    // A CRL with no nextUpdate makes this call throw NullPointerException, which
                    // the generic catch logs before moving to the next point.
                    String stCaducidad = crl.getNextUpdate().toString();
                    log.debug("Fecha caducidad CRL: " + stCaducidad);

                    Date ahora = DateFactory.now();
                    // Expired means nextUpdate strictly before now, so a nextUpdate equal to now
                    // still passes; the code 3 CRLException is caught below, so expiry only logs
                    // and moves on to the next point.
                    if (crl.getNextUpdate().before(ahora)) {
                        throw new CRLException(3, "CRL caducada. Fecha caducidad CRL: '"
                                + stCaducidad + "' DN: '" + crl.getIssuerDN().getName()
                                + "'" + " fecha referencia: " + ahora);
                    }
                    found = true;
                }
            } catch (ConnectionException cex) {
                lastEx = new ConnectionException(cex.getCode(), "Download crl error, Certificate: "
                        + cert.getSubjectDN().getName(), cex);
                log.info("Error en la descarga de CRL de 'distribution point': "
                        + foundUrl + ", error: " + cex.getMessage());
            } catch (Exception ex) {
                log.info("Error en la descarga de CRL de 'distribution point': "
                        + foundUrl + ", error: " + ex.getMessage());
            }
            if (!found) {
                log.debug("Seguimos buscando la CRL en los demás Distribution Points.");
            }
        }//for

        // A crl is returned only if it passed the expiry check on some CDP.
        if (!found) {
            // With no CRL found, the last connection error wins over the generic code 2 error; if
            // every failure was of another kind, such as expiry, the caller sees only the generic
            // error.
            if (lastEx != null) {
                throw lastEx;
            }
            throw new CRLException(2, "Imposible descargar CRL de certificado: "
                    + cert.getSubjectDN().getName());
        }
        return crl;
    } //getCrl


    @Override
    public String getDescription() {
        // Since every constructor sets ldapConfigured, the LDAP part is always appended, printing
        // null for an unset host or port.
        String ldapInfo = "";
        if (ldapConfigured) {
            ldapInfo = ", ldap data: ip " + ldapIp + ", port " + ldapPort;
        }
        return "CRL in certificate CDP" + ldapInfo;
    }

    /**
     * Verifica
     * <ul>
     * <li>-emisor CRL (by issuerNameHASH)
     * <li>-comprobando form certificate to verify , serial
     * </ul>
     *
     * @param certificate_status_request
     * @throws CRLException
     */
    @Override
    public void checkStatus(ResponderGroup certificate_status_request) throws CRLException, ConnectionException {
        boolean verificarCaducidad = false;
        verifyCrls(certificate_status_request, getCrls(), verificarCaducidad);
    }

    @Override
    public CrlBase[] getCrls() throws CRLException, ConnectionException {
        throw new UnsupportedOperationException("No se debe realizar llamada alguna a esta función");
    }

    private String buildLdapUrl(String ldapUrlCdp, String ipConfig, Integer portConfig) throws MalformedURLException {
        if ((ipConfig == null) && (portConfig == null)) {
            return ldapUrlCdp;
        }
        String ldapPrefix = "ldap://";
        //Tomamos l URL LDAP de Ruta de consulta a partir de la URL LDAP CDP pero sustituyendo su IP y puerto
        //Componemos la URL con nuestra IP y Puerto configurados de LDAP CRL
        String lpOriginal = ldapUrlCdp.substring(0, ldapPrefix.length());
        //si se trata de una ldap url válida (empieza por 'ldap://')
        if (lpOriginal.equalsIgnoreCase(ldapPrefix)) {
            String resto = ldapUrlCdp.substring(ldapPrefix.length());
            // Without a '/' after the host there is no path to keep, so the URL is rejected.
            if (resto.indexOf("/") != -1) {
                //IP/puerto sólo
                String infoIpPuerto = resto.substring(0, resto.indexOf("/"));
                //Ruta de consulta partiendo de la posición del primero '/'
                String rutaConsulta = resto.substring(resto.indexOf("/"));
                String ipOriginal = null;
                String puertoOriginal = null;
                if (infoIpPuerto.indexOf(":") == -1) {
                    //solo la IP
                    ipOriginal = infoIpPuerto;
                } else {
                    //IP/puerto
                    ipOriginal = infoIpPuerto.substring(0, infoIpPuerto.indexOf(":"));
                    // Everything after the first ':' is taken as the port text, without checking
                    // that it is numeric.
                    puertoOriginal = infoIpPuerto.substring(infoIpPuerto.indexOf(":") + 1);
                }
                // An empty ipConfig keeps the CDP host even when a port is configured.
                if (!BasicUtils.isEmptyOrNull(ipConfig)) {
                    ipOriginal = ipConfig;
                }
                if (portConfig != null) {
                    puertoOriginal = portConfig.toString();
                }

                StringBuffer sb = new StringBuffer();
                // The prefix is reused as found in the CDP, so its letter case is kept.
                sb.append(lpOriginal);//LDAP protocol
                sb.append(ipOriginal);//IP
                // With neither an original nor a configured port, no colon is written.
                if (puertoOriginal != null) {
//PUERTO
                    sb.append(":");
                    sb.append(puertoOriginal);
                }
                sb.append(rutaConsulta);//Resto (/Ruta consulta)
                return sb.toString();
            } else {
                throw new MalformedURLException("Invalid LDAP URL CDP: " + ldapUrlCdp);
            }
        } else {
            throw new MalformedURLException(ldapUrlCdp);
        }
    }

    public boolean isRewriteLdapUrl() {
        return rewriteLdapUrl;
    }

    public void setRewriteLdapUrl(boolean rewriteLdapUrl) {
        this.rewriteLdapUrl = rewriteLdapUrl;
    }

}
