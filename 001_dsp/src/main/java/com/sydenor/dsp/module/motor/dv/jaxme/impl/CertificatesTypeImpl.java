/*
 * Holds decoded certificates in one list created empty at construction; getCertificate returns
 * that same list, so callers add to it directly.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.CertificatesType;

import java.util.ArrayList;
import java.util.List;

public class CertificatesTypeImpl
implements CertificatesType
{

	public CertificatesTypeImpl()
	{
		certificate = new ArrayList();
	}

	public List getCertificate()
	{
		return certificate;
	}

	private List certificate;
}
