package com.sydenor.rss.crypt;

import com.sydenor.rss.exception.RSSRemoteException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.apache.log4j.Logger;

/*
 *    Protect, protege contraseñas cifrándolas con una clave derivada de una semilla.
 */
public class Protect{
	// Parámetros específicos "internos"
	private static String cod = "UTF-8"; 	//$NON-NLS-1$
	/**
	 * cipher() wraps its output in these two markers and isProtected() tests for them. Changing
	 * them makes values protected earlier unrecognisable.
	 */
	public static final char OPEN = '{';
	public static final char CLOSE = '}';
	public static final int LONG = 8;

	private byte[] bSemilla;
	public SymmetricCipher c;
	private static int l = 8;
	private static Logger log = Logger.getLogger(Protect.class);
	
	// La "semilla" es el punto desde el que se generará la clave de cifrado. Un cambio de la semilla
	// da lugar a una clave diferente.
	public Protect(String semilla){
		// A null or empty seed yields a null key, and so does a failure while building the cipher.
		// In both cases cipher and decipher pass every value through unchanged.
		bSemilla = rareGetBytes(semilla,cod);
		try{
			c = new SymmetricCipher();
			c.setKey(bSemilla);
		}catch(Exception e){
			log.error("Error al proteger: " + e.getMessage()); //$NON-NLS-1$
			bSemilla = null;
		}
	}
	
	// Encapsulo el cifrado para que devuelva la cadena protegida
	public String cipher(String password){
		// Primero hago una validación básica
		if ((bSemilla == null) || (bSemilla.length == 0)){
			// The value comes back without the OPEN and CLOSE markers, just as it does on any
			// cipher failure below.
			return password;
		}
		
		String res = password;
		try{
			try{
				byte[] bpassword = password.getBytes(cod);
				res = new String(c.cipher(bpassword),cod);
			}catch(UnsupportedEncodingException uee){
				byte[] bpassword = password.getBytes();
				res = new String(c.cipher(bpassword));
			}
		}catch(RSSRemoteException e){
			log.error("No se ha podido realizar el cifrado. Informaci\ufffdn adicional: " + e.getMessage()); //$NON-NLS-1$
			return password;
		}catch(RuntimeException e){
			log.error("No se ha podido realizar el cifrado. Informaci\ufffdn adicional: " + e.getMessage()); //$NON-NLS-1$
			return password;			
		}
		// The result is OPEN, then the encoded ciphertext, then CLOSE. decipher strips exactly one
		// character at each end.
		return "" + OPEN + res + CLOSE; //$NON-NLS-1$
	}
	
	// Encapsulo el cifrado para que desencripte el protegido. Si no está cifrado lo devuelve tal cual; si
	// solo uno de los extremos está marcado, lanza una excepción porque es imposible determinar si está cifrado.
	public String decipher(String passwordParam) throws Exception{
		String password = passwordParam;
		
		// Primero hago una validación básica
		if ((bSemilla == null) || (bSemilla.length == 0)){
			return password;
		}
		
		// Segundo realizo una prueba para ver si está cifrado
		if ((password.charAt(0) == letra123(0)) && (password.charAt(password.length()-1) == letra123(2))){
			password = password.substring(1,password.length() - 1);
		}else if ((password.charAt(0) == letra123(0)) || (password.charAt(password.length()-1) == letra125())){
			throw new Exception("Es imposible de determinar si la contrase\ufffda recibida est\ufffd cifrada o no."); //$NON-NLS-1$
		}else{
			// No está cifrado
			return password;
		}
		
		String res;
		try{
			byte[] bpassword = password.getBytes(cod);
			// Failures of the underlying decipher propagate as RSSRemoteException. cipher(), in
			// contrast, falls back to the input.
			res = new String(c.decipher(bpassword),cod);
		}catch(UnsupportedEncodingException uee){
			byte[] bpassword = password.getBytes();
			res = new String(c.decipher(bpassword));
		}
		return res;		
	}
	
