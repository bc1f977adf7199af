/*
 * Static helpers for the native messaging channel: converting between an int and a 4-byte
 * little-endian length prefix, and formatting a bracketed timestamp label.
 */
package com.sydenor.dsp.module.cryptobrowser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class for calculation purpose
 *
 */
public abstract class MsgChanel {

	/**
	 * Lowest byte first: 300 gives {44, 1, 0, 0}.
	 */
	public static final byte[] getBytes( int length ) {
        byte[] result = new byte[4];
        result[0] = (byte) (length & 255);
        result[1] = (byte) ((length >> 8) & 255);
        result[2] = (byte) ((length >> 16) & 255);
        result[3] = (byte) ((length >> 24) & 255);
        return result;
    }
	
	public static final String getCurrentTimeStamp(String leading) {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return "["+leading+"_"+strDate+"]";
	}
	
	/**
	 * Masking each shifted byte stops sign extension, so {44, 1, 0, 0} gives 300. A set high bit
	 * in bytes[3] gives a negative result.
	 */
	public static final int getInt( byte[] bytes ) {
		
		// little-endian 4-byte integer
		return (((bytes[3] << 24)) & 0xFF000000) |
				(((bytes[2] << 16)) & 0x00FF0000) |
				(((bytes[1] << 8)) & 0x0000FF00) |
				(((bytes[0] << 0)) & 0x000000FF); 
		
	}

}
