/*
 * Makes InfoCertificateType an XML element by also extending javax.xml.bind.Element.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface InfoCertificate
    extends javax.xml.bind.Element,
            com.sydenor.dsp.model.jaxme.info.InfoCertificateType
{
}
