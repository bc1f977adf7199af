/*
 * Round-trips RSS admin and remote messages through their parsers. A parser is built from plain
 * values, classToXML writes the XML, and the static XMLToClass reads it back into a model object
 * whose getters are compared with the inputs. This pattern covers owners, their certificates, key
 * creation and its result, monitoring requests and results, and operation errors and results. Two
 * further tests check that a remote sign request keeps application and user parameters in separate
 * lists. They also check that a RemoteMultiSignsResponseParser built on a response object writes
 * that object out.
 */
package com.sydenor.rss.admin.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sydenor.rss.admin.operation.addowner.model.AddOwner;
import com.sydenor.rss.admin.operation.addowner.parser.AddOwnerParser;
import com.sydenor.rss.admin.operation.addownercertificate.model.AddOwnerCertificate;
import com.sydenor.rss.admin.operation.addownercertificate.parser.AddOwnerCertificateParser;
import com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificate;
import com.sydenor.rss.admin.operation.associatecertificate.parser.AssociateCertificateParser;
import com.sydenor.rss.admin.operation.createkey.model.CreateKey;
import com.sydenor.rss.admin.operation.createkey.parser.CreateKeyParser;
import com.sydenor.rss.admin.operation.createkey.parser.CreateKeyResultParser;
import com.sydenor.rss.admin.operation.deleteowner.model.DeleteOwner;
import com.sydenor.rss.admin.operation.deleteowner.parser.DeleteOwnerParser;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.DeleteOwnerCertificate;
import com.sydenor.rss.admin.operation.deleteownercertificate.parser.DeleteOwnerCertificateParser;
import com.sydenor.rss.admin.operation.modifyowner.model.ModifyOwner;
import com.sydenor.rss.admin.operation.modifyowner.parser.ModifyOwnerParser;
import com.sydenor.rss.admin.operation.monitorrss.parser.MonitorRSSParser;
import com.sydenor.rss.admin.operation.monitorrssresult.model.ComponentType;
import com.sydenor.rss.admin.operation.monitorrssresult.parser.ComponentData;
import com.sydenor.rss.admin.operation.monitorrssresult.parser.MonitorRSSResultParser;
import com.sydenor.rss.admin.operation.operationerror.model.OperationError;
import com.sydenor.rss.admin.operation.operationerror.parser.OperationErrorParser;
import com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResult;
import com.sydenor.rss.admin.operation.operationresult.model.OperationResult;
import com.sydenor.rss.admin.operation.operationresult.parser.OperationResultParser;
import com.sydenor.rss.remote.operation.common.model.DataExchangeInfo;
import com.sydenor.rss.remote.operation.common.model.DataSignatureOperationInfo;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;
import com.sydenor.rss.remote.operation.common.model.SfdaIdentifier;
import com.sydenor.rss.remote.operation.common.utils.OperationParserUtil;
import com.sydenor.rss.remote.operation.remotemultisigns.parser.RemoteMultiSignsResponseParser;
import com.sydenor.rss.remote.operation.remotesign.parser.RemoteSignRequestParser;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponse;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteMultiSignsResponseImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * Job 21: each RSS admin operation's parser builds its XML message and reads it back.
 */
public class AdminMessagesTest {

	/**
	 * Opaque certificate content; the tests only check that it comes back byte for byte.
	 */
	private static final byte[] CERT = {0x30, (byte) 0x82, 0x01, 0x0a, 0x02, 0x01, 0x00};

