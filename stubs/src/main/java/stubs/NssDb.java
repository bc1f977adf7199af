/*
 * Part of the test stand-ins (not product code): makes a user's NSS database (the one Chrome keeps in
 * ~/.pki/nssdb) with NSS's own tools, certutil and pk12util (Debian's libnss3-tools), so that a test
 * can point HOME (user.home) at a directory of its own and open it through NssStore and the
 * stand-in libNss4JavaLinuxX64.so.
 *
 * By hand: java stubs.NssDb HOME_DIR P12_FILE P12_PASSWORD [CERT_WITHOUT_KEY.cer ...]
 *   creates HOME_DIR/.pki/nssdb (no database password), imports the PKCS#12 (key and chain) and adds
 *   each certificate without a key.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NssDb {

	private final File dir;
	private final String password;

	/**
	 * Creates an empty NSS database (cert9.db, key4.db) in dir.
	 * @param password the database password, or null for none
	 */
	public NssDb(File dir, String password) throws IOException {
		this.dir = dir;
		this.password = password;
		dir.mkdirs();
		if (password == null) {
			certutil("-N", "--empty-password");
		} else {
			File pw = writeTemp("pw", (password + "\n").getBytes("UTF-8"));
			try {
				certutil("-N", "-f", pw.getPath());
			} finally {
				pw.delete();
			}
		}
	}

	/** The database Chrome uses on Linux: HOME/.pki/nssdb, with no password. */
	public static NssDb forChromeHome(File home) throws IOException {
		return new NssDb(new File(home, ".pki" + File.separator + "nssdb"), null);
	}

	public File getDir() {
		return dir;
	}

	/** Imports a PKCS#12 (key, certificate and chain) with pk12util. */
	public void importPkcs12(byte[] pkcs12, String pkcs12Password) throws IOException {
		File p12 = writeTemp("p12", pkcs12);
		try {
			run("pk12util", "-i", p12.getPath(), "-d", "sql:" + dir.getPath(), "-W", pkcs12Password,
					"-K", password == null ? "" : password);
		} finally {
			p12.delete();
		}
	}

	/** Imports the key and chain of a test PKI identity (see TestPki). */
	public void importKey(TestPki.Issued issued) throws Exception {
		importPkcs12(issued.toPkcs12("test".toCharArray()), "test");
	}

	/** Adds a certificate without its key (no trust flags) with certutil -A. */
	public void addCertificate(String nickname, X509Certificate cert) throws Exception {
		File der = writeTemp("cer", cert.getEncoded());
		try {
			certutil("-A", "-n", nickname, "-t", ",,", "-i", der.getPath());
		} finally {
			der.delete();
		}
	}

	private void certutil(String... args) throws IOException {
		List cmd = new ArrayList();
		cmd.add("certutil");
		cmd.addAll(Arrays.asList(args));
		cmd.add("-d");
		cmd.add("sql:" + dir.getPath());
		run((String[]) cmd.toArray(new String[0]));
	}

	private File writeTemp(String suffix, byte[] data) throws IOException {
		File f = File.createTempFile("nssdb", "." + suffix, dir);
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return f;
	}

	private static void run(String... cmd) throws IOException {
		Process p;
		try {
			p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		} catch (IOException e) {
			throw new IOException(cmd[0] + " not found: apt-get install libnss3-tools", e);
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			output.write(buf, 0, n);
		}
		try {
			if (p.waitFor() != 0) {
				throw new IOException(Arrays.asList(cmd) + " failed: " + output);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: NssDb HOME_DIR P12_FILE P12_PASSWORD [CERT_WITHOUT_KEY.cer ...]");
			System.exit(2);
		}
		NssDb db = forChromeHome(new File(args[0]));
		db.importPkcs12(java.nio.file.Files.readAllBytes(new File(args[1]).toPath()), args[2]);
		java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory.getInstance("X.509");
		for (int i = 3; i < args.length; i++) {
			InputStream in = new java.io.FileInputStream(args[i]);
			try {
				db.addCertificate("cert" + (i - 2), (X509Certificate) cf.generateCertificate(in));
			} finally {
				in.close();
			}
		}
		System.out.println("NSS database in " + db.getDir());
	}
}
