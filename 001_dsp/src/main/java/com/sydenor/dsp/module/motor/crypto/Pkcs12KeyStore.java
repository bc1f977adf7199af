package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Implementación de un almacén en formato PKCS12.
 */
public final class Pkcs12KeyStore
  extends JceKeyStore
{

  static {
    // Registers this class under the name "PKCS12" when the class is loaded. Code that looks up
    // the type by name needs the class loaded first.
    JceKeyStore.registerKeyStore("PKCS12", Pkcs12KeyStore.class.getName());
  }

  public static Pkcs12KeyStore open(String fileName, char[] password)
    throws CryptoException,
      FileNotFoundException
  {
    // The store comes from the JceKeyStore cache, keyed by type and file, using the "BC" provider.
    // The cast assumes the registered class produced it.
    return (Pkcs12KeyStore) JceKeyStore.loadCachedKeyStore("PKCS12",
      fileName, password, "BC");
  }

  /**
   * Abre un almacén en formato PKCS12.
   * 
   * @param input
   *          Flujo con los datos contenedores del almacén.
   * @param password
   *          Contraseña de acceso al almacén.
   * @throws CryptoException
   *           Cuando se produce un error durante el proceso.
   */
  public Pkcs12KeyStore(InputStream input, char[] password)
    throws CryptoException
  {
    // Defaults to the "BC" provider.
    this(input, password, "BC");
  }

  /**
   * Abre un almacén en formato PKCS12.
   * 
   * @param input
   *          Flujo con los datos contenedores del almacén.
   * @param password
   *          Contraseña de acceso al almacén.
   * @param provider
   *          Proveedor de seguridad a emplear.
   * @throws CryptoException
   *           Cuando se produce un error durante el proceso.
   */
  public Pkcs12KeyStore(InputStream input, char[] password, String provider)
    throws CryptoException
  {
    super("PKCS12", input, password, provider);
  }
}
