package com.sydenor.dsp.module.motor.cms.ts.bcadapted;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.tsp.TSPException;

/**
 * Respuesta de una TSA (TimeStampResp RFC 3161) con su sello de tiempo.
 */
public class TimeStampResponse
{
    private final org.bouncycastle.tsp.TimeStampResponse response;
    private BcTimeStampToken timeStampToken;

    public TimeStampResponse(byte[] resp)
        throws TSPException, IOException
    {
        // The bytes are parsed twice. The BouncyCastle response serves status and validate, and
        // the raw TimeStampResp gives the adapted token.
        this.response = new org.bouncycastle.tsp.TimeStampResponse(resp);
        TimeStampResp tsr = TimeStampResp.getInstance(new ASN1InputStream(resp).readObject());
        // When the TSA refuses, there is no token and timeStampToken stays null.
        if (tsr.getTimeStampToken() != null)
        {
            this.timeStampToken = new BcTimeStampToken(tsr.getTimeStampToken());
        }
    }

    public int getStatus()
    {
        return response.getStatus();
    }

    public String getStatusString()
    {
        return response.getStatusString();
    }

    public PKIFailureInfo getFailInfo()
    {
        return response.getFailInfo();
    }

    /**
     * The token, or null when the TSA refused the request.
     */
    public BcTimeStampToken getTimeStampToken()
    {
        return timeStampToken;
    }

    /**
     * Replacing the token does not change validate, which still checks the token parsed inside the
     * BouncyCastle response.
     */
    public void setTimeStampToken(BcTimeStampToken timeStampToken)
    {
        this.timeStampToken = timeStampToken;
    }

    /**
     * Checks the response against the request: status, nonce, message imprint, policy and the
     * signing certificate attribute of the token (RFC 3161 rules, as BouncyCastle applies them).
     */
    public void validate(TimeStampOptions request)
        throws TSPException
    {
        // Failures are thrown as TSPException; the request must be the one this response answers.
        response.validate(request);
    }

    public byte[] getEncoded()
        throws IOException
    {
        return response.getEncoded();
    }
}
