/*
 * Encrypts and decrypts byte arrays with Triple DES in CBC mode, under a key the caller supplies
 * and a fixed zero-filled IV. A caller builds the object, calls setKey, then calls encrypt and
 * decrypt as often as needed. Every call builds a fresh Cipher from the stored key and iv, so no
 * cipher state carries from one call to the next. encrypt adds its own length-marker padding,
 * encrypts, then passes the result through ByteUtils.encode; decrypt undoes these steps in reverse
 * order. Every failure, checked or runtime, is logged and rethrown as SymmetricCipherException.
 */
package com.sydenor.dsp.base.crypt;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.SymmetricCipherException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES encryption.
 * 
 * <pre>
 * try {
 *   TripleDesCipher des = new TripleDesCipher();
 *   des.setKey(&quot;this is a key to use to encrypt this string &quot;.getBytes());
 *   byte[] secret = des.encrypt(&quot;this is a string to encrypt&quot;.getBytes());
 *   byte[] decoded = des.decrypt(secret);
 *   System.out.println(&quot;String decoded: &quot; + new String(decoded));
 * } catch (Exception e) {
 *   e.printStackTrace();
 * }
 * </pre>
 */
public final class TripleDesCipher {

    /**
     * The cipher adds its own PKCS5 padding on top of the marker padding that encrypt builds, so
     * decrypt has to remove both layers in the opposite order.
     */
    private static final transient String TRANSFORM = "DESede/CBC/PKCS5Padding";

    private static final transient String GEN_ALGORITHM = "DESede";

    private static final transient int BLOCK_SIZE = 8;

    /**
     * setKey must supply at least 24 bytes, since DESedeKeySpec throws InvalidKeyException for
     * shorter keys, and that surfaces from encrypt and decrypt as SymmetricCipherException.
     */
    private transient byte[] key = StringEncoding.getBytes( "0" );

    /**
     * Built once in the constructor and shared by encrypt and decrypt; CBC only round-trips when
     * both sides use the same IV.
     */
    private transient IvParameterSpec iv = null;

    /** Logger de la clase */
    private static final Log log = LogFactory.getLog();

    /**
     * Construye el cifrador
     * 
     * @throws Exception
     */
    public TripleDesCipher() throws Exception {
        // Builds the eight-byte IV that DES CBC requires. Every instance gets the same zero-filled
        // block, so data encrypted by one instance decrypts with any other instance that holds the
        // same key.
        byte[] data = new byte[8];
        for(int ii = 0; ii < BLOCK_SIZE; ii++) {
            data[ii] = (byte) 0;
        }
        iv = new IvParameterSpec( data );
    }

    /**
     * Establece la clave de cifrado/decifrado
     * 
     * @param key
     *            clave
     */
    public void setKey(byte[] key) {
        // Stores the caller's array reference as given, so later changes to that array affect
        // later calls. DESedeKeySpec reads only the first 24 bytes, so any bytes beyond those are
        // ignored.
        this.key = key;
    }

