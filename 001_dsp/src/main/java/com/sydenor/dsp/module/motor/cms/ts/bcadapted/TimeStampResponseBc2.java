package com.sydenor.dsp.module.motor.cms.ts.bcadapted;

import java.io.IOException;

import org.bouncycastle.tsp.TSPException;

/**
 * The same TSA response as TimeStampResponse, under a name that does not clash with
 * cms.ts.data.TimeStampResponse (which wraps it).
 */
public class TimeStampResponseBc2 extends TimeStampResponse
{
    /**
     * Adds nothing to TimeStampResponse.
     */
    public TimeStampResponseBc2(byte[] resp)
        throws TSPException, IOException
    {
        super(resp);
    }
}