	// Método que hace valida la semilla según se envía y la convierte en un vector de bytes para poder actuar sobre ella.
	private static byte[] rareGetBytes(String semillaParam, String coding){
		// The same seed and coding always produce the same key, which lets decipher undo cipher
		// across runs. Changing any constant or step in this method changes the key and leaves
		// previously protected values undecipherable.
		String semilla = semillaParam;
		// Generación de la clave maestra de cifrado
		if ((semilla == null) || (semilla.length() == 0)){
			return null;
		}
		
		byte[] ballimes;
		String noMeHagasCaso;
		byte[] newBallimes;
		String sBallimes;
		byte[] ballimes2;
		// Creo un array de bytes con el mínimo de tamaño necesario y el posterior ajuste por múltiplo a la misma.
		ballimes = string2Bytes(semilla,semilla.length(),coding);
		
		semilla = coding.toLowerCase() + coding.toUpperCase();
		
		// With coding "UTF-8", semilla is "utf-8UTF-8" (10 characters) and the call returns its
		// first 2 characters.
		noMeHagasCaso = metodoAIgnorar(semilla,coding);
		newBallimes = mergeBytes(ballimes,noMeHagasCaso.toLowerCase(),ballimes[0]);
		
		noMeHagasCaso = metodoAIgnorar(semilla,coding);
		noMeHagasCaso = noMeHagasCaso.trim();
		sBallimes = ""; //$NON-NLS-1$
		for (int i=0; i <newBallimes.length; i++){
			// Appends each byte's signed decimal value. For example, bytes 104 and -5 give
			// "104-5".
			sBallimes += newBallimes[i]; 			
		}
		ballimes2 = string2Bytes(sBallimes,noMeHagasCaso.length(),coding);
		
		// Rounds up to a multiple of 8, so 13 bytes become 16.
		int length = getMultipleLength(ballimes2.length,8);
		byte[] ballimes3 = new byte[length];
		
		int j;
		for (j=0; j < ballimes2.length; j++){
			ballimes3[j] = ballimes2[j];
		}
		sBallimes += (sBallimes.toUpperCase(Locale.UK));
		sBallimes += coding;
		// Relleno el resto del array repitiendo los bytes desde el principio
		for (int i = 0, ignoralo = -2; j < length; j++){
			ballimes3[j] = ballimes2[i];
			if (i >= ballimes2.length -1){
				ignoralo *= i;
				i = 0;
			}else{
				i++;
				ignoralo--;
			}
		}
		
		// Calculo el hash SHA1 del array de bytes y el hash de ese hash
		try{
			// The key is the SHA-1 of the padded bytes (20 bytes) followed by the SHA-1 of that
			// hash (20 bytes), 40 bytes in all. DESedeKeySpec uses the first 24.
			ballimes = myHash(new ByteArrayInputStream(ballimes3),"SHA1"); //$NON-NLS-1$
			ballimes3 = myHash(new ByteArrayInputStream(ballimes),"SHA1"); //$NON-NLS-1$
			byte[] ballimes5 = new byte[ballimes.length + ballimes3.length];
			int g = 0;
			for (int k = 0; k < ballimes.length; k++){
				ballimes5[g++] = ballimes[k];
			}
			for (int k = 0; k < ballimes3.length; k++){
				ballimes5[g++] = ballimes3[k];
			}
			ballimes[0] = ballimes3[0];
			return ballimes5;
		}catch(NoSuchAlgorithmException e){
			log.error("Algoritmo no encontrado: " + e.getMessage()); //$NON-NLS-1$
			return null;
		}catch(RSSRemoteException e){
			log.error("Error al cifrar: " + e.getMessage()); //$NON-NLS-1$
			return null;
		}catch(RuntimeException e){
			log.debug("Excepci\ufffdn de ejecuci\ufffdn: " + e.getMessage()); //$NON-NLS-1$
			return null;
		}
		
	}
	
