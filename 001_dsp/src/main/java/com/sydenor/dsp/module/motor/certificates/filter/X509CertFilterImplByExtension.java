/*
 * Keeps certificates that carry at least one configured extension whose criticality and encoded
 * value fit the condition. Conditions are parsed from a "|"-separated list of
 * "[oid,critical,value]" entries, in which critical and value are optional. A certificate is kept
 * as soon as any condition matches. Conditions without a matching extension in the certificate are
 * skipped. Failures while reading extensions become CertificateException with code 6 or, for
 * decoding, code 12.
 */
package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.bouncycastle.asn1.x509.X509Extension;

public class X509CertFilterImplByExtension extends CertFilter {

	public static final String EXTENSION_LIST = "ExtensionList";

	private static final Log log = LogFactory.getLog();

	/**
	 * Replaced as a whole by loadExtensions with the list parsed from the configuration; each
	 * element is an Extension.
	 */
	private List extensions = new ArrayList();

	/**
	 * Condición sobre una extensión: OID, criticidad esperada (opcional) y valor codificado esperado (opcional).
	 */
	interface Extension {
		String getOid();

		Boolean getCritical();

		byte[] getValue();
	}

	public X509CertFilterImplByExtension(final InputStream is) throws Exception {
		// Unlike the DN filter, the stream is not passed to the superclass; it is read only here.
		super(null);
		//Determinar las condiciones
		final Properties props = new Properties();
		props.load(is);

		loadExtensions((String) props.get(EXTENSION_LIST));
	}

	public X509CertFilterImplByExtension(final Properties props) throws Exception {
		super(null);

		loadExtensions((String) props.get(EXTENSION_LIST));
	}

	public X509CertFilterImplByExtension(final String extensionList) throws Exception {
		super(null);

		loadExtensions(extensionList);
	}

	private void loadExtensions(final String extensionList) throws EncodingException, CertificateException {
		log.debug("Extensiones a buscar: " + extensionList);
		this.extensions = parseExtensions(extensionList);
	}

	/**
	 * Public and static, so a condition list can be parsed and checked without building a filter;
	 * an entry with an empty OID throws code 10.
	 */
	public static List parseExtensions(final String extensionList) throws EncodingException, CertificateException {

		//separar
		final List exts = new ArrayList();
		final String[] oids = StringUtils.split(extensionList, "|");

		for (int ix = 0; ix < oids.length; ix++) {

			String value = oids[ix];

			// eliminar corchetes
			if (value.startsWith("[")) {
				value = value.substring(1);
			}
			if (value.endsWith("]")) {
				value = value.substring(0, value.length() - 1);
			}
			//separar coma
			boolean[] keyUsageValues = new boolean[10];

			for (int ikuv = 0; ikuv < keyUsageValues.length; ikuv++) {
				keyUsageValues[ikuv] = false;
			}

			final String[] fields = StringUtils.splitKeepDelimiter(value, ",", false);

			final String oid;

			if (BasicUtils.isEmptyOrNull(fields[0])) {
				throw new CertificateException(10, "OID is null");
			} else {
				oid = fields[0];
			}

			Boolean critical = null;
			// The second field is optional; an entry holding only an OID leaves it unset. Text
			// other than "true" in this field means false.
			if (fields.length > 1 && !BasicUtils.isEmptyOrNull(fields[1])) {
				critical = Boolean.valueOf(fields[1]);
			}

			byte[] bytes = null;
			if (fields.length > 2 && !BasicUtils.isEmptyOrNull(fields[2])) {
				// Text that ByteUtils.decode cannot decode raises EncodingException, which escapes
				// from the constructor.
				bytes = ByteUtils.decode(fields[2]);
			}

			// Final copies are needed for the anonymous class's instance initializer to capture
			// them.
			final String oidF = oid;
			final Boolean criticalF = critical;
			final byte[] bytesF = bytes;
			final Extension e = new Extension() {
				private String oid = null;
				private Boolean critical = null;
				private byte[] value = null;
				{
					this.oid = oidF;
					this.critical = criticalF;
					this.value = bytesF;
				}

				@Override
				public String getOid() {
					return this.oid;
				}

				@Override
				public Boolean getCritical() {
					return this.critical;
				}

				@Override
				public byte[] getValue() {
					return this.value;
				}

				@Override
				public String toString() {
					// A condition without a value prints an empty string rather than "null".
					return "Ext: " + this.oid + ", critical: " + this.critical + ", value: " + (this.value == null ? "" : StringEncoding.getString(this.value));
				}
			};

			exts.add(e);

		}
		return exts;
	}

	@Override
	public X509Certificate[] filter(final X509Certificate[] certs) throws CertificateException {

		final List valuated = new ArrayList();

		try {
			if (certs != null) {
				//Recorrer los certificados que pueden ser validados y mirar si cumple la condición de extensión.
				for (int i = 0; i < certs.length; i++) {

					final ExtendedCertificate cert = ExtendedCertificate.of(certs[i]);

					log.debug("Analizando si certificado cumple el filtro: " + cert.getSubjectDN().getName());

					// Matching certificates are added as ExtendedCertificate wrappers, in input
					// order.
					if (matchesCertificate(cert)) {
						valuated.add(cert);
					}
				}
			}
			final X509Certificate[] res = (valuated.size() > 0) ? (X509Certificate[]) valuated.toArray(new X509Certificate[0]) : new X509Certificate[0];
			return res;
		} catch (final java.security.cert.CertificateException e) {

			// Any platform certificate error while reading an extension aborts the whole filter
			// call, not just that certificate.
			throw new CertificateException(6, e);

		} catch (final IOException e3) {

			throw new CertificateException(12, "Decode extension", e3);
		}
	}

	private boolean matchesCertificate(final ExtendedCertificate cert) throws java.security.cert.CertificateException, IOException {

		for (final Iterator it = this.extensions.iterator(); it.hasNext();) {
			final Extension ext = (Extension) it.next();
			// Extensions that the certificate lacks come back null and are skipped, so a condition
			// on an absent OID never matches.
			final X509Extension x509Ext = (X509Extension) cert.getExtension(ext.getOid());
			if (x509Ext != null) {
				if (matchesExtension(ext, x509Ext)) {
					// Conditions are ORed: the first match decides. With an empty condition list
					// no certificate passes.
					return true;
				}
			}
		}

		return false;
	}

	private boolean matchesExtension(final Extension e, final X509Extension ext) throws IOException {

		// Starts as true, so a condition that gives only an OID matches any certificate that has
		// that extension.
		boolean res = true;

		if (e.getCritical() != null) {
			res = (e.getCritical().booleanValue() == ext.isCritical());
		}

		if (res) {

			if (e.getValue() != null) {
				// The expected bytes are compared with the full encoding of the extension's value
				// object, not only its content bytes. The value check runs only if criticality
				// already matched.
				res = Arrays.equals(e.getValue(), ext.getValue().getEncoded());
			}
		}

		return res;
	}
	
	@Override
	public String toString() {
		// The extensions list is printed through each condition's toString, joined to the key with
		// no separator.
		return X509CertFilterImplByExtension.class.getSimpleName() + "[" + EXTENSION_LIST + this.extensions + "]";
	}
}
