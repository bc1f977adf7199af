/*
 * Groups the basic, extensions and Es info holders of an InfoCertificateType. It has the same
 * accessors as InfoCertType, but the two share no supertype.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ExtendedCertificateInfoType
{
    com.sydenor.dsp.model.jaxme.info.BasicInfoType getBasicInfo();

    void setBasicInfo( com.sydenor.dsp.model.jaxme.info.BasicInfoType basicInfo );

    com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType getExtensionsInfo();

    void setExtensionsInfo( com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType extensionsInfo );

    com.sydenor.dsp.model.jaxme.info.EsInfoType getEsInfo();

    void setEsInfo( com.sydenor.dsp.model.jaxme.info.EsInfoType esInfo );

}
