package com.sydenor.dsp.module.applet.crypto;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.applet.deploy.DeployArchiveDownloader;
import com.sydenor.dsp.module.applet.util.MessageBox;
import com.sydenor.dsp.module.motor.util.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Clase que establece el entorno criptogr\u00e1fico independientemente de la
 * infraestructura que se utilice (CryptoApi de IE o NSS en sistemas Linux).
 * 
 */
public class CryptoEnvironment implements CryptoConstants{

	protected Log log = LogFactory.getLog();

	/**
	 * Starts as NES4. Ends as a CryptoConstants code, or -1 when the environment is unsupported or
	 * a crypto component failed.
	 */
	protected int browserType;

	/**
	 * Ends as "GTK", "WINDOWS" or "SWING", or stays null when no browser branch matched.
	 */
	protected String uiMode = null;

	protected String installDir;

	protected String downloadUrl;

	/**
	 * Construye el objeto con el directorio donde se instalar\u00e1 el c\u00f3digo nativo.
	 * 
	 * @param installDir
	 *            Instalar los componentes en el directorio instalDir.
	 * @param downloadUrl
	 *            URL base desde la que se descargan las librer\u00edas nativas
	 *            (subdirectorio <b>lib</b>).
	 */
	public CryptoEnvironment(String installDir, String downloadUrl) {
		String java_vendor = System.getProperty("java.vendor");
		String os_name = System.getProperty("os.name");
		String os_arch_data_model = System.getProperty("sun.arch.data.model");
		String os_arch = System.getProperty("os.arch");
		browserType = NES4;
		this.installDir = installDir;
		this.downloadUrl = downloadUrl;
		
		// Any RuntimeException raised while detecting or installing ends here. That includes a
		// null java.vendor or os.name. The result is browserType -1 and an error dialog.
		try {

			// Becomes false at the first crypto component that fails to install. Once false, the
			// remaining components are skipped.
			boolean ok = true;
			String components = null;
			String componentsForSwingMode = null;
			String uiComponents = null;

			log.debug("M\u00e1quina Virtual: " + java_vendor);

			log.debug("InstallDir: " + installDir);

			log.debug("URL download: " + downloadUrl);

			// Controles de la m\u00e1quina virtual
			if (java_vendor.indexOf(JVM_SUN) != -1 || java_vendor.indexOf(JVM_ORACLE) != -1
					|| java_vendor.indexOf(JVM_BLACKDOWN) != -1) {
				log.debug("JVM soportada");
			} else {
				log.debug("La m\u00e1quina virtual podr\u00eda no estar soportada");
			}

			// Controles del navegador
			String libPath = System.getProperty("java.library.path");
			String userAgent = System.getProperty("user.Agent");
			String thisAppletContext = System.getProperty("this.applet.context");

			log.debug("LibPath: " + libPath);
			log.debug("userAgent: " + userAgent);
			log.debug("thisAppletContext: " + thisAppletContext);
			log.debug("os.name: " + os_name);
			log.debug("java.vendor: " + java_vendor);

			/**
			 * Controles de la arquitectura (32 o 64 bits).
			 */
			boolean is64bit = is64BitJvm(os_arch_data_model, os_arch);

			/**
			 * Tratamiento de navegadores.
			 * 
			 * Tanto Internet Explorer como las distintas versiones del
			 * Firefox no ocupan el mismo lugar en distintas
			 * infraestructuras. Por tanto, hay que tratar los distintos
			 * casos con todo lujo de detalles para determinar con m\u00e1s
			 * precisi\u00f3n el navegador utilizado
			 */
			if ((!isInternetExplorerUserAgent(userAgent, false))
					&& (isFirefoxAppletContext(thisAppletContext) || isFirefoxUserAgent(userAgent)
							|| isFirefoxInLibPath(libPath) || isMozillaInLibPath(libPath))) {
				// Linux is matched exactly, ignoring case. Windows and Mac OS X are matched by
				// prefix.
				if(os_name.equalsIgnoreCase(SO_LINUX)){
					// Detecta Linux
					log.debug("Detectado SO Linux.");
					browserType = SUN_MOZ_LIN;
					uiMode = "GTK";
					
					// 64-bit Linux has no GTK selection library, so the UI falls back to SWING.
					if (is64bit) {
						components = SUN_MOZ_LIN_64_DLLS_CRYPTO;
						uiComponents = null;
						// No se soporta el GLADE para 64 bits en sistemas linux 
						uiMode = "SWING";
					} else {
						components = SUN_MOZ_LIN_32_DLLS_CRYPTO;
						uiComponents = SUN_MOZ_LIN_DLLS_UI;
					}

					// Set for both 32 and 64 bit. When uiComponents is null, interfazGrafico stays
					// true, so the glade files are still installed.
					componentsForSwingMode = SUN_MOZ_LIN_GLADES;
					log.debug("Navegador Firefox con JVM de Sun (Linux).");
				}else if(os_name.startsWith(SO_WINDOWS)){
					log.debug("Detectado SO Windows.");
					browserType = SUN_MOZ_WIN;
					uiMode = "WINDOWS";
					
					if (is64bit) {
						components = SUN_MOZ_WIN_64_DLLS_CRYPTO;
						uiComponents = WIN_64_DLLS_UI;

					} else {
						components = SUN_MOZ_WIN_DLLS_CRYPTO;
						uiComponents = WIN_32_DLLS_UI;
					}

					log.debug("Navegador Firefox con JVM de Sun (Windows).");
					
				}else if(os_name.startsWith(SO_MAC_OS_X)){
					log.debug("Detectado Mac OS X.");
					browserType = SUN_MOZ_MAC;
					uiMode = "SWING";
					
					// Firefox on Mac installs only the crypto library. There is no native UI, so
					// the UI mode stays SWING.
					components = SUN_MOZ_MAC_DLLS_CRYPTO;
										
				} else {
					log.error("Detectado Firefox sobre un Sistema Operativo no soportado. " + os_name);
					// Leaves components null, so nothing is installed for this case.
					browserType = -1;
				}

			} else if (isInternetExplorerAppletContext(thisAppletContext)
					|| isInternetExplorerUserAgent(userAgent, true)
					|| isInternetExplorerInLibPath(libPath)) {
				browserType = SUN_IE;

				uiMode = "WINDOWS";

				if (is64bit) {
					components = SUN_IE_64_DLLS_CRYPTO;
					uiComponents = WIN_64_DLLS_UI;

				} else {
					components = SUN_IE_32_DLLS_CRYPTO;
					uiComponents = WIN_32_DLLS_UI;
				}
				
				log.debug("Navegador Internet Explorer con JVM de Sun.");
			} else if (userAgent!=null && userAgent.indexOf("Chrome")>=0 && os_name.startsWith(SO_WINDOWS)) {
				// Navegador Chrome
				log.debug("Navegador Google Chrome con JVM de Sun (Windows). Se utilizar\u00e1 el almac\u00e9n de certificados de Windows.");
				browserType = SUN_IE;

				uiMode = "WINDOWS";

				if (is64bit) {
					components = SUN_IE_64_DLLS_CRYPTO;
					uiComponents = WIN_64_DLLS_UI;

				} else {
					components = SUN_IE_32_DLLS_CRYPTO;
					uiComponents = WIN_32_DLLS_UI;
				}
			} else if (os_name.startsWith(SO_WINDOWS)) {
				// N\u00f3tese que no podemos determinar el navegador, por
				// tanto, se intenta tirar por los algoritmos del CryptoAPI.
				log.info("Navegador no detectado en Sistema Operativo Windows. Es posible que el entorno no est\u00e9 soportado. Se intentar\u00e1 utilizar el almac\u00e9n de certificados de Windows.");
				// Any other browser on Windows gets exactly the same setup as Internet Explorer.
				browserType = SUN_IE;

				uiMode = "WINDOWS";

				if (is64bit) {
					components = SUN_IE_64_DLLS_CRYPTO;
					uiComponents = WIN_64_DLLS_UI;

				} else {
					components = SUN_IE_32_DLLS_CRYPTO;
					uiComponents = WIN_32_DLLS_UI;
				}

			} else if (os_name.equals("Mac OS X") && isSafariUserAgent(userAgent)) {
				// Navegador Safari
				log.debug("Detectado Mac OS X con Safari");
				browserType = SUN_SAFARI_MAC;

				uiMode = "SWING";
			} else {
				log.error("Navegador no soportado.");
				browserType = -1;
			}

			if (null != components) {
				// The extension comes from os.name, not from the branch taken. It defaults to dll.
				String OS = "dll";
				if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
					OS = "so";
				}
				if (System.getProperty("os.name").equalsIgnoreCase("Mac OS X")) {
					OS = "dylib";
				}
				StringTokenizer st = new StringTokenizer(components, SEP_PROP_SIA);
				while (st.hasMoreTokens()) {
					String component = st.nextToken();

					if (ok) {
						ok &= installComponent(component, OS, true);
					}
				}
			}

			// UI components are installed only when every crypto component succeeded. Otherwise
			// browserType becomes -1, whatever it was before.
			if (ok) {
				boolean interfazGrafico = true;
				// Se instala la parte gr\u00e1fica. Si falla la instalaci\u00f3n
				// del componente se cambia a SWING
				if (null != uiComponents) {
					// Only dll or so are chosen here. No branch sets uiComponents on Mac.
					String OS = "dll";
					if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
						OS = "so";
					}
					StringTokenizer st = new StringTokenizer(uiComponents, SEP_PROP_SIA);
					while (st.hasMoreTokens()) {
						String component = st.nextToken();
						// Each token overwrites interfazGrafico, so only the last token's result
						// counts.
						interfazGrafico = installComponent(component, OS, false);
					}
				}

				// Se instala el GLADE para la parte gr\u00e1fica de Linux. Si
				// falla la
				// instalaci\u00f3n del componente se cambia a SWING
				if (interfazGrafico && (null != componentsForSwingMode)) {
					StringTokenizer st = new StringTokenizer(componentsForSwingMode, SEP_PROP_SIA);
					while (st.hasMoreTokens()) {
						String component = st.nextToken();
						interfazGrafico = installComponent(component, GLADE, false);
					}
				}

				// A UI failure does not change browserType. It only switches the UI mode to SWING.
				if (!interfazGrafico) {
					log.info("Problema en instalaci\u00f3n de librer\u00edas de"
							+ " interfaz gr\u00e1fico. Estableci\u00f3n interfaz gr\u00e1fico SWING");
					uiMode = "SWING";
				}
			} else {
				browserType = -1;
			}

		} catch (RuntimeException e) {
			log.error("Excepci\u00f3n inesperada inicializando el entorno para "
					+ "los componentes criptogr\u00e1ficos: " + e.getMessage());
			e.printStackTrace();
			MessageBox
					.showErrorMessage("Error al inicializar el entorno de ejecuci\u00f3n del Applet",
							"Se han producido problemas al instalar/actualizar "
									+ "componentes criptogr\u00e1ficos.");
			browserType = -1;
		}

	}
	
	/**
	 * Dado el valor de "sun.arch.data.model" indica si se ejecuta de 32 bits o
	 * de 64 bits. WARNING: Esta variables s\u00f3lo la define Sun, debe
	 * calcularse para Oracle y otros vendedores.
	 * 
	 * @param modelvalue
	 *            Resultado de la llamada a "sun.arch.data.model".
	 * @param archvalue
	 *            Resultado de la llamada a "os.arch".
	 * 
	 * @return true si el valor de "sun.arch.data.model" indica 64 bits.
	 *         false si el valor de "sun.arch.data.model" indica 32 bits. (Si no
	 *         se puede determinar se devuelve false).
	 */
	private boolean is64BitJvm(String modelvalue, String archvalue) {
		if (BasicUtils.isEmptyOrNull(modelvalue) || BasicUtils.isEmptyOrNull(archvalue)) {
			if (!BasicUtils.isEmptyOrNull(modelvalue) && modelvalue.equalsIgnoreCase(X64)) {
				return true;
			} else if (!BasicUtils.isEmptyOrNull(archvalue) && archvalue.indexOf(X64) > -1) {
				return true;
			}
		} else {
			return (modelvalue.equalsIgnoreCase(X64) && (archvalue.indexOf(X64) > -1));
		}

		return false;
	}

	/**
	 * Devuelve si el tipo de librer\u00edas con las que se accede al soporte
	 * criptogr\u00e1fico es el de Internet Explorer a partir de los componentes
	 * nativos de apoyo.
	 */
	private boolean isInternetExplorerInLibPath(String libPath) {
		if (BasicUtils.isEmptyOrNull(libPath)) {
			return false;
		}

		// The short-path form is case-sensitive and must be followed by ';'.
		boolean resul = libPath.toLowerCase().indexOf("internet explorer") >= 0
				|| libPath.indexOf("\\ARCHIV~1\\INTERN~1;") >= 0;

		if (resul) {
			log.debug("Detectado Internet Explorer por isInternetExplorerInLibPath");
		}

		return resul;
	}

	private boolean isFirefoxInLibPath(String libPath) {
		if (BasicUtils.isEmptyOrNull(libPath)) {
			return false;
		}

		// Only these two spellings match.
		boolean resul = libPath.indexOf("Firefox") >= 0 || libPath.indexOf("firefox") >= 0;

		if (resul) {
			log.debug("Detectado Firefox por isFirefoxInLibPath");
		}

		return resul;
	}

	private boolean isMozillaInLibPath(String libPath) {
		if (BasicUtils.isEmptyOrNull(libPath)) {
			return false;
		}

		boolean resul = libPath.toLowerCase().indexOf("Mozilla") >= 0
				|| libPath.toLowerCase().indexOf("mozilla") >= 0;
		
		if (resul) {
			log.debug("Detectado Mozilla Firefox por isMozillaInLibPath");
		}

		return resul;
	}

	/**
	 * Determina si se utiliza Internet Explorer a partir de propiedades del
	 * Applet.
	 */
	private boolean isInternetExplorerAppletContext(String thisAppletContext) {
		if (BasicUtils.isEmptyOrNull(thisAppletContext)) {
			return false;
		}

		// Both checks are prefix matches against the applet context class name.
		if (thisAppletContext.startsWith("sun.plugin.ocx.ActiveXApplet")) {
			log.debug("Detectado Internet Explorer por contexto de Applet 1.");
			return true;
		}

		if (thisAppletContext.startsWith("sun.plugin.viewer.context.IExplorerAppletContext")) {
			log.debug("Detectado Internet Explorer por contexto de Applet 2.");
			return true;
		}

		return false;
	}

	/**
	 * Determina si se utiliza Firefox a partir de propiedades del Applet.
	 */
	private boolean isFirefoxAppletContext(String thisAppletContext) {
		if (BasicUtils.isEmptyOrNull(thisAppletContext)) {
			return false;
		}

		if (thisAppletContext.startsWith("sun.plugin.viewer.context.WNetscape6")) {
			log.debug("Detectado Firefox por contexto de Applet 1.");
			return true;
		}

		return false;
	}

	/**
	 * Devuelve si el tipo de navegador es Internet Explorer a partir de sus
	 * cadenas asignadas espec\u00edficas. Aunque la cadena "msie" (o "MSIE" en
	 * may\u00fascula) se utiliza por otros navegadores para indicar que se
	 * cumple un est\u00e1ndar, es muy improbable encontrarla en una
	 * identificaci\u00f3n de un navegador no reconocido como IE (4.5, 5.0 y 6.0
	 * en Windows, 5.22 en Mac) y, por tanto, sirve como identificador inicial
	 * del navegador.
	 * 
	 * Si userAgent es una cadena vac\u00eda o null se devuelve false.
	 */
	private boolean isInternetExplorerUserAgent(String userAgent, boolean sendMsg) {
		// sendMsg only controls logging; it never changes the result.
		if (BasicUtils.isEmptyOrNull(userAgent)) {
			return false;
		}

		userAgent = userAgent.toLowerCase();
		// A user agent containing both "msie" and "firefox" counts as neither IE here nor Firefox
		// in isFirefoxUserAgent.
		boolean ok = ((userAgent.indexOf("msie") != -1));
		boolean firefox = ((userAgent.indexOf("firefox") != -1));
		if ((ok && !firefox)) {
			if (sendMsg) {
				log.debug("Detectado Internet Explorer por userAgent");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determina si Firefox es el navegador utilizado.
	 * 
	 * Si userAgent es una cadena vac\u00eda o null se devuelve false.
	 */
	private boolean isFirefoxUserAgent(String userAgent) {
		if (BasicUtils.isEmptyOrNull(userAgent)) {
			return false;
		}

		userAgent = userAgent.toLowerCase();
		boolean ok = ((userAgent.indexOf("msie") != -1));
		boolean firefox = ((userAgent.indexOf("firefox") != -1));
		if (!ok && firefox) {
			log.debug("Detectado Firefox por userAgent");
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Determina si Safari es el navegador utilizado.
	 * 
	 * Si userAgent es una cadena vac\u00eda o null se devuelve false.
	 */
	private boolean isSafariUserAgent(String userAgent) {
		if (BasicUtils.isEmptyOrNull(userAgent)) {
			return false;
		}

		boolean safari = ((userAgent.toLowerCase().indexOf("safari") != -1));
		if (safari) {
			log.debug("Detectado Safari por userAgent");
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Instala los componentes nativos y activa el sistema criptogr\u00e1fico.
	 * @return boolean <li>
	 *         Si se carga correctamente el componente devuelve true. <li>
	 *         Si no es posible cargarlo devuelve false.
	 */
	protected synchronized boolean installComponent(String componentName,
			String componentExtension, boolean force) {

		try {
			// Verifica si existe el directorio donde almacenar los componentes
			// y si no est\u00e1 creado se crea
			File testDir = new java.io.File(installDir);
			// Creates installDir, including any parent directories, when it does not exist.
			if (!testDir.exists()) {
				testDir.mkdirs();
			}

			// An unknown extension returns true, so it never marks the install as failed.
			if (!("dll".equalsIgnoreCase(componentExtension))
					&& !("so".equalsIgnoreCase(componentExtension))
					&& !("glade".equalsIgnoreCase(componentExtension))
					&& !("dylib".equalsIgnoreCase(componentExtension))) {

				return true;
			}

			log.info("El componente '" + componentName + "." + componentExtension
					+ "' se va a instalar.");

			if (loadComponent(componentName, LIB_EXTENSION,
					"/com/sydenor/dsp/module/applet/lib/", componentExtension))
				return true;
			else {
				log.error("Error instalando componente '" + componentName + "."
						+ componentExtension + "'");
				// force only decides whether the user sees a dialog. Crypto components pass true.
				// UI parts pass false, so a UI failure is silent and falls back to SWING.
				if (force)
					MessageBox
							.showErrorMessage(
									"Error al inicializar el entorno de ejecuci\u00f3n del Applet",
									"Se han producido problemas al instalar/actualizar"
											+ " componentes criptogr\u00e1ficos.");
				return false;
			}
		} catch (Throwable t) {
			log.error("ERROR. Problema instalando/cargando componente. " + "Informaci\u00f3n: "
					+ t.toString());
			if (force)
				MessageBox
						.showErrorMessage("Error al inicializar el entorno de ejecuci\u00f3n del Applet",
								"Se han producido problemas al instalar/actualizar"
										+ " componentes criptogr\u00e1ficos.");
			return false;
		}
	}

	private boolean loadComponent(String componentName, String extensionArch, String relativeDir,
			String componentExtension) {

		String componentFileName = "";

		// Las librer\u00edas nativas se guardan con una marca temporal en el
		// nombre para que cada instalaci\u00f3n use un fichero distinto
		if ("dll".equalsIgnoreCase(componentExtension) || "so".equalsIgnoreCase(componentExtension)
				|| "dylib".equalsIgnoreCase(componentExtension)) {
			// For example, "Nss4JavaX32_<millis>.dll". Glade files keep a fixed name and are
			// overwritten on each install.
			componentFileName = componentName + "_" + System.currentTimeMillis() + "."
					+ componentExtension;
		} else {
			componentFileName = componentName + "." + componentExtension;
		}
		String componentFullFilePath = installDir + System.getProperty("file.separator")
				+ componentFileName;

		// For example, "/com/sydenor/dsp/module/applet/lib/obtenercertificado.sia" inside the JAR,
		// and "Nss4JavaX32.sia" for download.
		String componentFileRelativePath = relativeDir + componentName + "." + extensionArch;

		String componentFileToDownload = componentName + "." + extensionArch;

		// Las librer\u00edas nativas se descargan; el resto se copia desde el JAR
		boolean downloaded;
		if ("dll".equalsIgnoreCase(componentExtension) || "so".equalsIgnoreCase(componentExtension)
				|| "dylib".equalsIgnoreCase(componentExtension)) {
			downloaded = downloadComponent(componentFileToDownload, componentFullFilePath);
		} else {
			downloaded = copyBundledComponent(componentFileRelativePath, componentFullFilePath);
		}

		// Se carga la librer\u00eda nativa
		try {
			// The library is loaded whatever the download result. The value returned is still the
			// download result.
			if ("dll".equalsIgnoreCase(componentExtension)
					|| "so".equalsIgnoreCase(componentExtension)
					|| "dylib".equalsIgnoreCase(componentExtension)) {
				log.debug("Cargando librer\u00eda " + componentFullFilePath);
				CommonUtils.loadLibrary(componentFullFilePath);
			}
		} catch (Throwable th) {
			log.error("Problema al cargar la librer\u00eda: " + componentFullFilePath + ", Error: "
					+ th.getMessage());
			return false;
		}

		// Se eliminan las versiones anteriores del componente
		File directory = new File(installDir);
		File[] filesToDeletePrevious = directory.listFiles();
		for (int i = 0; i < filesToDeletePrevious.length; i++) {

			if ((filesToDeletePrevious[i] != null)
					&& filesToDeletePrevious[i].getName().startsWith(componentName + "_")
					&& !(filesToDeletePrevious[i].getName().equals(componentFileName))) {
				try {

					boolean ok = filesToDeletePrevious[i].delete();
					log.debug("Se descarta el fichero: " + filesToDeletePrevious[i].getName()
							+ ". Resultado: " + ok);

				} catch (RuntimeException ex) {
					// Operaci\u00f3n prescindible...
				}
			}

		}

		return downloaded;
	}

	/**
	 * Descarga el componente y lo guarda en la ruta indicada.
	 * 
	 * @param componentFileToDownload
	 *            Nombre del componente a descargar.
	 * @param componentFullFilePath
	 *            Ruta donde se guarda el componente descargado.
	 */
	private boolean downloadComponent(String componentFileToDownload, String componentFullFilePath) {

		// downloadUrl is used as a prefix with no separator added, so it needs a trailing slash.
		log.debug("Descarga del componente '" + downloadUrl + "lib" + "/" + componentFileToDownload
				+ " en la ruta: " + componentFullFilePath);

		DeployArchiveDownloader downloader = new DeployArchiveDownloader(componentFullFilePath,
				downloadUrl);
		InputStream in = null;
		DataOutputStream out = null;
		boolean ok = false;
		try {
			byte[] componentBytes = downloader.download(downloadUrl + "lib" + "/"
					+ componentFileToDownload);
			// Returns false without creating the target file.
			if (null == componentBytes) {
				log.error("No existe el componente '" + componentFileToDownload
						+ "' dentro del fichero descargado.");
				return ok;
			} else {
				in = new ByteArrayInputStream(componentBytes);
			}
			out = new DataOutputStream(new FileOutputStream(componentFullFilePath));

			// The copy uses a 4 KiB buffer.
			BasicUtils.copy(in, out, 4 * 1024);

			ok = true;

		} catch (RuntimeException e1) {
			log.error("No se ha podido instalar el componente: " + componentFileToDownload);
			e1.printStackTrace();
			ok = false;

		} catch (IOException e2) {
			log.error("No se ha podido instalar el componente: " + componentFileToDownload);
			e2.printStackTrace();
			ok = false;
		} catch (Exception e) {
			log.error("No se ha podido instalar el componente: " + componentFileToDownload);
			e.printStackTrace();
			ok = false;
		} finally {
			// Both streams are closed on every path, and errors while closing are ignored.
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}

			try {
				if (null != out) {
					out.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
		}
		return ok;
	}

	/**
	 * Copia el componente incluido en el JAR a la ruta indicada.
	 * 
	 * @param componentFileRelativePath
	 *            Ruta del componente dentro del JAR.
	 * @param componentFullFilePath
	 *            Ruta donde se guarda el componente.
	 */

	private boolean copyBundledComponent(String componentFileRelativePath,
			String componentFullFilePath) {

		InputStream in = null;
		DataOutputStream out = null;

		boolean ok = false;
		try {
			in = ResourceLoader.openResource(componentFileRelativePath);
			// A missing resource returns false, and no target file is created.
			if (null == in) {
				log.error("No existe el componente '" + componentFileRelativePath
						+ "' dentro del fichero descargado.");
				return ok;
			}

			out = new DataOutputStream(new FileOutputStream(componentFullFilePath));
			BasicUtils.copy(in, out, 4 * 1024);
			ok = true;
		} catch (RuntimeException e1) {
			log.error("No se ha podido instalar el componente: " + componentFileRelativePath);
			e1.printStackTrace();
			ok = false;
		} catch (IOException e2) {
			log.error("No se ha podido instalar el componente: " + componentFileRelativePath);
			e2.printStackTrace();
			ok = false;
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}

			try {
				if (null != out) {
					out.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
		}
		return ok;
	}

	/**
	 * -1 means the environment is unsupported or a crypto component could not be installed.
	 */
	public int getBrowserType() {
		return browserType;
	}

	public String getUiMode() {
		return uiMode;
	}

}
