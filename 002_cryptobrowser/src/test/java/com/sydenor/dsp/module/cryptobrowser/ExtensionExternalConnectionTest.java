package com.sydenor.dsp.module.cryptobrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ExtensionClient;

/**
 * Job 2, host relay: an http download by the engine goes out on the host's stdout as a "TimeStamp"
 * REQUEST frame, and the body of the browser's RESPONSE frame (on stdin) comes back.
 */
public class ExtensionExternalConnectionTest {

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	private static String utf8(JsonObject param) {
		return new String(Base64.getDecoder().decode(param.getString("value")), StandardCharsets.UTF_8);
	}

	/**
	 * Runs sendRequestHTTP in process with the host's streams: the browser answers with one RESPONSE frame
	 * carrying body; the host's frames are left in hostOut. Returns the body handed back.
	 */
	private static byte[] relay(byte[] body, Properties headers, byte[] query, ByteArrayOutputStream hostOut) throws Exception {
		// A single RESPONSE frame with seq_id 0 and next false, so it is the last and only piece.
		// message carries the body in Base64.
		byte[] reply = ("{\"function\":\"TimeStamp\",\"type\":\"RESPONSE\",\"msg_id\":\"7\",\"seq_id\":0,\"next\":\"false\","
				+ "\"message\":\"" + b64(body) + "\"}").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream browserIn = new ByteArrayOutputStream();
		// Each frame is a 4-byte little-endian length followed by the UTF-8 JSON; a 100-byte reply
		// is preceded by 64 00 00 00.
		browserIn.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(reply.length).array());
		browserIn.write(reply);
		// The process streams are swapped only for the call and restored in finally, even on
		// failure, so later tests keep the real ones. The autoflush PrintStream makes every frame
		// reach hostOut.
		InputStream in = System.in;
		PrintStream out = System.out;
		try {
			System.setIn(new ByteArrayInputStream(browserIn.toByteArray()));
			System.setOut(new PrintStream(hostOut, true));
			return new ExtensionExternalConnection().sendRequestHTTP("http://127.0.0.1:8080/tsa", "POST", headers, query);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Through the host as the browser runs it: the validation config of an http CODEBASE comes by the browser. */
	@Test(timeout = 120000)
	public void hostFetchesThroughTheBrowser() throws Exception {
		final List<String> asked = new ArrayList<String>();
		// Overriding fetch plays the browser side of the download and records each request, to
		// check that the host asked for exactly one GET.
		ExtensionClient host = new ExtensionClient(CryptoBrowserHostTest.hostCommand(tmp)) {
			protected byte[] fetch(String url, String method, Map<String, String> headers, byte[] request) {
				asked.add(method + " " + url);
				return CryptoBrowserHostTest.VALIDATION_INI.getBytes(StandardCharsets.UTF_8);
			}
		};
		// verifConfigPath is resolved against CODEBASE, giving the URL asserted below.
		CryptoBrowserHostTest.initialize(host, "CODEBASE", "http://127.0.0.1:9/config", "verifConfigPath", "validacion.ini");
		assertEquals(Arrays.asList("GET http://127.0.0.1:9/config/validacion.ini"), asked);
		assertEquals(0, host.shutdown());
	}

	/** In process, with the host's streams: the request frame and the body handed back. */
	@Test
	public void relaysRequestThroughTheBrowser() throws Exception {
		byte[] query = {0x30, 0x03, 0x02, 0x01, 0x01};
		byte[] body = "respuesta del servidor: sí".getBytes(StandardCharsets.UTF_8);
		Properties headers = new Properties();
		headers.setProperty("Content-Type", "application/timestamp-query");

		ByteArrayOutputStream hostOut = new ByteArrayOutputStream();
		assertArrayEquals(body, relay(body, headers, query, hostOut));

		byte[] frame = hostOut.toByteArray();
		// The length prefix must equal the rest of the output, so exactly one frame was written.
		int length = ByteBuffer.wrap(frame, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		assertEquals(frame.length - 4, length);
		JsonObject request = Json.createReader(new StringReader(
				new String(Arrays.copyOfRange(frame, 4, frame.length), StandardCharsets.UTF_8))).readObject();
		assertEquals("TimeStamp", request.getString("function"));
		assertEquals("REQUEST", request.getString("type"));
		JsonArray params = request.getJsonArray("parameters");
		// Parameters by position: 0 url, 1 method, 2 body, 3 the one header. Values are Base64,
		// and so is the header's name, unlike the fixed name url.
		assertEquals("url", params.getJsonObject(0).getString("name"));
		assertEquals("http://127.0.0.1:8080/tsa", utf8(params.getJsonObject(0)));
		assertEquals("POST", utf8(params.getJsonObject(1)));
		assertArrayEquals(query, Base64.getDecoder().decode(params.getJsonObject(2).getString("value")));
		assertEquals(b64("Content-Type".getBytes(StandardCharsets.UTF_8)), params.getJsonObject(3).getString("name"));
		assertEquals("application/timestamp-query", utf8(params.getJsonObject(3)));
	}

	/** A request body longer than one message goes out in pieces under its position, and joins whole. */
	@Test(timeout = 60000)
	public void relaysLargeRequestInPieces() throws Exception {
		// 300000 bytes become 400000 Base64 characters, more than one message holds, which forces
		// several frames.
		byte[] query = new byte[300000];
		new Random(1).nextBytes(query);
		ByteArrayOutputStream hostOut = new ByteArrayOutputStream();
		// The same array is both request and reply body, so the relay is checked both ways; null
		// headers send none.
		assertArrayEquals(query, relay(query, null, query, hostOut));

		ByteBuffer frames = ByteBuffer.wrap(hostOut.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		StringBuilder request = new StringBuilder();
		// Pieces are joined as Base64 text and decoded once, so a piece need not end on a
		// 4-character boundary.
		String next = "true";
		while (frames.hasRemaining()) {
			byte[] frame = new byte[frames.getInt()];
			frames.get(frame);
			JsonObject msg = Json.createReader(new StringReader(new String(frame, StandardCharsets.UTF_8))).readObject();
			for (JsonObject param : msg.getJsonArray("parameters").getValuesAs(JsonObject.class)) {
				// Only the body parameter, pos 2, is joined.
				if (param.getInt("pos") == 2) {
					request.append(param.getString("value"));
				}
			}
			next = msg.getString("next");
		}
		// Only the last frame is checked for next false.
		assertEquals("false", next);
		assertArrayEquals(query, Base64.getDecoder().decode(request.toString()));
	}
}
