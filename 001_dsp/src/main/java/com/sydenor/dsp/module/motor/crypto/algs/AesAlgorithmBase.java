package com.sydenor.dsp.module.motor.crypto.algs;

/**
 * Base de los algoritmos AES.
 */
abstract class AesAlgorithmBase extends EncryptionAlgorithm {
}
