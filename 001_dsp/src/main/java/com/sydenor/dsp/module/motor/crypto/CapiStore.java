package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CapiException;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Certificate source backed by the operating system CAPI stores through JNI. Every lookup requires
 * initialize() to have set safePointer; while it is 0, calls fail with error 5, or error 4 from
 * getCredential.
 */
public final class CapiStore implements CertificateSource
{

    /**
     * Log
     */
    private Log log = LogFactory.getLog();

    /**
     * Puntero del store
     */
    private transient long safePointer = 0;

    /**
     * Bandera que indica si se va a comprobar que tenga clave privada
     */
    private boolean verifyPrivateKey = true;

    /**
     * Obtiene la lista completa de certificados del SO
     * 
     * @see CertificateSource#listCertificates()
     */
    public ExtendedCertificate[] listCertificates() throws CryptoException
    {
        log.debug("Recuperando lista completa de certificados");
        if (0 == safePointer)
        {
            throw new CryptoException(5);
        }
        // Native code returns null for no certificates. This is mapped to an empty array so
        // callers never get null from this method.
        byte[][] bytes = getAllCertificatesJNI(safePointer);
        if (null == bytes)
        {
            log.debug("No se han encontrado certificados de procedencia nativa");
            return new ExtendedCertificate[0];
        }
        log.debug("Número de certificados de procedencia nativa: " + bytes.length);
        ExtendedCertificate certificate;
        List certificates = new ArrayList();
        for (int i = 0; i < bytes.length; i++)
        {
            // Null entries from native code and entries that cannot be parsed are skipped. The
            // result can be shorter than the native array.
            if (null == bytes[i])
            {
                log.debug("Un binario de certificado de procedencia nativa es null");
                continue;
            }
            log.debug("Longitud del binario del certificado: " + bytes[i].length);
            certificate = parseCertificate(bytes[i], i);
            if (certificate != null)
            {
                log.debug("Incluimos certificado en lista de certificados disponibles: "
                        + certificate.getSubjectDN().getName());
                certificates.add(certificate);
            }
        }
        log.debug("Final de listado de certificados: " + certificates.size());
        return (ExtendedCertificate[]) certificates.toArray(new ExtendedCertificate[0]);
    }

    /**
     * Obtiene la lista de llaveros / keystores custom del SO
     * 
     * @see CertificateSource#listCertificatesFor(String)
     */
    public ExtendedCertificate[] listCertificatesFor(final String p_storeName) throws CryptoException
    {
        log.debug("getCertificateListFromKeyStore Inicio");

        ExtendedCertificate[] cert = null;
        log.debug("Se buscan los certs de " + p_storeName);

        if (0 == safePointer)
        {
            throw new CryptoException(5);
        }

        // Store names are matched without regard to case. Unknown names go through unchanged as a
        // native store name.
        if (p_storeName.equalsIgnoreCase("USER_CERTS"))
        {

            cert = listKeyCertificates();

        }
        else if (p_storeName.equalsIgnoreCase("CA_CERTS"))
        {
            int tamMy = 0;
            int tamRoot = 0;

            // CA and ROOT results are concatenated in that order. Duplicates across the two stores
            // are kept.
            ExtendedCertificate[] certMy = listKeyStoreCertificates("CA");
            ExtendedCertificate[] certRoot = listKeyStoreCertificates("ROOT");

            cert = new ExtendedCertificate[certMy.length + certRoot.length];

            //obtenemos un array concatenando los dos de entrada
            int c = 0;
            for (int kc = 0; kc < certMy.length; kc++)
            {
                cert[c] = certMy[kc];
                c++;
            }

            for (int kc = 0; kc < certRoot.length; kc++)
            {
                cert[c] = certRoot[kc];
                c++;
            }

        }
        else if (p_storeName.equalsIgnoreCase("OTHER_CERTS"))
        {

            cert = listKeyStoreCertificates("AddressBook");

        }
        else if (p_storeName.equalsIgnoreCase("ALL_CERTS"))
        {
            // ALL_CERTS filters out unparseable entries, but the per-store paths below do not.
            cert = listCertificates();
        }
        else if (p_storeName.equalsIgnoreCase("USER_AND_OTHER_CERTS"))
        {

            int tamMy = 0;
            int tamOther = 0;

            // Unlike USER_CERTS, this reads MY without the private-key filter from
            // verifyPrivateKey.
            ExtendedCertificate[] certMy = listKeyStoreCertificates("MY");
            ExtendedCertificate[] certOther = listKeyStoreCertificates("AddressBook");

            cert = new ExtendedCertificate[certMy.length + certOther.length];

            //obtenemos un array concatenando los dos de entrada
            int c = 0;
            for (int kc = 0; kc < certMy.length; kc++)
            {
                cert[c] = certMy[kc];
                c++;
            }

            for (int kc = 0; kc < certOther.length; kc++)
            {
                cert[c] = certOther[kc];
                c++;
            }

        }
        else
        {

            cert = listKeyStoreCertificates(p_storeName);
        }

        return cert;
    }

