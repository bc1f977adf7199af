package com.sydenor.dsp.module.applet;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogBuffer;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.applet.crypto.CryptoEnvironment;
import com.sydenor.dsp.module.applet.deploy.DeployerApplet;
import com.sydenor.dsp.module.applet.util.BaseImpl;
import com.sydenor.dsp.module.applet.util.MessageBox;
import com.sydenor.dsp.module.applet.util.SiavalCryptoImpl;
import com.sydenor.dsp.module.motor.conn.ConnectManager;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.pdf.AppearanceConfig;
import com.sydenor.dsp.module.motor.ui.DialogMessages;
import com.sydenor.dsp.module.motor.util.ResourceLoader;
import com.sydenor.dsp.module.motor.xml.XmlSecurityInitializer;
import com.sydenor.dsp.util.PdfAppearanceConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Applet de Firma/Validacion digital
 */
public class SiavalCryptoApplet extends DeployerApplet {

    private static final long serialVersionUID = -3720993126639380397L;

    /* Nombres de parametros de inicializacion */

    public static final String LIBRARY_ACTUALIZATION_MESSAGE_KEY = "MessageApplet.libraryActualizationMessage";

    public static final String VALIDATE_ENVIRONMENT_KEY = "MessageApplet.validateEnvironment";

    public static final String RIGHT_KEY = "MessageApplet.right";

    public static final String CERTIFICATE_SELECT_WINDOW_TITLE_KEY = "MessageApplet.certificateSelectWindowTitle";

    public static final String CERTIFICATE_NAME_COLUMN_NAME_KEY = "MessageApplet.certificateNameColumnName";

    public static final String ISSUER_COLUMN_NAME_KEY = "MessageApplet.issuerColumnName";

    public static final String SERIAL_NUMBER_COLUMN_NAME_KEY = "MessageApplet.serialNumberColumnName";

    public static final String NOT_BEFORE_COLUMN_NAME_KEY = "MessageApplet.notBeforeColumnName";

    public static final String NOT_AFTER_COLUMN_NAME_KEY = "MessageApplet.notAfterColumnName";

    public static final String NSS_PASSWORD_WINDOW_TITLE_KEY = "MessageApplet.nssPasswordWindowTitle";

    public static final String NSS_PASSWORD_WINDOW_MESSAGE_KEY = "MessageApplet.nssPasswordWindowMessage";

    /**
     * Also written out literally in agregarFiltrosCertificados; keep both values identical.
     */
    private static final String SEPARATOR = "$%$";

    private String tempDirectory = "";

    /**
     * Every exported method below calls this object without a null check, so init or initSinApplet
     * must have finished first. It stays null when init returns early, either because super.init
     * did not complete or because the browser type is -1. Any later call then throws
     * NullPointerException.
     */
    protected SiavalCryptoImpl crypto = null;

    /* Almacena los parametros para los metodos de firma/validación que los necesiten */
    private Properties settings = new Properties();

    /**
     * This text serves twice: as the applet parameter or init property name read at start-up, and
     * as the key stored in settings. Renaming it changes both. The same holds for the two
     * timestamp purpose names below.
     */
    private String VERIFY_PRIVATE_KEY_PROPERTY = "verifyCertificatePrivateKey";

    private String VERIFY_CONFIG_PATH_PROPERTY = "verifConfigPath";

    private String CHECK_TIMESTAMP_PURPOSE_OBLIGATORY_PROPERTY = "checkTimeStampingKeyPurposeObligatory";

    private String CHECK_TIMESTAMP_PURPOSE_CRITICAL_PROPERTY = "checkTimeStampingKeyPurposeCritical";

    private String SHOW_DOWNLOAD_LIB_WINDOW_PROPERTY = "showviewDownloadLibWindow";

    private String INI_DOWNLOAD_FILE_NAME_PROPERTY = "iniDownloadFileName";

    /**
     * Indica que el nombre de la propiedad de entorno de java que indica si se quiere validar la apariencia configurada.
     * Si el valor es: <i>true</i> se validará.
     */
    private String VALIDATE_APPEARANCE_PROPERTY = "VALIDATE_APPEARANCE";

    /**
     * Assigned only after LogFactory.init in init or initSinApplet. Helpers that log, such as
     * logSystemInfo and setValidationProperties, must run after that assignment.
     */
    protected Log log;

    /**
     * Start-up order matters. Dialog texts and the code base come first, then the library
     * environment from super.init, then logging, then validation settings, then the crypto object
     * and the PDF appearance, and last the optional JavaScript callback. Any exception is shown in
     * a dialog and swallowed, so the applet stays loaded.
     */
    @Override
    public void init() {

        CommonUtils.setSystemLookAndFeel(true);

        try {

            // Custom dialog texts are registered first, ahead of super.init and every later step
            // that can show a dialog.
            registerMessages();
            String showDownloadLibWindow = getParameter(SHOW_DOWNLOAD_LIB_WINDOW_PROPERTY);
            // ResourceLoader.openResource resolves the validation config and the appearance file
            // against the code base set here.
            ResourceLoader.setCodebase(resolveCodeBase());
            String iniFileName = getParameter(INI_DOWNLOAD_FILE_NAME_PROPERTY);
            // A missing parameter and an empty one both fall back to the default file name.
            if (BasicUtils.isEmptyOrNull(iniFileName)) {
                iniFileName = "iniDownload.ini"; // valor por defecto
            }
            System.out.println("Fichero de descarga: " + iniFileName);
            // Boolean.valueOf is true only for "true" in any letter case. An absent parameter
            // counts as "true", but an empty or any other value turns the download window off.
            boolean showDownloadLibWindowBool = Boolean.valueOf(showDownloadLibWindow == null ? "true" : showDownloadLibWindow)
                    .booleanValue();
            super.init(showDownloadLibWindowBool, iniFileName);
            // initialized and errorMessage are set by super.init. On failure this returns before
            // crypto is built, so every exported method fails afterwards.
            if (!initialized) {
                String validationMessage = "Problema al inicializar entorno de ejecución. ";
                if (errorMessage != null) {
                    validationMessage = validationMessage + errorMessage;
                }
                MessageBox.showErrorMessage("Problema en la carga del Applet", validationMessage);
                return;
            }

            SiavalCryptoImpl.initialize();
            String fJs = getParameter("FuncJS");
            String debug = getParameter("Debug");
            String userAgent = getParameter("UserAgent");
            String verifyPrivateKey = getParameter(VERIFY_PRIVATE_KEY_PROPERTY);
            String configPath = getParameter(VERIFY_CONFIG_PATH_PROPERTY);
            String obligatory = getParameter(CHECK_TIMESTAMP_PURPOSE_OBLIGATORY_PROPERTY);
            String critical = getParameter(CHECK_TIMESTAMP_PURPOSE_CRITICAL_PROPERTY);

            Properties logProperties = new Properties();

            // When Debug is present, its text is passed unchanged as the log level; otherwise the
            // level is "0". Both branches log to the console only, never to a file, and print
            // dates.
            if (debug != null) {
                logProperties.put("SIALogLevel", debug);
                logProperties.put("SIALogsToConsole", String.valueOf(1));
                logProperties.put("SIALogsToFile", String.valueOf(0));
                logProperties.put("SIAPrintDate", String.valueOf(1));
            } else {
                logProperties.put("SIALogLevel", String.valueOf(0));
                logProperties.put("SIALogsToConsole", String.valueOf(1));
                logProperties.put("SIALogsToFile", String.valueOf(0));
                logProperties.put("SIAPrintDate", String.valueOf(1));
            }

            try {
                // A failure here is only printed. Start-up continues and the log is still fetched
                // below.
                LogFactory.init("LOGSIA", logProperties);

            } catch (IOException e) {
                System.err.println("Error inicializando los logs." + e);
            }
            // Obtencion del Log
            this.log = LogFactory.getLog();

            // This also fills tempDirectory, and because it logs it must follow the log
            // assignment.
            logSystemInfo();

            if (userAgent == null) {
                // An absent UserAgent only produces this warning, and start-up continues.
                log.warn("Parametro UserAgent nulo. No podrá usarse explorador Mozilla");
            } else {
                System.setProperty("user.Agent", userAgent);
            }

            // The context's toString is published as a system property. getBrowserInformation
            // classifies the same string by prefix.
            System.setProperty("this.applet.context", getAppletContext().toString());

            String userHome = System.getProperty("user.home");
            // For example, a home of "/home/u" with separator "/" gives "/home/u/dsiglibs".
            String userDir = userHome + System.getProperty("file.separator") + "dsiglibs";

            CryptoEnvironment env = new CryptoEnvironment(userDir, resolveCodeBase());
            int browserType = env.getBrowserType();
            String uiMode = env.getUiMode();

            // -1: navegador o sistema operativo no soportado
            if (browserType == -1) {
                MessageBox.showErrorMessage("Applet de firma digital no disponible",
                        "Es posible que su navegador o Sistema Operativo no estén soportados.");
                return;
            }

            // This runs after the log is fetched, because it logs each value. It also runs before
            // the crypto is built, so the settings handed over by setSettings already hold these
            // values.
            setValidationProperties(verifyPrivateKey, obligatory, critical);

            InputStream configInputStream = null;
            if (!BasicUtils.isEmptyOrNull(configPath)) {
                log.debug("Recuperando el fichero de configuración de validación usando el classpath: " + configPath);
                // The leading "/" roots the lookup. A configPath of "conf/verif.properties" is
                // searched as "/conf/verif.properties".
                configInputStream = ResourceLoader.openResource("/" + configPath);
                if (configInputStream == null) {
                    log.warn("El fichero de configuración de validación indicado no existe en el classpath");
                    try {
                        // Fallback to the same text as a file path. Relative paths resolve against
                        // the JVM working directory.
                        File f = new File(configPath);
                        log.info("Intentamos obtener fichero de configuración de ruta: " + f.getCanonicalPath());
                        configInputStream = new FileInputStream(f);
                        log.info("Fichero de configuración de validación utilizado: " + f.getCanonicalPath());
                    } catch (Exception e) {
                        log.warn("No se ha podido abrir el fichero de configuración de validación: " + configPath);
                        log.warn("Problema encontrado: " + e);
                    }
                }
            } else {
                log.info("No se ha indicado fichero de configuración de validación. En las validaciones de firma, solo se comprobará integridad");
            }

            // classLoader and libraryLoader come from DeployerApplet. This constructor differs
            // from the one initSinApplet uses, which takes neither these loaders nor a UI mode.
            crypto = new SiavalCryptoImpl(browserType, uiMode, configInputStream, classLoader, libraryLoader);
            crypto.setSettings(settings);

            // Must follow crypto creation, because initPdfAppearance writes into crypto.
            initPdfAppearance(getParameter("pdfapp"), getParameter("style"));

            log.info("Applet SIAVAL iniciado correctamente.");

            try {
                // Runs only when FuncJS is non-null and non-empty. It runs last, after crypto and
                // the appearance are in place.
                if ((fJs != null) && ((fJs == null) || (fJs.length() != 0))) {
                    // execute a JavaScript function on the HTML page
                    log.debug("Función JavaScript a ejecutar en getAppletContext.showDocument: [" + fJs + "]");
                    // The function text is prefixed with "javascript:" and opened as a URL. A
                    // failure is only logged and does not undo the initialisation.
                    getAppletContext().showDocument(new URL("javascript:" + fJs));
                } else {
                    log.debug("No se ha pasado ninguna función de JavaScript.");
                }
            } catch (Exception e) {
                log.error("Problema al ejecutar funcion JavaScript: '" + fJs + "': " + e);
            }

        } catch (Exception e) {
            // Unlike initSinApplet, the error is not rethrown. The page keeps a loaded applet
            // whose crypto may still be null.
            System.err.println("Error al hacer el init del applet: '" + e.getMessage() + "'");
            e.printStackTrace();
            MessageBox.showErrorMessage("Error al inicializar el entorno de ejecución del Applet", e.getMessage());

        }

    }

