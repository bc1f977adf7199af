/*
 * Shared constants for choosing and naming native libraries. These include file-name parts and
 * extensions, integer browser/platform codes stored in AppletConnector.navegador and passed to the
 * applet, OS names compared against os.name, and the architecture suffixes.
 */
package com.sydenor.dsp.module.cryptobrowser;

public class CryptoBrowserConstants {

	public static final String DLL                   ="dll";
	public static final String SO                    ="so";
	public static final String GLADE                 ="glade";
	public static final String DYLIB                 ="dylib";
	
	/**
	 * These integer codes are what the applet receives. AppletConnector assigns only SUN_IE,
	 * SUN_MOZ_WIN, SUN_MOZ_LIN, SUN_MOZ_MAC and CHROME_WIN, plus -1 for an unsupported OS.
	 */
	public static final int NES4                     =0;
	public static final int MSJVM_IE                 =1;
	
	public static final int SUN_IE                   =2;
	public static final int SUN_MOZ_WIN              =3;
	public static final int SUN_P12		             =4;
	public static final int SUN_MOZ_LIN              =5;
	public static final int SUN_SAFARI_MAC           =6;
	public static final int SUN_MOZ_MAC              =7;
	public static final int CHROME_WIN               =8;
	public static final int CHROME_LINUX             =9;
	public static final int CHROME_MAC               =10;
	
	public static final String SUN_IE_32_DLLS_CRYPTO      = "CryptoApi4JavaX32";
	public static final String SUN_IE_32_DLLS_UI          = "winSelectCertificatesX32";
	public static final String SUN_IE_64_DLLS_CRYPTO      = "CryptoApi4JavaX64";
	public static final String SUN_IE_64_DLLS_UI          = "winSelectCertificatesX64";
	/**
	 * AppletConnector adds "X", then X86 or X64, then "." and DLL, giving for example
	 * "Nss4JavaX64.dll".
	 */
	public static final String SUN_MOZ_WIN_DLLS_CRYPTO    = "Nss4Java";
	public static final String SUN_MOZ_WIN_DLLS_UI        = "winSelectCertificatesX32";
	public static final String SUN_MOZ_LIN_DLLS_CRYPTO_32 = "libNss4JavaLinux";
	public static final String SUN_MOZ_LIN_DLLS_CRYPTO_64 = "libNss4JavaLinux64";
	public static final String SUN_MOZ_LIN_DLLS_UI        = "libGtkSelectCertificates";
	public static final String SUN_MOZ_LIN_GLADES         = "obtenercertificado#pedirpassword#dialogo";
	/**
	 * AppletConnector adds "." and DYLIB to it, giving "libNss4JavaMac.dylib".
	 */
	public static final String SUN_MOZ_MAC_DLLS_CRYPTO	  = "libNss4JavaMac";

	/**
	 * SO_LINUX must match the whole os.name ignoring case, while SO_WINDOWS and SO_MAC_OS_X are
	 * case-sensitive prefixes checked with startsWith.
	 */
	public static final String SO_LINUX	    =  "Linux";
	public static final String SO_WINDOWS   =  "Windows";
	public static final String SO_MAC_OS_X  =  "Mac OS X";
	
	public static final String JVM_SUN      = "Sun";
	public static final String JVM_ORACLE   = "Oracle";
	public static final String JVM_BLACKDOWN= "Blackdown Java";
	public static final String NAVIGATOR    = "NAVIGATOR";
	
	public static final String  SEP_PROP_SIA         = "#";
	/**
	 * Used as the file extension of the cryptoApi4JavaX32 and cryptoApi4JavaX64 libraries.
	 */
	public static final String  LIB_EXTENSION        = "sia";
	public static final String  SEP_LISTA_IDS        = ",";
	
	/**
	 * These values are inserted into library file names, and isJVM64 compares sun.arch.data.model
	 * with X64.
	 */
	public static final String X86					 = "32";	
	public static final String X64					 = "64";	

}
