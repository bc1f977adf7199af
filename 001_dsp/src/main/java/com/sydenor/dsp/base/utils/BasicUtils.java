package com.sydenor.dsp.base.utils;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utilidades básicas de uso general: flujos, ficheros, cadenas, reflexión y datos del entorno.
 */
public class BasicUtils {

	/** Tamaño de bloque por defecto para lecturas y copias. */
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	/** Caracteres para los códigos aleatorios. */
	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * One generator is shared by all getRandomCode calls. SecureRandom can be used from several
	 * threads at once.
	 */
	private static final SecureRandom random = new SecureRandom();

	private BasicUtils() {
	}

	/**
	 * Indica si la cadena es nula o vacía.
	 */
	public static boolean isEmptyOrNull(String cadena) {
		return cadena == null || cadena.length() == 0;
	}

	/**
	 * Cierra el flujo sin propagar errores. Un flujo nulo se ignora.
	 */
	public static void close(Closeable flujo) {
		if (flujo != null) {
			try {
				flujo.close();
			} catch (IOException e) {
				// Se ignora: el flujo ya no se usa
			}
		}
	}

	/**
	 * Copia todo el contenido de la entrada en la salida, en bloques del tamaño indicado. No
	 * cierra ninguno de los dos flujos.
	 */
	public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
		// Zero or less falls back to 4096. An empty buffer would make read return 0 each time, and
		// the loop would never end.
		if (bufferSize <= 0) {
			bufferSize = DEFAULT_BUFFER_SIZE;
		}
		byte[] buffer = new byte[bufferSize];
		int leidos;
		while ((leidos = in.read(buffer)) != -1) {
			out.write(buffer, 0, leidos);
		}
		// The output is flushed but both streams stay open; closing them is the caller's job.
		out.flush();
	}

	/**
	 * Lee el flujo hasta el final y devuelve su contenido. No cierra el flujo.
	 */
	public static byte[] readInputStream(InputStream in) throws IOException {
		return readInputStream(in, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Lee el flujo hasta el final en bloques del tamaño indicado y devuelve su contenido. No
	 * cierra el flujo.
	 */
	public static byte[] readInputStream(InputStream in, int bufferSize) throws IOException {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		copy(in, salida, bufferSize);
		return salida.toByteArray();
	}

	/**
	 * Lee un fichero completo.
	 */
	public static byte[] readFromFile(String fichero) throws IOException {
		InputStream in = null;
		try {
			in = new FileInputStream(fichero);
			return readInputStream(in, DEFAULT_BUFFER_SIZE);
		} finally {
			// Closed in finally so the file is released even when reading fails. Errors from
			// closing are swallowed.
			close(in);
		}
	}

	/**
	 * Escribe los datos en un fichero, creándolo si no existe; con <code>append</code> los añade
	 * al final del contenido existente.
	 */
	public static void writeToFile(String fichero, byte[] datos, boolean append) throws IOException {
		OutputStream out = null;
		try {
			// With append false, an existing file is emptied first.
			out = new FileOutputStream(fichero, append);
			out.write(datos);
			out.flush();
		} finally {
			close(out);
		}
	}

	/**
	 * Devuelve la concatenación de los dos arrays. Un array nulo se toma como vacío.
	 */
	public static byte[] appendBytes(byte[] primero, byte[] segundo) {
		if (primero == null) {
			primero = new byte[0];
		}
		if (segundo == null) {
			segundo = new byte[0];
		}
		// The result is always a new array, never one of the inputs. For example, lengths 3 and
		// null give a new 3-byte copy of the first.
		byte[] resultado = new byte[primero.length + segundo.length];
		System.arraycopy(primero, 0, resultado, 0, primero.length);
		System.arraycopy(segundo, 0, resultado, primero.length, segundo.length);
		return resultado;
	}

	/**
	 * Busca todas las apariciones de <code>patron</code> en <code>datos</code>.
	 * 
	 * @return Las posiciones de inicio de cada aparición (vacío si no aparece).
	 */
	public static int[] binarySearch(byte[] datos, byte[] patron) {
		// An empty pattern, or one longer than the data, gives an empty array, never null.
		if (datos == null || patron == null || patron.length == 0 || patron.length > datos.length) {
			return new int[0];
		}
		Vector posiciones = new Vector();
		// This is a plain scan from every start position, and matches may overlap: pattern AA in
		// AAA gives positions 0 and 1.
		for (int i = 0; i <= datos.length - patron.length; i++) {
			int j = 0;
			while (j < patron.length && datos[i + j] == patron[j]) {
				j++;
			}
			if (j == patron.length) {
				posiciones.addElement(new Integer(i));
			}
		}
		int[] resultado = new int[posiciones.size()];
		for (int i = 0; i < resultado.length; i++) {
			resultado[i] = ((Integer) posiciones.elementAt(i)).intValue();
		}
		return resultado;
	}

	/**
	 * Obtiene la traza de la excepción como texto.
	 */
	public static String getStackTrace(Throwable error) {
		// A null error gives an empty string rather than null.
		if (error == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		error.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Sustituye todas las apariciones de <code>buscado</code> por <code>nuevo</code>.
	 */
	public static String replace(String texto, String buscado, String nuevo) {
		// An empty search text would match at the same position forever, so the text is returned
		// unchanged.
		if (texto == null || isEmptyOrNull(buscado)) {
			return texto;
		}
		if (nuevo == null) {
			nuevo = "";
		}
		StringBuffer sb = new StringBuffer();
		int inicio = 0;
		int pos;
		while ((pos = texto.indexOf(buscado, inicio)) != -1) {
			sb.append(texto.substring(inicio, pos)).append(nuevo);
			// The search resumes after the replaced part, so text inserted by the replacement is
			// not replaced again. Replacing a with aa in aba gives aabaa.
			inicio = pos + buscado.length();
		}
		sb.append(texto.substring(inicio));
		return sb.toString();
	}

	/**
	 * Sustituye los retornos de carro y saltos de línea por el texto indicado; con
	 * <code>null</code> se eliminan.
	 */
	public static String replaceReturnNewLine(String texto, String sustituto) {
		if (texto == null) {
			return null;
		}
		if (sustituto == null) {
			sustituto = "";
		}
		// The \r\n pair must go first. Otherwise each of its two characters would be replaced on
		// its own, giving two substitutes instead of one.
		String resultado = replace(texto, "\r\n", sustituto);
		resultado = replace(resultado, "\r", sustituto);
		return replace(resultado, "\n", sustituto);
	}

	/**
	 * Une los elementos del array separados por comas, entre corchetes.
	 */
	public static String toString(Object[] valores) {
		if (valores == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < valores.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(valores[i]);
		}
		return sb.append("]").toString();
	}

	/**
	 * Une los elementos del array separados por comas, entre corchetes.
	 */
	public static String toString(int[] valores) {
		if (valores == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < valores.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(valores[i]);
		}
		return sb.append("]").toString();
	}

	/**
	 * Escribe en debug un texto de varias líneas, una entrada por línea.
	 */
	public static void toLogDebug(Log log, String texto) {
		if (log == null || texto == null || !log.isDebugEnabled()) {
			return;
		}
		// Both \r and \n split the text, and empty tokens are dropped, so blank lines are never
		// logged.
		StringTokenizer st = new StringTokenizer(texto, "\r\n");
		while (st.hasMoreTokens()) {
			log.debug(st.nextToken());
		}
	}

	/**
	 * Compara dos fechas ignorando los milisegundos. Dos fechas nulas son iguales.
	 */
	public static boolean compareDatesNoMillis(Date fecha1, Date fecha2) {
		// Two nulls are equal; one null and one date are not.
		if (fecha1 == null || fecha2 == null) {
			return fecha1 == fecha2;
		}
		// Whole seconds come from integer division. For example, 1500 ms and 1999 ms both give 1
		// and are equal, while 999 ms and 1000 ms differ.
		return (fecha1.getTime() / 1000) == (fecha2.getTime() / 1000);
	}

	/**
	 * Obtiene los milisegundos de la fecha; 0 para una fecha nula.
	 */
	public static long getTimeMillis(Date fecha) {
		if (fecha == null) {
			return 0;
		}
		return fecha.getTime();
	}

	/**
	 * Genera un código aleatorio de letras mayúsculas y dígitos de la longitud indicada.
	 */
	public static String getRandomCode(int longitud) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < longitud; i++) {
			// Each character is one of 36 with equal chance. A length of zero or less gives an
			// empty string.
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Obtiene la lista de ficheros (objetos File) del directorio y de sus subdirectorios.
	 * 
	 * @throws FileNotFoundException Si el directorio no existe o no es un directorio.
	 */
	public static Vector getNameFilesDir(File directorio) throws FileNotFoundException {
		// Null, a missing path and a plain file are all reported as not found.
		if (directorio == null || !directorio.isDirectory()) {
			throw new FileNotFoundException("No se encuentra el directorio: " + directorio);
		}
		Vector resultado = new Vector();
		addFiles(directorio, resultado);
		return resultado;
	}

	private static void addFiles(File directorio, Vector resultado) {
		File[] ficheros = directorio.listFiles();
		// listFiles gives null when a directory cannot be read. That branch is skipped, and the
		// rest of the listing goes on.
		if (ficheros == null) {
			return;
		}
		for (int i = 0; i < ficheros.length; i++) {
			// Directories themselves are never added, only the files found inside them.
			if (ficheros[i].isDirectory()) {
				addFiles(ficheros[i], resultado);
			} else {
				resultado.addElement(ficheros[i]);
			}
		}
	}

	/**
	 * Busca en la tabla la clave cuyo valor es igual al indicado.
	 * 
	 * @return La clave, o <code>null</code> si ningún valor coincide.
	 */
	public static Object getObjectKey(Hashtable tabla, Object valor) {
		if (tabla == null || valor == null) {
			return null;
		}
		// Hashtable order is unspecified, so when several keys share the value, any one of them
		// may be returned.
		Enumeration claves = tabla.keys();
		while (claves.hasMoreElements()) {
			Object clave = claves.nextElement();
			if (valor.equals(tabla.get(clave))) {
				return clave;
			}
		}
		return null;
	}

	/**
	 * Lee el valor de un atributo (aunque sea privado) del objeto, buscándolo en su clase y en
	 * sus superclases.
	 * 
	 * @throws NoSuchFieldException Si el atributo no existe.
	 * @throws IllegalAccessException Si no se puede leer.
	 */
	public static Object getPrivateField(Object objeto, String nombre) throws NoSuchFieldException,
			IllegalAccessException {
		// The search goes up from the runtime class. A field in a subclass hides a field of the
		// same name in a superclass.
		Class clase = objeto.getClass();
		while (clase != null) {
			try {
				Field campo = clase.getDeclaredField(nombre);
				campo.setAccessible(true);
				return campo.get(objeto);
			} catch (NoSuchFieldException e) {
				clase = clase.getSuperclass();
			}
		}
		throw new NoSuchFieldException("No existe el atributo " + nombre + " en "
				+ objeto.getClass().getName());
	}

	/**
	 * Crea una instancia de la clase con su constructor sin argumentos.
	 */
	public static Object getObjectInstance(String nombreClase) throws ClassNotFoundException,
			NoSuchMethodException, InstantiationException, IllegalAccessException,
			InvocationTargetException, GenericException {
		return getObjectInstance(nombreClase, new Object[0], new Class[0]);
	}

	/**
	 * Crea una instancia de la clase con el constructor de los tipos indicados, aunque no sea
	 * público.
	 * 
	 * @throws GenericException Si el número de argumentos no coincide con el de tipos.
	 */
	public static Object getObjectInstance(String nombreClase, Object[] argumentos, Class[] tipos)
			throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException, GenericException {
		if (argumentos == null) {
			argumentos = new Object[0];
		}
		if (tipos == null) {
			tipos = new Class[0];
		}
		// Checked before the class is loaded, so a mismatch fails with code 1 without loading
		// anything.
		if (argumentos.length != tipos.length) {
			throw new GenericException(1, "Argumentos y tipos no coinciden para " + nombreClase);
		}
		Class clase = loadClass(nombreClase);
		// The parameter types must match exactly. For example, Integer.class does not find a
		// constructor that takes int.
		Constructor constructor = clase.getDeclaredConstructor(tipos);
		constructor.setAccessible(true);
		return constructor.newInstance(argumentos);
	}

	private static Class loadClass(String nombreClase) throws ClassNotFoundException {
		// The thread's context loader is tried first. If it is missing or cannot find the class,
		// this class's own loader is used.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				return Class.forName(nombreClase, true, cl);
			} catch (ClassNotFoundException e) {
				// Se intenta con el cargador de esta clase
			}
		}
		return Class.forName(nombreClase);
	}

	/**
	 * Crea la excepción de la clase indicada (subclase de GenericException) con su código y
	 * mensaje.
	 */
	public static GenericException getGenericException(String nombreClase, int codigo, String mensaje)
			throws Exception {
		// The named class needs an (int, String) constructor, declared exactly with those types.
		return (GenericException) getObjectInstance(nombreClase, new Object[] { new Integer(codigo), mensaje },
				new Class[] { int.class, String.class });
	}

	/**
	 * Código único de un error: la base de su clase de excepción más el código, con seis
	 * dígitos. Si la clase no tiene base, el código tal cual.
	 */
	public static String getExceptionUniqueCode(String nombreClase, int codigo) {
		String resultado = GenericException.formatCode(nombreClase, codigo);
		// With no base, the plain code is returned: code 5 gives "5" rather than a six-digit code.
		if (resultado == null) {
			resultado = Integer.toString(codigo);
		}
		return resultado;
	}

	/**
	 * Nombre y versión del componente, tomados del manifiesto de su jar.
	 */
	public static String getComponentVersion() {
		Package paquete = BasicUtils.class.getPackage();
		String titulo = null;
		String version = null;
		// The package, its title and its version can all be null, for example when running outside
		// a jar with a manifest.
		if (paquete != null) {
			titulo = paquete.getImplementationTitle();
			version = paquete.getImplementationVersion();
		}
		if (titulo == null) {
			titulo = "dsp";
		}
		if (version == null) {
			version = "desconocida";
		}
		return "Componente: " + titulo + ", versión: " + version;
	}

	/**
	 * Datos de la máquina virtual Java.
	 */
	public static String getJavaData() {
		return "Java: versión " + System.getProperty("java.version") + ", fabricante "
				+ System.getProperty("java.vendor") + ", home " + System.getProperty("java.home")
				+ ", VM " + System.getProperty("java.vm.name") + " "
				+ System.getProperty("java.vm.version");
	}

	/**
	 * Datos del entorno: sistema operativo, arquitectura, usuario y directorios.
	 */
	public static String getEnvData() {
		return "Entorno: SO " + System.getProperty("os.name") + " "
				+ System.getProperty("os.version") + ", arquitectura "
				+ System.getProperty("os.arch") + ", usuario " + System.getProperty("user.name")
				+ ", directorio " + System.getProperty("user.dir") + ", home "
				+ System.getProperty("user.home") + ", codificación "
				+ System.getProperty("file.encoding");
	}

}
