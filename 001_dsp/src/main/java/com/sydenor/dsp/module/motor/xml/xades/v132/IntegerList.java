/*
 * Parses the children of an XML element into integers when the object is built, and the getters
 * then return them as boxed or primitive arrays in document order. Only children named "int" are
 * accepted, and each one's full text is parsed as a decimal number.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IntegerList extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.IntegerList {

    private List values = new ArrayList();

    public IntegerList(String prefix, Element parentElement, String namespace) throws XMLException {
        super(prefix, parentElement, namespace);

        try {
            NodeList nl = filterElements(element.getChildNodes());

            for (int i = 0; i < nl.getLength(); i++) {
                Element child = (Element) nl.item(i);
                String tag = DomUtils.localNameOf(child);

                if ("int".equals(tag)) {
                    // new Integer(String) throws NumberFormatException on text such as "12a"; the
                    // catch below wraps it as XMLException code 2.
                    values.add(new Integer(XMLUtils.getFullTextChildrenFromElement(child)));
                } else
                    throw new Exception("Unknow element found: " + tag);
            }
        } catch (XMLException e) {
            // Rethrown as is so it is not wrapped a second time by the generic catch.
            throw e;
        } catch (Exception e) {
            throw new XMLException(2, getName(), e);
        }
    }

    public Integer[] getValues() {
        return (Integer[]) values.toArray(new Integer[0]);
    }

    public int[] getPrimitiveValues() {
        // Sized to the list, so values [3, 7] give int[]{3, 7}.
        int[] iv = new int[values.size()];
        for (int i = 0; i < values.size(); i++)
            iv[i] = ((Integer) values.get(i)).intValue();

        return iv;
    }
}
