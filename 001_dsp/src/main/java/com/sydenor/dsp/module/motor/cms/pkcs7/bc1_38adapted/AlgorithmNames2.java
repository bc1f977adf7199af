package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

/**
 * Acceso estático al normalizador de nombres de algoritmos compartido.
 */
public class AlgorithmNames2
{
    /**
     * The same instance as AlgorithmNameNormalizer.INSTANCE.
     */
    public static final AlgorithmNameNormalizer AlgorithmNameNormalizer =
        com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer.INSTANCE;
}
