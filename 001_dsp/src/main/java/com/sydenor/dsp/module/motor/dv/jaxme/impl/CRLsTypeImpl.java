/*
 * Holds decoded CRLs in one list, created empty and returned live so parsers append to it.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.CRLsType;

import java.util.ArrayList;
import java.util.List;

public class CRLsTypeImpl
implements CRLsType
{

	public CRLsTypeImpl()
	{
		cRL = new ArrayList();
	}

	public List getCRL()
	{
		return cRL;
	}

	private List cRL;
}