    private ExtendedCertificate[] listKeyStoreCertificates(final String p_keyStore) throws CryptoException
    {

        log.debug("Se van a buscar los certificados de " + p_keyStore);
        log.debug("getCertificateListFromKeyStoreCAPI");
        ExtendedCertificate[] cert = null;

        if (0 == safePointer)
        {
            throw new CryptoException(5);
        }

        byte[][] bytes = getAllCertificatesFromKeyStoreJNI(safePointer, p_keyStore);

        //si no encontramos nada
        if (null == bytes)
        {
            log.debug("No se han encontrado certificados en " + p_keyStore);
            cert = new ExtendedCertificate[0];
        }
        else
        {

            // Obtenemos el numero de cetificados
            cert = new ExtendedCertificate[bytes.length];

            for (int i = 0; i < cert.length; i++)
            {

                // Entries that fail to parse stay as null slots in the array, so callers of the
                // store-based listings must expect null elements.
                cert[i] = parseCertificate(bytes[i], i);

            }

            log.debug("getCertificateListFromKeyStore Final");

        }
        return cert;
    }

    /**
     * Devuelve una credencial CAPI asociada al certificado indicado.
     * 
     * @see CertificateSource#getCredential(ExtendedCertificate)
     */
    public Credential getCredential(final ExtendedCertificate certificate)
            throws CryptoException
    {
        if (0 == safePointer || null == certificate)
        {
            throw new CryptoException(4);
        }
        // Each call logs in through native code again and returns a new credential. No credential
        // is cached.
        return new CapiCredential(this, safePointer, certificate);
    }

    /**
     * No se hace nada.
     * 
     * @see CertificateSource#close()
     */
    public void close()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see CertificateSource#hasPrivateKey(ExtendedCertificate)
     */
    public boolean hasPrivateKey(ExtendedCertificate certificate) throws CryptoException
    {
        if (0 == safePointer || null == certificate)
        {
            throw new CryptoException(5);
        }

        try
        {
            // The certificate is identified to native code only by its DER encoding.
            return havePrivateKeyJNI(safePointer, certificate.getEncoded());
        }
        catch (CertificateEncodingException e)
        {
            throw new CryptoException(5);
        }
    }

    /**
     * @see CertificateSource#isLoginRequired()
     */
    public boolean isLoginRequired()
    {
        return false;
    }

    /**
     * Obtiene los certificados del almacén MY; si verifyPrivateKey está activo, solo
     * los que tienen almacenadas sus correspondientes claves privadas.
     * 
     * @see CertificateSource#listKeyCertificates()
     */
    public ExtendedCertificate[] listKeyCertificates() throws CryptoException
    {
        log.debug("Listando certificados ¿con clave privada?: " + verifyPrivateKey);
        if (0 == safePointer)
        {
            throw new CryptoException(5);
        }
        // With verifyPrivateKey set to false, every MY certificate is returned, whether or not it
        // has a key.
        byte[][] bytes = getAllCertificatesMYWithKeyJNI(safePointer, this.verifyPrivateKey);
        if (null == bytes)
        {
            log.debug("No se han encontrado certificados de procedencia nativa");
            return new ExtendedCertificate[0];
        }
        log.debug("Número de certificados de procedencia nativa: " + bytes.length);
        ExtendedCertificate certificate;
        List certificates = new ArrayList();
        for (int i = 0; i < bytes.length; i++)
        {
            if (null == bytes[i])
            {
                log.debug("Un binario de certificado de procedencia nativa es null");
                continue;
            }
            log.debug("Longitud del binario del certificado: " + bytes[i].length);
            certificate = parseCertificate(bytes[i], i);
            if (certificate != null)
            {
                log.debug("Incluimos en lista de certificados el certificado: "
                        + certificate.getSubjectDN().getName());
                certificates.add(certificate);
            }
        }
        log.debug("Final de listado de certificados: " + certificates.size());
        return (ExtendedCertificate[]) certificates.toArray(new ExtendedCertificate[0]);
    }

    /**
     * @see CertificateSource#initialize(String)
     */
    public void initialize(String arg) throws CapiException
    {
        log.debug("Comienza la inicialización");

        try {
            // initialize can be called again, and each call replaces the pointer without releasing
            // the previous one. A missing native library becomes CapiException 1.
            safePointer = initJNI();
        } catch (UnsatisfiedLinkError e) {
            throw new CapiException(1, e.getMessage());
        } 
        log.debug("Final de inicialización");
    }

    /**
     * Indica si al listar los certificados del almacén MY se comprueba que tengan
     * clave privada (ver listKeyCertificates).
     * 
     * @param verifyKey
     */
    public void setVerifyPrivateKey(boolean verifyKey)
    {
        log.debug("Nuevo valor para verificar existencia de clave privada en almacén IE: " + verifyKey);
        this.verifyPrivateKey = verifyKey;
    }

