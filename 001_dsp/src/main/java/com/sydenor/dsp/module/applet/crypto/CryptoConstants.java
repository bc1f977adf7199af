/*
 * Constants shared by the crypto environment, which implements this interface so it can use them
 * unqualified: native library extensions, browser type codes, base names of the native libraries,
 * OS and JVM vendor strings matched against system properties, certificate store names and
 * separators for component lists.
 */
package com.sydenor.dsp.module.applet.crypto;

/**
 * Contiene todas las constantes utilizadas en el m\u00f3dulo.
 */
public interface CryptoConstants {
	public static final String DLL = "dll";
	public static final String SO = "so";
	public static final String GLADE = "glade";
	public static final String DYLIB = "dylib";
	
	/**
	 * Browser type codes stored in CryptoEnvironment.browserType, which starts at NES4 and uses
	 * -1, outside this range, for unsupported setups.
	 */
	public static final int NES4					= 0;
	public static final int MSJVM_IE			= 1;
	public static final int SUN_IE			= 2;
	public static final int SUN_MOZ_WIN	= 3;
	public static final int SUN_P12			= 4;
	public static final int SUN_MOZ_LIN	= 5;
	public static final int SUN_SAFARI_MAC	= 6;
	public static final int SUN_MOZ_MAC	= 7;
	public static final String SUN_IE_32_DLLS_CRYPTO = "CryptoApi4JavaX32";
	public static final String SUN_IE_64_DLLS_CRYPTO = "CryptoApi4JavaX64";
	public static final String WIN_32_DLLS_UI = "winSelectCertificatesX32";
	public static final String WIN_64_DLLS_UI = "winSelectCertificatesX64";
	
	public static final String SUN_MOZ_WIN_DLLS_CRYPTO = "Nss4JavaX32";
	public static final String SUN_MOZ_WIN_64_DLLS_CRYPTO = "Nss4Java64X64";

	public static final String SUN_MOZ_LIN_32_DLLS_CRYPTO = "libNss4JavaLinuxX32";
	public static final String SUN_MOZ_LIN_64_DLLS_CRYPTO = "libNss4JavaLinuxX64";
	public static final String SUN_MOZ_LIN_DLLS_UI = "libGtkSelectCertificates";
	/**
	 * The names are split on SEP_PROP_SIA, so this yields three components, each installed as a
	 * .glade file.
	 */
	public static final String SUN_MOZ_LIN_GLADES = "obtenercertificado#pedirpassword#dialogo";
	
	public static final String SUN_MOZ_MAC_DLLS_CRYPTO = "libNss4JavaMac";
	
	/**
	 * Linux is compared with os.name ignoring case; Windows and Mac OS X are matched with
	 * startsWith.
	 */
	public static final String SO_LINUX = "Linux";
	public static final String SO_WINDOWS = "Windows";
	public static final String SO_MAC_OS_X = "Mac OS X";

	public static final String JVM_SUN = "Sun";
	public static final String JVM_ORACLE = "Oracle";
	public static final String JVM_BLACKDOWN = "Blackdown Java";

	
	public static final String STORE_PERSONAL = "USER_CERTS";
	public static final String STORE_CA = "CA_CERTS";
	public static final String STORE_OTROS = "OTHER_CERTS";
	public static final String STORE_TODOS = "ALL_CERTS";
	public static final String STORE_PERSONALOTROS = "USER_AND_OTHER_CERTS";
	
	public static final String NAVIGATOR = "NAVIGATOR";
	
	// Constantes usadas para cargar las librer\u00edas
	public static final String SEP_PROP_SIA = "#";
	/**
	 * Source files are named with this extension, for example libNss4JavaLinuxX64.sia, while the
	 * installed copy gets the real library extension.
	 */
	public static final String LIB_EXTENSION = "sia";
	public static final String SEP_LISTA_IDS = ",";
	/**
	 * Compared, ignoring case, with sun.arch.data.model and searched for in os.arch; for example,
	 * "amd64" contains it.
	 */
	public static final String X64 = "64";	
}
