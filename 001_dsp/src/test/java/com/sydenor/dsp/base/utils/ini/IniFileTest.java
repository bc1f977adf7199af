/*
 * Parses INI text held in memory through IniFile and checks trimmed values, section look-up
 * without regard to case, empty or default results for missing entries, integer parsing with a
 * fallback, and the order of section enumeration.
 */
package com.sydenor.dsp.base.utils.ini;

import static org.junit.Assert.assertEquals;

import com.sydenor.dsp.base.utils.StringEncoding;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import org.junit.Test;

public class IniFileTest {

	@Test
	public void readsSectionsAndKeys() throws Exception {
		String ini = "; configuraci\u00f3n\n"
				+ "[RSS_INI]\n"
				+ "URL = https://localhost:8443/rss \n"
				+ "LoginUser=usuario\n"
				+ "LoginPass={abc=}\n"
				+ "\n"
				+ "[Timeouts]\n"
				+ "connect=3000\n"
				+ "read=no\n";
		IniFile file = new IniFile(new ByteArrayInputStream(StringEncoding.getBytes(ini)));

		// The trailing space after the URL is not part of the value.
		assertEquals("https://localhost:8443/rss", file.getValue("RSS_INI", "URL"));
		// The section is written in upper case in the file but is found in lower case.
		assertEquals("usuario", file.getValue("rss_ini", "LoginUser"));
		// Only the first '=' separates key and value
		assertEquals("{abc=}", file.getValue("RSS_INI", "LoginPass"));
		assertEquals(3000, file.getInt("Timeouts", "connect"));
		// "no" is not an integer, so the default 7 is returned.
		assertEquals(7, file.getIntOrDefault("Timeouts", "read", 7));
		// A missing key gives an empty string, not null.
		assertEquals("", file.getValue("RSS_INI", "missing"));
		assertEquals("def", file.getValueOrDefault("Missing", "URL", "def"));

		// The comment before the first header forms an unnamed section
		StringBuffer names = new StringBuffer();
		for (Enumeration e = file.getSections(); e.hasMoreElements();) {
			names.append(((IniSection) e.nextElement()).getName()).append(',');
		}
		// Sections come back in file order, with the unnamed one first and a null name.
		assertEquals("null,RSS_INI,Timeouts,", names.toString());
	}
}
