package com.sydenor.dsp.module.motor.crypto.key;

import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.security.SecureRandom;

/**
 * Interfaz que debe implementar el generador de claves
 *
 */
public interface KeyMaterialSource {

  /**
   * Genera una clave.
   *
   * @param algorithm Algoritmo para el cual se generará la clave.
   * @param random Generador de números random.
   * @param params Parámetros opcionales
   * @return Clave generada.
   * @exception CryptoException Si existe algún error de tipo criptográfico
   */
  byte[] generateKey(String algorithm, SecureRandom random, byte[] params)
          throws CryptoException;

  /**
   * Retorna el nombre de la clave.
   *
   * @return Nombre de la clave.
   */
  String getName();
}
