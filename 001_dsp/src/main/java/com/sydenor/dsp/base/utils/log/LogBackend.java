/*
 * Marks the Log implementations that LogFactory creates and LazyLog wraps.
 */
package com.sydenor.dsp.base.utils.log;

public interface LogBackend extends Log {
}