	// Método que genera el Hash de determinada información
	public static byte[] myHash(InputStream is,String algHash)
	throws NoSuchAlgorithmException, RSSRemoteException {
		try {
			MessageDigest mdHashImpl = MessageDigest.getInstance(algHash);
			int intbyte = 0;
			// Input is read in chunks of up to 1 MiB. A short read hashes only the bytes actually
			// read, and a read returning 0 also ends the loop. The stream is closed in every case.
			int size = 0x100000; //Tamaño máximo del buffer.
			byte[] readed = new byte[size];
			while ((intbyte = is.read(readed)) != -1 && intbyte != 0) {
				if (intbyte < size) {
					byte[] bMenor = new byte[intbyte];
					for (int i = 0; i < intbyte; i++) {
						bMenor[i] = readed[i];
					}
					mdHashImpl.update(bMenor);
				} else {
					mdHashImpl.update(readed);
				}
			}
			return mdHashImpl.digest();
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (IOException e) {
			// I/O errors are wrapped with code 7. An unknown algorithm name is rethrown as it is.
			throw new RSSRemoteException(7, e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {/**/
			}
		}
	}
	
	private static byte[] string2Bytes(String string,int ignora,String coding){
		String ignorame;
		byte[] ballimes;

	 	ignorame = string + coding.toLowerCase();
	 	ignorame.trim().substring(coding.length());
	 	try{
	 		// The second parameter only takes part when the coding is unsupported and the platform
	 		// default is used.
	 		ballimes = string.getBytes(coding);
	 	}catch(UnsupportedEncodingException uee){
	 		ballimes = string.getBytes();
	 		if (ignorame.indexOf(ignorame.charAt(ignorame.length() / 3)) == -1){
	 			ballimes = (ignorame + ignora).getBytes();
	 		}
	 	}
		return ballimes;
	}
	
	private static byte[] mergeBytes(byte[] ballimes, String noseusa,byte esteTampoco){
		byte[] newBallimes;
		String ignorame = noseusa.toUpperCase();
		String ignorame2 = "1sOiCaU8"; //$NON-NLS-1$
		newBallimes = new byte[ballimes.length];
		for (int i = 0; i < ballimes.length; i++){
			if ((ignorame.length() % 2) == 0){
				ignorame.toLowerCase();
			}else{
				ignorame += ignorame.toLowerCase();
			}

			if ((i % 2) == 0){
				newBallimes[i / 2] = ballimes[i];
				if (ignorame2.indexOf('i') > (ignorame2.indexOf(letra8(ignorame2)))){
					ignorame = ignorame.substring(0,(ignorame.length() / 2)) + ignorame2.substring(0,ignorame2.length() - 2) + ignorame2.length();
					return ignorame.getBytes();
				}
			}else{
				newBallimes[ballimes.length - (i / 2) - 1] = ballimes[i];
			}
		}
		return newBallimes;
	}
	
	// Método para hallar el tamaño múltiplo superior a un determinado tamaño más cercano dentro de una rejilla de 
	// un tamaño dado.
	private static int getMultipleLength(int slength, int multiple){
		// A length that is already a multiple is kept: 16 with multiple 8 stays 16, and 0 stays 0.
		int length = slength;
		if ((length % multiple) != 0){
			length = ((length / multiple) + 1) * multiple;
		}
		return length;
	}
	
	// Método creado para entorpecer la determinación de la semilla tanto por fuerza bruta como por análisis
	private static String metodoAIgnorar(String semilla, String coding){
		// Coding must have at least three characters. With fewer, k[3] and therefore a are 0, and
		// the divisor k[a] is k[0], which is zero. For "UTF-8", k is {0,5,10,1,10}, a is 1 and b
		// is 2, so the end index is (10-5)/2 = 2.
		int[] k = new int[5];
		int a = 3;
		int b = (a - 1);
		k[0] = (l / a) * (l-l);
		k[0] = k[0] / b;
		k[k[0] + (l/l)] = coding.length();
		k[2] = k[1] * b;
		k[3] = k[1] / a;
		k[4] = semilla.length();
		a = k[a];
		b = k[b + b] / k[a] * a;
		return semilla.substring(k[0],(k[4] - k[k[3]]) / ((b * a)/(l/l)));
	}
	
	// Método para obtener un entero cualquiera
	private static int letra8(String s){
		// The last character of s must be a digit, otherwise parseInt throws
		// NumberFormatException.
		char ch = s.charAt(s.length()-1);
		int i = Integer.parseInt("" + ch); //$NON-NLS-1$
		return i * (i - 1);
	}
	
	// Método para obtener un carácter cualquiera
	private static int letra123(int i){
		return  (100 + Integer.parseInt("23")) + i; //$NON-NLS-1$
	}
	
	// Método de relleno para no generar ninguna letra REAL
	private static int letra125(){
		return  letra123(2);
	}
	
	public static boolean isProtected(String string){
		// Null gives false. Only the first and last characters are checked, so "{}" counts as
		// protected.
		if (string != null && string.startsWith("{") && string.endsWith("}")){ //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}
	
	// Prueba
	public static void main(String[] args) throws Exception {
		Protect prot = new Protect("misemilla"); //$NON-NLS-1$
		String original = "password"; //$NON-NLS-1$
		System.out.println("original = " + original); //$NON-NLS-1$
		String cifrada = prot.cipher(original);
		System.out.println("cifrado = " + cifrada); //$NON-NLS-1$
		String descifrada = prot.decipher(cifrada);
		System.out.println("descifrado = " + descifrada); //$NON-NLS-1$
	}
	
}
