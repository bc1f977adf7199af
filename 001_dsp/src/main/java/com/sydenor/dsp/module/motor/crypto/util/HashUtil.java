/*
 * Computes message digests with the standard MessageDigest API, either over a byte array in one
 * call or over an InputStream read in 1 MB chunks. Each stream method reads until end of stream,
 * feeds every chunk to its digest and returns the result, closing the stream in a finally block
 * whatever happens. digestStreamWithAlgorithms feeds each chunk to several digests so the stream
 * is read only once. combinedDigest reads repository content through a session and joins two
 * encoded digests into one string.
 */
package com.sydenor.dsp.module.motor.crypto.util;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.custody.RepositoryException;
import com.sydenor.dsp.base.utils.DataManager;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.RepositorySession;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**
 * Utilidades para el cálculo de digestos.
 */
public class HashUtil {

	/**
	 * Calcula el SHA1 de los datos.
	 * @param data byte[]
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] sha1(final byte[] data) throws NoSuchAlgorithmException{
		
		// In the standard JCA providers "SHA" names SHA-1, so the result is 20 bytes.
		MessageDigest md = MessageDigest.getInstance("SHA");
		md.update(data);
		return md.digest();
	}
	
	public static byte[] md5(final byte[] data) throws NoSuchAlgorithmException{
		
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data);
		return md.digest();
	}
	
	/**
	 * Calcula el SHA1 de los bytes de entrada en bloques de 1 MB
	 * @param is Stream de entrada
	 * @return Digesto SHA1
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] sha1OfStream(final InputStream is)	throws NoSuchAlgorithmException, com.sydenor.dsp.module.motor.exception.CryptoException {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			// The chunk size is 1024*1024 = 1,048,576 bytes, so a 2.5 MB stream takes two full
			// chunks and one of 524,288 bytes.
			byte[] buffer = new byte[1024*1024];
			int bytesRead = 0;
			// The loop stops on -1 at end of stream and also on a read that returns 0, so hashing
			// ends there as well.
			while ((bytesRead = is.read(buffer)) != -1 && bytesRead != 0) {
				// A short read is copied into an array of exactly bytesRead, so stale bytes left
				// in the buffer from an earlier chunk are not hashed.
				if (bytesRead < buffer.length){
					byte[] readData = new byte[bytesRead];
					System.arraycopy(buffer, 0, readData, 0, bytesRead);
					md.update(readData);
				}else{
					md.update(buffer);
				}
			}
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown as is, so a bad algorithm name is not wrapped the way I/O errors are.
			throw e;
		} catch (IOException e){
			// A read failure becomes a CryptoException with code 1 that carries the IOException as
			// its cause.
			throw new com.sydenor.dsp.module.motor.exception.CryptoException(1, e);
		} finally {
			try {
				// The stream is closed on every path, success included, so callers cannot read it
				// afterwards. Errors from close are ignored.
				is.close();
			} catch (Exception e) {}
		}
	}

	/**
	 * Works like sha1OfStream, but the caller's algorithm name goes unchanged to
	 * MessageDigest.getInstance.
	 */
	public static byte[] digestStream(final InputStream is, final String algorithm)	
		throws NoSuchAlgorithmException, com.sydenor.dsp.module.motor.exception.CryptoException {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] buffer = new byte[1024*1024];
			int bytesRead = 0;
			while ((bytesRead = is.read(buffer)) != -1 && bytesRead != 0) {
				if (bytesRead < buffer.length){
					byte[] readData = new byte[bytesRead];
					System.arraycopy(buffer, 0, readData, 0, bytesRead);
					md.update(readData);
				}else{
					md.update(buffer);
				}
			}
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (IOException e){
			throw new com.sydenor.dsp.module.motor.exception.CryptoException(1, e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {}
		}
	}
	/**
	 * Genera los digestos de los algoritmos indicados.
	 * Este método resulta mas optimo que lamar al digestStream de forma 
	 * independiente para cada algoritmo ya que con este método se lee una sola vez
	 * el stream para todos los algoritmos.
	 * 
	 * @param is InputStream del fichero.
	 * @param algs Algoritmos de digesto.
	 * @return Hashtable con los digestos generados.
	 * @throws NoSuchAlgorithmException
	 * @throws com.sydenor.dsp.module.motor.exception.CryptoException
	 */
	public static Hashtable digestStreamWithAlgorithms(final InputStream is, final DigestAlgorithm[] algs)	
		throws NoSuchAlgorithmException, com.sydenor.dsp.module.motor.exception.CryptoException {
		try {
			Hashtable result = new Hashtable();
			MessageDigest mds[] = new MessageDigest[algs.length];
			for (int i = 0; i < algs.length; i++) {
				// All digests are created before any read, so an unknown name fails without
				// consuming the stream. The finally block still closes it.
				mds[i] = MessageDigest.getInstance(algs[i].getName());
			}
			byte[] buffer = new byte[1024*1024];
			int bytesRead = 0;
			while ((bytesRead = is.read(buffer)) != -1 && bytesRead != 0) {
				if (bytesRead < buffer.length){
					byte[] readData = new byte[bytesRead];
					System.arraycopy(buffer, 0, readData, 0, bytesRead);
					// Every digest receives the same chunk, so one pass over the stream yields all
					// the results.
					for (int i = 0; i < mds.length; i++) {
						mds[i].update(readData);	
					}
				}else{
					for (int i = 0; i < mds.length; i++) {
						mds[i].update(buffer);
					}
				}
			}
			for (int i = 0; i < algs.length; i++) {
				// Keys are the DigestAlgorithm objects passed in. If one appears twice, the later
				// put replaces the earlier value. An empty array reads the whole stream and
				// returns an empty table.
				result.put(algs[i], mds[i].digest());
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (IOException e){
			throw new com.sydenor.dsp.module.motor.exception.CryptoException(1, e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {}
		}
	}

	public static byte[] digestStreamWith(final InputStream is, final DigestAlgorithm alg)	
		throws NoSuchAlgorithmException, com.sydenor.dsp.module.motor.exception.CryptoException {
		try {
			byte[] result = null;
			MessageDigest md = MessageDigest.getInstance(alg.getName());
			byte[] buffer = new byte[1024*1024];
			int bytesRead = 0;
			while ((bytesRead = is.read(buffer)) != -1 && bytesRead != 0) {
				if (bytesRead < buffer.length){
					byte[] readData = new byte[bytesRead];
					System.arraycopy(buffer, 0, readData, 0, bytesRead);
					md.update(readData);	
				}else{
					md.update(buffer);
				}
			}
			result = md.digest();
			return result;
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (IOException e){
			throw new com.sydenor.dsp.module.motor.exception.CryptoException(1, e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Calcula el digesto concatenado de los algoritmos definidos.
	 * @param dm
	 * @return
	 * @throws RepositoryException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws CryptoException
	 * @throws EncodingException
	 */
	@SuppressWarnings("rawtypes")
	public static String combinedDigest(final DataManager dm)
		throws RepositoryException, IOException, NoSuchAlgorithmException, com.sydenor.dsp.module.motor.exception.CryptoException, EncodingException{
		String digestC = "";
		String digestA = "";
		RepositorySession rsession = null;
		try {
			// The session supplies the input stream, and the finally block closes the session even
			// if digesting throws.
			rsession = dm.openSession();
			Hashtable hDigest = CryptoUtils.digestStreamMultiple(
									rsession.getInputStream(),
									new DigestAlgorithm[]{CryptoUtils.DIGEST_ALG_C, CryptoUtils.DIGEST_ALG_A});
			
			digestC = ByteUtils.encodeToString((byte[])hDigest.get(CryptoUtils.DIGEST_ALG_C));
			digestA = ByteUtils.encodeToString((byte[])hDigest.get(CryptoUtils.DIGEST_ALG_A));
			
		} finally {
			if (rsession != null) rsession.close();
		}
		// The C digest text comes first, then the A text, so encodings "x" and "y" give "xy".
		return digestC + digestA;
	}
}
