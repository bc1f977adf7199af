/*
 * Makes the same kind of version choice as LunaSAVersionDelegate, but routes to
 * post51.LunaSAOperations and prev51.LunaSACachedOperations. It also adds slot lookup and slot
 * loading alongside the signing, decryption, credential and operation calls.
 * GestorVersionLunaSA.isVersionLunaSA51() is consulted on every call, after the static initializer
 * has registered a LunaSALogger manager. getCredentialTable and findSlot are static synchronized,
 * so they serialize on LunaSAVersionRouter.class. The other methods take no lock at this level.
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
import java.util.Hashtable;
import java.util.Vector;

public class LunaSAVersionRouter 
{

	static
	{
		GestorVersionLunaSA.init(LunaSALogger.createLogManager());
	}

	/**
	 * Returns the table built by the chosen implementation as it is; the raw Hashtable carries no
	 * types, so its keys and values are whatever that implementation put in.
	 */
	public static synchronized Hashtable getCredentialTable() throws LunaSAException
	{
Hashtable ret=null;
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.getPartitions();
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.getPartitionsInfo();
		
return ret;
	}

	/**
	 * Neither synchronized nor declared to throw a checked exception, so a lookup failure can
	 * reach the caller only as an unchecked exception or through the returned value.
	 */
	public static String getSlotLabel(final int slot)
	{
String ret = null;
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.getTokenLabel(slot);
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.getTokenLabel(slot);
	
return ret;
	}

	public static synchronized int findSlot(final String label) throws Exception
	{
// Whichever branch runs replaces the -1, so a -1 result can only come from the implementation
// itself.
int ret = -1;
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.getSlotHandle(label);
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.getSlotHandle(label);
		
return ret;
	}

	/**
	 * Returns nothing, so any data loaded for the slot reaches the caller only through the four
	 * collections it passes in.
	 */
	public static void initSlotData(
			int slotHandle,
			char[] password,
			Hashtable keyTable,
			Vector certificatesTable,
			Hashtable privKeyTable,
			Hashtable pubKeyTable) throws LunaSAException
	{
		if(GestorVersionLunaSA.isVersionLunaSA51())
			com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.loadKeysAndCertificates(
					slotHandle,
					password,
					keyTable,
					certificatesTable,
					privKeyTable,
					pubKeyTable);
			else
			com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.copyObjects(
					slotHandle,
					password,
					keyTable,
					certificatesTable,
					privKeyTable,
					pubKeyTable);
	}

	public static byte[] decrypt(
			int slot,
			char[] password,
			X509Certificate cert,
			int checkNonFIPS,
			byte[] in) throws LunaSAException
			{
byte[] ret = null;
		// The two paths use different method names, decrypt4 and decrypt, but take the same
		// arguments in the same order.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.decrypt4(
				slot,
				password,
				cert,
				checkNonFIPS,
				in);
		else 
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.decrypt(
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
		// No hashing or DigestInfo encoding happens here; in and mode go straight to the chosen
		// implementation.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.signRsa(
				slot,
				password,
				checkNonFIPS,
				in,
				mode,
				cert);
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.signRsa(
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
		if(GestorVersionLunaSA.isVersionLunaSA51())
				ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.signDsa(
					slot,
					password,
					checkNonFIPS,
					in,
					mode,
					cert);
		else
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.signDsa(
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
			byte[][] in,
			byte[] extraBytes,
			EncryptionKeyMode encryptionKeyMode,
			int checkNonFIPS,
			DerivationKeyMechanism derivationKeyMechanism,
			byte[] IV) throws LunaSAException
	{
byte[][] ret = null;
		// Only the 5.1 path signs with a derivation mechanism and IV; older devices always get a
		// LunaSAException with code 3.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			ret = com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.signRawWithDerivation(
				slot,
				password,
				in,
				extraBytes,
				encryptionKeyMode,
				checkNonFIPS,
				derivationKeyMechanism,
				IV);
		else
			throw new LunaSAException(3,"LunaSAStatic44 not supported");

return ret;
	}

	public static void addCredential(
			int slot,
			char[] password,
			String keyLabel,
			X509Certificate cert,
			PrivateKey key) throws LunaSAException
	{
		// Returns nothing; a failure can surface only as a LunaSAException or an unchecked
		// exception from the chosen implementation.
		if(GestorVersionLunaSA.isVersionLunaSA51())
			com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.addCredential4(
					slot,
					password,
					keyLabel,
					cert,
					key);
		else
			com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.addCredential(
				slot,
				password,
				keyLabel,
				cert,
				key);

	}

	public static void runOperation(int slot, char[] password, LunaSAOperationContext context) throws LunaSAException
	{
		if(GestorVersionLunaSA.isVersionLunaSA51())
			com.sydenor.dsp.module.motor.crypto.util.lunasa.post51.LunaSAOperations.callOperation5(
				slot,
				password,
				context);
		else
			com.sydenor.dsp.module.motor.crypto.util.lunasa.prev51.LunaSACachedOperations.callOperation(
				slot,
				password,
				context);
	}

}
