/*
 * Chooses, on every call, between the post-5.1 LunaSA51Operations implementation and the older
 * prev51 LunaSAOperations one, according to GestorVersionLunaSA.isVersionLunaSA51(), and passes
 * the arguments on unchanged. The static initializer registers a LunaSALogger manager with
 * GestorVersionLunaSA when the class is first initialized, so it runs before the first version
 * check. The older path uses differently named methods and has nothing matching
 * signRawWithKeyMode, which then fails. Exceptions pass through as LunaSAException, except in
 * getPrivateKey, which wraps every failure.
 */
package com.sydenor.dsp.module.motor.crypto.util.lunasa;

import com.sydenor.dsp.module.lunasa.cache.DerivationKeyMechanism;
import com.sydenor.dsp.module.lunasa.cache.EncryptionKeyMode;
import com.sydenor.dsp.module.lunasa.cache.GestorVersionLunaSA;
import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class LunaSAVersionDelegate 
{

	static
	{
		// LunaSAVersionRouter runs the same init in its own static block, so the call happens once
		// for each of the two classes that gets initialized.
		GestorVersionLunaSA.init(LunaSALogger.createLogManager());
	}

	public static byte[] decrypt(
			int slot,
			char[] password,
			X509Certificate cert,
			int checkNonFIPS,
			byte[] in) throws LunaSAException
			{
byte[] ret = null;
		// The version is queried again on each call rather than stored here, so the choice follows
		// whatever GestorVersionLunaSA reports at that moment.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.decrypt(
				slot,
				password,
				cert,
				checkNonFIPS,
				in);
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.decrypt5(
				slot,
				password,
				cert,
				checkNonFIPS,
				in);

return ret;
			}
	
	public static byte[] signRsaRaw(
			int slot,
			char[] password,
			int checkNonFIPS,
			byte[] in,
			DigestAlgorithm mode,
			X509Certificate cert) throws LunaSAException
			{
byte[] ret = null;
		// On the 5.1 path, in is treated as a hash and is wrapped into a DigestInfo for mode
		// before the raw RSA signature is made.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.signRsaRaw(
				slot,
				password,
				checkNonFIPS,
				in,
				mode,
				cert);
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.signRsa(
				slot,
				password,
				checkNonFIPS,
				in,
				mode,
				cert);

return ret;
			}

public static byte[] signDsaRaw(
		int slot,
		char[] password,
		int checkNonFIPS,
		byte[] in,
		DigestAlgorithm mode,
		X509Certificate cert) throws LunaSAException
		{
byte[] ret = null;
	// The 5.1 path accepts only SHA1 for mode; any other digest gives a LunaSAException with code
	// 3 before a session is opened.
	if(GestorVersionLunaSA.isVersionLunaSA51())
		ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.signDsaRaw(
			slot,
			password,
			checkNonFIPS,
			in,
			mode,
			cert);
	else
		ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.signDsa(
			slot,
			password,
			checkNonFIPS,
			in,
			mode,
			cert);

return ret;
		}

	
	public static byte[][] signRawWithKeyMode(
			int slot,
			char[] password,
			byte[][] messages,
			byte[] extraBytes,
			EncryptionKeyMode mode,
			int checkNonFIPS,
			DerivationKeyMechanism derivationKeyMechanism,
			byte[] IV) throws LunaSAException
	{
byte[][] ret = null;
		// There is no keyed-mode signing before 5.1, so the else branch always throws code 3 and
		// ignores messages, IV and the other arguments.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.signRawPkp(
				slot,
				password,
				messages,
				extraBytes,
				mode,
				checkNonFIPS,
				derivationKeyMechanism,
				IV);
		else
			throw new LunaSAException(3,"LunaSAStatic44 not supported");

return ret;
	}

	
	public static PrivateKey getPrivateKey(
			int slot) throws LunaSAException
	{
PrivateKey ret = null;
try
{
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.getPrivateKey(slot);
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.getPrivateKey(slot);
} catch(Exception e) {throw new LunaSAException(5,e);}

return ret;
	}

	
public static String getJcaProvider()
{
String ret = null;
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.getJcaProvider();
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.getJCAProvider();

return ret;
}

public static String getJceProvider()
{
String ret = null;
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.getJceProvider();
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.getJCEProvider();

return ret;
}

	
	public static void addCredential(
			int slot,
			char[] password,
			String label,
			X509Certificate cert,
			PrivateKey privKey) throws LunaSAException
	{
		// On the 5.1 path every failure, including opening the session, arrives as a
		// LunaSAException with code 4; runOperation below uses code 7 in the same way.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.addCredential(
					slot,
					password,
					label,
					cert,
					privKey);
		else
			com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.addCredential5(
					slot,
					password,
					label,
					cert,
					privKey);

	}

	public static void runOperation(int slot, char[] password, LunaSAOperationContext context) throws LunaSAException
	{
if(GestorVersionLunaSA.isVersionLunaSA51())
	com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSA51Operations.runOperation(
			slot,
			password,
			context);
	else
	com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSAOperations.callOperation6(
			slot,
			password,
			context);
	
	}

}
