/*
 * Shared strings: the local library folder, ini file names, the bundled library resource path and
 * three status codes.
 */
package com.sydenor.dsp.module.applet.util;

/**
 * Constantes aplicación
 * 
 */
public interface AppConstants {

	/**
	 * LibraryLoader places this folder under the user's home directory.
	 */
	public static final String LIBRARY_DIR_NAME = "dsiglibs";
	public static final String DOWNLOAD_INI_FILE = "iniDownload.ini";
	public static final String CERT_FILTER_INI_FILE = "certfilter.ini";
	public static final String CERT_FILTER_DECRYPT_INI_FILE = "certfilterdecrypt.ini";
	public static final String CERT_FILTER_GENERIC_INI_FILE = "certfiltergeneric.ini";
	
	public static final String LIB_DIR = "lib";
	/**
	 * Resolves to /com/sydenor/dsp/module/applet/lib/.
	 */
	public static final String LIB_RESOURCE_PATH = "/com/sydenor/dsp/module/applet/" + LIB_DIR + "/";
	
	public static final String STATUS_CODE_000 = "000";
	public static final String STATUS_CODE_666 = "666";
	public static final String STATUS_CODE_555 = "555";
}