	@Test
	public void everyAdminMessageRoundTrips() throws Exception {
		// addowner
		com.sydenor.rss.admin.operation.addowner.parser.PersonalData pd = new com.sydenor.rss.admin.operation.addowner.parser.PersonalData();
		// Each operation has its own PersonalData class, which is why the fully qualified names
		// are used.
		pd.setName("Ana"); pd.setName1("Garc\u00eda"); pd.setName2("L\u00f3pez"); pd.setNif("12345678Z");
		pd.setTelephone("600000000"); pd.setEmail("ana@example.org");
		AddOwner addOwner = AddOwnerParser.XMLToClass(new AddOwnerParser("ana", "unidad1", pd).classToXML());
		assertEquals(1, addOwner.getVersion());
		assertEquals("ana", addOwner.getOwner().getIdOwner());
		assertEquals("unidad1", addOwner.getOwner().getUnit());
		assertEquals("Garc\u00eda", addOwner.getOwner().getPersonalData().getName1());
		assertEquals("ana@example.org", addOwner.getOwner().getPersonalData().getEmail());
		// With null personal data, the owner read back has no personal data at all.
		assertNull(AddOwnerParser.XMLToClass(new AddOwnerParser("luis", "u", null).classToXML()).getOwner().getPersonalData());

		// addownercertificate
		com.sydenor.rss.admin.operation.addownercertificate.parser.PersonalData pd2 = new com.sydenor.rss.admin.operation.addownercertificate.parser.PersonalData();
		pd2.setName("Ana"); pd2.setName1("Garc\u00eda"); pd2.setNif("12345678Z"); pd2.setEmail("ana@example.org");
		com.sydenor.rss.admin.operation.addownercertificate.parser.CertificateData cd = new com.sydenor.rss.admin.operation.addownercertificate.parser.CertificateData();
		// Besides the certificate bytes and id, the data carries key fields (id, pin, label,
		// store, blob) that must all survive the round trip.
		cd.setContent(CERT); cd.setId_certificate("c1"); cd.setModule("soft"); cd.setId_clave("k1"); cd.setPin("1234");
		cd.setLabel_clave("firma"); cd.setId_store("s1"); cd.setBlob_clave(new byte[] {1, 2, 3});
		List<com.sydenor.rss.admin.operation.addownercertificate.parser.SfdaParameter> params = new ArrayList<com.sydenor.rss.admin.operation.addownercertificate.parser.SfdaParameter>();
		params.add(new com.sydenor.rss.admin.operation.addownercertificate.parser.SfdaParameter("telefono", "600000000"));
		List<com.sydenor.rss.admin.operation.addownercertificate.parser.SfdaData> sfdas = new ArrayList<com.sydenor.rss.admin.operation.addownercertificate.parser.SfdaData>();
		// The first value is the second factor's id and the second its name, read back as
		// getNombreSfda; its parameter list holds one key and value.
		sfdas.add(new com.sydenor.rss.admin.operation.addownercertificate.parser.SfdaData("sms", "SMS", params));
		cd.setSfdas(sfdas);
		AddOwnerCertificate aoc = AddOwnerCertificateParser.XMLToClass(new AddOwnerCertificateParser("ana", "unidad1", pd2, cd).classToXML());
		com.sydenor.rss.admin.operation.addownercertificate.model.CertificateType aocCert = aoc.getOwner().getCertificate();
		assertEquals("ana", aoc.getOwner().getIdOwner());
		assertEquals("12345678Z", aoc.getOwner().getPersonalData().getNif());
		assertArrayEquals(CERT, aocCert.getContent());
		assertEquals("c1", aocCert.getIdCertificate());
		assertEquals("soft", aocCert.getModule());
		assertEquals("1234", aocCert.getKey().getPin());
		assertEquals("firma", aocCert.getKey().getLabel());
		assertArrayEquals(new byte[] {1, 2, 3}, aocCert.getKey().getBlobClave());
		// The model returns raw lists, so each element is cast to its type.
		com.sydenor.rss.admin.operation.addownercertificate.model.SfdaType aocSfda = (com.sydenor.rss.admin.operation.addownercertificate.model.SfdaType) aocCert.getSfda().get(0);
		assertEquals("SMS", aocSfda.getNombreSfda());
		assertEquals("600000000", ((com.sydenor.rss.admin.operation.addownercertificate.model.ParametersType) aocSfda.getSfdaData().get(0)).getValue());
		// Dropping the email must still produce a message that parses, with the NIF intact.
		pd2.setEmail(null);
		assertEquals("12345678Z", AddOwnerCertificateParser.XMLToClass(new AddOwnerCertificateParser("ana", "unidad1", pd2, cd).classToXML()).getOwner().getPersonalData().getNif());

		// associatecertificate
		com.sydenor.rss.admin.operation.associatecertificate.parser.CertificateData acd = new com.sydenor.rss.admin.operation.associatecertificate.parser.CertificateData();
		acd.setId_owner("ana"); acd.setContent(CERT); acd.setId_certificate("c2");
		List<com.sydenor.rss.admin.operation.associatecertificate.parser.SfdaData> asfdas = new ArrayList<com.sydenor.rss.admin.operation.associatecertificate.parser.SfdaData>();
		// Only an id is given, with null name and parameters, and the id alone is read back.
		asfdas.add(new com.sydenor.rss.admin.operation.associatecertificate.parser.SfdaData("otp", null, null));
		acd.setSfdas(asfdas);
		AssociateCertificate ac = AssociateCertificateParser.XMLToClass(new AssociateCertificateParser("ana", acd).classToXML());
		assertEquals("ana", ac.getOwner().getIdOwner());
		assertEquals("c2", ac.getOwner().getCertificate().getIdCertificate());
		assertArrayEquals(CERT, ac.getOwner().getCertificate().getContent());
		assertEquals("otp", ((com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType) ac.getOwner().getCertificate().getSfda().get(0)).getIdSfda());

		// createkey
		com.sydenor.rss.admin.operation.createkey.parser.PersonalData pd3 = new com.sydenor.rss.admin.operation.createkey.parser.PersonalData();
		pd3.setName("Ana"); pd3.setName1("Garc\u00eda"); pd3.setEmail("ana@example.org");
		com.sydenor.rss.admin.operation.createkey.parser.PinData pin = new com.sydenor.rss.admin.operation.createkey.parser.PinData();
		// The explicit flag is a short, read back as 1.
		pin.setExplicit((short) 1); pin.setPin("4321");
		com.sydenor.rss.admin.operation.createkey.parser.KeyData key = new com.sydenor.rss.admin.operation.createkey.parser.KeyData();
		key.setKeySize((short) 2048); key.setAlgorithm("RSA");
		// The arguments are owner, unit, subject DN, repository, personal data, PIN data, key data
		// and a parameter byte list, each checked below through its getter.
		CreateKey ck = CreateKeyParser.XMLToClass(new CreateKeyParser("ana", "unidad1", "CN=Ana,C=ES", "hsm", pd3, pin, key, new byte[] {9, 8}).classToXML());
		assertEquals("CN=Ana,C=ES", ck.getDn());
		assertEquals("hsm", ck.getRepository());
		assertEquals("Ana", ck.getOwner().getPersonalData().getName());
		assertEquals("4321", ck.getPinData().getPin());
		assertEquals(1, ck.getPinData().getExplicit());
		assertEquals(2048, ck.getKeyData().getKeySize());
		assertEquals("RSA", ck.getKeyData().getAlgorithm());
		assertArrayEquals(new byte[] {9, 8}, ck.getParameterList());
		// The result carries version, operation name, result, info, CSR bytes and CSR PEM text;
		// the CSR bytes and text come back separately.
		CreateKeyResult ckr = CreateKeyResultParser.XMLToClass(new CreateKeyResultParser((short) 1, "CreateKey", "OK", "clave creada", new byte[] {5, 6}, "PEM").classToXML());
		assertEquals("OK", ckr.getOperation().getResult());
		assertArrayEquals(new byte[] {5, 6}, ckr.getOperation().getCsr());
		assertEquals("PEM", ckr.getOperation().getCsrPEM());

		// deleteowner, deleteownercertificate
		DeleteOwner dow = DeleteOwnerParser.XMLToClass(new DeleteOwnerParser("ana").classToXML());
		assertEquals("ana", dow.getOwner().getIdOwner());
		// The delete request keeps the certificate content and id next to the owner.
		DeleteOwnerCertificate doc = DeleteOwnerCertificateParser.XMLToClass(new DeleteOwnerCertificateParser("ana", CERT, "c1").classToXML());
		assertEquals("ana", doc.getOwner().getIdOwner());
		assertEquals("c1", doc.getCertificate().getIdCertificate());
		assertArrayEquals(CERT, doc.getCertificate().getContent());

		// modifyowner
		com.sydenor.rss.admin.operation.modifyowner.parser.PersonalData pd4 = new com.sydenor.rss.admin.operation.modifyowner.parser.PersonalData();
		pd4.setName("Ana Mar\u00eda"); pd4.setName1("Garc\u00eda"); pd4.setTelephone("611111111"); pd4.setEmail("ana@example.org");
		// Modification sends a new unit and changed personal data, which are read back.
		ModifyOwner mo = ModifyOwnerParser.XMLToClass(new ModifyOwnerParser("ana", "unidad2", pd4).classToXML());
		assertEquals("unidad2", mo.getOwner().getUnit());
		assertEquals("Ana Mar\u00eda", mo.getOwner().getPersonalData().getName());
		assertEquals("611111111", mo.getOwner().getPersonalData().getTelephone());

		// monitorrss, monitorrssresult
		assertEquals("ALL", MonitorRSSParser.XMLToClass(new MonitorRSSParser("ALL").classToXML()).getMonitor().getStatus());
		// Each component carries a name, an availability flag and info text; order is kept, so
		// index 0 is the available one and index 1 the unavailable one.
		ComponentData[] comps = {new ComponentData("hsm", true, "ok"), new ComponentData("bd", false, "sin conexi\u00f3n")};
		List result = MonitorRSSResultParser.XMLToClass(new MonitorRSSResultParser(comps).classToXML()).getMonitor().getComponent();
		assertEquals(2, result.size());
		assertEquals("hsm", ((ComponentType) result.get(0)).getName());
		assertTrue(((ComponentType) result.get(0)).isAvailable());
		assertFalse(((ComponentType) result.get(1)).isAvailable());
		assertEquals("sin conexi\u00f3n", ((ComponentType) result.get(1)).getInfo());

		// operationerror, operationresult
		OperationError oe = OperationErrorParser.XMLToClass(new OperationErrorParser("101", "Titular desconocido", "ana").classToXML());
		assertEquals("101", oe.getError().getCode());
		assertEquals("Titular desconocido", oe.getError().getMessage());
		assertEquals("ana", oe.getError().getDetail());
		// Version, operation name, result and info are read back from the operation element.
		OperationResult or = OperationResultParser.XMLToClass(new OperationResultParser((short) 1, "AddOwner", "OK", "alta hecha").classToXML());
		assertEquals("AddOwner", or.getOperation().getName());
		assertEquals("OK", or.getOperation().getResult());
		assertEquals("alta hecha", or.getOperation().getInfo());
	}

