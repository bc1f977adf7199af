package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodExpiredException;
import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodNotYetValidException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.dnie.DnieKeyStoreEntryPoint;
import com.sydenor.dsp.module.motor.dnie.PrivateKeyRef;
import com.sydenor.dsp.module.motor.dnie.Terminals;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import es.gob.jmulticard.card.dnie.DnieCardException;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.ParseException;

/**
 * Almacén de certificados y claves del DNIe.
 */
public class DnieStore implements CertificateSource {

  private final Log log = LogFactory.getLog();

  /** Referencia al log (para uso desde métodos estáticos). */
  private static final Log staticLog = LogFactory.getLog();

  
  /**
   * Created by initStore and used by the credentials' sign methods; it stays null until the first
   * load.
   */
  DnieKeyStoreEntryPoint keyStoreEntryPoint = null;
  
  /** Certificado de firma DNIe. */
  private X509Certificate signCertificate = null;

  /** Referencia al certificado de autenticación. */
  private X509Certificate authCertificate = null;

  /** Referencia a la clave privada de firma DNIe. */
  private PrivateKeyRef signKeyRef = null;

  /** Referencia a la clave privada de autenticación. */
  private PrivateKeyRef authKeyRef = null;

  /**
   * When true, every successful signature sets loaded to false, so the card is read again before
   * the next operation.
   */
  private boolean forceReload = false;

  /**
   * While false, listKeyCertificates and getCredential call initStore first. It becomes true only
   * after both certificates and both key references have been read.
   */
  boolean loaded = false;

  private static DnieStore instance = null;

  /**
   * Returns the single shared store, creating it on first call. Every call clears the terminal
   * search cache and sets loaded to false, so the next listing or credential request reads the
   * card again. There is no synchronization, so concurrent first calls may each create an
   * instance.
   */
  public static DnieStore getInstance() {
    if (instance == null) {
      instance = new DnieStore();
    }

    // Reiniciamos la caché del motor
    Terminals.resetLastSearch();

    instance.loaded = false;
    return instance;
  }

  /** Constructor protegido. */
  protected DnieStore() {
   
  }

  /**
   * Inicia el almacén con los certificados del DNI.
   * 
   * @throws CryptoException
   *           Cuando no se puede inicializar.
   */
  private void initStore()
      throws CryptoException {
    // Any failure, including an Error, is wrapped as CryptoException code 3. In that case loaded
    // stays false, so the next call tries the load again.
    try {
      this.keyStoreEntryPoint = new DnieKeyStoreEntryPoint();
      
      signCertificate =
          (X509Certificate) this.keyStoreEntryPoint.getCertificate("CertFirmaDigital");
      // The key reference uses the same alias as its certificate, so each key stays paired with
      // its own certificate.
      signKeyRef = this.keyStoreEntryPoint.getKeyReference("CertFirmaDigital", null);
      authCertificate =
              (X509Certificate) this.keyStoreEntryPoint.getCertificate("CertAutenticacion");
      authKeyRef = this.keyStoreEntryPoint.getKeyReference("CertAutenticacion", null);

      loaded = true;
    }
    catch (Exception e) {
      throw new CryptoException(3,
          "DNIeStoreEnhanced", e);
    }
    catch (Throwable t) {
      throw new CryptoException(3,
          "DNIeStoreEnhanced", t);
    }
  }

  public ExtendedCertificate[] listCertificates()
      throws CryptoException {
    return listKeyCertificates();
  }

  /**
   * The name is ignored; the result is the same as listCertificates.
   */
  public ExtendedCertificate[] listCertificatesFor(String name)
      throws CryptoException {
    return listCertificates();
  }

  public ExtendedCertificate[] listKeyCertificates()
      throws CryptoException {
    try {
      if (!loaded)
        initStore();

      // Always two entries, signing certificate first and authentication second. A null
      // certificate is passed on to ExtendedCertificate.setState unchanged.
      return new ExtendedCertificate[] {
              ExtendedCertificate.from(signCertificate),
              ExtendedCertificate.from(authCertificate) };
    }
    catch (CertificateException e) {
      throw new CryptoException(5, "Lista de certificados", e);
    }
  }

