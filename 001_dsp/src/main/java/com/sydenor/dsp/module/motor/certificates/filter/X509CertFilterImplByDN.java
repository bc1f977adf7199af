/*
 * Keeps certificates whose subject DN contains one of a set of configured DN fragments. The
 * conditions come from a "|"-separated string, supplied directly, read from a Properties object or
 * loaded from a stream under DNConditionList. Only conditions starting with "content:" are
 * evaluated; any other condition is logged as an error on every certificate and matches nothing.
 * Each matching certificate is returned once, in input order.
 */
package com.sydenor.dsp.module.motor.certificates.filter;

import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.exception.CertificateException;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.bouncycastle.asn1.x509.X509Name;

public class X509CertFilterImplByDN extends CertFilter {

	public static final String DN_CONDITION_LIST = "DNConditionList";

	public static final String CONTENT_PREFIX = "content:"; // el DN del certificado debe contener el valor indicado

	private final Log log = LogFactory.getLog();

	private List conditions = new ArrayList();
	private String dnConditions = null;

	public X509CertFilterImplByDN(final Properties props) throws Exception {
		super(null);

		// If the key is missing, get returns null and parseConditions throws.
		parseConditions((String) props.get(DN_CONDITION_LIST));
	}

	public X509CertFilterImplByDN(final InputStream is) throws Exception {
		super(is);

		final Properties props = new Properties();
		props.load(is);

		parseConditions((String) props.get(DN_CONDITION_LIST));
	}

	public X509CertFilterImplByDN(final String dnConditions) throws Exception {
		super(null);

		parseConditions(dnConditions);
	}

	private void parseConditions(final String dnConditions) throws Exception {

		if (null == dnConditions) {
			throw new Exception("dnConditions is null");
		}
		// Kept only for toString; matching uses the parsed conditions list.
		this.dnConditions = dnConditions;

		//separar
		final String[] oids = StringUtils.split(dnConditions, "|");

		for (int ix = 0; ix < oids.length; ix++) {
			String value = oids[ix];

			// One leading '[' and one trailing ']' are stripped, so "[content:CN=Foo]" becomes
			// "content:CN=Foo"; a condition without brackets is kept unchanged.
			if (value.startsWith("[")) {
				value = value.substring(1);
			}
			if (value.endsWith("]")) {
				value = value.substring(0, value.length() - 1);
			}
			this.conditions.add(value);
		}
	}

	@Override
	public X509Certificate[] filter(final X509Certificate[] certs) throws CertificateException {

		final List content = new ArrayList();

		for (int ic = 0; ic < certs.length; ic++) {

			for (int icic = 0; icic < conditions.size(); icic++) {
				final String condition = (String) conditions.get(icic);
				if (condition.startsWith(CONTENT_PREFIX)) {
					//Coger el resto de la cadena
					final String content_filt = condition.substring(CONTENT_PREFIX.length(), condition.length());
					// The anonymous object parses the expected fragment with X509Name once per
					// condition and certificate; a malformed fragment or subject makes X509Name
					// throw.
					if (new Object() {
						private X509Name expected = null;
						{
							this.expected = new X509Name(content_filt);
						}

						public boolean matches(final String subject) {

							final X509Name dn = new X509Name(subject);

							final String expected = this.expected.toString();
							// The subject is rendered both in its own order and reversed, so the
							// fragment matches whichever way the RDNs are ordered; e.g. "CN=Foo"
							// is found in "C=ES,O=X,CN=Foo".
							final String dn1 = dn.toString(false, X509Name.DefaultSymbols);
							final String dn2 = dn.toString(true, X509Name.DefaultSymbols);

							return (dn1.indexOf(expected) != -1 || dn2.indexOf(expected) != -1);
						}
					}.matches(certs[ic].getSubjectDN().getName())) {
						content.add(certs[ic]);
						// Stops at the first matching condition so the certificate is not added
						// twice.
						break;
					}
				} else {
					log.error("Condición desconocida: " + condition);
				}
			} //conditions
		} //certs

		final X509Certificate[] valuated = (X509Certificate[]) content.toArray(new X509Certificate[0]);
		return valuated;
	}
	
	@Override
	public String toString() {
		// The key name and the raw condition string are joined with no separator.
		return X509CertFilterImplByDN.class.getSimpleName() + "[" + DN_CONDITION_LIST + this.dnConditions + "]";
	}
}
