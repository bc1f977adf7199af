/*
 * Converts a DSA signature between the 40-byte XML-DSIG form, r and s each as a 20-byte big-endian
 * field, and the DER form SEQUENCE { INTEGER r, INTEGER s }. Conversion to DER strips leading zero
 * bytes and adds a zero byte where the top bit is set; conversion back strips that padding and
 * right-aligns each value in its 20-byte half.
 */
package com.sydenor.dsp.module.motor.crypto.util;

import java.io.IOException;

/**
 * Esta clase convierte una firma DSA del formato XML-DSIG
 * al formato ASN.1 y viceversa.
 */
public class SignatureConverter {

    public static byte[] toAsn1Signature(byte[] xmlSignature) throws IOException {
        // XML Signature should be 40 bytes long
        if (xmlSignature.length != 40) {
            throw new IOException("Invalid XMLDSIG format of DSA signature");
        }


        // Afterwards i is the count of significant bytes of r; with two leading zeros i is 18.
        int i;
        for (i = 20; i > 0; i--) {
            if (xmlSignature[20 - i] != 0) {
                break;
            }
        }

        // A set top bit (negative as a signed byte) needs an extra leading 0x00 to keep the DER
        // INTEGER positive; the array's default zero supplies it.
        int j = i;
        if (xmlSignature[20 - i] < 0) {
            j++;
        }

        int k;
        for (k = 20; k > 0; k--) {
            if (xmlSignature[20 + 20 - k] != 0) {
                break;
            }
        }

        int l = k;
        if (xmlSignature[20 + 20 - k] < 0) {
            l++;
        }

        // Header is 0x30 and the total length, then 0x02 and j; the largest total is 4 + 21 + 21 =
        // 46, so every length fits in one byte.
        byte[] asnSignature = new byte[6 + j + l];
        asnSignature[0] = (byte) 0x30;
        asnSignature[1] = (byte) (4 + j + l);
        asnSignature[2] = (byte) 0x02;
        asnSignature[3] = (byte) j;

        // Right-aligns r in its j-byte field; with i 18 and j 19 the copy starts at index 5,
        // leaving index 4 as the zero pad.
        System.arraycopy(xmlSignature, (20 - i), asnSignature, (4 + j) - i, i);

        asnSignature[4 + j] = (byte) 0x02;
        asnSignature[5 + j] = (byte) l;

        System.arraycopy(xmlSignature, 20 + (20 - k), asnSignature,
                (6 + j + l) - k, k);

        return asnSignature;
    }


    /**
     * Reads the lengths of r and s from the DER length bytes, then skips leading zeros so each
     * value is at most 20 bytes.
     */
    public static byte[] fromAsn1Signature(byte[] asnSignature) throws IOException {
        int i;
        for (i = asnSignature[3]; i > 0; i--) {
            if (asnSignature[4 + asnSignature[3] - i] != 0) {
                break;
            }
        }
        int j;
        for (j = asnSignature[5 + asnSignature[3]]; j > 0; j--) {
            if (asnSignature[6 + asnSignature[3] + asnSignature[5 + asnSignature[3]] - j] != 0) {
                break;
            }
        }
        if ((asnSignature[0] != (byte) 0x30) ||
                (asnSignature[1] != asnSignature.length - 2) ||
                (asnSignature[2] != (byte) 0x02) ||
                (i > 20) ||
                (asnSignature[4 + asnSignature[3]] != (byte) 0x02) ||
                (j > 20)) {
            throw new IOException("Invalid ASN.1 format of DSA signature");
        }

        // New bytes are zero, so each value copied right-aligned into its 20-byte half is
        // left-padded with zeros.
        byte[] xmlSignature = new byte[40];
        System.arraycopy(asnSignature, 4 + asnSignature[3] - i, xmlSignature, 20 - i,
                i);
        System.arraycopy(asnSignature, 6 + asnSignature[3] +
                asnSignature[5 + asnSignature[3]] - j, xmlSignature, 40 - j, j);

        return xmlSignature;
    }
}
