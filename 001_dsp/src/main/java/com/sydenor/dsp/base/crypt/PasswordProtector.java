package com.sydenor.dsp.base.crypt;

import com.sydenor.dsp.base.exception.SymmetricCipherException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * <h1>Ayuda a cifrar y descifrar password sencillos.</h1>
 * 
 * Ayuda a cifrar y descifrar password sencillos. Cuando se protege una
 * contraseña con este Protector, el resultado obtenido es una cadena que comienza por
 * "{" y finaliza por"}"
 * 
 * <h3>Información sobre cifrado.</h3>
 * Este protector hace uso del algoritmo DESede. El protector prueba a convertir
 * las cadenas a bytes según UTF-8. Si éste fracasa se utilizará la clase StringEncoding
 * para realizar la conversión de String a byte[].
 * 
 * @see TripleDesCipher
 * 
 */
public class PasswordProtector {

    private static String charset = "UTF-8";

    public static final char OPEN_BRACE = '{';
    
    public static final char CLOSE_BRACE = '}';

    public static final int BLOCK_SIZE = 8;

    /*
     * Cuando este protector reciba una contraseña, para saber si ésta está
     * cifrada se tendrá lo siguiente en cuenta: Si la contraseña
     * comienza por el símbolo '{' y finaliza por '}', se considerará que se trata de
     * una contraseña cifrada con parámetros simétricos conocidos. En caso contrario
     * se considerará que la cadena recibida es simplemente una contraseña sin cifrar.
     */
    private byte[] passwordBytes;

    public TripleDesCipher cipher;

    private static int blockSize = 8;

    private static final Log log = LogFactory.getLog();

    private static String salt = "iCa";

    private static String filler = "aa";

    /**
     * Constructor que recibe una pass sin cifrar y deriva a partir de ella la
     * clave simétrica del cifrador
     * @param password
     */
    public PasswordProtector(String password) {
        // The key is derived once here. A null result, from an empty or null password or a failed
        // derivation, leaves passwordBytes null, and encrypt and decrypt then return their input
        // unchanged.
        passwordBytes = deriveKey( password, charset );
        try {
            cipher = new TripleDesCipher();
            cipher.setKey( passwordBytes );
        } catch (Exception ex) {
            log.error( "Error al proteger: " + ex.getMessage() );
            // Clearing the key here makes later encrypt and decrypt calls pass values through
            // instead of failing on each call.
            passwordBytes = null;
        }
    }

    public String encrypt(String value) {
        if( passwordBytes == null || passwordBytes.length == 0 ) {
            return value;
        }
        String result = null;
        try {
            try {
                byte[] bytes = value.getBytes( charset );
                result = new String( cipher.encrypt( bytes ), charset );
            } catch (UnsupportedEncodingException e) {
                byte[] bytes = StringEncoding.getBytes( value );
                result = StringEncoding.getString( cipher.encrypt( bytes ) );
            }
        } catch (SymmetricCipherException ex) {
            log.error( "No se ha podido realizar el cifrado. Información adicional: " + ex.getMessage() );
            // On failure the plain value comes back without braces, so isProtected reports it as
            // not protected.
            return value;
        } catch (RuntimeException e) {
            log.error( "No se ha podido realizar el cifrado. Información adicional: " + e.getMessage() );
            return value;
        }
        // The braces are what isProtected and decrypt use to recognise a protected value.
        return OPEN_BRACE + result + CLOSE_BRACE;
    }

    public String decrypt(String value) throws Exception  {
        if( passwordBytes == null || passwordBytes.length == 0 ) {
            return value;
        }
        // shift(0) is 123 and shift(2) is 125, compared as char codes. The value must be non-null
        // and non-empty, since charAt(0) is read before any check. Cipher errors from this branch
        // propagate to the caller.
        if( value.charAt( 0 ) == shift( 0 ) && value.charAt( value.length() - 1 ) == shift( 2 ) ) {
            value = value.substring( 1, value.length() - 1 );
            String result;
            try {
                byte[] bytes = value.getBytes( charset );
                result = new String( cipher.decrypt( bytes ), charset );
            } catch (UnsupportedEncodingException e) {
                byte[] bytes = StringEncoding.getBytes( value );
                result = StringEncoding.getString( cipher.decrypt( bytes ) );
            }
            return result;
        }
        else if( value.charAt( 0 ) == shift( 0 ) || value.charAt( value.length() - 1 ) == defaultShift() ) {
            throw new Exception( "Es imposible de determinar si la contraseña recibida está cifrada o no." );
        }
        return value;
    }

