package com.sydenor.dsp.module.cryptobrowser;

import com.sydenor.dsp.base.utils.StringEncoding;

/**
 * Utility class for CryptoBrowser
 */
public class CryptoBrowserUtil {

	/**
	 * String getter <br/>
	 * Returns strings in UTF8
	 * @param data bytes encoded in UTF8
	 * @return string in UTF8
	 */
	public static String getString(byte[] data) {
		// The charset name is fixed, so callers never choose an encoding; the reverse of getBytes
		// for any string.
		return StringEncoding.getString(data, "UTF-8");
	}

	/**
	 * String to bytes getter <br/>
	 * Returns UTF8 bytes of the string.
	 * @param string string in encoding UTF8
	 * @return string bytes in UTF8
	 */
	public static byte[] getBytes(String string) {
		return StringEncoding.getBytes(string, "UTF-8");
	}

}