    /**
     * Inicializa la implementacion para Extensiones SIAVAL sin Applet.
     * @param urlBase URL desde la que se puede recuperar ficheros
     * @param browserType Tipo de navegador
     * @param initProperties Propiedades de inicialización
     * @throws Exception Si falla la inicialización
     */
    public void initSinApplet(String urlBase, int browserType, Properties initProperties) throws Exception {

        // This start-up path needs no applet context. Settings come from initProperties instead of
        // applet parameters, logging goes to a rolling log4j file, and the validation config is
        // downloaded from urlBase. Exceptions are shown in a dialog and then rethrown to the
        // caller.
        CommonUtils.setSystemLookAndFeel(false);

        try {
        	
            // applyMessages reads only the certificate window and NSS password texts. The library
            // update, environment validation and "right" texts keep their current values on this
            // path.
            applyMessages(initProperties);
            ResourceLoader.setCodebase(urlBase);
            XmlSecurityInitializer.initialize();
            
            String debugLevel = initProperties.getProperty("Debug");
            String logFile = initProperties.getProperty("LogFile");
            String verifyPrivateKey = initProperties.getProperty(VERIFY_PRIVATE_KEY_PROPERTY);
            String configPath = initProperties.getProperty(VERIFY_CONFIG_PATH_PROPERTY);
            String obligatory = initProperties.getProperty(CHECK_TIMESTAMP_PURPOSE_OBLIGATORY_PROPERTY);
            String critical = initProperties.getProperty(CHECK_TIMESTAMP_PURPOSE_CRITICAL_PROPERTY);

            Properties logProperties = new Properties();

            logProperties.put("log4j.logger.com.sydenor", "INFO, FILE_CRYPTO_BROWSER");
            // Level mapping for Debug. Absent gives ERROR. 0 and 2 give INFO, and 1 gives ERROR.
            // 3, any larger number and any negative number fall to the default and give DEBUG.
            // Text that is not a whole number gives INFO.
            String logLevel = "ERROR";
            if (debugLevel != null) {
                try {
                    int n = Integer.parseInt(debugLevel);
                    switch (n) {
                        case 0:
                            logLevel = "INFO";
                            break;
                        case 1:
                            logLevel = "ERROR";
                            break;
                        case 2:
                            logLevel = "INFO";
                            break;
                        case 3:
                            logLevel = "DEBUG";
                            break;
                        default:
                            logLevel = "DEBUG";
                            break;
                    }
                } catch (NumberFormatException e) {
                    logLevel = "INFO";
                }
            }

            // This replaces the entry put at the top of the block, so the computed level is the
            // one that applies.
            logProperties.put("log4j.logger.com.sydenor", logLevel + ", FILE_CRYPTO_BROWSER");

            logProperties.put("log4j.appender.FILE_CRYPTO_BROWSER", "org.apache.log4j.RollingFileAppender");
            // Without LogFile, no File entry is added for the appender.
            if (logFile != null) {
                logProperties.put("log4j.appender.FILE_CRYPTO_BROWSER.File", logFile);
            }
            // RollingFileAppender keeps the active file plus up to 10 backups. That is at most 11
            // × 5MB, about 55MB of log on disk.
            logProperties.put("log4j.appender.FILE_CRYPTO_BROWSER.MaxFileSize", "5MB");
            logProperties.put("log4j.appender.FILE_CRYPTO_BROWSER.MaxBackupIndex", "10");
            logProperties.put("log4j.appender.FILE_CRYPTO_BROWSER.layout", "org.apache.log4j.PatternLayout");
            // Pattern: the date, then the thread name padded or cut to 14 characters, the logger
            // name to 35, and the level left-aligned in 5.
            logProperties.put("log4j.appender.FILE_CRYPTO_BROWSER.layout.ConversionPattern",
                    "%d (%14.14t) [%35.35c] %-5p - %m%n");
            try {
                LogFactory.init("LOG4J", logProperties);

            } catch (IOException e) {
                System.err.println("Error inicializando los logs." + e);
            }
            // Obtencion del Log
            this.log = LogFactory.getLog();

            logSystemInfo();
            // As in init, this comes after the log is fetched and before crypto is built.
            setValidationProperties(verifyPrivateKey, obligatory, critical);

            log.debug("UrlBase: " + urlBase);
            InputStream inputStreamConfig = null;
            if (!BasicUtils.isEmptyOrNull(configPath)) {
                log.debug("Recuperando el fichero de configuración de validación usando el urlBase: " + configPath);
                // The address is built by plain concatenation, so a urlBase ending in "/" yields a
                // double slash. There is no classpath or local-file fallback here, and an
                // exception from the download aborts start-up through the rethrow below.
                byte[] data = ConnectManager.download(urlBase + "/" + configPath);
                inputStreamConfig = new ByteArrayInputStream(data);
            } else {
                log.info("No se ha indicado fichero de configuración de validación. En las validaciones de firma, solo se comprobará integridad");
            }
            crypto = new SiavalCryptoImpl(browserType, inputStreamConfig);
            crypto.setSettings(settings);
            initPdfAppearance(initProperties.getProperty("pdfapp"), initProperties.getProperty("style"));
            log.info("Implementacion para extensiones SIAVAL iniciada correctamente.");
        } catch (Exception e) {
            System.err.println("Error al hacer el init del applet: '" + e.getMessage() + "'");
            e.printStackTrace();
            MessageBox.showErrorMessage("Error al inicializar el entorno de ejecución del Applet", e.getMessage());
            // Rethrown after the dialog, so the caller also sees the failure.
            throw e;
        }

    }

