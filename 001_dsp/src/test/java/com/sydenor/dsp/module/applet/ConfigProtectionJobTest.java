/*
 * Builds a validation config and an RSS ini with plain passwords, has the applet write protected
 * copies, and checks that the protected passwords appear in braces. It then checks that the
 * readers still work with the copies: the validator can open the trust store, and
 * decodeLoginPassword returns the original password.
 */
package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sydenor.dsp.base.utils.ini.IniFile;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.RssCertificateSource;
import com.sydenor.dsp.module.motor.delegate.ConfigurableCertificateValidator;

/**
 * Job 17: the applet protects the passwords of a validation config and of an RSS ini ({...}
 * values), and the readers of those files decrypt them.
 */
public class ConfigProtectionJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void protectedPasswordsAreReadBack() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());

		// Validation config: a JKS trust store with the test CA, opened with CertsStorePassword
		File store = new File(tmp.getRoot(), "trust.jks");
		// A JKS trust store holding only the test CA under alias testca, saved with the password
		// that the config names.
		KeyStore ks = KeyStore.getInstance("JKS");
		ks.load(null, null);
		ks.setCertificateEntry("testca", s.ca.cert);
		OutputStream os = new FileOutputStream(store);
		ks.store(os, "storepass".toCharArray());
		os.close();
		// The General section points at the store and its password and names TESTCA as the trusted
		// CA; the TESTCA section maps it to the store alias.
		File config = write("validation.ini", "[General]\nValidationLevel=IntegrityOnly\nCertsStoreFile=" + store.getPath()
				+ "\nCertsStorePassword=storepass\nTrustedCAs=TESTCA\nTrustedAAs=TESTCA\nTrustedTimeStampAlias=testca\n"
				+ "[TESTCA]\nCertAlias=testca\nValidationLevel=IntegrityOnly\n");
		File protectedConfig = new File(tmp.getRoot(), "validation-protected.ini");
		// A successful answer is "000#" followed by the output path.
		assertEquals("000#" + protectedConfig.getPath(), s.applet.protegerFicheroConfig(config.getPath(), protectedConfig.getPath()));
		String storePassword = new IniFile(protectedConfig.getPath()).getValue("General", "CertsStorePassword");
		assertTrue(storePassword, storePassword.startsWith("{") && storePassword.endsWith("}"));
		// The store opens only with the decrypted password: the user's issuer is the trusted CA
		ConfigurableCertificateValidator validator = new ConfigurableCertificateValidator(protectedConfig.getPath());
		// The user's issuer can only be the CA if the store was opened, and that needs the
		// decrypted password.
		assertArrayEquals(s.ca.cert.getEncoded(), validator.getIssuer(ExtendedCertificate.from(s.user.cert)).getEncoded());

		// RSS ini: LoginPass
		File rss = write("rss.ini", "[RSS_INI]\nURL=https://localhost:8443/rss\nLoginUser=usuario\nLoginPass=secreto\n");
		File protectedRss = new File(tmp.getRoot(), "rss-protected.ini");
		assertEquals("000#" + protectedRss.getPath(), s.applet.protegerFicheroRSSIni(rss.getPath(), protectedRss.getPath()));
		IniFile rssIni = new IniFile(protectedRss.getPath());
		String loginPass = rssIni.getValue("RSS_INI", "LoginPass");
		assertTrue(loginPass, loginPass.startsWith("{") && loginPass.endsWith("}"));
		// The value in braces is turned back into the original password.
		assertEquals("secreto", RssCertificateSource.decodeLoginPassword(rssIni));
	}

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// The text is written as ISO-8859-1 bytes.
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}
}