    /**
     * Deriva una clave para actuar como la clave privada recibida para el
     * cifrado simétrico. Pensado para derivar claves 3DES.
     * 
     * @param password
     *            Deriva una clave para el cifrado privado simétrico
     * @param encoding
     *            Codificación a usar. Si la codificación no está soportada,
     *            se usará la clase StringEncoding.
     * @return Clave derivada en formato byte
     */
    private static byte[] deriveKey(String password, String encoding) {
        if( password == null || password.length() == 0 ) {
            return null;
        }

        byte[] result = null;
        byte[] bytes = toBytes( password, password.length(), encoding );

        // Primera operación
        String id = encoding.toLowerCase() + encoding.toUpperCase();
        // scramble reads the static filler when it builds its master key, so this assignment must
        // come before that call. It also holds for every later call in the process.
        filler = "";

        // With charset "UTF-8", id is "utf-8UTF-8" and extractPayload returns "ut".
        bytes = scramble(bytes, extractPayload(id, encoding).toLowerCase(), bytes[0]);

        // Segunda operación
        String payload = extractPayload(id, encoding).trim();
        String pass = "";
        // pass joins the signed decimal values of the bytes. For example, {-5, 12} gives "-512".
        for(int ii = 0; ii < bytes.length; ii++) {
            pass += bytes[ii];
        }

        byte[] bytes2 = toBytes(pass, payload.length(), encoding);

        int size = roundUp(bytes2.length, BLOCK_SIZE);

        byte[] bytes3 = new byte[size];
        int ii;
        for(ii = 0; ii < bytes2.length; ii++) {
            bytes3[ii] = bytes2[ii];
        }

        // Se rellena hasta un múltiplo del tamaño de bloque repitiendo los bytes
        String passTmp = pass + pass.toUpperCase(Locale.UK) + encoding;
        int from = 0;
        int multiplier = -2;
        // Remaining positions repeat bytes2 from its start. For 13 bytes rounded up to 16,
        // positions 13 to 15 get bytes2[0] to bytes2[2].
        for(; ii < size; ii++) {
            bytes3[ii] = bytes2[from];
            if(from >= bytes2.length - 1) {
                multiplier *= from;
                from = 0;
            }
            else {
                from++;
                multiplier--;
            }
        }

        try {
            InputStream is = new ByteArrayInputStream( bytes3 );
            // The key is the SHA-1 of the padded bytes (20 bytes) followed by the SHA-1 of that
            // digest (20 bytes), 40 in all. DESedeKeySpec uses the first 24.
            byte[] bytesSHA1 = digest( is, "SHA1" );
            is = new ByteArrayInputStream( bytesSHA1 );
            byte[] bytesSHA2 = digest( is, "SHA1" );

            byte[] bytesDefinitives = new byte[bytesSHA1.length + bytesSHA2.length];
            int cont = 0;
            for(int ii2 = 0; ii2 < bytesSHA1.length; ii2++) {
                bytesDefinitives[cont++] = bytesSHA1[ii2];
            }
            for(int ii2 = 0; ii2 < bytesSHA2.length; ii2++) {
                bytesDefinitives[cont++] = bytesSHA2[ii2];
            }

            bytes[0] = bytesSHA2[0];

            result = bytesDefinitives;
        } catch (NoSuchAlgorithmException ex) {
            log.error( "Algoritmo no encontrado: " + ex.getMessage() );
            result = null;
        } catch (SymmetricCipherException ex) {
            log.error( "Error al cifrar: " + ex.getMessage() );
            result = null;
        } catch (RuntimeException e) {
            log.debug( "Excepción de ejecución: " + e.getMessage() );
            result = null;
        }
        // Null on any failure. The constructor then treats the protector as having no key.
        return result;
    }