    /**
     * Cifra los datos tras introducirlos como parametro
     * 
     * @param data
     *            Bytes a cifrar
     * @return Bytes cifrados bajo el algoritmo 3DES
     * @exception SymmetricCipherException
     *                Cuando surge un problema con el cifrado
     */
    public byte[] encrypt(byte[] data) throws SymmetricCipherException {
        SecretKeySpec sks = null;
        DESedeKeySpec desKeySpec = null;
        Cipher cipher = null;
        byte[] encryptedData = null;
        try {
            String transform = TRANSFORM;
            cipher = Cipher.getInstance( transform );
            desKeySpec = new DESedeKeySpec( key );
            sks = new SecretKeySpec( desKeySpec.getKey(), GEN_ALGORITHM );

            long dataLength = data.length;
            // nPadding always lies between 1 and 8, and data already on a block boundary gets a
            // full extra block. Example: 29 bytes gives 8 - 5 = 3, so pddata is 32 bytes long, its
            // last byte is 3 and the two bytes before it stay zero.
            int nPadding = BLOCK_SIZE - (int) (dataLength % BLOCK_SIZE);
            byte[] pddata = new byte[(int) dataLength + nPadding];
            pddata[pddata.length - 1] = (byte) nPadding;
            System.arraycopy( data, 0, pddata, 0, (int) dataLength );
            cipher.init( Cipher.ENCRYPT_MODE, sks, iv );

            // pddata is already a multiple of 8, so PKCS5Padding appends one more full block; the
            // 32-byte example encrypts to 40 bytes before encoding.
            byte[] doFinal = cipher.doFinal( pddata );
            encryptedData = ByteUtils.encode( doFinal );
        } catch (NoSuchAlgorithmException e) {
            // Each failure is logged and then wrapped. encrypt uses code 2 for a missing algorithm
            // or a bad IV parameter and code 3 for everything else, including runtime errors such
            // as a null data array.
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 2, e );
        } catch (NoSuchPaddingException e) {
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 3, e );
        } catch (InvalidKeyException e) {
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 3, e );
        } catch (InvalidAlgorithmParameterException e) {
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 2, e );
        } catch (IllegalBlockSizeException e) {
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 3, e );
        } catch (BadPaddingException e) {
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 3, e );
        } catch (EncodingException e) {
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 3, e );
        } catch (RuntimeException e) {
            log.error( "Problema al cifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 3, e );
        } finally {
            cipher = null;
            sks = null;
            desKeySpec = null;
        }
        return encryptedData;
    }

    /**
     * Decifra los datos de entrada
     * 
     * @param data
     *            Datos a decifrar
     * @return Bytes decifrados según la clave simétrica introducida
     * @exception SymmetricCipherException
     *                Cuando surge un problema con el cifrado
     */
    public byte[] decrypt(byte[] data) throws SymmetricCipherException {
        SecretKeySpec sks = null;
        DESedeKeySpec desKeySpec = null;
        Cipher cipher = null;
        byte[] decryptedData = null;

        try {
            cipher = Cipher.getInstance( TRANSFORM );
            desKeySpec = new DESedeKeySpec( key );
            sks = new SecretKeySpec( desKeySpec.getKey(), GEN_ALGORITHM );

            // Reverses the ByteUtils.encode step at the end of encrypt, so the raw ciphertext can
            // be deciphered.
            byte[] decifradoTmp = ByteUtils.decode( data );
            cipher.init( Cipher.DECRYPT_MODE, sks, iv );
            // doFinal strips the PKCS5 block, which leaves the marker-padded plaintext whose last
            // byte holds the padding count.
            byte[] decifrado = cipher.doFinal( decifradoTmp );
            // Example: 32 bytes ending in 3 yield 29 data bytes. If the last byte is negative or
            // larger than the array, the allocation or the copy throws a runtime exception, which
            // is reported as code 1.
            int nPadding = decifrado[decifrado.length - 1];
            int dataLength = decifrado.length - nPadding;
            decryptedData = new byte[dataLength];
            System.arraycopy( decifrado, 0, decryptedData, 0, dataLength );
        } catch (NoSuchAlgorithmException e) {
            // decrypt reports code 2 only for a missing algorithm and code 1 for every other
            // failure, which differs from the mapping in encrypt.
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 2, e );
        } catch (NoSuchPaddingException e) {
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 1, e );
        } catch (InvalidKeyException e) {
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 1, e );
        } catch (EncodingException e) {
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 1, e );
        } catch (InvalidAlgorithmParameterException e) {
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 1, e );
        } catch (IllegalBlockSizeException e) {
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 1, e );
        } catch (BadPaddingException e) {
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 1, e );
        } catch (RuntimeException e) {
            log.error( "Problema al descifrar. Info: " + e.getMessage() );
            throw new SymmetricCipherException( 1, e );
        } finally {
            cipher = null;
            sks = null;
            desKeySpec = null;
        }
        return decryptedData;
    }

    /**
     * Método con propósito de debug
     */
    public static void main(String[] args) {
        TripleDesCipher des = null;
        byte[] rawCipher = null;
        byte[] decoded = null;

        try {

            des = new TripleDesCipher();
            // Round-trips a sample string under a 24-character key to check that decrypt restores
            // what encrypt produced. Any failure prints its class, message and stack trace.
            des.setKey( StringEncoding.getBytes( "123456789012345678901234" ) );

            rawCipher = des.encrypt( StringEncoding.getBytes( "Esto es una prueba de cifrado" ) );
            System.out.println( "CIFRADO: " + StringEncoding.getString( rawCipher ) );

            decoded = des.decrypt( rawCipher );
            System.out.println( "DESCIFRADO: " + StringEncoding.getString( decoded ) );

        } catch (Exception e) {
            System.err.println( e.getClass().getName() );
            System.err.println( e.toString() );
            System.err.println( e.getMessage() );
            e.printStackTrace();
        }
    }
}
