/*
 * Checks that two JAXB models come back intact after being marshalled to XML text and unmarshalled
 * again. One test builds a distributed-verification document by hand from its implementation
 * classes. The other builds a validation-result document through its ObjectFactory. Both pass
 * their root object and package name to roundTrip, then compare the values they set with what was
 * read back.
 */
package com.sydenor.dsp.module.motor.dv.jaxme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sydenor.dsp.model.jaxme.info.DocumentInfo;
import com.sydenor.dsp.model.jaxme.info.ObjectFactory;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.CertificatesTypeImpl;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.GeneralSignatureTypeImpl;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.InfoValidationTypeImpl;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.OCSPsTypeImpl;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.PdfDocumentBaseDistVerifImpl;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The JaxMe models parsed at run time (validation results and distributed verification) go
 * through JAXBContext with the jaxb.properties and Configuration.xml shipped in their packages.
 */
public class JaxmeModelsTest {

	/**
	 * Makes a new context from the package name on each call. The marshaller and unmarshaller both
	 * come from that context, so the same package bindings read back exactly the text they wrote.
	 */
	private static Object roundTrip(String pkg, Object element) throws Exception {
		JAXBContext ctx = JAXBContext.newInstance(pkg);
		StringWriter sw = new StringWriter();
		ctx.createMarshaller().marshal(element, sw);
		return ctx.createUnmarshaller().unmarshal(new InputSource(new StringReader(sw.toString())));
	}

	@Test
	public void distributedVerificationDocumentRoundTrip() throws Exception {
		PdfDocumentBaseDistVerifImpl doc = new PdfDocumentBaseDistVerifImpl();
		doc.setVersion("1.0");
		GeneralSignatureTypeImpl sig = new GeneralSignatureTypeImpl();
		InfoValidationTypeImpl vri = new InfoValidationTypeImpl();
		CertificatesTypeImpl certs = new CertificatesTypeImpl();
		// The byte arrays are opaque payloads. They are compared byte for byte after the trip, so
		// the binary content must be restored exactly.
		certs.getCertificate().add(new byte[] {0x30, 0x03, 0x02, 0x01, 0x05});
		vri.setCertificates(certs);
		OCSPsTypeImpl ocsps = new OCSPsTypeImpl();
		ocsps.getOCSP().add(new byte[] {0x30, 0x00});
		vri.setOCSPs(ocsps);
		sig.setVRIDictionaryContent(vri);
		doc.getSignature().add(sig);

		// The result is cast to the interface, so the test does not depend on which class the
		// unmarshaller creates.
		PdfDocumentBaseDistVerif read = (PdfDocumentBaseDistVerif) roundTrip("com.sydenor.dsp.module.motor.dv.jaxme", doc);

		assertEquals("1.0", read.getVersion());
		assertEquals(1, read.getSignature().size());
		// getSignature returns a raw list, hence the cast to GeneralSignatureType.
		InfoValidationType readVri = ((GeneralSignatureType) read.getSignature().get(0)).getVRIDictionaryContent();
		assertArrayEquals(new byte[] {0x30, 0x03, 0x02, 0x01, 0x05}, (byte[]) readVri.getCertificates().getCertificate().get(0));
		assertArrayEquals(new byte[] {0x30, 0x00}, (byte[]) readVri.getOCSPs().getOCSP().get(0));
		// No CRLs were set, so the missing element must read back as null rather than as an empty
		// container.
		assertEquals(null, readVri.getCRLs());
	}

	@Test
	public void validationResultDocumentRoundTrip() throws Exception {
		ObjectFactory factory = new ObjectFactory();
		DocumentInfo info = factory.createDocumentInfo();
		info.setVersion("1.0");
		VerificationResultType result = factory.createVerificationResultType();
		result.setVerificationStatus("VALID");
		info.setVerificationResult(result);

		DocumentInfo read = (DocumentInfo) roundTrip("com.sydenor.dsp.model.jaxme.info", info);

		assertEquals("1.0", read.getVersion());
		assertEquals("VALID", read.getVerificationResult().getVerificationStatus());
	}
}
