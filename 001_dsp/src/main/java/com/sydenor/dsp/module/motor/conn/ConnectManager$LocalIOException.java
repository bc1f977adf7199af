/*
 * Wraps any Throwable as an IOException with its message and cause.
 */
package com.sydenor.dsp.module.motor.conn;

import java.io.IOException;

public class ConnectManager$LocalIOException extends IOException {
  public ConnectManager$LocalIOException(Throwable ex) {
    super(ex.getMessage());
    initCause(ex);
  }
}