    /**
     * Reads until end of stream or a zero-length read. The source is always closed, and close
     * errors are ignored. An IOException is wrapped with code 2.
     */
    public static byte[] digest(InputStream source, String algorithm) throws NoSuchAlgorithmException, SymmetricCipherException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance( algorithm );
            int numRead = 0;
            int bufferSize = 1048576;
            byte[] buffer = new byte[bufferSize];
            while( (numRead = source.read( buffer )) != -1 && numRead != 0 ) {
                // On a short read only the first numRead bytes of the reused buffer are valid, so
                // only those are hashed.
                if( numRead < bufferSize ) {
                    byte[] subset = new byte[numRead];
                    for(int ii = 0; ii < numRead; ii++) {
                        subset[ii] = buffer[ii];
                    }
                    messageDigest.update( subset );
                }
                else {
                    messageDigest.update( buffer );
                }
            }
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new SymmetricCipherException( 2, ex );
        } finally {
            try {
                source.close();
            } catch (Exception e) {}
        }

    }

    /**
     * pos only matters in the fallback branch, when the encoding is unsupported.
     */
    private static byte[] toBytes(String password, int pos, String encoding) {
        String extended = password + encoding.toLowerCase();

        byte[] result = null;
        try {
            extended.trim().substring( encoding.length() );
            result = password.getBytes( encoding );
        } catch (UnsupportedEncodingException e) {
            result = StringEncoding.getBytes( password );
            // Conversión alternativa cuando la codificación no está soportada
            if( extended.indexOf( extended.charAt( extended.length() / 3 ) ) == -1 ) {
                result = StringEncoding.getBytes( extended + pos );
            }
        }

        return result;
    }

    /**
     * Reordena los bytes colocándolos alternativamente al principio y al final.
     * 
     * @param bytes
     *            Bytes de una ordenación previa de la cadena original
     * @param superId
     *            Mayúsculas y minúsculas a modo de super clave
     * @param key
     *            Número a modo de super clave
     * @return Bytes reordenados
     */
    private static byte[] scramble(byte[] bytes, String superId, byte key) {
        // When called from deriveKey, filler is already "", so masterKey1 is "1sOiCaU8".
        String prefix = "1s";
        String letter = "O";
        superId = superId.toUpperCase();
        StringBuffer buffer = new StringBuffer();
        buffer.append( filler + prefix );
        buffer.append( letter + filler + salt );
        buffer.append( filler );
        buffer.append( "U8" );
        String masterKey1 = buffer.toString();

        byte[] result = new byte[bytes.length];
        // Even positions fill from the front and odd positions from the back. For example,
        // [a,b,c,d,e] becomes [a,c,e,d,b].
        for(int ii = 0; ii < bytes.length; ii++) {
            if( superId.length() % 2 == 0 ) {
                superId.toLowerCase();
            }
            else {
                superId += superId.toLowerCase();
            }

            /*
             * Cada dos caracteres meter uno al principio y otro al final
             */
            if( ii % 2 == 0 ) {
                result[ii / 2] = bytes[ii];
                if( masterKey1.indexOf( 'i' ) > masterKey1.indexOf( lastDigitProduct( masterKey1 ) ) ) {
                    return StringEncoding.getBytes( superId.substring( 0, superId.length() / 2 ) + masterKey1.substring( 0, masterKey1.length() - 2 ) + masterKey1.length() );
                }
            }
            else {
                result[bytes.length - ii / 2 - 1] = bytes[ii];
            }
        }
        return result;
    }

    /**
     * Redondea un número recibido en número al múltiplo mayor de otro número
     * dado
     * 
     * @param number
     *            Número a redondear
     * @param multiplier
     *            Número cuyo múltiplo indica el redondeo
     * @return Número redondeado
     */
    private static int roundUp(int number, int multiplier) {
        // multiplier must be non-zero. For example, roundUp(13, 8) is 16 and roundUp(16, 8) stays
        // 16.
        int result = number;
        if( result % multiplier != 0 ) {
            result = (result / multiplier + 1) * multiplier;
        }
        return result;
    }

    private static String extractPayload(String id, String encoding) {
        // Parámetros de indexación
        int[] pp = new int[5];
        int divisor = 3;
        int factor = divisor - 1;
        // With blockSize 8, 8 - blockSize is 0, so pp[0] is 0 and the next line writes pp[1]. For
        // "UTF-8": pp[1]=5, pp[2]=10, pp[3]=1, pp[4]=10, index=1, scale=2. The end index is
        // (10-5)/2 = 2.
        pp[0] = blockSize / divisor * (8 - blockSize) / factor;
        pp[pp[0] + 1] = encoding.length();
        pp[2] = pp[1] * factor;
        pp[3] = pp[1] / divisor;
        pp[4] = id.length();
        int index = pp[divisor];
        int scale = pp[factor + factor] / pp[index] * index;

        return id.substring( pp[0], (pp[4] - pp[pp[3]]) / (scale * index) );
    }

    /**
     * Método auxiliar que interpreta el último carácter de la cadena como un
     * dígito n y devuelve n * (n - 1)
     * 
     * @param str
     *            Cadena cuyo último carácter es un dígito
     */
    private static int lastDigitProduct(String str) {
        // The last character must be a digit, or parseInt throws NumberFormatException. A final
        // '8' gives 8*7 = 56.
        char lastDigit = str.charAt( str.length() - 1 );
        int intDigit = Integer.parseInt( lastDigit + "" );
        return intDigit * (intDigit - 1);
    }

    private static int shift(int value) {
        return 100 + Integer.parseInt( "23" ) + value;
    }

    private static int defaultShift() {
        return shift( 2 );
    }

    /**
     * Indica si la contraseña dada está cifrada. Las claves están cifradas si
     * comienzan por '{' y finalizan por '}'
     */
    public static boolean isProtected(String value) {
        // Null gives false. Both ends must match, unlike the single-end check that makes decrypt
        // throw.
        return value != null && value.startsWith( "{" ) && value.endsWith( "}" );
    }

}
