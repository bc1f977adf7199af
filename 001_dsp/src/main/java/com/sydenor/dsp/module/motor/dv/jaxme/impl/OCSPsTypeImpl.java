/*
 * Holds the OCSP entries in a list created empty at construction, so getOCSP never returns null.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.OCSPsType;

import java.util.ArrayList;
import java.util.List;

public class OCSPsTypeImpl
implements OCSPsType
{

	public OCSPsTypeImpl()
	{
		oCSP = new ArrayList();
	}

	public List getOCSP()
	{
		return oCSP;
	}

	private List oCSP;
}
