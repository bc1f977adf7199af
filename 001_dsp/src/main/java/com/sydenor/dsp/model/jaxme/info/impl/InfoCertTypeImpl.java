/*
 * Plain bean behind InfoCertType that holds the three optional child objects; InfoCertTypeHandler
 * fills it through the setters, and InfoCertTypeDriver skips any field left null when writing XML.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoCertType;

public class InfoCertTypeImpl implements InfoCertType {
	/**
	 * Stays null when no BasicInfo child was parsed.
	 */
	private BasicInfoType basicInfo;
	private ExtensionsInfoType extensionsInfo;
	private EsInfoType esInfo;
	
	public BasicInfoType getBasicInfo() { return basicInfo; }
	public void setBasicInfo(BasicInfoType basicInfo) {
		this.basicInfo = basicInfo;
	}

	public ExtensionsInfoType getExtensionsInfo() { return extensionsInfo; }
	public void setExtensionsInfo(ExtensionsInfoType extensionsInfo) {
		this.extensionsInfo = extensionsInfo;
	}

	public EsInfoType getEsInfo() { return esInfo; }
	public void setEsInfo(EsInfoType esInfo) { this.esInfo = esInfo; }
}
