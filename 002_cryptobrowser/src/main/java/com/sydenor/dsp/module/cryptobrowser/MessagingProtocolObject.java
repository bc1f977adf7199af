/*
 * Holds one protocol message: a function name, an optional base64 body and an ordered list of
 * Propiedad entries. JsonInputMsg fills it from incoming frames, while ExtensionExternalConnection
 * and JsonOutMsg build outgoing ones from it. An entry's index in the list is its pos on the wire.
 * The add methods differ only in which Propiedad constructor they call and whether a key is given.
 */
package com.sydenor.dsp.module.cryptobrowser;

import com.sydenor.dsp.module.cryptobrowser.exception.SignException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.DatatypeConverter;

/**
 * Represents a protocol for External Application messaging.
 *
 */
public class MessagingProtocolObject {
	private String funcion = null;
	private String b64Msg;
	private List<Propiedad> listaPropiedades = new ArrayList<Propiedad>();

	/**
	 * Decodes b64Msg from base64 and then reads the bytes as UTF-8.
	 */
	public String getMessage() {
		return CryptoBrowserUtil.getString(DatatypeConverter
				.parseBase64Binary(b64Msg));
	}

	public byte[] getByteMessage() {
		return DatatypeConverter
				.parseBase64Binary(b64Msg);
	}

	public void setB64Message(String message) {
		b64Msg = message;
	}

	public String getB64Message() {
		return b64Msg;
	}
	

	public String getFuncion() {
		return funcion;
	}

	/**
	 * When keys repeat, a later entry overwrites an earlier one.
	 */
	public Properties getProperties() {
		Properties properties = new Properties();
		for (Propiedad op : listaPropiedades) {
			properties.setProperty(op.getKey(), op.getValue());
		}
		return properties;
	}
	
	public String[] getValues() {
		String[] value = new String[listaPropiedades.size()];
		for (int i = 0; i < value.length; i++) {
			value[i] = listaPropiedades.get(i).getValue();
		}
		return value;
	}

	public void setFuncion(String funcion) {
		this.funcion = funcion;
	}

	public List<Propiedad> getListaPropiedades() {
		return listaPropiedades;
	}

	

	public void addPropiedad(String key, String value) {
		listaPropiedades.add(new Propiedad(key, value));
	}

	public void addSoloValor(String value) {
		listaPropiedades.add(new Propiedad(null, value, false));
	}

	/**
	 * Rebuilds split values. A pos equal to the list size appends a new entry, and a pos equal to
	 * the last index appends the text to that entry. For example, with two entries, "2" appends,
	 * "1" extends entry 1 and "0" throws SignException. A non-numeric pos throws
	 * NumberFormatException.
	 */
	public void addPositionValue(String poss, String value) throws SignException {
		if (listaPropiedades == null)
			throw new SignException("ProtocolObject PropertyList is null.");
		
		int pos = Integer.parseInt(poss);
		if (listaPropiedades.size() == pos) {
			listaPropiedades.add(new Propiedad(null, value, false));
			return;
		}
		if (listaPropiedades.size() == pos + 1) {
			listaPropiedades.get(pos).setB64Value(listaPropiedades.get(pos).getb64Value()+value);
			return;
		}
		throw new SignException("ProtocolObject Bad message position, original["+poss+"]"
				+ ", intvalue [" + pos + "]");
	}

	public void addb64Property(String key, String value) {
		listaPropiedades.add(new Propiedad(key, value, false));
	}

	public void addb64Value(String value) {
		listaPropiedades.add(new Propiedad(null, value));
	}
	
	public void addBinayProperty(String key, byte[] value) {
		listaPropiedades.add(new Propiedad(key, value));
	}
	
	public void addBinaryValue(byte[] value) {
		listaPropiedades.add(new Propiedad(null, value));
	}
	
	public void addProtectedProperty(String key, String value) {
		listaPropiedades.add(new Propiedad(key, true, value, true));
	}
}
