package com.sydenor.dsp.module.motor.etsi;

import com.sydenor.dsp.module.motor.cades.BaseCAdESSignedData;
import com.sydenor.dsp.module.motor.cades.TimeStampTokenData;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.info.VerificationInfoHandler;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.util.Date;
import java.util.List;

/**
 * Verificador del certificado de la TSA de un sello de tiempo (TimeStampTokenData) incluido en una firma CAdES,
 * con los valores de revocación que el propio sello o la firma aportan.
 */
public class LinkedTimeStampVerifier extends TimeStampVerifier
{
    public LinkedTimeStampVerifier(VerificationInfoHandler resultHandler,
                                   TimeStampManager timeStampManager,
                                   CertificateSearchEngine checker,
                                   BaseCAdESSignedData tokenData,
                                   EtsiSource etsiPolicy)
    {
        // tokenData must be a TimeStampTokenData, or this throws ClassCastException. A null signer
        // certificate is not checked here.
        super(resultHandler, timeStampManager, checker,
              ((TimeStampTokenData) tokenData).getVerifier().getSignerCertificate(), etsiPolicy);
    }

    /**
     * Validates the TSA certificate as a timestamping certificate at the time of the stamp;
     * revocation is checked from that time to the reference dates given.
     *
     * @param activateDssSource false to use the values the signature carries when they exist
     * @param certificateList certificates already validated in this run
     */
    public void verify(BaseCAdESSignedData tokenData, RevocationDates referenceDates,
                       boolean activateDssSource, List certificateList, Date timeStampDate)
        throws ConnectionException, CertificateException, OCSPException, EtsiException
    {
        // This is read from the tokenData given to verify, not the one given to the constructor.
        ExtendedCertificate tsaCert = ((TimeStampTokenData) tokenData).getVerifier().getSignerCertificate();
        if (tsaCert == null)
        {
            // Code 8 is relative to the CertificateException base.
            throw new CertificateException(8, "TimeStampToken without TSA certificate");
        }
        // The two setters below act on the result of copy(), not on referenceDates itself.
        RevocationDates dates = referenceDates.copy();
        dates.setCertCurrentDate(timeStampDate);
        dates.setRevocInitDate(timeStampDate);
        validateTimeStampCertificate(tsaCert, dates, activateDssSource, certificateList, timeStampDate);
    }
}
