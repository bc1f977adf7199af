package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.SigAndRefsTimeStampType;

/** Описание класса представлено в интерфейсе {@link SigAndRefsTimeStampType}
 */
public class SigAndRefsTimeStampTypeImpl extends GenericTimeStampTypeImpl implements SigAndRefsTimeStampType {
}
