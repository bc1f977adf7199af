/*
 * Wraps another MessageDigest and forwards each overridden operation to it, writing debug log
 * lines and counting the bytes passed through the array update overloads. The wrapper takes the
 * wrapped digest's algorithm name, so getAlgorithm matches it. digest() logs the byte count and
 * the encoded result before returning. The protected engine methods all throw, since the public
 * operations overridden here go to the wrapped instance instead.
 */
package com.sydenor.dsp.module.motor.crypto.util;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.security.DigestException;
import java.security.MessageDigest;

/**
 * Clase que sirve como wrapper entre los <code>MessageDigest</code> y el log
 * permitiendo así registrar las operaciones con digestos
 * @see java.security.MessageDigest
 */
public class LoggingMessageDigest
extends
	java.security.MessageDigest
implements
	Cloneable
{


	private final Log log = LogFactory.getLog();

	/**
	 * Instancia de un <code>MessageDigest</code> para referenciarlo
	 */
	private MessageDigest digest = null;

	/**
	 * Número de bytes leídos hasta el momento por el <code>MessageDigest</code>
	 */
	private int bytesRead = 0;

	/**
	 * Constructor
	 * 
	 * @param digest
	 */
	public LoggingMessageDigest(MessageDigest digest)
	{
		// The superclass gets the wrapped algorithm name. A null digest fails here with a
		// NullPointerException.
		super(digest.getAlgorithm());
		this.digest = digest;
	}

	/**
	 * Resetea el digest
	 * 
	 * @see java.security.MessageDigest#reset()
	 */
	public void reset()
	{
		// Only the wrapped digest is reset. bytesRead keeps its count, so the next digest() log
		// also includes bytes fed before the reset.
		this.digest.reset();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException
	{
		log.debug("clone()");
		// Clones the wrapped digest, wraps the copy and carries over bytesRead, so the clone and
		// the original then hash and count independently.
		LoggingMessageDigest digest = new LoggingMessageDigest((MessageDigest) this.digest.clone());
		digest.bytesRead = this.bytesRead;
		return digest;
	}

	/**
	 * Método digest wrapper<br> Completa el Digest interno y escribe el
	 * resultado en el buffer indicado
	 * 
	 * @see java.security.MessageDigest#digest(byte[], int, int)
	 */
	public int digest(byte[] buf, int offset, int len) throws DigestException
	{
		log.debug("MessageDigestEAS.digest(byte[] buf, int offset, int len): " + this.hashCode());
		return this.digest.digest(buf, offset, len);
	}

	/**
	 * @see java.security.MessageDigest#digest()
	 */
	public byte[] digest()
	{
		log.debug("MessageDigestEAS.digest(): " + this.hashCode());
		// Completing the digest resets the wrapped digest under the MessageDigest contract, but
		// bytesRead keeps its value.
		byte[] value = this.digest.digest();
		log.debug("Número de bytes leidos para calcular el hash: " + this.bytesRead);
		try {
			log.debug("Resultado del hash: " + StringEncoding.getString(ByteUtils.encode(value)));
		} catch (EncodingException e) {
			
			// An encoding failure affects only the log line. The stack trace goes to standard
			// error and the digest is still returned.
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * @see java.security.MessageDigest#digest(byte[])
	 */
	public byte[] digest(byte[] input)
	{
		log.debug("MessageDigestEAS.digest(byte[] input): " + this.hashCode());
		// These bytes are hashed as a final update but are not added to bytesRead.
		return this.digest.digest(input);
	}

	/**
	 * @see java.security.MessageDigest#update(byte)
	 */
	public void update(byte input)
	{
		log.debug("MessageDigestEAS.update(byte input): " + this.hashCode());
		this.digest.update(input);
		return;
	}

	/**
	 * @see java.security.MessageDigest#update(byte[], int, int)
	 */
	public void update(byte[] input, int offset, int len)
	{
		log.debug("MessageDigestEAS.update(byte[] input, int offset, int len): " + this.hashCode() + "["
				+ input.length + "][" + offset + "][" + len + "]");
		// Counts len, not input.length. For a 100-byte input with offset 10 and len 50, the
		// counter grows by 50.
		this.bytesRead += len;
		this.digest.update(input, offset, len);
	}

	/**
	 * @see java.security.MessageDigest#update(byte[])
	 */
	public void update(byte[] input)
	{
		// Counts the whole array and forwards it straight to the wrapped digest as a range from 0,
		// so no debug line is written here.
		this.bytesRead += input.length;
		this.digest.update(input, 0, input.length);
	}

	/**
	 * @see java.security.MessageDigest#engineDigest()
	 */
	protected byte[] engineDigest()
	{
		// The overridden public methods do not call this. Any call that reaches it throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("MessageDigestEAS.engineDigest89");
	}

	/**
	 * @see java.security.MessageDigest#engineReset()
	 */
	protected void engineReset()
	{
		throw new UnsupportedOperationException("MessageDigestEAS.engineReset()");
	}

	/**
	 * @see java.security.MessageDigest#engineUpdate(byte)
	 */
	protected void engineUpdate(byte input)
	{
		throw new UnsupportedOperationException("MessageDigestEAS.engineUpdate(byte input)");
	}

	/**
	 * @see java.security.MessageDigest#engineUpdate(byte[], int, int)
	 */
	protected void engineUpdate(byte[] input, int offset, int len)
	{
		throw new UnsupportedOperationException("MessageDigestEAS.engineUpdate(byte[] input, int offset, int len)");
	}

	/**
	 * Public label strings held as fixed-text constants.
	 */
	public final static String UNSIGNED_ATTRS_ALL_LABEL = " unsignedAttributes set (All)";
	public final static String CERTIFICATES_FROM_STORE_LABEL = "_getCertificatesFromStore";
	public final static String CRLS_FROM_STORE_LABEL = "_getCRLsFromStore";
	public final static String VERSION_LABEL = "_info.getVersion";
	public final static String SIGNER_INFO_LABEL = "_si";
	public final static String DIGEST_ALGORITHM_LABEL = "_digestAlgorithm";
	public final static String SIGNED_ATTRS_LABEL = "_signedAttributes";
	public final static String DIGEST_ENCRYPTION_ALGORITHM_LABEL = "_info.getDigestEncryptionAlgorithm()";
	public final static String SIGNATURE_VALUE_LABEL = "_getSignatureValue";
	public final static String SIGNATURE_ASN1_LABEL = "_getSignatureAsn1";
	public final static String UNSIGNED_ATTRS_BATCH_LABEL = "_unsignedAttributes(Recuperando el lote completo)";
	public final static String UNSIGNED_ATTRS_ONE_BY_ONE_LABEL = "_unsignedAttributes. Buscados uno por uno sin incluir ATS- ";
	
}
