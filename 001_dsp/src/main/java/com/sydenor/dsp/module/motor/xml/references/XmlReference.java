package com.sydenor.dsp.module.motor.xml.references;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Descripción de una referencia (ds:Reference) que se incluirá en una firma XML: qué se
 * referencia (el documento, un elemento, una expresión XPath, un recurso externo o un fichero),
 * con qué URI y con qué transformadas.
 *
 * Dos referencias son iguales si coinciden tipo, URI, identificador, filtro y transformadas; así
 * se reconoce la referencia por defecto (createDefault) dentro de unos parámetros de firma.
 */
public class XmlReference {

	/** El documento completo que contiene la firma (URI "", firma envuelta). */
	public static final int DEFAULT = 0;
	/** Un elemento del mismo documento, por su Id (URI "#id"). */
	public static final int SAME_DOCUMENT = 1;
	/** Nodos del documento seleccionados con una expresión XPath (transformada XPath). */
	public static final int XPATH = 2;
	/** Nodos del documento seleccionados con un filtro XPath 2.0 (XPath Filter 2). */
	public static final int XPATH2_FILTER = 3;
	/** Un recurso externo (http, https...). */
	public static final int EXTERNAL = 4;
	/** Un fichero, por su ruta. */
	public static final int FILE = 5;
	/** Un fichero, por su ruta relativa al directorio de la firma. */
	public static final int RELATIVE_FILE = 6;
	/** Datos incluidos en la firma (firma envolvente), en un nuevo elemento con Id. */
	public static final int DATA = 7;
	/** El documento identificado por su URI base. */
	public static final int DOCUMENT = 8;

	public static final String XPATH_PREFIX = "xpath:";
	public static final String XPATH2_FILTER_PREFIX = "xpath2Filter:";

	private final int type;
	private final String uri;
	private final String id;
	private final String filter;
	private final boolean newDefaultReference;
	private final List transforms = new ArrayList();

	/**
	 * Nothing is checked here. The factories decide which fields are set for each type.
	 */
	protected XmlReference(int type, String uri, String id, String filter, boolean newDefaultReference) {
		this.type = type;
		this.uri = uri;
		this.id = id;
		this.filter = filter;
		this.newDefaultReference = newDefaultReference;
	}

	/** The whole document that holds the signature (enveloped signature). */
	public static XmlReference createDefault() {
		return new XmlReference(DEFAULT, "", null, null, false);
	}

	/** An element of the same document; uri is "#id" (or "id"). */
	public static XmlReference createReference(String uri) {
		// The "#" is added only when missing, so "a" and "#a" both give "#a". A null uri throws
		// NullPointerException.
		String ref = uri.startsWith("#") ? uri : "#" + uri;
		return new XmlReference(SAME_DOCUMENT, ref, null, null, false);
	}

	/**
	 * Nodes selected by an XPath expression over the document.
	 *
	 * @param id Id for the reference ("" for none).
	 * @param expression the expression, with or without the "xpath:" prefix.
	 */
	public static XmlReference createXPathReference(String id, String expression) {
		// An empty id becomes null, so "" and null ids compare equal. The prefix is stripped once,
		// so "xpath:/a" becomes "/a". An expression without the prefix is kept as given.
		return new XmlReference(XPATH, "", emptyToNull(id), strip(expression, XPATH_PREFIX), false);
	}

	/**
	 * Nodes selected by an XPath Filter 2.0 expression over the document.
	 *
	 * @param id Id for the reference ("" for none).
	 * @param expression the expression, with or without the "xpath2Filter:" prefix.
	 */
	public static XmlReference createXPath2FilterReference(String id, String expression) {
		return new XmlReference(XPATH2_FILTER, "", emptyToNull(id), strip(expression, XPATH2_FILTER_PREFIX), false);
	}

	/** An external resource, referenced by its URI as given. */
	public static XmlReference createExternalReference(String uri) {
		return new XmlReference(EXTERNAL, uri, null, null, false);
	}

	/** A file, by its path. */
	public static XmlReference createFileReference(String path) {
		return new XmlReference(FILE, path, null, null, false);
	}

	/** A file, by its path relative to the directory of the signature. */
	public static XmlReference createRelativeFileReference(String path) {
		return new XmlReference(RELATIVE_FILE, path, null, null, false);
	}

	/**
	 * Data carried inside the signature (enveloping signature).
	 *
	 * @param dataUri URI of the data ("#id" of the element that holds them, or of the data).
	 * @param idOfNewElement Id of the element created to hold the data; null for none.
	 * @param newDefaultReference the reference replaces the default reference of the parameters.
	 * @param filterXpath XPath filter applied to the data; null for none.
	 */
	public static XmlReference createDataReference(String dataUri, String idOfNewElement, boolean newDefaultReference,
			String filterXpath) {
		// The DATA filter is stored with no prefix stripping, unlike the XPath factories.
		return new XmlReference(DATA, dataUri, idOfNewElement, filterXpath, newDefaultReference);
	}

	/** The document identified by its base URI. */
	public static XmlReference createDocumentReference(String baseUri) {
		// A null baseUri becomes "", so getUri is never null for DOCUMENT.
		return new XmlReference(DOCUMENT, baseUri == null ? "" : baseUri, null, null, false);
	}

	/**
	 * Adds a transform (its algorithm URI, or an object describing it) applied after the ones
	 * added before.
	 */
	public void addTransform(Object transform) {
		// Transforms take part in equals and hashCode. Adding one after the reference is stored in
		// a hash-based collection changes its hash there.
		transforms.add(transform);
	}

	public List getTransforms() {
		// The returned view is read-only, but later addTransform calls show through it.
		return Collections.unmodifiableList(transforms);
	}

	public int getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	public String getId() {
		return id;
	}

	/** XPath expression (XPATH, XPATH2_FILTER, or DATA filter); null for none. */
	public String getFilter() {
		return filter;
	}

	public boolean isNewDefaultReference() {
		return newDefaultReference;
	}

	public boolean isDefault() {
		return type == DEFAULT;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof XmlReference))
			return false;
		XmlReference r = (XmlReference) o;
		// Transform lists are compared in order, so the same transforms in another order make
		// references unequal.
		return type == r.type && newDefaultReference == r.newDefaultReference && same(uri, r.uri) && same(id, r.id)
			&& same(filter, r.filter) && transforms.equals(r.transforms);
	}

	public int hashCode() {
		// newDefaultReference is left out of the hash. That is allowed, since equal references
		// still get equal hashes.
		int h = type;
		h = 31 * h + (uri == null ? 0 : uri.hashCode());
		h = 31 * h + (id == null ? 0 : id.hashCode());
		h = 31 * h + (filter == null ? 0 : filter.hashCode());
		return 31 * h + transforms.hashCode();
	}

	public String toString() {
		return "XmlReference[type=" + type + ", uri=" + uri + ", id=" + id + ", filter=" + filter + ", transforms="
			+ transforms + "]";
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static String emptyToNull(String s) {
		return (s == null || s.length() == 0) ? null : s;
	}

	private static String strip(String s, String prefix) {
		// Only a leading prefix is removed, and only once: "xpath:xpath:/a" becomes "xpath:/a". A
		// null stays null.
		return (s != null && s.startsWith(prefix)) ? s.substring(prefix.length()) : s;
	}
}
