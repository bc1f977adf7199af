/*
 * Groups basic, extensions and Es info holders for a certificate; CertificateType holds one
 * through its infoCert accessors.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface InfoCertType
{
    com.sydenor.dsp.model.jaxme.info.BasicInfoType getBasicInfo();

    void setBasicInfo( com.sydenor.dsp.model.jaxme.info.BasicInfoType basicInfo );

    com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType getExtensionsInfo();

    void setExtensionsInfo( com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType extensionsInfo );

    com.sydenor.dsp.model.jaxme.info.EsInfoType getEsInfo();

    void setEsInfo( com.sydenor.dsp.model.jaxme.info.EsInfoType esInfo );

}