    /**
     * Copies custom dialog texts from applet parameters into DialogMessages. A null or empty
     * parameter keeps the existing text.
     */
    private void registerMessages() {
        String aux = getParameter(LIBRARY_ACTUALIZATION_MESSAGE_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setLibraryActualizationMessage(aux);
        aux = getParameter(VALIDATE_ENVIRONMENT_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setValidateEnvironmentMessage(aux);
        aux = getParameter(RIGHT_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setRightMessage(aux);
        aux = getParameter(CERTIFICATE_SELECT_WINDOW_TITLE_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setCertificateSelectWindowTitle(aux);
        aux = getParameter(CERTIFICATE_NAME_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setCertificateNameColumnName(aux);
        aux = getParameter(ISSUER_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setIssuerColumnName(aux);
        aux = getParameter(SERIAL_NUMBER_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setSerialNumberColumnName(aux);
        aux = getParameter(NOT_BEFORE_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNotBeforeColumnName(aux);
        aux = getParameter(NOT_AFTER_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNotAfterColumnName(aux);
        aux = getParameter(NSS_PASSWORD_WINDOW_TITLE_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNssPasswordWindowTitle(aux);
        aux = getParameter(NSS_PASSWORD_WINDOW_MESSAGE_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNssPasswordWindowMessage(aux);
    }

    /**
     * Same rule as registerMessages, but reading initProperties and covering only the last eight
     * keys.
     */
    private void applyMessages(Properties initProperties) {

        String aux = initProperties.getProperty(CERTIFICATE_SELECT_WINDOW_TITLE_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setCertificateSelectWindowTitle(aux);
        aux = initProperties.getProperty(CERTIFICATE_NAME_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setCertificateNameColumnName(aux);
        aux = initProperties.getProperty(ISSUER_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setIssuerColumnName(aux);
        aux = initProperties.getProperty(SERIAL_NUMBER_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setSerialNumberColumnName(aux);
        aux = initProperties.getProperty(NOT_BEFORE_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNotBeforeColumnName(aux);
        aux = initProperties.getProperty(NOT_AFTER_COLUMN_NAME_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNotAfterColumnName(aux);
        aux = initProperties.getProperty(NSS_PASSWORD_WINDOW_TITLE_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNssPasswordWindowTitle(aux);
        aux = initProperties.getProperty(NSS_PASSWORD_WINDOW_MESSAGE_KEY);
        if (!BasicUtils.isEmptyOrNull(aux)) DialogMessages.setNssPasswordWindowMessage(aux);

    }

    /**
     * Obtiene la apariencia del fichero de propiedades de apariencia configurado en el crypto
     * (buscado en el classloader o como ruta absoluta).
     * @return La apariencia leída del fichero, o null si no se pudo obtener.
     * @throws PDFException Si se pide validar la apariencia y el fichero no existe o es incorrecto.
     */
    private AppearanceConfig loadPdfAppearanceFile() throws PDFException {
        // Lookup order is the classpath ("/" + name) and then the same text as a plain file path.
        // The method returns null when no file is configured, and also when the file is absent,
        // unreadable or not convertible while validation is off. With VALIDATE_APPEARANCE equal to
        // "true" in any case, those same failures throw PDFException instead.
        log.debug("loadPdfAppearancePropertyFile start");
        AppearanceConfig appearanceConfigFile = null;

        // Comprobamos si se quiere validar la apariencia pasada por el fichero de properties
        boolean validateAppearance = "true".equalsIgnoreCase(System.getProperty(VALIDATE_APPEARANCE_PROPERTY));
        // The flag above is read from JVM system properties on every call, not from applet
        // parameters. A change to it takes effect on the next PDF signature.
        log.debug("validateAppearance: " + validateAppearance);

        String rutaFichero = this.crypto.getAppearanceFile();
        log.debug("Fichero propiedades: " + rutaFichero);
        if (!BasicUtils.isEmptyOrNull(rutaFichero)) {
            log.debug("Recuperando el fichero de apariencia: " + rutaFichero);
            InputStream configInputStream = ResourceLoader.openResource("/" + rutaFichero);
            boolean fileExists = false;
            if (null != configInputStream) {
                fileExists = true;
            }

            if (!fileExists) {
                log.debug("El fichero con nombre " + rutaFichero + " no existe en el classloader.");
                log.debug("Buscaremos como ruta absoluta.");
                try {
                    // A relative name here resolves against the JVM working directory.
                    configInputStream = new FileInputStream(rutaFichero);
                    fileExists = true;
                } catch (FileNotFoundException ex) {
                    log.warn("El fichero de apariencia indicado no existe: " + rutaFichero);
                    if (validateAppearance) {
                        // Thrown only in validation mode. Otherwise fileExists stays false and the
                        // method returns null.
                        throw new PDFException(12);
                    }
                }
            }
            if (fileExists) {
                log.debug("El fichero de apariencia indicado existe: " + rutaFichero);
                Properties properAppar = new Properties();
                try {
                    properAppar.load(configInputStream);
                    log.debug("fichero de apariencia cargado");
                    appearanceConfigFile = PdfAppearanceConverter.fromProperties(properAppar);
                } catch (PDFException e) {
                    // In validation mode a converter PDFException is rethrown unchanged, while any
                    // other error below is wrapped in a new PDFException.
                    log.warn("El fichero de apariencia contiene datos incorrectos: " + e);
                    if (validateAppearance) {
                        throw e;
                    }
                    // In both non-validating branches appearanceConfigFile stays null, so the file
                    // contributes nothing to the appearance.
                    log.warn("Se empleará la configuración por defecto");
                } catch (Exception e) {
                    log.warn("Problema al tratar el fichero de apariencia: " + e);
                    if (validateAppearance) {
                        throw new PDFException(12);
                    }
                }
            }
        }

        return appearanceConfigFile;
    }

    /**
     * Carga la apariencia PDF en el crypto. Si se indica un estilo como argumento, solo se usa este.
     * Si no, se combinan el fichero de propiedades de apariencia y el estilo de la inicialización.
     * @param style Estilo indicado en la llamada de firma; puede ser vacío
     * @throws PDFException Si se pide validar la apariencia y el estilo o el fichero de propiedades son incorrectos.
     */
    private void loadPdfAppearance(String style) throws PDFException {
        // The crypto's appearance is replaced only when applyStyle succeeds. When a failure is
        // ignored because validation is off, the crypto keeps whatever appearance an earlier call
        // or initPdfAppearance left there. That appearance is then used by the signature that
        // follows.
        log.debug("loadPdfAppearance start: " + style);
        
        // Comprobamos si se quiere validar la apariencia pasada por argumento o por propiedad/fichero
        boolean validateAppearance = "true".equalsIgnoreCase(System.getProperty(VALIDATE_APPEARANCE_PROPERTY));
        log.debug("validateAppearance: " + validateAppearance);

        AppearanceConfig appearanceConfigFile = null;
        String styleTemp = null;
        // Si se pasó en el argumento del método, solo tendremos en cuenta esto
        if (!BasicUtils.isEmptyOrNull(style)) { // si se pasó el style
            // An explicit style ignores both the properties file and the init style, because
            // applyStyle receives a null base config.
            styleTemp = style;
            log.debug("Creando la apariencia PDF unicamente con lo indicado en el parámetro de la firma PDF: " + styleTemp);
        } else { // si no se indicó como argumento del método

            // Cargamos la apariencia del fichero de propiedades configurado
            appearanceConfigFile = loadPdfAppearanceFile();

            // Obtendremos por defecto el estilo que se haya establecido en el crypto en la inicialización
            styleTemp = this.crypto.getAppearanceStyle();

            // Reached only without an explicit style. appearanceConfigFile may be null here, when
            // there is no file or it could not be read, and styleTemp may be null too. Both go to
            // applyStyle as they are.
            if (!BasicUtils.isEmptyOrNull(styleTemp)) {
                log.debug("Usando la apariencia PDF con lo indicado en la inicialización: " + appearanceConfigFile + " + " + styleTemp);
            } else {
                log.debug(
                        "Usando la apariencia PDF únicamente con lo indicado en el fichero de propiedes: " + appearanceConfigFile);
            }
        }

        try {
            AppearanceConfig appConfigToStablish = PdfAppearanceConverter.applyStyle(appearanceConfigFile, styleTemp);

            // Finalmente, se fija la apariencia cargada con todo.
            this.crypto.setAppearanceConfig(appConfigToStablish);

        } catch (PDFException e) {
            log.warn("El parámetro style tiene datos incorrectos: " + e);
            if (validateAppearance) {
                throw e;
            }
            // Nothing is set on the crypto in this branch, so the previous appearance stays in
            // force.
            log.warn("Se empleará la configuración anterior");
        } catch (Exception e) {
            log.warn("El parámetro style contiene datos incorrectos: " + e);
            if (validateAppearance) {
                throw new PDFException(12);
            }
            log.warn("Se empleará la configuración anterior");
        }

    }

    /**
     * Only non-empty values are stored. An absent value leaves any earlier entry in settings as it
     * was, so nothing is ever removed here.
     */
    private void setValidationProperties(String verifyPrivateKey, String obligatory, String critical) {

        if (!BasicUtils.isEmptyOrNull(verifyPrivateKey)) {
            settings.setProperty(VERIFY_PRIVATE_KEY_PROPERTY, verifyPrivateKey);
            log.debug("Valor de la propiedad " + VERIFY_PRIVATE_KEY_PROPERTY + ": " + verifyPrivateKey);
        }
        if (!BasicUtils.isEmptyOrNull(obligatory)) {
            settings.setProperty(CHECK_TIMESTAMP_PURPOSE_OBLIGATORY_PROPERTY, obligatory);
            log.debug("Valor de la propiedad " + CHECK_TIMESTAMP_PURPOSE_OBLIGATORY_PROPERTY + ": " + obligatory);
        }
        if (!BasicUtils.isEmptyOrNull(critical)) {
            settings.setProperty(CHECK_TIMESTAMP_PURPOSE_CRITICAL_PROPERTY, critical);
            log.debug("Valor de la propiedad " + CHECK_TIMESTAMP_PURPOSE_CRITICAL_PROPERTY + ": " + critical);
        }
    }

    private void initPdfAppearance(String appearanceFile, String style) {
        // Does nothing when both values are null or empty, leaving the crypto's appearance
        // untouched. When either is given, the appearance is reset to a fresh AppearanceConfig and
        // both values are stored, including a null one.
        if (!BasicUtils.isEmptyOrNull(appearanceFile) || !BasicUtils.isEmptyOrNull(style)) {
            log.debug("Estableciendo el fichero y estilo de apariencia (init)");
            this.crypto.setAppearanceConfig(new AppearanceConfig());
            log.debug("Estableciendo fichero: " + appearanceFile);
            // The file name is only recorded here. loadPdfAppearanceFile opens it again on each
            // PDF signature that does not receive an explicit style.
            this.crypto.setAppearanceFile(appearanceFile);
            log.debug("Estableciendo estilo: " + style);
            this.crypto.setAppearanceStyle(style);
        }

    }

    /**
     * Obtiene información del sistema donde se ejecuta le applet y loguea con nivel de depuracion.
     * Tambien obtiene el directorio temporal del sistema.
     */
    private void logSystemInfo() {
        // Also normalises tempDirectory to end with the separator: "/tmp" becomes "/tmp/", while
        // "/tmp/" stays as it is.
        String javaVendor = System.getProperty("java.vendor");
        String javaHome = System.getProperty("java.home");
        String userHome = System.getProperty("user.home");
        String javaRuntimeName = System.getProperty("java.runtime.name");
        String javaRuntimeVersion = System.getProperty("java.runtime.version");
        String javaVmName = System.getProperty("java.vm.name");
        String javaVmVersion = System.getProperty("java.vm.version");
        String archDataModel = System.getProperty("sun.arch.data.model");
        String osArch = System.getProperty("os.arch");
        this.tempDirectory = System.getProperty("java.io.tmpdir");
        if (!tempDirectory.endsWith(System.getProperty("file.separator"))) {
            tempDirectory += System.getProperty("file.separator");
        }

        log.debug("******* INFORMACIÓN DEL SISTEMA ********");
        log.info(BasicUtils.getComponentVersion());
        log.debug(BasicUtils.getJavaData());
        log.debug(BasicUtils.getEnvData());

        // The line is printed when at least one half is known, so the other half may appear as
        // "null".
        if ((javaRuntimeName != null) || (javaRuntimeVersion != null)) {
            log.debug("JRE '" + javaRuntimeName + "' v" + javaRuntimeVersion);
        }

        if ((javaVmName != null) || (javaVmVersion != null)) {
            log.debug("JVM '" + javaVmName + "' v" + javaVmVersion);
        }

        if (javaVendor != null) {
            log.debug("java.vendor '" + javaVendor + "'");
        }
        if (javaHome != null) {
            log.debug("java.home '" + javaHome + "'");
        }
        if (userHome != null) {
            log.debug("user.home '" + userHome + "'");
        }
        if (archDataModel != null) {
            log.debug("sun.arch.data.model '" + archDataModel + "'");
        }
        if (osArch != null) {
            log.debug("os.arch '" + osArch + "'");
        }

    }

    /*Métodos que exporta el módulo crypto*/

    /**
     * Doc - firma un doc xml.
     * @param xmlDocBase64Encoded Doc XML en Base64
     * @param certEncoded Certificado de firma
     * @param policyObject Objeto de política de firma
     * @param origin Origen de invocacion
     * @return Mensaje
     */
    public String firmarDocumentoXML(String xmlDocBase64Encoded, String certEncoded, String policyObject, String origin) {
        // From here on the exported methods hand their arguments to crypto and return its result
        // text unchanged.
        return this.crypto.signXmlDocument(xmlDocBase64Encoded, certEncoded, policyObject, origin);
    }

    /**
     * Doc - firma una factura electrónica
     * @param xmlDocBase64Encoded Doc XML en Base64
     * @param certEncoded Certificado de firma
     * @param origin Origen de invocación
     * @return Mensaje
     */
    public String firmarDocumentoEFactura(String xmlDocBase64Encoded, String certEncoded, String origin) {
        return this.crypto.signEInvoiceDocument(xmlDocBase64Encoded, certEncoded, origin);
    }

    /**
     * Ficheros - firma una factura electrónica.
     * @param path Path de fuente del documento
     * @param certEncoded Certificado de firma
     * @param origin Origen de invocación
     * @param pathDest Path destino para el documento resultante
     * @return Mensaje
     */
    public String firmarFicheroEFactura(String path, String certEncoded, String origin, String pathDest) {
        return this.crypto.signEInvoiceFile(path, certEncoded, origin, pathDest);
    }

    /**
     * Firma un documento original en formato no XML y lo guarda en un fichero firmado.
     * @param base64OriginalData Documento original a firmar en base 64
     * @param base64Certificate Certificado para firmar en base 64
     * @param base64PolicyObject Objeto Policy en base 64
     * @param mime Mime type del contenido. Puede ser null.
     * @param pathDest Path destino del fichero firmado. Puede ser null.
     * @param fileName Nombre del fichero
     * @return Mensaje
     */
    public String firmarDocumentoNoXMLaFichero(String base64OriginalData, String base64Certificate, String base64PolicyObject,
                                               String mime, String pathDest, String fileName) {
        return this.crypto.signNonXmlDocumentToFile(base64OriginalData, base64Certificate, base64PolicyObject, mime, pathDest, fileName);
    }

    /**
     * Obtiene el fichero original de una firma XAdES de un documento no XML.
     * @param base64XAdESSignature Firma a partir de la que obtenemos el original
     * @param pathDest Path destino del fichero fuente
     * @return Mensaje
     */
    public String obtenerOriginalDeDocNoXMLaFichero(String base64XAdESSignature, String pathDest) {
        return this.crypto.getOriginalOfNonXmlSignature(base64XAdESSignature, pathDest);
    }

    /**
     * Ficheros - firma el fichero XML pasado.
     * @param pathFileName Path del fichero fuente.
     * @param certEncoded Certificado para firmar.
     * @param policyObject Objeto "policyObject"
     * @param origin Origen desde donde se llama.
     * @param pathDest Path destino del fichero resultante.
     * @return Mensaje
     */
    public String firmarFicheroXML(String pathFileName, String certEncoded, String policyObject, String origin, String pathDest) {
        return this.crypto.signXmlFile(pathFileName, certEncoded, policyObject, origin, pathDest);
    }

    /**
     * Doc - firma un doc xml ya firmado.
     * @param xmlDocString String del docXML a firmar
     * @param certEncoded Certificado de firma
     * @param policyObject Objeto de política de firma
     * @param origin Origen de invocacion
     * @return Mensaje
     */
    public String firmarDocumentoXMLFirmado(String xmlDocString, String certEncoded, String policyObject, String origin) {
        return this.crypto.signSignedXmlDocument(xmlDocString, certEncoded, policyObject, origin);
    }

    /**
     * Ficheros - firma el fichero XML ya firmado pasado.
     * @param pathFileName Path del fichero fuente.
     * @param certEncoded Certificado para firmar.
     * @param policyObject Objeto "policyObject"
     * @param origin Origen desde donde se llama.
     * @param pathDest Path destino del fichero resultante.
     * @return Mensaje
     */
    public String firmarFicheroXMLFirmado(String pathFileName, String certEncoded, String policyObject, String origin,
                                          String pathDest) {
        return this.crypto.signSignedXmlFile(pathFileName, certEncoded, policyObject, origin, pathDest);
    }

    /**
     * Doc - firma en PKCS#7 el documento en base64 pasado.
     * @param base64String Documento en base64
     * @param isDetached true/false si se pide firma "detached"
     * @return Mensaje
     */
    public String firmarDocumentoPKCS7(String base64String, String isDetached) {
        // new Boolean(String) is true only for "true" in any letter case; null, empty or any other
        // text gives false. Every argument in this class described as a boolean in text follows
        // this rule.
        return this.crypto.signPkcs7Document(base64String, (new Boolean(isDetached)).booleanValue());
    }

    /**
     * Fichero - firma en PKCS#7 el fichero con el path pasado.
     * @param pathFileName Path del fichero.
     * @param pathDest Path del fichero en el que se guarda el resultado.
     * @param isDetached true/false si se pide firma "detached"
     * @return Mensaje
     */
    public String firmarFicheroPKCS7(String pathFileName, String pathDest, String isDetached) {
        return this.crypto.signPkcs7File(pathFileName, pathDest, (new Boolean(isDetached)).booleanValue());
    }

    /**
     * Doc - firma un pdfDoc. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @return Mensaje
     */
    public String firmarPDF(String pdfDocString, String base64CertEncoded) {
        // If the appearance cannot be loaded in validation mode, the error's display text is
        // returned in place of a signing result, and nothing is signed.
        this.log.debug("firmarPDF start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        // The style argument is null, so the appearance comes entirely from what loadPdfAppearance
        // set on crypto.
        return this.crypto.signPdf(pdfDocString, base64CertEncoded, null, null, false, null);
    }

    /**
     * Doc - firma un pdfDoc en PAdES. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @param reason Razón del firma.
     * @return Mensaje
     */
    public String firmarPAdES(String pdfDocString, String base64CertEncoded, String reason) {
        this.log.debug("firmarPAdES start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        // Same as firmarPDF except that true and the reason are passed instead of false and null.
        return this.crypto.signPdf(pdfDocString, base64CertEncoded, null, null, true, reason);
    }

    /**
     * Doc - firma un pdfDoc. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarPDF(String pdfDocString, String base64CertEncoded, String style) {

        this.log.debug("firmarPDF start (style)");

        
        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            // An empty style behaves like none, since loadPdfAppearance also treats an empty value
            // as absent.
            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        // The style reaches signPdf as well as the appearance already set on crypto.
        return this.crypto.signPdf(pdfDocString, base64CertEncoded, null, style, false, null);

    }

    /**
     * Doc - firma un pdfDoc en PAdES. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @param reason Razón del firma.
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarPAdES(String pdfDocString, String base64CertEncoded, String reason, String style) {

        this.log.debug("firmarPAdES start (style)");
        
        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        return this.crypto.signPdf(pdfDocString, base64CertEncoded, null, style, true, reason);
    }

    /**
     * Doc - firma un pdfDoc con fecha de firma. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @param signingTime Cadena con un "String" que representa una fecha
     * @return Mensaje
     */
    public String firmarFecharPDF(String pdfDocString, String base64CertEncoded, String signingTime) {
        this.log.debug("firmarFecharPDF start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        // signingTime is handed over as text, with no parsing in this class.
        return this.crypto.signPdf(pdfDocString, base64CertEncoded, signingTime, null, false, null);
    }

    /**
     * Doc - firma un pdfDoc en PAdES con fecha de firma. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @param signingTime Cadena con un "String" que representa una fecha
     * @param reason Razón
     * @return Mensaje
     */
    public String firmarFecharPAdES(String pdfDocString, String base64CertEncoded, String signingTime, String reason) {
        this.log.debug("firmarFecharPAdES start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        return this.crypto.signPdf(pdfDocString, base64CertEncoded, signingTime, null, true, reason);
    }

    /**
     * Doc - firma un pdfDoc con fecha de firma. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @param signingTime Cadena con un "String" que representa una fecha
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarFecharPDF(String pdfDocString, String base64CertEncoded, String signingTime, String style) {
        
        this.log.debug("firmarFecharPDF start (style)");

        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        return this.crypto.signPdf(pdfDocString, base64CertEncoded, signingTime, style, false, null);

    }

    /**
     * Doc - firma un pdfDoc en PAdES con fecha de firma. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     * @param pdfDocString String del documento
     * @param base64CertEncoded Certificado de firma
     * @param signingTime Cadena con un "String" que representa una fecha
     * @param reason Razón
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarFecharPAdES(String pdfDocString, String base64CertEncoded, String signingTime, String reason, String style) {
        
        this.log.debug("firmarFecharPAdES start (style)");

        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        return this.crypto.signPdf(pdfDocString, base64CertEncoded, signingTime, style, true, reason);
    }

    /******************* START IMPLEMENTACIONES PARA PDF BASE64  ****/

    /**
     * Doc - firma un pdfDoc. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @return Mensaje
     */
    public String firmarPDFBase64(String pdfDocString) {
        this.log.debug("firmarPDFBase64 start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        // The Base64 variants take no certificate argument and follow the same appearance rules as
        // the PDF variants above.
        return this.crypto.signPdfBase64(pdfDocString, null, null, false, null);
    }

    /**
     * Doc - firma un pdfDoc en PAdES. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @param reason Razon de la firma.
     * @return Mensaje
     */
    public String firmarPAdESBase64(String pdfDocString, String reason) {
        this.log.debug("firmarPAdESBase64 start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        return this.crypto.signPdfBase64(pdfDocString, null, null, true, reason);
    }

    /**
     * Doc - firma un pdfDoc. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     * 
     * @param pdfDocString String del documento
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarPDFBase64(String pdfDocString, String style) {
        
        this.log.debug("firmarPDFBase64 start (style)");
        
        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        return this.crypto.signPdfBase64(pdfDocString, null, style, false, null);

    }

    /**
     * Doc - firma un pdfDoc en PAdES. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     *
     * @param pdfDocString String del documento
     * @param reason Razon de la firma.
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarPAdESBase64(String pdfDocString, String reason, String style) {
        this.log.debug("firmarPAdESBase64 start (style)");
        
        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        return this.crypto.signPdfBase64(pdfDocString, null, style, true, reason);
    }

    /**
     * Doc - firma un pdfDoc con fecha de firma. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @param signingTime Cadena con un "String" que representa una fecha
     * @return Mensaje
     */
    public String firmarFecharPDFBase64(String pdfDocString, String signingTime) {
        this.log.debug("firmarFecharPDFBase64 start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        return this.crypto.signPdfBase64(pdfDocString, signingTime, null, false, null);
    }

    /**
     * Doc - firma un pdfDoc en PAdES con fecha de firma. <br>
     * Usa la apariencia del fichero de propiedades de apariencia y del estilo de la inicialización.
     * @param pdfDocString String del documento
     * @param signingTime Cadena con un "String" que representa una fecha
     * @param reason Razon de la firma
     * @return Mensaje
     */
    public String firmarFecharPAdESBase64(String pdfDocString, String signingTime, String reason) {
        this.log.debug("firmarFecharPAdESBase64 start");
        try {
            loadPdfAppearance(null);
        } catch (PDFException e) {
            return e.getDisplayMessage();
        }
        return this.crypto.signPdfBase64(pdfDocString, signingTime, null, true, reason);
    }

    /**
     * Doc - firma un pdfDoc con fecha de firma. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     * @param pdfDocString String del documento
     * @param signingTime Cadena con un "String" que representa una fecha
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarFecharPDFBase64(String pdfDocString, String signingTime, String style) {
        
        this.log.debug("firmarFecharPDFBase64 start (style)");
        
        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        return this.crypto.signPdfBase64(pdfDocString, signingTime, style, false, null);

    }

    /**
     * Doc - firma un pdfDoc en PAdES con fecha de firma. <br>
     * Si se indica un style, solo se usa este para la apariencia; si no, se usa la apariencia configurada.
     * @param pdfDocString String del documento
     * @param signingTime Cadena con un "String" que representa una fecha
     * @param reason Razon de la firma.
     * @param style Estilo de la apariencia de la firma
     * @return Mensaje
     */
    public String firmarFecharPAdESBase64(String pdfDocString, String signingTime, String reason, String style) {
        this.log.debug("firmarFecharPAdESBase64 start (style)");
        // Fijamos en el crypto la configuración de apariencia (que vendra del properties y/o del parámetro)
        try {

            if (BasicUtils.isEmptyOrNull(style)) {
                this.log.debug("style para pdf pasado vacío. Se usará properties si se estableció.");
                loadPdfAppearance(null);
            } else {
                this.log.debug("style para pdf pasado: " + style);
                loadPdfAppearance(style);
            }

        } catch (PDFException e) {
            return e.getDisplayMessage();
        }

        return this.crypto.signPdfBase64(pdfDocString, signingTime, style, true, reason);
    }

    /******************* END IMPLEMENTACIONES PARA PDF BASE64  ****/

    /**
     * Activa el modo batch de operaciones.
     */
    public void beginBatchMode() {
        // Pairs with endBatchMode. Nothing in this class tracks nesting or checks that begin came
        // first.
        this.crypto.beginBatchMode();
    }

    /**
     * Desactiva el modo batch de operaciones.
     */
    public void endBatchMode() {
        this.crypto.endBatchMode();
    }

    /**
     * Doc - valida un PKCS#7 "attached" codificado en base64.
     * @param pkcs7DocEncoded Doc PKCS7 Base64
     * @return Resultado de la validación
     */
    public String validarDocumentoPKCS7Attached(String pkcs7DocEncoded) {
        return this.crypto.validatePkcs7AttachedDocument(pkcs7DocEncoded);
    }

    /**
     * Ficheros - valida un PKCS#7 "attached" guardado en un fichero.
     * @param pkcs7FilePath Path del PKCS#7 en fichero
     * @param verifyCertificateString Propiedad de validación del certificado
     * @return Resultado de la validación
     */
    public String validarFicheroPKCS7Attached(String pkcs7FilePath, String verifyCertificateString) {
        // verifyCertificateString follows the same "true"-only conversion.
        return this.crypto.validatePkcs7AttachedFile(pkcs7FilePath, (new Boolean(verifyCertificateString)).booleanValue());
    }

    /**
     * Doc - valida un PKCS#7 "detached". El documento y la firma se entregan en base64.
     * @param b64DocEncoded Doc a validar
     * @param pkcs7SignatureDocEncoded Firma
     * @return Mensaje de resultado
     */
    public String validarDocumentoPKCS7Detached(String b64DocEncoded, String pkcs7SignatureDocEncoded) {
        return this.crypto.validatePkcs7DetachedDocument(b64DocEncoded, pkcs7SignatureDocEncoded);
    }

    /**
     * Ficheros - valida un PKCS#7 "detached".
     * @param b64DocEncoded Doc a validar
     * @param verifyCertificateString Propiedad de validación del certificado
     * @param pkcs7SignatureDocEncoded Firma
     * @param pkcs7FilePath Valor booleano en texto
     * @return Mensaje
     */
    public String validarFicheroPKCS7Detached(String b64DocEncoded, String verifyCertificateString, String pkcs7SignatureDocEncoded,
                                              String pkcs7FilePath) {
        return this.crypto.validatePkcs7DetachedFile(b64DocEncoded, (new Boolean(verifyCertificateString)).booleanValue(), pkcs7SignatureDocEncoded,
                (new Boolean(pkcs7FilePath)).booleanValue());
    }

    /**
     * Doc - valida un doc xml mediante firma xmldsig.
     * @param b64DocEncoded Doc XML en bae64
     * @return Resultado de la validación
     */
    public String validarDocumentoXMLSignature(String b64DocEncoded) {
        return this.crypto.validateXmlSignatureDocument(b64DocEncoded);
    }

    /**
     * Ficheros - valida un fichero xml mediante firma xmldsig.
     * @param pathXmlFile Path del fichero
     * @return Resultado de la validación
     */
    public String validarFicheroXMLSignature(String pathXmlFile) {
        return this.crypto.validateXmlSignatureFile(pathXmlFile);
    }

    /**
     * Doc - valida un documento pdf firmado.
     * @param b64DocEncoded Doc PDF en bae64
     * @return Resultado de la validación
     */
    public String validarDocumentoPDF(String b64DocEncoded) {
        return this.crypto.validatePdfDocument(b64DocEncoded);
    }

    /**
     * Ficheros - valida un fichero pdf firmado.
     * @param pathPDFFile Path del fichero
     * @return Resultado de la validación
     */
    public String validarFicheroPDF(String pathPDFFile) {
        return this.crypto.validatePdfFile(pathPDFFile);
    }

    /**
     * Doc - valida las firmas de un documento S/MIME.
     * @param b64DocEncoded Doc S/MIME en bae64
     * @return Resultado de la validación
     */
    public String validarDocumentoSMIME(String b64DocEncoded) {
        return this.crypto.validateSmimeDocument(b64DocEncoded);
    }

    /**
     * Ficheros - valida las firmas de un fichero S/MIME.
     * @param pathSMIMEFile Path del fichero
     * @return Resultado de la validación
     */
    public String validarFicheroSMIME(String pathSMIMEFile) {
        return this.crypto.validateSmimeFile(pathSMIMEFile);
    }

    /**
     * Doc - validación distribuida de un CMS "attached".
     * @param docWithFileNameList Doc a validar
     * @return Resultado de la validación
     */
    public String validacionDistribuidaDocumentoCMSAttached(String docWithFileNameList) {
        // The attached variant passes null for the signature path and false for the verify flag.
        return this.crypto.distributedValidationCmsDocument(docWithFileNameList, null, false);
    }

    /**
     * Doc - validación distribuida de un CMS "detached".
     * @param b64DocListEncodedWithFileNameList Doc a validar
     * @param pkcs7FilePath Firma
     * @param verify Valor booleano en texto
     * @return Resultado de la validación
     */
    public String validacionDistribuidaDocumentoCMSDetached(String b64DocListEncodedWithFileNameList, String pkcs7FilePath,
                                                            String verify) {
        // Boolean.parseBoolean follows the same rule as new Boolean: only "true" in any case gives
        // true.
        return this.crypto.distributedValidationCmsDocument(b64DocListEncodedWithFileNameList, pkcs7FilePath, Boolean.parseBoolean(verify));
    }

    /**
     * Ficheros - validación distribuida de un fichero CMS "attached".
     * @param pathAttachedPKCS7File Path del fichero
     * @return Resultado de la validación
     */
    public String validacionDistribuidaFicheroCMSAttached(String pathAttachedPKCS7File) {
        // The attached variant passes null as the detached path.
        return this.crypto.distributedValidationCmsFile(pathAttachedPKCS7File, null);
    }

    /**
     * Ficheros - validación distribuida de un fichero CMS "detached".
     * @param pathPKCS7File Path del fichero PKCS7
     * @param pathDettachedSignatureFile Path del otro fichero "detached"
     * @return Mensaje
     */
    public String validacionDistribuidaFicheroCMSDetached(String pathPKCS7File, String pathDettachedSignatureFile) {

        return this.crypto.distributedValidationCmsFile(pathPKCS7File, pathDettachedSignatureFile);
    }

    /**
     * Doc - validación distribuida de un CAdES "attached".
     * @param docWithFileNameList Doc a validar
     * @return Resultado de la validación
     */
    public String validacionDistribuidaDocumentoCAdESAttached(String docWithFileNameList) {
        return this.crypto.distributedValidationCadesDocument(docWithFileNameList, null, false);
    }

    /**
     * Doc - validación distribuida de un CAdES "detached".
     * @param b64DocEncodedWithFileNameList Doc a validar
     * @param pathCMSSignatureFile Firma
     * @param verify Valor booleano en texto
     * @return Resultado de la validación
     */
    public String validacionDistribuidaDocumentoCAdESDetached(String b64DocEncodedWithFileNameList, String pathCMSSignatureFile,
                                                              String verify) {
        return this.crypto.distributedValidationCadesDocument(b64DocEncodedWithFileNameList, pathCMSSignatureFile, Boolean.parseBoolean(verify));
    }

    /**
     * Ficheros - validación distribuida de un fichero CAdES "attached".
     * @param pathAttachedCMSSignature Path del fichero
     * @return Resultado de la validación
     */
    public String validacionDistribuidaFicheroCAdESAttached(String pathAttachedCMSSignature) {
        return this.crypto.distributedValidationCadesFile(pathAttachedCMSSignature, null);
    }

    /**
     * Ficheros - validación distribuida de un fichero CAdES "detached".
     * @param pathCMSSignature Path del fichero CAdES
     * @param pathDettachedContent Path del fichero de contenido "detached"
     * @return Mensaje
     */
    public String validacionDistribuidaFicheroCAdESDetached(String pathCMSSignature, String pathDettachedContent) {

        return this.crypto.distributedValidationCadesFile(pathCMSSignature, pathDettachedContent);
    }

    /**
     * Doc - validación distribuida de un PDF firmado en base64.
     * @param b64DocEncoded Documento PDF a validar.
     * @return Resultado de la validación.
     */
    public String validacionDistribuidaDocumentoPDF(String b64DocEncoded) {
        return this.crypto.distributedValidationPdfDocument(b64DocEncoded);
    }

    /**
     * Ficheros - validación distribuida de un fichero PDF firmado.
     * @param pathPDFDocument Path del fichero a validar
     * @return Resultado de la validación.
     */
    public String validacionDistribuidaFicheroPDF(String pathPDFDocument) {
        return this.crypto.distributedValidationPdfFile(pathPDFDocument);
    }

    /**
     * Doc - validación distribuida de un documento XML en base64.
     * @param b64DocEncoded Documento a validar.
     * @return Resultado de la validación.
     */
    public String validacionDistribuidaDocumentoXML(String b64DocEncoded) {
        return this.crypto.distributedValidationXmlDocument(b64DocEncoded);
    }

    /**
     * Ficheros - validación distribuida de un fichero XML.
     * @param pathXMLDocument Path del fichero a validar
     * @return Resultado de la validación.
     */
    public String validacionDistribuidaFicheroXML(String pathXMLDocument) {
        return this.crypto.distributedValidationXmlFile(pathXMLDocument);
    }

    /**
     * Doc - añade un firmante a una PKCS#7 ya existente.
     * @param pkcs7SignatureDocEncoded Firma a completar en BASE64
     * @return Mensaje
     */
    public String agregarFirmanteADocumentoPKCS7(String pkcs7SignatureDocEncoded) {
        return this.crypto.addSignerToPkcs7Document(pkcs7SignatureDocEncoded);
    }

    /**
     * Fichero - añade un firmante a una PKCS#7 ya existente.
     * @param pkcs7SignatureFilePath Path en fichero de la firma PKCS#7 a completar
     * @param attached Valor booleano en texto
     * @return Mensaje
     */
    public String agregarFirmanteAFicheroPKCS7(String pkcs7SignatureFilePath, String attached) {
        return this.crypto.addSignerToPkcs7File(pkcs7SignatureFilePath, (new Boolean(attached)).booleanValue());
    }

    /**
     * Doc - añade un firmante a una PKCS#7 "attached" ya existente.
     * @param pkcs7SignatureDocEncoded Firma a completar en BASE64
     * @return Mensaje
     */
    public String agregarFirmanteADocumentoPKCS7Attached(String pkcs7SignatureDocEncoded) {
        return this.crypto.addSignerToPkcs7AttachedDocument(pkcs7SignatureDocEncoded);
    }

    /**
     * Fichero - añade un firmante a una PKCS#7 "attached" ya existente.
     * @param pkcs7SignatureFilePath Path en fichero de la firma PKCS#7 a completar
     * @param getAuth Valor booleano en texto
     * @param pathDest Path destino
     * @return Mensaje
     */
    public String agregarFirmanteAFicheroPKCS7Attached(String pkcs7SignatureFilePath, String getAuth, String pathDest) {
        return this.crypto.addSignerToPkcs7AttachedFile(pkcs7SignatureFilePath, (new Boolean(getAuth)).booleanValue(), pathDest);
    }

    /**
     * Doc - añade un firmante a una PKCS#7 "detached" ya existente.
     * @param pkcs7SignatureDocEncoded Firma a completar en BASE64
     * @param pkcs7DetachedSignatureEncoded Datos "detached" en base64
     * @return Mensaje
     */
    public String agregarFirmanteADocumentoPKCS7Detached(String pkcs7SignatureDocEncoded, String pkcs7DetachedSignatureEncoded) {
        return this.crypto.addSignerToPkcs7DetachedDocument(pkcs7SignatureDocEncoded, pkcs7DetachedSignatureEncoded);
    }

    /**
     * Fichero - añade un firmante a una PKCS#7 "detached" ya existente.
     * @param pkcs7SignatureFilePath Fichero PKCS7
     * @param getAuth Valor booleano en texto
     * @param pkcs7DetachedSignatureFilePath Fichero "Detached"
     * @param verifyCert Valor booleano en texto
     * @param pathDest Path destino
     * @return Mensaje
     */
    public String agregarFirmanteAFicheroPKCS7Detached(String pkcs7SignatureFilePath, String getAuth,
                                                       String pkcs7DetachedSignatureFilePath, String verifyCert, String pathDest) {
        return this.crypto.addSignerToPkcs7DetachedFile(pkcs7SignatureFilePath, (new Boolean(getAuth)).booleanValue(), pkcs7DetachedSignatureFilePath,
                (new Boolean(verifyCert)).booleanValue(), pathDest);
    }

    /**
     * Protege un fichero de configuración.
     */
    public String protegerFicheroConfig(String fileName, String passwd) {
        return this.crypto.protectConfigFile(fileName, passwd);
    }

    /**
     * Protege un fichero RSS ini.
     */
    public String protegerFicheroRSSIni(String filePath, String passwd) {
        return this.crypto.protectRssIniFile(filePath, passwd);
    }

    /**
     * Doc - cifra un documento en PKCS#7.
     */
    public String cifrarDocumentoPKCS7(String b64DocEncoded, String certEncoded, String algorithm) {
        return this.crypto.encryptPkcs7Document(b64DocEncoded, certEncoded, algorithm);
    }

    /**
     * Fichero - cifra un fichero en PKCS#7.
     */
    public String cifrarFicheroPKCS7(String pathSrc, String certEncoded, String algorithm, String pathDest) {
        return this.crypto.encryptPkcs7File(pathSrc, certEncoded, algorithm, pathDest);
    }

    /**
     * Doc - cifra un documento XML.
     * @param b64Doc Documento
     * @param certEncoded Certificado
     * @param encodeSign Tipo de codificación
     * @param boolSign Valor booleano en texto
     * @return Mensaje
     */
    public String cifrarDocumentoXML(String b64Doc, String certEncoded, String encodeSign, String boolSign) {
        return this.crypto.encryptXmlDocument(b64Doc, certEncoded, encodeSign, boolSign);
    }

    /**
     * Fichero - cifra un fichero XML.
     */
    public String cifrarFicheroXML(String pathDoc, String certEncoded, String encodeSign, String boolSign, String pathDest) {
        return this.crypto.encryptXmlFile(pathDoc, certEncoded, encodeSign, boolSign, pathDest);
    }

    /**
     * Doc - descifra un documento PKCS#7.
     */
    public String descifrarDocumentoPKCS7(String b64Doc, String certEncoded) {
        // Always passes firstPos "true". Use descifrarDocumentoPKCS7Auto to pass another value.
        return descifrarDocumentoPKCS7Auto(b64Doc, certEncoded, "true");
    }

    /**
     * Fichero - descifra un fichero PKCS#7.
     */
    public String descifrarFicheroPKCS7(String pathDoc, String certEncoded, String pathDest) {
        return descifrarFicheroPKCS7Auto(pathDoc, certEncoded, pathDest, "true");
    }

    /**
     * Doc - descifra un documento PKCS#7.
     */
    public String descifrarDocumentoPKCS7Auto(String b64Doc, String certEncoded, String firstPos) {
        return this.crypto.decryptPkcs7Document(b64Doc, certEncoded, (new Boolean(firstPos)).booleanValue());
    }

    /**
     * Fichero - descifra un fichero PKCS#7.
     */
    public String descifrarFicheroPKCS7Auto(String pathDoc, String certEncoded, String pathDest, String firstPos) {
        return this.crypto.decryptPkcs7File(pathDoc, certEncoded, pathDest, (new Boolean(firstPos)).booleanValue());
    }

    /**
     * Doc - descifra un documento PKCS#7 con un fichero P12.
     */
    public String descifrarDocumentoPKCS7ConP12(String b64Doc, String p12Path, String passwd) {
        return this.crypto.decryptPkcs7DocumentWithP12(b64Doc, p12Path, passwd);
    }

    /**
     * Fichero - descifra un fichero PKCS#7 con un fichero P12.
     */
    public String descifrarFicheroPKCS7ConP12(String pathDoc, String p12Path, String passwd, String pathDest) {
        return this.crypto.decryptPkcs7FileWithP12(pathDoc, p12Path, passwd, pathDest);
    }

    /**
     * Doc - descifra un documento XML con un fichero P12.
     */
    public String descifrarDocumentoXMLConP12(String b64Doc, String p12Path, String passwd) {
        return this.crypto.decryptXmlDocumentWithP12(b64Doc, p12Path, passwd);
    }

    /**
     * Fichero - descifra un fichero XML con un fichero P12.
     */
    public String descifrarFicheroXMLConP12(String pathDoc, String p12Path, String passwd, String pathDest) {
        return this.crypto.decryptXmlFileWithP12(pathDoc, p12Path, passwd, pathDest);
    }

    /**
     * Doc - descifra un documento XML.
     */
    public String descifrarDocumentoXML(String b64Doc, String certEncoded) {
        // Always passes firstPos "true". Use descifrarDocumentoXMLAuto to pass another value.
        return descifrarDocumentoXMLAuto(b64Doc, certEncoded, "true");
    }

    /**
     * Fichero - descifra un fichero XML.
     */
    public String descifrarFicheroXML(String pathDoc, String certEncoded, String pathDest) {
        return descifrarFicheroXMLAuto(pathDoc, certEncoded, pathDest, "true");
    }

    /**
     * Doc - descifra un documento XML.
     */
    public String descifrarDocumentoXMLAuto(String b64Doc, String certEncoded, String firstPos) {
        return this.crypto.decryptXmlDocument(b64Doc, certEncoded, (new Boolean(firstPos)).booleanValue());
    }

    /**
     * Fichero - descifra un fichero XML.
     */
    public String descifrarFicheroXMLAuto(String pathDoc, String certEncoded, String pathDest, String firstPos) {
        return this.crypto.decryptXmlFile(pathDoc, certEncoded, pathDest, (new Boolean(firstPos)).booleanValue());
    }

    /**
     * Doc - firma un doc xml sobre múltiples referencias.
     * @param xmlDocBase64Encoded Doc XML en Base64
     * @param certEncoded Certificado de firma
     * @param policyObject Objeto de política de firma
     * @param origin Origen de invocacion
     * @param strings Listado de referencias
     * @param boolString Valor booleano en texto
     * @param uri Uri que tendrá la firma
     * @param keyId Identificador que tendra la key
     * @return Mensaje
     */
    public String firmarDocumentoXMLMultiplesReferencias(String xmlDocBase64Encoded, String certEncoded, String policyObject,
                                                         String origin, String strings, String boolString, String uri, String keyId) {
        return this.crypto.signXmlDocumentMultipleReferences(xmlDocBase64Encoded, certEncoded, policyObject, origin, strings,
                (new Boolean(boolString)).booleanValue(), uri, keyId);
    }

    /**
     * Fichero - firma un fichero xml sobre múltiples referencias.
     * @param xmlDocBase64Encoded Fichero XML
     * @param certEncoded Certificado de firma
     * @param policyObject Objeto de política de firma
     * @param origin Origen de invocacion
     * @param strings Listado de referencias
     * @param pathDest Ruta donde se colocará el fichero de salida
     * @param boolString Valor booleano en texto
     * @param uri Uri que tendrá la firma
     * @param keyId Identificador que tendra la key
     * @return Mensaje
     */
    public String firmarFicheroXMLMultiplesReferencias(String xmlDocBase64Encoded, String certEncoded, String policyObject,
                                                       String origin, String strings, String pathDest, String boolString,
                                                       String uri, String keyId) {
        return this.crypto.signXmlFileMultipleReferences(xmlDocBase64Encoded, certEncoded, policyObject, origin, strings, pathDest,
                (new Boolean(boolString)).booleanValue(), uri, keyId);
    }

    /**
     * Fichero - adjunta un sello de tiempo a un fichero xml.
     * @param xmlDocBase64Encoded Fichero xml
     * @param tsaString Tsa URL
     * @param origin Origen de invocacion
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoFicheroXML(String xmlDocBase64Encoded, String tsaString, String origin) {
        return this.crypto.addTimestampToXmlFile(xmlDocBase64Encoded, tsaString, origin);
    }

    /**
     * Fichero - adjunta un sello de tiempo a un fichero xml de firmas.
     * @param xmlDocBase64Encoded Fichero xml
     * @param tsaString Tsa URL
     * @param origin Origen de invocacion
     * @param boolString Valor booleano en texto
     * @param pathDest Path destino
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoFicheroFirmasXML(String xmlDocBase64Encoded, String tsaString, String origin,
                                                          String boolString, String pathDest) {
        return this.crypto.addTimestampToXmlSignaturesFile(xmlDocBase64Encoded, tsaString, origin, boolString, pathDest);
    }

    /**
     * Doc - adjunta un sello de tiempo a un doc xml.
     * @param xmlDocBase64Encoded Doc XML en Base64
     * @param tsaString Tsa URL
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoDocumentoXML(String xmlDocBase64Encoded, String tsaString) {
        return this.crypto.addTimestampToXmlDocument(xmlDocBase64Encoded, tsaString);
    }

    /**
     * Doc - adjunta un sello de tiempo a un doc xml de firmas.
     * @param xmlDocBase64Encoded Doc XML en Base64
     * @param tsaString Tsa URL
     * @param origin Origen de invocacion
     * @param boolString Valor booleano en texto
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoDocumentoFirmasXML(String xmlDocBase64Encoded, String tsaString, String origin,
                                                            String boolString) {
        return this.crypto.addTimestampToXmlSignaturesDocument(xmlDocBase64Encoded, tsaString, origin, boolString);
    }

    /**
     * Doc - adjunta un sello de tiempo a un PKCS#7 firmado en base64.
     * @param base64String Firma en base64
     * @param tsaString Tsa URL
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoDocumentoPKCS7FirmadoEnBase64(String base64String, String tsaString) {
        return this.crypto.addTimestampToSignedPkcs7Document(base64String, tsaString);
    }

    /**
     * Doc - adjunta un sello de tiempo a un PKCS#7 en base64.
     * @param base64String Documento en base64
     * @param tsaString Tsa URL
     * @param isDetached Valor booleano en texto
     * @param isBinary Valor booleano en texto
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoDocumentoPKCS7EnBase64(String base64String, String tsaString, String isDetached,
                                                                String isBinary) {
        return this.crypto.addTimestampToPkcs7Document(base64String, tsaString, isDetached, isBinary);
    }

    /**
     * Fichero - adjunta un sello de tiempo a un fichero PKCS#7 firmado.
     * @param filePKCS7SigBase64Encoded Fichero fuente
     * @param tsaString Tsa URL
     * @param origin Origen fuente
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoFicheroPKCS7Firmado(String filePKCS7SigBase64Encoded, String tsaString, String origin) {
        return this.crypto.addTimestampToSignedPkcs7File(filePKCS7SigBase64Encoded, tsaString, origin);
    }

    /**
     * Fichero - adjunta un sello de tiempo a un fichero PKCS#7.
     * @param filePKCS7SigBase64Encoded Fichero fuente
     * @param tsaString Tsa URL
     * @param origin Origen fuente
     * @param data Datos
     * @param pathDest Ruta donde se creará el fichero
     * @return Mensaje
     */
    public String adjuntarSelladoDeTiempoFicheroPKCS7(String filePKCS7SigBase64Encoded, String tsaString, String origin,
                                                      String data, String pathDest) {
        return this.crypto.addTimestampToPkcs7File(filePKCS7SigBase64Encoded, tsaString, origin, data, pathDest);
    }

    /**
     * Establece algoritmo de hash.
     */
    public String establecerAlgoritmoHash(String algorithm) {
        return this.crypto.setHashAlgorithm(algorithm);
    }

    /**
     * Doc - firma un doc en CAdES.
     */
    public String firmarDocumentoCAdES(String b64DocEncoded, String isDetached, String hasAuth, String certEncoded) {
        return this.crypto.signCadesDocument(b64DocEncoded, (new Boolean(isDetached)).booleanValue(), (new Boolean(hasAuth)).booleanValue(),
                certEncoded);
    }

    /**
     * Fichero - firma un fichero en CAdES.
     */
    public String firmarFicheroCAdES(String pathSrc, String pathDest, String isDetached, String certEncoded) {
        return this.crypto.signCadesFile(pathSrc, pathDest, (new Boolean(isDetached)).booleanValue(), certEncoded);
    }

    /**
     * Agrega un nuevo firmante a una firma en fichero CAdES "attached".
     */
    public String agregarFirmanteAFicheroCAdESAttached(String pathSrc, String certEncoded, String pathDest) {
        // The attached variant passes null for both the detached content path and the policy
        // object.
        return this.crypto.addSignerToCadesFile(pathSrc, null, certEncoded, null, pathDest);
    }

    /**
     * Agrega un nuevo firmante a una firma en fichero CAdES "detached".
     */
    public String agregarFirmanteAFicheroCAdESDetached(String pathSrc, String dSrcPath, String certEncoded, String pathDest) {
        return this.crypto.addSignerToCadesFile(pathSrc, dSrcPath, certEncoded, null, pathDest);
    }

    /**
     * Agrega un nuevo firmante a una firma CAdES en base64 "attached".
     */
    public String agregarFirmanteADocumentoCAdESAttached(String b64DocEncoded, String certEncoded) {
        return this.crypto.addSignerToCadesDocument(b64DocEncoded, null, false, null, certEncoded);
    }

    /**
     * Agrega un nuevo firmante a una firma CAdES en base64 "detached".
     */
    public String agregarFirmanteADocumentoCAdESDetached(String b64DocEncoded, String b64DataEncoded, String isDetached,
                                                         String certEncoded) {
        return this.crypto.addSignerToCadesDocument(b64DocEncoded, b64DataEncoded, (new Boolean(isDetached)).booleanValue(), null, certEncoded);
    }

    /**
     * Fichero - firma las firmas de un CAdES "attached".
     */
    public String firmarFirmasFicheroCAdESAttached(String pathSrc, String certEncoded, String policyObjectString, String obPath) {
        return this.crypto.addSignerToCadesFile(pathSrc, null, certEncoded, policyObjectString, obPath);
    }

    /**
     * Fichero - firma las firmas de un CAdES "detached".
     */
    public String firmarFirmasFicheroCAdESDetached(String pathSrc, String pathDett, String certEncoded, String policyObjectString,
                                                   String obPath) {
        return this.crypto.addSignerToCadesFile(pathSrc, pathDett, certEncoded, policyObjectString, obPath);
    }

    /**
     * Doc - firma las firmas de un CAdES "attached".
     */
    public String firmarFirmasDocumentoCAdESAttached(String b64DocEncoded, String certEncoded, String policyObjectString) {
        return this.crypto.addSignerToCadesDocument(b64DocEncoded, null, false, certEncoded, policyObjectString);
    }

    /**
     * Doc - firma las firmas de un CAdES "detached".
     */
    public String firmarFirmasDocumentoCAdESDetached(String pathOrig, String pathDett, String isDetached, String certEncoded,
                                                     String policyObjectString) {
        return this.crypto.addSignerToCadesDocument(pathOrig, pathDett, (new Boolean(isDetached)).booleanValue(), certEncoded, policyObjectString);
    }

    /**
     * Doc - identifica firmas de un documento CAdES.
     */
    public String identificarFirmasDocumentoCAdES(String b64DocEncoded) {
        return this.crypto.identifyCadesDocumentSignatures(b64DocEncoded);
    }

    /**
     * Fichero - identifica firmas de un documento CAdES.
     */
    public String identificarFirmasFicheroCAdES(String pathSrc) {
        return this.crypto.identifyCadesFileSignatures(pathSrc);
    }

    /**
     * Fichero - firma una secuencia de firmas en un fichero CAdES.
     */
    public String firmarSecuenciaFirmasFicheroCAdES(String pathSrc, String certEncoded, String pathDest) {
        return this.crypto.signCadesFileSignatureSequence(pathSrc, certEncoded, pathDest);
    }

    /**
     * Doc - firma una secuencia de firmas en un doc CAdES.
     */
    public String firmarSecuenciaFirmasDocumentoCAdES(String b64DocEncoded, String certEncoded) {
        return this.crypto.signCadesDocumentSignatureSequence(b64DocEncoded, certEncoded);
    }

    /**
     * Fichero - firma un nivel de firmas en un fichero CAdES.
     */
    public String firmarNivelFirmasFicheroCAdES(String pathSrc, String certEncoded, String nivelFirma, String pathDest) {
        return this.crypto.signCadesFileSignatureLevel(pathSrc, certEncoded, nivelFirma, pathDest);
    }

    /**
     * Doc - firma un nivel de firmas en un doc CAdES.
     */
    public String firmarNivelFirmasDocumentoCAdES(String b64DocEncoded, String certEncoded, String nivelFirma) {
        return this.crypto.signCadesDocumentSignatureLevel(b64DocEncoded, certEncoded, nivelFirma);
    }

    /**
     * Doc - extrae el contenido de un doc CAdES.
     */
    public String extraerContenidoDocumentoCAdES(String b64DocEncoded, String isDetached) {
        return this.crypto.extractCadesDocumentContent(b64DocEncoded, (new Boolean(isDetached)).booleanValue());
    }

    /**
     * Fichero - extrae el contenido de un fichero CAdES.
     */
    public String extraerContenidoFicheroCAdES(String pathSrc, String pathDest) {
        return this.crypto.extractCadesFileContent(pathSrc, pathDest);
    }

    /**
     * Doc - valida un CAdES "attached".
     */
    public String validarDocumentoCAdESAttached(String docWithFileNameList) {
        return this.crypto.validateCadesDocument(docWithFileNameList, null, false);
    }

    /**
     * Doc - valida un CAdES "detached".
     */
    public String validarDocumentoCAdESDetached(String docEncoded, String pkcs7FilePath, String hasAuth) {
        return this.crypto.validateCadesDocument(docEncoded, pkcs7FilePath, (new Boolean(hasAuth)).booleanValue());
    }

    /**
     * Fichero - valida un CAdES "detached".
     */
    public String validarFicheroCAdESDetached(String pathPKCS7File, String hasAuth) {
        return this.crypto.validateCadesFile(pathPKCS7File, hasAuth);
    }

    /**
     * Fichero - valida un CAdES "attached".
     */
    public String validarFicheroCAdESAttached(String pathPKCS7File) {
        // The attached variant passes null for hasAuth.
        return this.crypto.validateCadesFile(pathPKCS7File, null);
    }

    /**
     * Recarga una propiedad.
     */
    public String recargarPropiedad(String requestedProperty) {
        return this.crypto.reloadProperty(requestedProperty);
    }

    /**
     * Establece el valor de una propiedad.
     */
    public String establecerPropiedad(String property, String newValue) {
        return this.crypto.setProperty(property, newValue);
    }

    /**
     * Establece un conjunto de propiedades, separadas por "$%$".
     * @return "false" si alguna no se pudo establecer, "true" en otro caso
     */
    public String establecerPropiedades(String properties, String newValues) {
        // The names drive the loop. With three names and two values, the third property is set to
        // an empty string, and values beyond the last name are ignored. Every property is
        // attempted even after one fails, and the result is "false" if any single call did not
        // answer "true".
        String[] requestedProperties = StringUtils.splitKeepDelimiter(properties, SEPARATOR, false);
        String[] newPropertiesValues = StringUtils.splitKeepDelimiter(newValues, SEPARATOR, false);
        String ret = Boolean.TRUE.toString();
        for (int i = 0; i < requestedProperties.length; i++) {
            String newValueTemp="";
			if (newPropertiesValues.length>i)
				newValueTemp=newPropertiesValues[i];
            // Si no se pudo reemplazar solo se mantiene el false
            if (!(new Boolean(establecerPropiedad(requestedProperties[i], newValueTemp))).booleanValue()) {
                ret = Boolean.FALSE.toString();
            }
        }

        return ret;
    }

    public void establecerPropiedadDeEntorno(String property, String newValue) {
        this.crypto.setEnvironmentProperty(property, newValue);
    }

    public String firmarSecuenciaFirmasDocumentoPKCS7(String b64DocEncodedWithFirmas, String certEncoded) {
        return this.crypto.signPkcs7DocumentSignatureSequence(b64DocEncodedWithFirmas, certEncoded);
    }

    public String firmarSecuenciaFirmasFicheroPKCS7(String pathSrc, String certEncoded, String pathDest) {
        return this.crypto.signPkcs7FileSignatureSequence(pathSrc, certEncoded, pathDest);
    }

    /**
     * @param ignored No se utiliza
     */
    public String firmarDocumentoXMLEnveloping(String localPKCS7SigBase64Encoded, String b64SourceDocEncoded, String isDetached,
                                               String certEncoded, String xSign, String obPath, String ignored) {
        return this.crypto.signXmlEnvelopingDocument(localPKCS7SigBase64Encoded, b64SourceDocEncoded, (new Boolean(isDetached)).booleanValue(),
                certEncoded, xSign, obPath);
    }

    /**
     * @param ignored No se utiliza
     */
    public String firmarFicheroXMLEnveloping(String pathSrc, String certEncoded, String isDetached, String xSign, String obPath,
                                             String pathDest, String ignored) {
        return this.crypto.signXmlEnvelopingFile(pathSrc, certEncoded, isDetached, xSign, obPath, pathDest);
    }

    public String identificarFirmasDocumentoPKCS7(String pkcs7SignatureDocEncoded) {
        return this.crypto.identifyPkcs7DocumentSignatures(pkcs7SignatureDocEncoded);
    }

    public String identificarFirmasFicheroPKCS7(String pkcs7SignatureFilePath) {
        return this.crypto.identifyPkcs7FileSignatures(pkcs7SignatureFilePath);
    }

    public String extraerContenidoDocumentoPKCS7(String pkcs7SignatureDocEncoded, String verifyCertificate) {
        return this.crypto.extractPkcs7DocumentContent(pkcs7SignatureDocEncoded, (new Boolean(verifyCertificate)).booleanValue());
    }

    public String extraerContenidoFicheroPKCS7(String pkcs7SignatureFilePath, String pathDest) {
        return this.crypto.extractPkcs7FileContent(pkcs7SignatureFilePath, pathDest);
    }

    public String readFileInText(String fileName, String isBase64) {
        return this.crypto.readFileAsText(fileName, (new Boolean(isBase64)).booleanValue());
    }

    public String seleccionarFichero(String title, String filterDescription, String filtros, String startDir) {
        return this.crypto.selectFile(title, filterDescription, filtros, startDir);
    }

    public String establecerMetodoFormaCanonicaXML(String methodName, String clasguille) {
        // The boolean result is returned as the text "true" or "false".
        return (new Boolean(this.crypto.setXmlCanonicalizationMethod(methodName, clasguille))).toString();
    }

    public String adjuntarSelladoDeTiempoDocumentoCAdESFirmadoEnBase64(String base64SignatureEncoded, String b64SourceFilePath,
                                                                       String tsa) {

        return this.crypto.addTimestampToSignedCadesDocument(base64SignatureEncoded, b64SourceFilePath, (new Boolean(tsa)).booleanValue());
    }

    public String adjuntarSelladoDeTiempoDocumentoCAdESEnBase64(String base64SignatureBase64Encoded, String tsaString,
                                                                String commitmentType, String isBinary) {

        return this.crypto.addTimestampToCadesDocument(base64SignatureBase64Encoded, tsaString, commitmentType, isBinary);
    }

    public String adjuntarSelladoDeTiempoFicheroCAdESFirmado(String filePKCS7SigBase64Encoded, String tsaString,
                                                             String commitmentType, String fileHashPublicKeyBase64Encoded) {

        // Boolean.valueOf applies the same "true"-only rule to this argument.
        return this.crypto.addTimestampToSignedCadesFile(filePKCS7SigBase64Encoded, tsaString, commitmentType, Boolean
                .valueOf(fileHashPublicKeyBase64Encoded).booleanValue());
    }

    public String adjuntarSelladoDeTiempoFicheroCAdES(String filePKCS7SigBase64Encoded, String tsaString, String commitmentType,
                                                      String fileHashPublicKeyBase64Encoded, String isBinary) {

        return this.crypto.addTimestampToCadesFile(filePKCS7SigBase64Encoded, tsaString, commitmentType, fileHashPublicKeyBase64Encoded, isBinary);
    }

    public String obtenerCertificadoDelAlmacen(String storeType, String alias) {
        return this.crypto.getCertificateFromStore(storeType, alias);
    }

    /**
     * Obtiene el tipo de navegador que ha lanzado el Applet.
     * @return Identificador del navegador. Puede ser:
     * <ul>
     * <li>"APPLETVIEWER", donde el contexto del applet es "sun.applet.AppletViewer"
     * <li>"NETSCAPE", donde el contexto del applet es "netscape.applet."
     * <li>"MICROSOFT", donde el contexto del applet es "com.ms.applet."
     * <li>"HOTJAVA", donde el contexto del applet es "sunw.hotjava.tags.TagAppletPanel"
     * <li>"NETSCAPEPLUGIN", donde el contexto del applet es "sun.plugin.navig.win32.AppletPlugin"
     * <li>"MICROSOFTPLUGIN", donde el contexto del applet es "sun.plugin.ocx.ActiveXApplet"
     * <li>"MICROSOFTPLUGINJRE1.4", donde el contexto del applet es "sun.plugin.viewer.context.IExplorerAppletContext"
     * <li>"OPERA", donde el contexto del applet es "com.opera."
     * <li>En el resto de casos, devuelve el contexto del applet.
     * </ul>
     */
    public String getBrowserInformation() {
        String context = getAppletContext().toString();
        // Prefixes are tested in this order and the first match wins. Unknown contexts are
        // returned verbatim.
        if (context.startsWith("sun.applet.AppletViewer")) return "APPLETVIEWER";
        if (context.startsWith("netscape.applet.")) return "NETSCAPE";
        if (context.startsWith("com.ms.applet.")) return "MICROSOFT";
        if (context.startsWith("sunw.hotjava.tags.TagAppletPanel")) return "HOTJAVA";
        if (context.startsWith("sun.plugin.navig.win32.AppletPlugin")) return "NETSCAPEPLUGIN";
        if (context.startsWith("sun.plugin.ocx.ActiveXApplet")) return "MICROSOFTPLUGIN";
        if (context.startsWith("sun.plugin.viewer.context.IExplorerAppletContext")) return "MICROSOFTPLUGINJRE1.4";
        if (context.startsWith("com.opera.")) return "OPERA";
        return context;
    }

    /**
     * @return True si se ejecuta en una plataforma Windows, en caso contrario, False.
     */
    public static boolean isOSWindows() {
        // Matches the start of os.name without regard to case, so "Windows 10" and "windows" both
        // count.
        return (System.getProperty("os.name").toLowerCase().startsWith("win"));
    }

    /**
     * @return True si se trata de una versión java plugin
     */
    public static boolean isJavaPlugin() {
        // Only the presence of javaplugin.version is tested, not its value.
        return (System.getProperty("javaplugin.version") != null);
    }

    /**
     * @return La versión del java plugin. Si no se usa plugin, se obtiene null.
     */
    public static String getJavaPluginVersion() {
        return (System.getProperty("javaplugin.version"));
    }

    /**
     * @return El valor de la propiedad java.version.
     */
    public static String getJavaVersion() {
        return (System.getProperty("java.version"));
    }

    /**
     * @return True si se utiliza una MSJVM, en caso contrario, False.
     */
    public static boolean isMsJVM() {
        // Case-sensitive, and the vendor must begin with "Microsoft". A vendor that contains the
        // word further on gives false.
        return System.getProperty("java.vendor").indexOf("Microsoft") == 0;
    }

    public String establecerPropiedadDescription(String description) {
        return this.crypto.setDescriptionProperty(description);
    }

    public String cifrarHash(String b64DocEncoded, String certEncoded, String alg, String tsaPath) {
        return this.crypto.encryptHash(b64DocEncoded, certEncoded, alg, tsaPath);
    }

    public String establecerPropiedadUnSoloUso(String property, String newValue) {
        return this.crypto.setSingleUseProperty(property, newValue);
    }

    public String adjuntarAlmacenCertificadosYClaves(String certEncodedWithContent, String certPassword, String certAlias,
                                                     String origin, String auth, String pwdLib) {
        return this.crypto.addCertificateAndKeyStore(certEncodedWithContent, certPassword, certAlias, origin, auth, pwdLib);
    }

    public String eliminarAlmacenCertificadosYClaves(String certEncodedWithContent, String certPassword, String certAlias) {
        return this.crypto.removeCertificateAndKeyStore(certEncodedWithContent, certPassword, certAlias);
    }

    public String generateSMIMEWithAtachments(String pathDetData, String certEncoded, String dataWithPath, String encrypt,
                                              String pwdLib, String hsm) {
        return this.crypto.generateSmimeWithAttachments(pathDetData, certEncoded, dataWithPath, encrypt, pwdLib, hsm);
    }

    public String generateSMIMEFromMimeBodyPart(String pathDetData, String certEncoded, String dataWithPath, String encrypt,
                                                String pwdLib, String hsm, String boundary) {
        // The first argument is parsed by BaseImpl.parseMimeBodyPart before the call.
        // generateSMIMEWithAtachments passes its text through instead.
        return this.crypto.generateSmimeFromMimeBodyPart(BaseImpl.parseMimeBodyPart(pathDetData), certEncoded, dataWithPath, encrypt, pwdLib, hsm, boundary);
    }

    public String setAppearancePropertiesFile(String filename){
        this.log.debug("setAppearancePropertiesFile: "+filename);
        // The file name is set through the generic setProperty call under this exact key.
        return crypto.setProperty("PDF_SIGNATURE_APPARIENCE_PROPERTIES_FILE", filename);   
    }

    public String agregarFiltroCertificados(String alias, String bean,String issuerDN, String sn) throws Exception{
        return this.crypto.addCertificateFilter(alias, bean, issuerDN, sn);
    }

    public String agregarFiltrosCertificados(String storeTypes, String aliasList, String issuerDNList, String snList) throws Exception {
        // storeTypes drives the loop, one filter per store type. A missing or null alias or issuer
        // entry becomes an empty string. All filters are attempted, and the result is "false" if
        // any call did not answer "true". An exception from agregarFiltroCertificados ends the
        // loop and propagates.
        String ret = Boolean.TRUE.toString();
        // The same text as SEPARATOR is written out here, so both must change together.
        String[] storeTypeArray = StringUtils.splitKeepDelimiter(storeTypes, "$%$", false); 
        String[] aliasArray = StringUtils.splitKeepDelimiter(aliasList, "$%$", false);   
        String[] issuerDNArray = StringUtils.splitKeepDelimiter(issuerDNList, "$%$", false);  
        String[] serialNumbersArray = StringUtils.splitKeepDelimiter(snList, "$%$", false); 
        for (int i = 0; i < storeTypeArray.length; i++) {     
            String auxAliasArrayArrayElement = "";    
            if (aliasArray.length > i) {    
                auxAliasArrayArrayElement = aliasArray[i];   
                if (auxAliasArrayArrayElement == null) {    
                    auxAliasArrayArrayElement = "";
                }
            }  
            String auxIssuerDNArrayElement = "";
            if (issuerDNArray.length > i) {
                auxIssuerDNArrayElement = issuerDNArray[i];
                if (auxIssuerDNArrayElement == null) {
                    auxIssuerDNArrayElement = "";
                }
            } 
            String auxSerialNumbersArray = "";
            if (serialNumbersArray.length > i) {
                auxSerialNumbersArray = serialNumbersArray[i];
                if (auxSerialNumbersArray == null) {
                    auxSerialNumbersArray = "false";
                }
            } 
            if (!(new Boolean(agregarFiltroCertificados(storeTypeArray[i],auxAliasArrayArrayElement, auxIssuerDNArrayElement, auxSerialNumbersArray))).booleanValue()) {
                ret = Boolean.FALSE.toString();
            }
        }
        return ret;
    }
    public String limpiarFiltroCertificados(String alias) {
        return crypto.clearCertificateFilter(alias);
    }

    public String getBufferLog(String sTipo) {
    	// A null or non-numeric sTipo, zero or a negative number returns the whole recent output.
    	// A positive number is passed to getRecentOutput(int). Any parse error, including a
    	// Throwable, is swallowed and leaves tipo at 0.
    	int tipo = 0;
    	try{
    		tipo = Integer.parseInt(sTipo);
    	}catch (Throwable e) {
    		// no hacer nada
		}
    	if(tipo> 0) {
    		this.log.debug("Devuelto log de tamaño " + LogBuffer.getRecentOutput(tipo).length());
    		return LogBuffer.getRecentOutput(tipo);
    	}else 
    		this.log.debug("Devuelto log de tamaño " + LogBuffer.getRecentOutput().length());
    	// Reached only when tipo is 0 or less. The else covers just the debug line above, and the
    	// positive branch has already returned.
    	return LogBuffer.getRecentOutput();
    }

    public String eliminarPropiedad(String property) {
        return this.crypto.removeProperty(property);
    }
}
