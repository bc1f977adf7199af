/*
 * Base checked exception that turns a numeric code into a text read from a resource bundle named
 * after the runtime subclass, plus a six-digit display code built from a per-class base in a
 * static table. Each public constructor first stores an inner throwable in cause through a private
 * constructor, then calls loadMessage, which fills code, description, fullMessage and mask in that
 * order. Trace, cause and localized-message calls all go to that inner throwable rather than to
 * this object. Loaded bundles are cached across instances, and the separator used by
 * getDisplayMessage is static and shared.
 */
package com.sydenor.dsp.base.exception;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class GenericException extends Exception {

	/**
	 * Used only by loadMessage, to warn when the text or the class base cannot be found.
	 */
	private final Log log = LogFactory.getLog();

	private final static String MISSING_DESCRIPTION = "No se ha podido recuperar la descripción del error.";

	/**
	 * Maps the slash-separated class name to its ResourceBundle, so each subclass bundle is looked
	 * up once and then shared by all instances; entries are never removed.
	 */
	final static Hashtable bundleCache = new Hashtable();
	/**
	 * Size of the code block each class owns: a code of 100 or more spills into the next class,
	 * e.g. EncodingException code 150 and IniException code 50 both give 250.
	 */
	private final static int CODE_RANGE = 100;
	// Código base de error de cada clase de excepción, indexado por nombre de clase
	private final static Hashtable codes = new Hashtable();
	private int mask = -1;
	
	static {	
		// Each base is the table size before the put times CODE_RANGE, so bases follow insertion
		// order: GenericException 0, EncodingException 100, IniException 200. Inserting or
		// removing a line shifts the base of every later class, and a repeated key would replace
		// its entry without growing the size. Keys are matched against getClass().getName(), so a
		// subclass that is renamed or moved has no base.
		codes.put(GenericException.class.getName(), new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.EncodingException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.IniException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.XMLException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.CertificateException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.ConnectionException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.CRLException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.CryptoException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.OCSPException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.RevokedCertificateException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.SchemaException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.TimeStampException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.XAdESException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.PDFException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.PKCS7Exception", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.BOException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.config.ConfigurationException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.XMLEncException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.platform.client.exception.ClientPlatformException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.CapiException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.NssException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.platform.server.exception.PlatformServerException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.SymmetricCipherException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.AppletException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.LunaSAException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.SMIMEException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.hessian.configuration.client.exception.ClientConfigurationException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.hessian.configuration.server.exception.ConfigurationServerException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.custody.server.exception.CryptoModuleException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.custody.server.exception.ObjectRepositoryException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.custody.server.exception.ManagementRepositoryException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.custody.server.exception.CustodyServiceException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.AccessException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.MigrationException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.custody.server.exception.CustodyServerException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.custody.RulesException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.custody.CustodySessionException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.standalone.exception.StandAloneException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.bot.ConfigurationAlertException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.bot.EventException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.bot.ResealProcessException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.DocumentVerificationException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.custody.RepositoryException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.ws.custody.client.exception.ClientCustodyException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.CAdESException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.tsa.exception.ResponseTSException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.tsa.exception.RequestTSException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.hessian.configuration.exception.ConfigurationServerException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.tsa.util.log.verify.exception.VerifyAuditTSException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.BOExtendedException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.admin.AdminSessionException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.OASISException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.sts.exception.StsServerException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.custody.RetentionException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.EvidencesException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.RevocationException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.bot.MailException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.PKCS11_Exception", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.PermissionException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.PAdESException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.AttrCertException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.module.motor.exception.ValidationAuthorityException", new Integer(codes.size() * CODE_RANGE));
		codes.put("com.sydenor.dsp.base.exception.custody.BackupCustodyObjectException", new Integer(codes.size() * CODE_RANGE));
		
	}

	/**
	 * Returns null for a class name not in the table; otherwise base plus code padded to six
	 * digits, e.g. the IniException name with code 5 gives 200 + 5 = "000205".
	 */
	public static String formatCode(String ex, int code){
		String result = null;
		Integer i = (Integer) codes.get(ex);
		if (i != null) {
			result = new java.text.DecimalFormat("000000").format(i + code);
		}
		return result;
	}

	// cause & code
	protected Throwable cause = null;
	/**
	 * Only the per-class code passed in; the class base is added later by getPaddedCode.
	 */
	protected int code = 0;
	/**
	 * Bundle text after argument substitution; stays empty if loadMessage fails before reaching
	 * it.
	 */
	protected String description = "";
	private static String SEPARATOR = "#";

	/**
	 * The text getMessage and toString return; empty until loadMessage sets it.
	 */
	private String fullMessage = "";

	/**
	 * Set only by the String[] constructor, and before loadMessage, because loadMessage reads it.
	 */
	private String[] arguments = null;

	
	private static final long serialVersionUID = -1770856927592371972L;

	/**
	 * An empty inner exception has a null message, so loadMessage adds no Info part and
	 * fullMessage is just the description.
	 */
	private GenericException() {
		cause = new Exception();
	}
	
	private GenericException(String message) {
		// The message reaches fullMessage only through the inner exception built on the next line,
		// since getMessage is overridden to ignore Throwable's own message.
		super(message);
		cause = new Exception(message);
	}

	private GenericException(Exception cause) {
		// The supplied throwable itself becomes the inner one, so its message becomes the Info
		// part and its trace is the one printed.
		this.cause = cause;
	}
	
	private GenericException(Throwable cause) {
		this.cause = cause;
	}
	
	/**
	 * cause must be non-null because its message is read here; "read failed" with a cause saying
	 * "timeout" gives an intermediate message "read failed : timeout", with the original kept as
	 * that exception's cause.
	 */
	private GenericException(String message, Throwable cause) {
		
		// Excepción intermedia que une el mensaje con el de la causa
		this.cause = new Exception(
			   message + " : " + cause.getMessage() , cause);
	}
	
	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		return fullMessage;
	}
	
	/**
	 * Establece el mensaje completo.
	 */
	public void setFullMessage(final String message){
		this.fullMessage = message;
	}
	
	/**
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	@Override
	public String getLocalizedMessage() {
		// Unlike getMessage, this leaves out the bundle description and gives only the inner
		// throwable's text.
		return cause.getLocalizedMessage();
	}
	
	/**
	 * @see java.lang.Throwable#getCause()
	 */
	@Override
	public Throwable getCause() {
		// For the no-argument and message-only constructors this is the synthetic inner exception,
		// not a throwable from the caller.
		return cause;
	}
	
	/**
	 * @see java.lang.Throwable#initCause(java.lang.Throwable)
	 */
	@Override
	public synchronized Throwable initCause(Throwable cause) {
		// Throwable.initCause works once and only if the inner throwable's cause was not set by
		// its constructor; after the (message, cause) constructor it throws IllegalStateException,
		// and after the cause constructors it changes the caller's own throwable.
		return this.cause.initCause(cause);
	}

	/**
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		return getMessage();
	}
	
	/**
	 * @see java.lang.Throwable#printStackTrace()
	 */
	@Override
	public void printStackTrace() {
		// Prints the inner throwable's trace, which for the cause constructors is where the
		// supplied cause was created.
		cause.printStackTrace();
	}
	
	/**
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	@Override
	public void printStackTrace(PrintStream s) {
		cause.printStackTrace(s);
	}

	/**
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	@Override
	public void printStackTrace(PrintWriter s) {
		cause.printStackTrace(s);
	}

	/**
	 * @see java.lang.Throwable#fillInStackTrace()
	 */
	@Override
	public synchronized Throwable fillInStackTrace() {
		
		// Records no trace: Throwable's constructor calls this before cause is assigned, and all
		// trace methods read cause anyway.
		return this;
	}
	
	/**
	 * @see java.lang.Throwable#getStackTrace()
	 */
	@Override
	public StackTraceElement[] getStackTrace() {
		return cause.getStackTrace();
	}

	/**
	 * @see java.lang.Throwable#setStackTrace(java.lang.StackTraceElement[])
	 */
	@Override
	public void setStackTrace(StackTraceElement[] stackTrace) {
		cause.setStackTrace(stackTrace);
	}

	
	public GenericException(int code, String message) {
		// Every public constructor chains first so that cause is set before loadMessage reads its
		// messages.
		this(message);
		loadMessage(code);
	}

	
	public GenericException(int code) {
		this();
		loadMessage(code);
	}

	public GenericException(int code, String[] argumentos) {
		this();
		// argumentos must be non-null, as its length is read outside the try; the copy keeps later
		// changes to the caller's array out of the message.
		arguments = new String[argumentos.length];
		((Vector) new Vector(Arrays.asList(argumentos)).clone())
				.copyInto(arguments);
		loadMessage(code);
	}
	
	public GenericException(int code, Exception cause) {
		this(cause);
		loadMessage(code);
	}
	
	public GenericException(int code, String message, Throwable cause) {
		this(message, cause);
		loadMessage(code);
	}
	
	public GenericException(int code, Throwable cause) {
		this(cause);
		loadMessage(code);
	}

	
	/**
	 * Any failure inside is caught and logged rather than thrown, so a constructor never fails
	 * because a text is missing.
	 */
	private  void loadMessage(int code) {
		try {
			this.code = code;
			String classname = null;

			ResourceBundle cfgRDG = null;
			// The cache key uses slashes while the lookup uses the dotted name; both come from the
			// runtime class, so PermissionException reads the bundle
			// com.sydenor.dsp.base.exception.PermissionException.
			String cln = this.getClass().getName().replace('.', '/');
			if (bundleCache.containsKey(cln)) {
				cfgRDG = (ResourceBundle) bundleCache.get(cln);
			} else {
				cfgRDG = ResourceBundle.getBundle(this.getClass().getName());
				bundleCache.put(cln,cfgRDG);
			}

			// The key is the code in decimal, e.g. code 2 reads key "2"; a missing bundle or key
			// throws MissingResourceException to the first catch.
			description = cfgRDG.getString(Integer.toString(this.code));
			if (description == null) {
				description = "Código ("+ this.code+") sin descripción.";
			}
			

			// Sustituir argumentos si los hay
			if (arguments != null) {
				// With no brace placeholder, a non-empty first argument is appended, so "Invalid
				// file: " with {"a.xml"} becomes "Invalid file: a.xml"; MessageFormat then fills
				// {0}, {1} and treats single quotes as quoting.
				if (description.indexOf('{') == -1
						|| description.indexOf('}') == -1) {
					// Si no hay argumentos en la descripción, colocamos el
					// primero para
					// que haya algún cambio
					if (arguments.length > 0 && arguments[0].length() > 0)
						description = description + arguments[0];
				}

				description = MessageFormat.format(description,
						(Object[]) arguments);
			}

			// mezcla mensajes del causante (Si lo hay)
			String mensaje = cause.getMessage();
			String msgLocal = cause.getLocalizedMessage();
			// The localized text is kept only when it differs from the plain message, so a cause
			// whose two messages are both "timeout" yields " - Info: timeout".
			if (msgLocal != null) {
				if (!msgLocal.equals(mensaje))
					msgLocal = "LocalizedMessage: " + msgLocal;
				else
					msgLocal = null;
			}
			if (mensaje == null) {
				if (msgLocal == null)
					mensaje = "";
			} else if (msgLocal != null) {
				mensaje = " - Info: " + mensaje + ", " + msgLocal;
			} else {
				mensaje = " - Info: " + mensaje;
			}

			fullMessage = description + mensaje;
			// Set last: getMask throws for a class absent from codes, which lands in the generic
			// catch after fullMessage is already set, so the code and Info suffix are appended to
			// it.
			mask = getMask();
			
		} catch (MissingResourceException mrex) {

			String desc = MISSING_DESCRIPTION;			
			log.warn("Error code: " + code + desc, mrex);
			
			// Reached before fullMessage is set, so it becomes just the code and the fixed text,
			// e.g. "7 Info: No se ha podido recuperar…", and mask stays -1.
			fullMessage = fullMessage + (fullMessage.length() > 0 ? "" : "") + code + " Info: " + desc;
			
		} catch (Exception e) {
			String desc = MISSING_DESCRIPTION;
			log.warn("Error code: " + code + desc, e);
			
			fullMessage = fullMessage + (fullMessage.length() > 0 ? "" : "") + code + " Info: " + desc;
		}
	}

	
	public int getCode() {
		return code;
	}

	
	public String getDescription() {
		return description;
	}
	
	
	
	/**
	 * Left-pads base plus code with zeros to six characters: PermissionException code 2 gives 5800
	 * + 2 = "005802". If loadMessage failed before setting mask, it is -1, so code 5 gives
	 * "000004".
	 */
	public String getPaddedCode() {
		
		int le = 6;
		
		String cod = "" + (this.mask + this.code);
		for (int i = cod.length(); i < le; i++)
			cod = "0" + cod;
		return cod;
	}
	
	/**
	 * Obtiene la máscara de la clase de exceptions donde se definen los 
	 * mensajes, mediante este valor se puede obtener el código de error.
	 */
	public int getMask() throws Exception {
		// Returns the stored mask once set; otherwise reads the class base from codes.
		int r = 0;
		if (mask!=-1){
			return mask;
		}
		
		if ( ! codes.containsKey(getClass().getName())){
			throw new Exception ("This exception have not mask: " + this.getClass());
		} else {
			r = ((Integer) codes.get(getClass().getName())).intValue();
		}		
		return r;		
	}


	/**
	 * Static, so it changes the output of getDisplayMessage for every instance.
	 */
	public static void setSeparator(String separator) {
		SEPARATOR = separator;
	}
	
	/**
	 * Strips every separator from the text so the only one left follows the code, e.g. "005802#"
	 * plus the message.
	 */
	public String getDisplayMessage() {
		String msg = fullMessage;
		msg = BasicUtils.replace(msg,SEPARATOR,"");
		return getPaddedCode() + SEPARATOR + msg;
	}

	/**
	 * Obtiene la JavaStackTrace en formato String.
	 */
	public String getStackTraceString(){
		// The trace comes from the inner throwable, matching what printStackTrace prints.
		return stackTraceToString(cause);		
	} 
	
	private final String stackTraceToString(final Throwable throwable) {
	      final StringWriter sw = new StringWriter();
	      // The autoflush writer makes sure the whole trace is in the buffer before it is read.
	      final PrintWriter pw = new PrintWriter(sw, true);
	      throwable.printStackTrace(pw);
	      return sw.getBuffer().toString();	      
	}

	
}
