/*
 * Holds the three optional parts of extended certificate info as references. Each starts null,
 * which the driver treats as absent. Each setter replaces the reference directly, so the objects
 * the handler parsed are stored as they are.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;

public class ExtendedCertificateInfoTypeImpl implements ExtendedCertificateInfoType {
	private BasicInfoType basicInfo;
	private ExtensionsInfoType extensionsInfo;
	private EsInfoType esInfo;
	public BasicInfoType getBasicInfo() { return basicInfo; }
	public void setBasicInfo(BasicInfoType pValue) { basicInfo = pValue; }
	public ExtensionsInfoType getExtensionsInfo() { return extensionsInfo; }
	public void setExtensionsInfo(ExtensionsInfoType pValue) { extensionsInfo = pValue; }
	public EsInfoType getEsInfo() { return esInfo; }
	public void setEsInfo(EsInfoType pValue) { esInfo = pValue; }
}
