package com.sydenor.rss.wss.exception;

import com.sydenor.rss.xml.exception.XMLException;
import com.sydenor.rss.xml.utils.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Excepcion del servidor RSS que puede devolverse como un Fault SOAP
 * 
 * 
 */
public class RSSServerExceptionSoap extends Exception {
	/**
	 * Holds the document built by the last getFaultSOAP call; it stays null until that method
	 * runs.
	 */
	private Document doc = null;
	/** Objeto de serializacion de la clase */
	private static final long serialVersionUID = 3747844559875866707L;

	/** Contiene el codigo del error que tuvo la excepcion ocurrida */
	private String code = "";
	/** Contiene el mensaje del error de la excepcion */
	private String message = "";
	/**
	 * Detalle del mensaje de la excepcion, trazado del error, datos en el caso
	 * de la firma, etc
	 */
	private String detail = "";

	/**
	 * Contructor
	 * 
	 * @param code_
	 *            : Codigo del error
	 */
	public RSSServerExceptionSoap(String code_) {
		// Fields not given keep their "" defaults, so getFaultSOAP never writes the text "null"
		// for an unset message or detail.
		this.code = code_;
	}

	/**
	 * Contructor
	 * 
	 * @param code_
	 *            : Codigo del error
	 * @param message_
	 *            : Mensaje del error
	 */
	public RSSServerExceptionSoap(String code_, String message_) {
		this.code = code_;
		this.message = message_;
	}

	/**
	 * Contructor
	 * 
	 * @param code_
	 *            : Codigo del error
	 * @param message_
	 *            : Mensaje del error
	 * @param detail_
	 *            : detalles del error
	 */
	public RSSServerExceptionSoap(String code_, String message_, String detail_) {
		this.code = code_;
		this.message = message_;
		this.detail = detail_;
	}

	/**
	 * metodo que crea el Fault con sus datos y lo retorna
	 * 
	 * @return el elemento raiz del Fault
	 */
	public Element getFaultSOAP() {
		try {
			doc = XMLUtil.crearDocument();
			// Names are created with createElement, not createElementNS, so the "env:", "xsi:" and
			// "ns0:" prefixes are plain text with no namespace URI bound to them.
			Element fault = doc.createElement("env:Fault");
			fault.setAttribute("xsi:type", "env:Fault");

			Element faultEncode = doc.createElement("faultcode");
			faultEncode.setTextContent("env:Server");
			fault.appendChild(faultEncode);

			Element faultstring = doc.createElement("faultstring");
			faultstring
					.setTextContent("com.sydenor.rss.wss.exception.RSSServerExceptionSoap");
			fault.appendChild(faultstring);

			Element _detail = doc.createElement("detail");

			Element rssException = doc.createElement("ns0:RSSServerExceptionSoap");
			_detail.appendChild(rssException);

			Element _code = doc.createElement("Code");
			_code.setTextContent(code);
			rssException.appendChild(_code);

			Element _message = doc.createElement("Message");
			// Message and detail share one element: message "Bad input" with detail "x" becomes
			// "Bad input Detail: x".
			_message.setTextContent(message + " Detail: " + detail);
			rssException.appendChild(_message);

			// The detail element is appended after its children are filled, so its position as the
			// last child of the fault follows from this order.
			fault.appendChild(_detail);

			doc.appendChild(fault);
		} catch (XMLException e) {
			// If crearDocument fails, doc keeps its previous value, and on a first call it is
			// still null, so the return below throws NullPointerException.
			e.printStackTrace();
		}

		// A fresh document is built on each call, so the returned element never belongs to an
		// earlier call's document.
		return doc.getDocumentElement();
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code_
	 *            the code to set
	 */
	public void setCode(String code_) {
		this.code = code_;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail_
	 *            the detail to set
	 */
	public void setDetail(String detail_) {
		this.detail = detail_;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		// Returns the field, not the Throwable message, so this is "" unless a constructor or
		// setMessage supplied a message.
		return message;
	}

	/**
	 * @param message_
	 *            the message to set
	 */
	public void setMessage(String message_) {
		this.message = message_;
	}

}
