/*
 * Describes an indexed collection of time-stamp entries that verifiers walk by index from 0 to
 * size()-1, reading each entry's type name, id, tokens and the digest to match against a token's
 * message imprint. toEtsiException wraps lower-level failures in the EtsiException that every
 * accessor declares.
 */
package com.sydenor.dsp.module.motor.etsi;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;

public abstract class TimeStampTokens
{
    public abstract int size();

    public abstract String getType(int index) throws EtsiException;

    public abstract String getId(int index) throws EtsiException;

    public abstract TimeStampVerifier2[] getTokens(int index) throws EtsiException;

    /**
     * Returns the digest of the stamped data computed with the named hash algorithm, which callers
     * take from the token itself.
     */
    public abstract byte[] getDigest(int index, String hash) throws EtsiException;

    public EtsiException toEtsiException(GenericException ge)
    {
        return new EtsiException(ge);
    }
}
