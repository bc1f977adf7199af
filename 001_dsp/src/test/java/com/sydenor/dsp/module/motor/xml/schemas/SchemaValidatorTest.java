package com.sydenor.dsp.module.motor.xml.schemas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sydenor.dsp.module.motor.exception.SchemaException;

public class SchemaValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A document that names a DTD which is not at hand is still validated against the schema it
	 * declares: the external DTD is not loaded. A document that breaks its schema still fails.
	 */
	@Test
	public void validatesAgainstDeclaredSchemaWithoutLoadingTheExternalDtd() throws Exception {
		File xsd = tmp.newFile("pedido.xsd");
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xs:element name=\"pedido\" type=\"xs:decimal\"/></xs:schema>").getBytes(StandardCharsets.UTF_8));
		String head = "<!DOCTYPE pedido SYSTEM \"" + new File(tmp.getRoot(), "pedido.dtd").toURI() + "\">"
				+ "<pedido xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\""
				+ xsd.toURI() + "\">";
		SchemaValidator.validate((head + "121.00</pedido>").getBytes(StandardCharsets.UTF_8));
		try {
			SchemaValidator.validate((head + "mucho</pedido>").getBytes(StandardCharsets.UTF_8));
			fail("validado un documento que no sigue su esquema");
		} catch (SchemaException e) {
			assertEquals(SchemaException.ERROR_CODE_2, e.getCode());
		}
	}
}