  // El KeyStore del DNIe solo tiene las claves de autenticación y de firma.
  public Credential getCredential(final ExtendedCertificate requested)
      throws CryptoException {
    if (!loaded)
      initStore();

    // The match uses the cached certificate's equals against the requested one. If the load left
    // authCertificate null, this line throws NullPointerException.
    if (authCertificate.equals(requested)) {
      log.debug("Solicitando credencial de autenticaci\u00f3n");
      return new Credential(this) {
        private PrivateKeyRef keyReference = authKeyRef;
        {
          certificate = requested;
        }

        public byte[] sign(byte[] digest, DigestAlgorithm hashAlgorithm)
            throws CryptoException {
          DnieStore dnie = null;
          try {
            dnie = (DnieStore) this.getSource();

            // The digest is wrapped in a DigestInfo structure before the RSA operation, so the
            // card signs the encoded structure rather than the raw hash.
            byte[] encoded = CryptoUtils.encodeDigestInfo(digest, hashAlgorithm);

            // Key usage is checked before the card is touched, so a rejected certificate never
            // reaches the card.
            this.checkValidity();
            byte[] result = dnie.keyStoreEntryPoint.sign(encoded, "RSA", keyReference);

            // Con recarga forzada, el almacén se vuelve a cargar tras cada firma
            if (dnie.getForceReload())
              dnie.loaded = false;

            return result;
          }
          catch (Exception e) {
            // Cualquier excepción carga de nuevo el DNIe próximamente
            if (dnie != null) {
              // After any failure the store is marked for reload, so a removed or swapped card is
              // read again on the next use.
              dnie.loaded = false;
            }

            if (e instanceof DnieCardException) {
              // A card-removal error becomes CryptoException code 18; every other failure becomes
              // code 2. If the exception message is null, this line throws NullPointerException.
              if (e.getMessage().indexOf("SCARD_W_REMOVED_CARD") != -1) {
                throw new CryptoException(18);
              }
            }

            throw new CryptoException(2, e);
          }
        }

        // This credential cannot decrypt; the call always throws code 7.
        public byte[] decrypt(byte[] cipherText)
            throws CryptoException {
          throw new CryptoException(7,
              "Unsupported");
        }

        @Override
        public void checkValidity()
            throws CryptoException, ParseException, CertificateExpiredException,
            CertificateNotYetValidException,
            PrivateKeyUsagePeriodExpiredException,
            PrivateKeyUsagePeriodNotYetValidException,
            java.security.cert.CertificateException {
          // Validity here means key usage only; dates are not checked.
          super.checkKeyUsage();
        }
      };
    }
    else if (signCertificate.equals(requested)) {
      // Certificado de firma
      log.debug("Solicitando credencial de firma");
      // Same flow as the authentication credential, but it signs with the signing key.
      return new Credential(this) {
        private PrivateKeyRef keyReference = signKeyRef;
        {
          certificate = requested;
        }

        public byte[] sign(byte[] digest, DigestAlgorithm hashAlgorithm)
            throws CryptoException {
          DnieStore dnie = null;
          try {
            dnie = (DnieStore) this.getSource();

            byte[] encoded = CryptoUtils.encodeDigestInfo(digest, hashAlgorithm);

            this.checkValidity();
            byte[] result = dnie.keyStoreEntryPoint.sign(encoded, "RSA", keyReference);

            // Con recarga forzada, el almacén se vuelve a cargar tras cada firma
            if (dnie.getForceReload())
              dnie.loaded = false;

            return result;
          }
          catch (Exception e) {
            // Cualquier excepción carga de nuevo el DNIe próximamente
            if (dnie != null) {
              dnie.loaded = false;
            }

            if (e instanceof DnieCardException) {
              if (e.getMessage().indexOf("SCARD_W_REMOVED_CARD") != -1) {
                throw new CryptoException(18);
              }
            }

            throw new CryptoException(2, e);
          }
        }

        public byte[] decrypt(byte[] cipherText)
            throws CryptoException {
          throw new CryptoException(7,
              "Unsupported");
        }

        @Override
        public void checkValidity()
            throws CryptoException, ParseException, CertificateExpiredException,
            CertificateNotYetValidException,
            PrivateKeyUsagePeriodExpiredException,
            PrivateKeyUsagePeriodNotYetValidException,
            java.security.cert.CertificateException {
          super.checkKeyUsage();
        }
      };
    }
    else {
      log.debug("El certificado no es del DNIe");
      // Returns null rather than throwing when the certificate belongs to neither key.
      return null;
    }
  }

  public boolean hasPrivateKey(ExtendedCertificate certificate)
      throws CryptoException {
        // Unlike getCredential, this does not load the store. Before the first load both fields
        // are null, and the result depends on how certificate.equals treats null.
        return certificate.equals(authCertificate) || certificate.equals(signCertificate);
    
  }

  /**
   * Comprueba si hay alguna tarjeta inserta, esté o no accesible.
   * 
   * @return Verdadero si hay alguna tarjeta.
   * @throws CryptoException Si hay algún error.
   */
  public static boolean isCardPresent()
      throws CryptoException {
    try {
      // true buscaría solo un DNIe
      long terminal = DnieKeyStoreEntryPoint.getFirstTerminalWithCard(false);
      staticLog.debug("Primer terminal con tarjeta: " + terminal);

      // Reiniciamos la caché del motor
      Terminals.resetLastSearch();

      // The search cache is reset before returning, so later searches do not reuse this result.
      return terminal != -1;
    }
    catch (Exception e) {
      throw new CryptoException(5, e);
    }
  }

  /**
   * Comprueba si hay un DNIe inserto.
   * 
   * @return Verdadero si hay un DNIe.
   * @throws CryptoException Lanzada para indicar que ha ocurrido un error.
   */
  public static boolean isDnieInserted()
      throws CryptoException {
    try {
      long terminal = DnieKeyStoreEntryPoint.getFirstTerminalWithCard(true);
      staticLog.debug("Primer terminal con DNIe: " + terminal);
      
      // Reiniciamos la caché del motor
      Terminals.resetLastSearch();
      
      return terminal != -1;
    }
    catch (Exception e) {
      throw new CryptoException(5, e);
    }
  }
  
  public boolean getForceReload() {
    return forceReload;
  }

  /**
   * Turning the option on also marks the store for reload right away. Turning it off leaves the
   * loaded state as it is.
   */
  public void setForceReload(boolean forcereload) {
    this.forceReload = forcereload;
    if (forcereload)
      this.loaded = false;
  }
}