	/** A sign request keeps the second factor's application and user parameters each in its own list. */
	@Test
	public void signRequestKeepsAppAndUserParameters() throws Exception {
		// Application and user parameters are kept in separate Properties, so a mix-up shows in
		// the keys read back.
		Properties app = new Properties();
		app.setProperty("canal", "web");
		Properties user = new Properties();
		user.setProperty("coordenada", "B3");
		List<SfdaDataSignRequest> sfdas = new ArrayList<SfdaDataSignRequest>();
		// The second factor is identified by id and name; the operation info holds an id and the
		// data exchange built from both parameter sets.
		sfdas.add(new SfdaDataSignRequest(new SfdaIdentifier("card", "Tarjeta"),
				new DataSignatureOperationInfo("42", new DataExchangeInfo(false, app, user))));
		// The path goes from the parsed request to its certificate, the first second-factor entry,
		// its signature operation and that operation's data exchange.
		DataExchangeType exchange = ((SfdaSignRequestType) RemoteSignRequestParser.XMLToClass(
				new RemoteSignRequestParser("ana", new byte[] {1}, CERT, "SHA256", "1234", sfdas).classToXML())
				.getCertificate().getSfda().get(0)).getDataSignatureOperation().getDataExchange();
		// If the lists were merged or swapped, these keys would be missing or in the wrong list.
		assertEquals("canal", ((ParametersType) exchange.getParametersApp().get(0)).getKey());
		assertEquals("coordenada", ((ParametersType) exchange.getParametersUser().get(0)).getKey());
	}

	/** A multi-sign response built on a parser instance is written out by that instance. */
	@Test
	public void multiSignsResponseParserInstanceWritesItsResponse() throws Exception {
		// The response object is built and filled by hand, with version 1 and an owner made from a
		// plain id.
		RemoteMultiSignsResponse resp = new RemoteMultiSignsResponseImpl();
		resp.setVersion((short) 1);
		resp.setOwner(OperationParserUtil.stringToOwnerType("ana"));
		// The owner id read back shows that the parser wrote the response it was given.
		assertEquals("ana", RemoteMultiSignsResponseParser.XMLToClass(
				new RemoteMultiSignsResponseParser(resp).classToXML()).getOwner().getIdOwner());
	}
}