    /**
     * Convierte un byte[] en un certificado.
     * 
     * @param p_byte
     * @return
     */
    private ExtendedCertificate parseCertificate(byte[] p_byte, int p_index)
    {
        ExtendedCertificate certificate = null;
        try
        {
            //try 1
            try
            {
                certificate = ExtendedCertificate.from(p_byte);
                log.debug("Instancia de certificado correcta: " + certificate.getSubjectDN().getName());
            }
            catch (Exception e1)
            {
                log.error("Problema 1 al instanciar un certificado de procedencia nativa: " + e1.getMessage());

                /*
                 * Si el binario del certificado termina en ceros, se recortan y se vuelve
                 * a intentar instanciar el certificado.
                 */
                int validLength = 0;
                //try 2
                try
                {
                    // Trimming is only tried when the last byte is zero. For example, 5 content
                    // bytes followed by 3 zeros give validLength 4 and a copy of 5 bytes.
                    if (p_byte[p_byte.length-1] == 0)
                    {
                        // Buscamos el último carácter diferente de cero
                        for (validLength = p_byte.length - 1; validLength >= 0 && p_byte[validLength] == 0; validLength--);
                        // Comprobamos que existan ceros al final del array y que el último no sea el offset del array
                        if (validLength + 1 < p_byte.length)
                        {
                            byte[] nuevo = new byte[validLength + 1];
                            System.arraycopy(p_byte, 0, nuevo, 0, validLength + 1);
                            certificate = ExtendedCertificate.from(nuevo);
                        }
                    }
                }
                catch (Exception e2)
                {
                    log.error("Problema 2 al instanciar un certificado de procedencia nativa: " + e2.getMessage());
                    //try 3
                    try
                    {
                        // This retry keeps one trailing zero, in case the content really ends in
                        // 0x00. With 5 content bytes and 3 trailing zeros that is 6 bytes. If
                        // attempt 2 was skipped because the input had no trailing zero, this
                        // attempt and the next do not run.
                        if (validLength + 2 < p_byte.length)
                        {
                            byte[] nuevo = new byte[validLength + 2];
                            System.arraycopy(p_byte, 0, nuevo, 0, validLength + 2);
                            certificate = ExtendedCertificate.from(nuevo);
                        }
                    }
                    catch (Exception e3)
                    {
                        log.error("Problema 3 al instanciar un certificado de procedencia nativa: " + e3.getMessage());
                        // try 4
                        try
                        {
                            // Problema con el dnie. Si cogemos el binario en base64 ya funciona.
                            certificate = ExtendedCertificate.from(ByteUtils.decodeBase64(ByteUtils.encodeBase64(p_byte)));
                        }
                        catch (Exception e4)
                        {
                            log.error("Problema 4 al instanciar un certificado de procedencia nativa: " + e4.getMessage());

                        }
                    }
                }
            }
        }
        catch (Throwable p)
        {
            /*
             * Fallos durante el parseo
             */
            log.error("Problema genérico al instanciar un certificado: " + p.getMessage());
        }

        if (certificate == null)
        {
            log.debug("No ha sido posible instanciar el certificado en indice: " + p_index);
            try
            {
                // Escribimos el binario del certificado en el log
                String[] lineas = StringUtils.splitByLength(StringEncoding
                        .getString(ByteUtils.encodeBase64(p_byte)), 64);
                for (int i = 0; i < lineas.length; i++)
                {
                    log.error(lineas[i]);
                }
            }
            catch (Exception et)
            {
                log.error("Error realizando escritura de certificado en log.error: " + et.getMessage());
            }
        }

        return certificate;
    }

    /**
     * @param enginePointer
     * @return Obtiene todos los certificados del SO
     */
    private native static byte[][] getAllCertificatesJNI(final long enginePointer);

    /**
     * @param enginePointer
     * @param keyStore
     * @return Obtiene todos los certificados del SO cuya localización es p_keyStore
     */
    private native static byte[][] getAllCertificatesFromKeyStoreJNI(final long enginePointer, final String p_keyStore);

    /**
     * @param enginepointer
     * @return Obtiene todos los certificados que tienen clave privada del SO
     */
    private native static byte[][] getAllCertificatesWithKeyJNI(final long enginepointer);

    /**
     * @param enginepointer
     * @return Obtiene los certificados del almacén MY, con clave privada si así se indica
     */
    private native static byte[][] getAllCertificatesMYWithKeyJNI(final long enginepointer, final boolean p_withPrivateKey);

    /**
     * inicialización del proceso nativo
     * 
     * @return Puntero del store
     */
    private native static long initJNI();

    /**
     * 
     * @param enginepointer
     * @param p_encodedCert
     * @return True si el certificado tiene clave privada
     */
    private native static boolean havePrivateKeyJNI(final long enginepointer, final byte[] p_encodedCert);
}
