/*
 * On a machine with no card readers, checks that DnieStore reports no card present and no DNIe
 * inserted. It also checks that listing certificates fails with CryptoException code 3, whose
 * innermost cause is jmulticard's NoReadersFoundException.
 */
package com.sydenor.dsp.module.motor.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Assume;
import org.junit.Test;

import com.sydenor.dsp.module.motor.dnie.Terminals;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import es.gob.jmulticard.apdu.connection.NoReadersFoundException;

/**
 * Job 25: the DNIe store on a machine without card readers reports that there is no card through
 * its own error (CryptoException 3, from jmulticard's NoReadersFoundException).
 */
public class DnieStoreTest {

	@Test
	public void reportsNoCardWithoutReaders() throws Exception {
		boolean readers;
		try {
			readers = !Terminals.getTerminals().isEmpty();
		} catch (javax.smartcardio.CardException e) {
			readers = true;
		}
		Assume.assumeFalse("this machine has card readers", readers);

		assertFalse(DnieStore.isCardPresent());
		assertFalse(DnieStore.isDnieInserted());
		try {
			DnieStore.getInstance().listKeyCertificates();
			fail("certificates listed without a DNIe");
		} catch (CryptoException e) {
			assertEquals(3, e.getCode());
			// Walks to the innermost cause, however many layers the store wrapped around the
			// original error.
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertTrue(String.valueOf(cause), cause instanceof NoReadersFoundException);
		}
	}
}
