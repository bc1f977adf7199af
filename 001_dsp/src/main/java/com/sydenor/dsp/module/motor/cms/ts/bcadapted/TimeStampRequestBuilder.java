/*
 * Adapts BouncyCastle's request generator so callers get TimeStampOptions: each generate call
 * builds the request in the parent class, encodes it and parses those bytes back into a
 * TimeStampOptions.
 */
package com.sydenor.dsp.module.motor.cms.ts.bcadapted;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.tsp.TimeStampRequestGenerator;

/**
 * Generador de peticiones de sellado de tiempo RFC 3161.
 */
public class TimeStampRequestBuilder extends TimeStampRequestGenerator
{
    public TimeStampOptions generate(String digestAlgorithmOID, byte[] digest)
    {
        return toOptions(super.generate(digestAlgorithmOID, digest));
    }

    public TimeStampOptions generate(String digestAlgorithmOID, byte[] digest, BigInteger nonce)
    {
        return toOptions(super.generate(digestAlgorithmOID, digest, nonce));
    }

    private static TimeStampOptions toOptions(org.bouncycastle.tsp.TimeStampRequest request)
    {
        try
        {
            return new TimeStampOptions(request.getEncoded());
        }
        catch (IOException e)
        {
            // An encoding failure becomes an unchecked IllegalArgumentException, so generate
            // declares no checked exception. Only the message of the IOException is kept, not the
            // exception itself.
            throw new IllegalArgumentException("cannot encode time stamp request: " + e.getMessage());
        }
    }
}
