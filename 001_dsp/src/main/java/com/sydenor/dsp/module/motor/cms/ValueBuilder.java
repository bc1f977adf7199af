/*
 * Extends the attribute list with shortcuts: a text value is added as a description attribute, and
 * a hex string is added as an OCSP nonce attribute.
 */
package com.sydenor.dsp.module.motor.cms;

import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;

/**
 *         Хелпер для генерации списка аттрибутов
 */
public class ValueBuilder extends CmsAttributeList {

    public void addText(String s) {
        add(CAdESAttributes.descriptionAttr(s));
    }

    public void addHex(String s) {
        // The string is passed through unchanged; any hex parsing happens in CAdESAttributes.
        add(CAdESAttributes.ocspNonceAttr(s));
    }
}
