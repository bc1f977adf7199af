package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

/**
 * Identificadores de tipo de contenido usados al generar estructuras SignedData.
 */
public class AlgorithmNames
{
    /**
     * OID del tipo de contenido 'data' (1.2.840.113549.1.7.1).
     */
    public static final String DATA_OID = CMSObjectIdentifiers.data.getId();

    /**
     * Tipo de contenido que se firma por defecto cuando no se indica otro.
     */
    public static final String DEFAULT_SIGNATURE_TYPE = DATA_OID;
}
