/*
 * Resolves Reference URIs that point at a SignatureValue element through an XPointer expression,
 * inside the XML Security resolver framework. engineCanResolve judges only the attribute's text.
 * engineResolve then finds the element with DomUtils.findElementByXpathOrId, starting from the
 * attribute's owner element, and wraps it as signature input.
 */
package com.sydenor.dsp.module.motor.xml.utils;

import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Resolver para el SignatureValue
 */

public class SignatureValueResolver extends ResourceResolverSpi {

	private final Log log = LogFactory.getLog();

	@Override
	public boolean engineCanResolve(Attr attr, String baseURI) {
		if (attr == null || attr.getNodeValue() == null)
			return false;

		if (baseURI != null && !baseURI.equals(""))
			log.debug("engineCanResolve, BaseURI: " + baseURI);

		// Any value that starts with #xpointer and contains SignatureValue anywhere is claimed;
		// baseURI plays no part, and decoding is only for the log.
		if (attr.getNodeValue().startsWith("#xpointer")
				&& attr.getNodeValue().indexOf("SignatureValue") != -1) {
			try {
				log.debug("SignatureValueXpointerResolver:"
						+ ByteUtils.decode(attr.getNodeValue()));
			} catch (Exception e) {

			}
			return true;
		}
		return false;
	}

	@Override
	public XMLSignatureInput engineResolve(Attr attr, String baseURI)
			throws ResourceResolverException {
		try {
			Element nodo = DomUtils.findElementByXpathOrId(
					attr.getOwnerElement(), attr.getNodeValue());

			if (nodo == null)
				throw new Exception("xpointer SignatureValue not found: "
						+ attr.getNodeValue());
			XMLSignatureInput input = new XMLSignatureInput(nodo);
			input.setExcludeComments(true);
			input.setMIMEType("text/xml");
			// baseURI and the reference text are joined directly with no separator; a null baseURI
			// leaves the reference alone.
			input.setSourceURI((baseURI != null) ? baseURI.concat(attr
					.getNodeValue()) : attr.getNodeValue());

			return input;

		} catch (Exception e) {
			// Every failure, including a missing element, surfaces as this one exception type.
			throw new ResourceResolverException(
					"generic.EmptyMessage",
					e, attr, baseURI);
		}
	}

}
