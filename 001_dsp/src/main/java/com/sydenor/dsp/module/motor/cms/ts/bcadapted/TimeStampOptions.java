package com.sydenor.dsp.module.motor.cms.ts.bcadapted;

import java.io.IOException;

import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.tsp.TimeStampRequest;

/**
 * Petición de sellado de tiempo RFC 3161 (TimeStampReq).
 */
public class TimeStampOptions extends TimeStampRequest
{
    public TimeStampOptions(TimeStampReq req)
    {
        super(req);
    }

    public TimeStampOptions(byte[] req)
        throws IOException
    {
        super(req);
    }

    /**
     * OID of the hash algorithm of the message imprint.
     */
    public String getHashAlgorithm()
    {
        // This returns an OID, not a name. TimeStampToken.getSerialNumber gives the name of the
        // token's imprint algorithm.
        return getMessageImprintAlgOID();
    }

    /**
     * The message imprint: the digest to be stamped.
     */
    public byte[] getHashedMessage()
    {
        return getMessageImprintDigest();
    }
}
