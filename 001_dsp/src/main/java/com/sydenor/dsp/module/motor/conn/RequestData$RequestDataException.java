package com.sydenor.dsp.module.motor.conn;

/**
 * Excepción durante el uso de los datos de la petición.
 */
public class RequestData$RequestDataException extends Exception {
  /**
   * Thrown by getRequest. ConnectManager.download rethrows it wrapped in an IOException.
   */
  public RequestData$RequestDataException(String msg, Throwable cause) {
    super(msg, cause);

  }
}
