/*
 * Picks and loads a native crypto library for the current platform, then starts the applet object
 * that later requests are passed to. The browser comes from a user-agent string, and the
 * architecture and OS come from JVM system properties. The constructor fills in missing start-up
 * properties and calls loadCrytoApi, which records a browser/platform code in navegador. It then
 * registers the extension connection interface, and only if the first message's function is
 * INITIALIZE it creates SiavalCryptoApplet with that code. After that, llamada sends each later
 * message to the applet by reflection, so it depends on the constructor having set sca.
 */
package com.sydenor.dsp.module.cryptobrowser;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.module.applet.SiavalCryptoApplet;
import com.sydenor.dsp.module.motor.conn.ConnectManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AppletConnector {
	
	private static Logger _log = Logger.getLogger(AppletConnector.class);	
	/**
	 * Set only by the constructor on an INITIALIZE message; llamada calls methods on this
	 * instance.
	 */
	SiavalCryptoApplet sca = null;
	/**
	 * Holds one of the CryptoBrowserConstants browser codes, or -1 when the OS is not supported.
	 * If no browser test matches in loadCrytoApi, it is left unchanged.
	 */
	protected int  navegador;
	protected String localInstallPath;
	protected String urlDownloadLibrary;
	
	/**
	 * When both values are present, both must point to 64 bits: the data model must equal "64" and
	 * os.arch must contain "64". When only one is present, that one decides. Example: ("32",
	 * "amd64") gives false, (null, "amd64") gives true, and (null, null) gives false.
	 */
	private boolean isJVM64(String propertyDM, String propertyArch){		
		boolean is64 = false;
		
		if (!BasicUtils.isEmptyOrNull(propertyDM) && !BasicUtils.isEmptyOrNull(propertyArch)) {
			if (propertyDM.equalsIgnoreCase(CryptoBrowserConstants.X64) && propertyArch.indexOf("64")>-1) {
				is64 = true;
			}
		} else if (!BasicUtils.isEmptyOrNull(propertyDM) && propertyDM.equalsIgnoreCase(CryptoBrowserConstants.X64)) {
			is64 = true;
		} else if (!BasicUtils.isEmptyOrNull(propertyArch) && propertyArch.indexOf("64")>-1) {
			is64 = true;				
		}
		
		return is64;
	}
	
	public boolean isFirefoxBrowser(String userAgent, boolean isLogger){
		// An empty or null user agent is never reported as a browser, so loadCrytoApi then loads
		// nothing.
		if(BasicUtils.isEmptyOrNull(userAgent)){return false;}
		
		boolean isFirefox = false;
		String useragent = userAgent.toLowerCase();
		boolean isIE = (useragent.indexOf("msie")!=-1)?true:false;
		boolean isMoz = (useragent.indexOf("firefox")!=-1)?true:false;
		
		// The check is case-insensitive because the string was lowercased. Example: "Mozilla/5.0
		// ... Firefox/60.0" gives true, but any string that also contains "msie" gives false.
		if (!isIE && isMoz){
			isFirefox = true;
			if (isLogger) {
				_log.debug("Browser Firefox detecado por User Agent!");
			}
		}
		
		return isFirefox;
	}
	
	public boolean isChromeBrowser(String userAgent, boolean isLogger){
		if(BasicUtils.isEmptyOrNull(userAgent)){return false;}
		
		boolean isChrome = false;
		String useragent = userAgent.toLowerCase();
		boolean isIE = (useragent.indexOf("msie")!=-1)?true:false;
		boolean isMoz = (useragent.indexOf("firefox")!=-1)?true:false;
		boolean isGoogle = (useragent.indexOf("chrome")!=-1)?true:false;
		
		// A string that contains "firefox" is never treated as Chrome, so at most one of the
		// Firefox and Chrome tests is true for a given user agent.
		if (!isIE && isGoogle && !isMoz){
			isChrome = true;
			if (isLogger) {
				_log.debug("Browser Chrome detecado por User Agent!");
			}
		}
		
		return isChrome;
	}
	
	public boolean isOperaBrowser(String userAgent, boolean isLogger){
		if(BasicUtils.isEmptyOrNull(userAgent)){return false;}
		
		boolean isOpera = false;
		String useragent = userAgent.toLowerCase();
		boolean isIE = (useragent.indexOf("msie")!=-1)?true:false;
		boolean isOper = (useragent.indexOf("opera")!=-1)?true:false;
		
		// Opera is only tested after Firefox and Chrome in loadCrytoApi, so a user agent
		// containing both "chrome" and "opera" takes the Chrome branch.
		if (!isIE && isOper){
			isOpera = true;
			if (isLogger) {
				_log.debug("Browser Opera detecado por User Agent!");
			}
		}
		return isOpera;
	}
	
	/**
	 * thisAppletContext is prefixed directly to each file name, so it must end with a path
	 * separator; the constructor passes the install path plus "crypto/". The first split is on
	 * os.arch. Within each side, the first matching browser test wins, in the order Firefox,
	 * Chrome, Opera. Linux must equal os.name ignoring case, while Windows and Mac OS X are
	 * case-sensitive prefixes of it.
	 */
	public void loadCrytoApi(String thisAppletContext, String userAgent){
		String java_vendor = System.getProperty("java.vendor");
		String java_OSname = System.getProperty("os.name");
		String java_JVMDM  = System.getProperty("sun.arch.data.model");
		String java_JVMOA  =System.getProperty("os.arch");
				
		String LibPath = System.getProperty("java.library.path");		
		// Read only so that it can be logged; library paths come from the thisAppletContext
		// argument.
		String thisLocalInstallPath = System.getProperty("this.applet.context");
		_log.debug("LibPath: "+LibPath);
		_log.debug("userAgent: "+userAgent);
		_log.debug("thisAppletContext: "+thisLocalInstallPath);
		_log.debug("os.name: "+java_OSname);
		_log.debug("java.vendor: "+java_vendor);
		
		isJVM64 (java_JVMDM , java_JVMOA );
				
		// La elección de librerías se basa en la arquitectura indicada por os.arch.
		if (java_JVMOA.contains("64")){
			if (isFirefoxBrowser(userAgent, true)){
				// Navegador es Firefox, ahora en base al Sistema Operativo carga lo correspondiente.
				if (java_OSname.equalsIgnoreCase(CryptoBrowserConstants.SO_LINUX)){
					_log.debug("Detectado SO Linux.");
					navegador = CryptoBrowserConstants.SUN_MOZ_LIN;
					_log.debug("Navegador Firefox x64 con JVM de Sun (Linux).");
					// Load Simple DG Libraries
					String strlib4Java = "libNss4JavaLinuxX64.so";
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_WINDOWS)){				
					_log.debug("Detectado SO Windows.");
					navegador = CryptoBrowserConstants.SUN_MOZ_WIN;
					_log.debug("Navegador Firefox x64 con JVM de Sun (Windows).");
					// Load Simple DG Libraries
					MessageBox.env_show("Loading "+thisAppletContext+CryptoBrowserConstants.SUN_MOZ_WIN_DLLS_CRYPTO+"X"+CryptoBrowserConstants.X64+"."+CryptoBrowserConstants.DLL, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+CryptoBrowserConstants.SUN_MOZ_WIN_DLLS_CRYPTO+"X"+CryptoBrowserConstants.X64+"."+CryptoBrowserConstants.DLL);
				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_MAC_OS_X)) {
					_log.debug("Detectado Mac OS X.");
					navegador = CryptoBrowserConstants.SUN_MOZ_MAC;
					// The same "libNss4JavaMac.dylib" is used on both the 64-bit and the
					// non-64-bit side.
					String strlib4Java = CryptoBrowserConstants.SUN_MOZ_MAC_DLLS_CRYPTO+"."+CryptoBrowserConstants.DYLIB;
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else {
					_log.error("Detectado Firefox sobre un Sistema Operativo no soportado. "+ java_OSname);
					navegador = -1;
				}

			} else if (isChromeBrowser(userAgent, true)) {
				// Navegador es Chrome, ahora en base al Sistema Operativo carga lo correspondiente.
				if (java_OSname.equalsIgnoreCase(CryptoBrowserConstants.SO_LINUX)){
					_log.debug("Detectado SO Linux.");
					navegador = CryptoBrowserConstants.SUN_MOZ_LIN;
					_log.debug("Navegador Chrome (Linux).");
					// Load Simple DG Libraries
					String strlib4Java = "libNss4JavaLinuxX64.so";
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_WINDOWS)){				
					_log.debug("Detectado SO Windows.");
					// Chrome on Windows is given the SUN_IE code (2), not a CHROME_ code, and it
					// loads the CryptoApi library instead of the NSS one.
					navegador = CryptoBrowserConstants.SUN_IE;
					_log.debug("Navegador Chrome (Windows).");
					// Load Simple DG Libraries
					MessageBox.env_show("Loading "+thisAppletContext+"cryptoApi4JavaX64."+CryptoBrowserConstants.LIB_EXTENSION, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+"cryptoApi4JavaX64."+CryptoBrowserConstants.LIB_EXTENSION);

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_MAC_OS_X)) {
					_log.debug("Detectado Mac OS X.");
					navegador = CryptoBrowserConstants.SUN_MOZ_MAC;
					String strlib4Java = CryptoBrowserConstants.SUN_MOZ_MAC_DLLS_CRYPTO+"."+CryptoBrowserConstants.DYLIB;
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else {
					_log.error("Detectado Chrome sobre un Sistema Operativo no soportado. "+ java_OSname);
					navegador = -1;
				}

			} else if (isOperaBrowser(userAgent, true)) {
				// Navegador es Opera, ahora en base al Sistema Operativo carga lo correspondiente.
				if (java_OSname.equalsIgnoreCase(CryptoBrowserConstants.SO_LINUX)){
					_log.debug("Detectado SO Linux.");
					// Opera on Linux only sets the code; no library is loaded in this branch.
					navegador = CryptoBrowserConstants.CHROME_WIN;
					_log.debug("Navegador Chrome (Linux).");

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_WINDOWS)){				
					_log.debug("Detectado SO Windows.");
					navegador = CryptoBrowserConstants.SUN_MOZ_WIN;
					_log.debug("Navegador Chrome (Windows).");
					// Load Simple DG Libraries
					MessageBox.env_show("Loading "+thisAppletContext+"cryptoApi4JavaX64."+CryptoBrowserConstants.LIB_EXTENSION, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+"cryptoApi4JavaX64."+CryptoBrowserConstants.LIB_EXTENSION);
				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_MAC_OS_X)) {
					_log.debug("Detectado Mac OS X.");
					navegador = CryptoBrowserConstants.SUN_MOZ_MAC;
					String strlib4Java = CryptoBrowserConstants.SUN_MOZ_MAC_DLLS_CRYPTO+"."+CryptoBrowserConstants.DYLIB;
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else {
					_log.error("Detectado Chrome sobre un Sistema Operativo no soportado. "+ java_OSname);
					navegador = -1;
				}

			}
			
		} else { // No es arquitectura de 64, puede o no ser navegador de 64.		
			if (isFirefoxBrowser(userAgent, true)) {
				// Navegador es Firefox, ahora en base al Sistema operativo, carga lo correspondiente.
				if (java_OSname.equalsIgnoreCase(CryptoBrowserConstants.SO_LINUX)){
					_log.debug("Detectado SO Linux.");
					navegador = CryptoBrowserConstants.SUN_MOZ_LIN;
					_log.debug("Navegador Firefox x86 con JVM de Sun (Linux).");
					// Load Simple DG Libraries
					String strlib4Java = "libNss4JavaLinuxX32.so";
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_WINDOWS)){				
					_log.debug("Detectado SO Windows.");
					navegador = CryptoBrowserConstants.SUN_MOZ_WIN;
					_log.debug("Navegador Firefox x86 con JVM de Sun (Windows).");
					// Load Simple DG Libraries
					MessageBox.env_show("Loading "+thisAppletContext+CryptoBrowserConstants.SUN_MOZ_WIN_DLLS_CRYPTO+"X"+CryptoBrowserConstants.X86+"."+CryptoBrowserConstants.DLL, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+CryptoBrowserConstants.SUN_MOZ_WIN_DLLS_CRYPTO+"X"+CryptoBrowserConstants.X86+"."+CryptoBrowserConstants.DLL);
				}
				else if (java_OSname.startsWith(CryptoBrowserConstants.SO_MAC_OS_X)) {
					_log.debug("Detectado Mac OS X.");
					navegador = CryptoBrowserConstants.SUN_MOZ_MAC;
					String strlib4Java = CryptoBrowserConstants.SUN_MOZ_MAC_DLLS_CRYPTO+"."+CryptoBrowserConstants.DYLIB;
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);
				}
				else {
					_log.error("Detectado Firefox sobre un Sistema Operativo no soportado. "+ java_OSname);
					navegador = -1;
				}

			} else if (isChromeBrowser(userAgent, true)) {
				// Navegador es Chrome, ahora en base al Sistema operativo, carga lo correspondiente.
				if (java_OSname.equalsIgnoreCase(CryptoBrowserConstants.SO_LINUX)){
					_log.debug("Detectado SO Linux.");
					navegador = CryptoBrowserConstants.SUN_MOZ_LIN;
					_log.debug("Navegador Chrome (Linux).");
					// Load Simple DG Libraries
					String strlib4Java = "libNss4JavaLinuxX32.so";
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_WINDOWS)){				
					_log.debug("Detectado SO Windows.");
					navegador = CryptoBrowserConstants.SUN_IE;
					_log.debug("Navegador Chrome (Windows).");
					// Load Simple DG Libraries
					MessageBox.env_show("Loading "+thisAppletContext+"cryptoApi4JavaX32."+CryptoBrowserConstants.LIB_EXTENSION, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+"cryptoApi4JavaX32."+CryptoBrowserConstants.LIB_EXTENSION);
				}
				else if (java_OSname.startsWith(CryptoBrowserConstants.SO_MAC_OS_X)) {
					_log.debug("Detectado Mac OS X.");
					navegador = CryptoBrowserConstants.SUN_MOZ_MAC;
					String strlib4Java = CryptoBrowserConstants.SUN_MOZ_MAC_DLLS_CRYPTO+"."+CryptoBrowserConstants.DYLIB;
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					
				} else {
					_log.error("Detectado Chrome sobre un Sistema Operativo no soportado. "+ java_OSname);
					navegador = -1;
				}

			} else if (isOperaBrowser(userAgent, true)) {
				// Navegador es Opera, ahora en base al Sistema operativo, carga lo correspondiente.
				if (java_OSname.equalsIgnoreCase(CryptoBrowserConstants.SO_LINUX)){
					// As on the 64-bit side, Opera on Linux gets a code but no library load.
					_log.debug("Detectado SO Linux.");
					navegador = CryptoBrowserConstants.SUN_MOZ_LIN;
					_log.debug("Navegador Chrome (Linux).");

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_WINDOWS)){				
					_log.debug("Detectado SO Windows.");
					navegador = CryptoBrowserConstants.SUN_MOZ_WIN;
					_log.debug("Navegador Chrome (Windows).");
					MessageBox.env_show("Loading "+thisAppletContext+"cryptoApi4JavaX32."+CryptoBrowserConstants.LIB_EXTENSION, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+"cryptoApi4JavaX32."+CryptoBrowserConstants.LIB_EXTENSION);

				} else if (java_OSname.startsWith(CryptoBrowserConstants.SO_MAC_OS_X)) {
					_log.debug("Detectado Mac OS X.");
					navegador = CryptoBrowserConstants.SUN_MOZ_MAC;
					String strlib4Java = CryptoBrowserConstants.SUN_MOZ_MAC_DLLS_CRYPTO+"."+CryptoBrowserConstants.DYLIB;
					MessageBox.env_show("Loading "+thisAppletContext+strlib4Java, "CryptoApi");
					CommonUtils.loadLibrary(thisAppletContext+strlib4Java);					

				} else {
					_log.error("Detectado Chrome sobre un Sistema Operativo no soportado. "+ java_OSname);
					navegador = -1;
				}
			}
		}	
	}
	
	/**
	 * Changes the given Properties in place and returns the same object. Each key is filled only
	 * when it is missing or empty, and each default that is applied is shown through
	 * MessageBox.env_show. strInstallPath must already end with a separator, as the constructor
	 * guarantees.
	 */
	public Properties adjustmentDefaultValues(Properties prop, String strInstallPath) {
		// CodeBase de la aplicación.
		String ldap_url = prop.getProperty("CODEBASE");
		if (ldap_url==null || "".equals(ldap_url)) {
			ldap_url="file:///"+strInstallPath+"config";
			prop.setProperty("CODEBASE",ldap_url);
			MessageBox.env_show(ldap_url, "CryptoApi-Default CODE_BASE");
		}
		// LOGFILE por defecto en el directorio temporal del sistema.
		String logFile = prop.getProperty("LogFile");
		if (logFile==null || "".equals(logFile)) {
			String tmpDir = System.getProperty("java.io.tmpdir");			
			// Adds the separator only when it is missing, so the log path never contains a doubled
			// separator.
			if (!tmpDir.endsWith(System.getProperty("file.separator"))){
				tmpDir=tmpDir+System.getProperty("file.separator");
			}
			logFile=tmpDir+"CryptoBrowserCom.log";
			prop.setProperty("LogFile",logFile);
			MessageBox.env_show(logFile, "logFile-Default logFile");
		}
		String logLevel = prop.getProperty("Debug");
		if (logLevel==null || "".equals(logLevel)) {
			// The defaults are the strings "5" for Debug and "false" for LogToConsole.
			logLevel="5";
			prop.setProperty("Debug",logLevel);
			MessageBox.env_show(logLevel, "logLevel-Default logLevel");
		}
		String logToc = prop.getProperty("LogToConsole");
		if (logToc==null || "".equals(logToc)) {
			logToc="false";
			prop.setProperty("LogToConsole",logToc);
			MessageBox.env_show(logToc, "logToConsole-Default logToConsole");
		}
		return prop;
	}
	
	/**
	 * 
	 * @param strInstallPath, Ruta de instalación de la librería comunicación host navegador.
	 * @param messagingProtocolObject Objeto de comando para invocar inicio que contendrá las propiedades de arranque.
	 * @throws Exception
	 */
	public AppletConnector(String strInstallPath, MessagingProtocolObject messagingProtocolObject) throws Exception {
		
		// Example: "/opt/app" becomes "/opt/app/". Later concatenations such as "crypto/" and
		// "config" rely on this trailing separator.
		if (!strInstallPath.endsWith(System.getProperty("file.separator"))) {
			strInstallPath+=System.getProperty("file.separator");
		}
		
		// Uses a forward slash whatever the OS. The resulting directory is the prefix that
		// loadCrytoApi adds to every library file name.
		String strLoadDrivers = strInstallPath + "crypto/";
		// Ajustando las propiedades con valores por defectos que debe tener.
    	Properties prop = adjustmentDefaultValues(messagingProtocolObject.getProperties(), strInstallPath);
		String userAgent = prop.getProperty("userAgent");		
		// System.setProperty throws NullPointerException for a null value, so a message without
		// userAgent makes the constructor fail here.
		System.setProperty("user.Agent", userAgent);
		
		// Switch para el navegador para el software de Simple-DG.
		loadCrytoApi (strLoadDrivers, userAgent);
		// Interfaz de conexión de la extensión.
		ConnectManager.setConnectionInterface(new ExtensionExternalConnection());
		
		// The library load and the connection-interface registration have already happened by this
		// point, even when this check throws.
		if (!"INITIALIZE".equals(messagingProtocolObject.getFuncion())){			
			String msg = "Found function:"+messagingProtocolObject.getFuncion()+" but this isn't the first initialize function."; 
			_log.error(msg);
			throw new RuntimeException(msg);
		} else {
			sca = new SiavalCryptoApplet();			
			int braw=navegador;
			String codeBase = prop.getProperty("CODEBASE");
			// CODEBASE may be the default from adjustmentDefaultValues; braw is -1 on an
			// unsupported OS.
			sca.initSinApplet(codeBase, braw, prop);
		}		
	}
	
	/**
	 * Invoca por reflexión en el applet la función indicada en el mensaje con sus valores.
	 * @param jsonObj mensaje con la función y los parámetros.
	 * @return resultado devuelto por la función invocada.
	 */
	public String llamada(MessagingProtocolObject jsonObj) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {	
		// Requires a prior successful INITIALIZE, because the lookup runs on sca.
		return llamada(jsonObj.getFuncion(), jsonObj.getValues());
	}

	private String llamada(String csFuncion, String[] parametros) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		Class[] tipoParametros;

		// Every element is a String, so the lookup matches a public method of that name with
		// exactly as many String parameters. Example: a function with two values looks for
		// name(String, String), and a different parameter count gives NoSuchMethodException.
		tipoParametros = new Class[parametros.length];
		for (int xIdx = 0; xIdx < parametros.length; xIdx++) {
			tipoParametros[xIdx] = parametros[xIdx].getClass();
		}
	
		// Los sondeos estáticos (isOSWindows...) devuelven boolean: se responde su texto.
		Object resultado = sca.getClass().getMethod(csFuncion, tipoParametros).invoke(sca, (Object[])parametros);
		// A null result stays null; otherwise the value is converted to text, so a boolean becomes
		// "true" or "false".
		return resultado == null ? null : resultado.toString();
	}
}
