package com.sydenor.dsp.module.motor.cms.ts.bcadapted;

import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.tsp.TSPException;

/**
 * Construye el TimeStampToken que deja constancia del resumen de unos datos (prueba de no
 * repudio asociada a una respuesta de la TSA). El token lleva el TSTInfo con el resumen, el
 * algoritmo, el nonce y la fecha de generación, y no va firmado: la firma de la TSA sigue en el
 * token original de la respuesta.
 */
public class TimeStampTokenGenerator
{
    /**
     * anyPolicy (2.5.29.32.0) unless another policy is set.
     */
    private String policy = "2.5.29.32.0";

    /**
     * Source of the 64-bit serial number of each generated token.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * The string must be a dotted OID. It is only checked when generate builds the TSTInfo.
     */
    public void setPolicy(String policy)
    {
        this.policy = policy;
    }

    /**
     * @param hashAlgorithmName name or OID of the hash algorithm of digest
     * @param digest the message imprint
     * @param nonce the request nonce, or null
     */
    public BcTimeStampToken generate(String hashAlgorithmName, byte[] digest, BigInteger nonce)
        throws TSPException
    {
        try
        {
            // A name or an OID is mapped to an OID; an unknown one becomes a TSPException.
            String oid = DigestAlgorithm.forName(hashAlgorithmName).getOid();
            // The algorithm parameters are an explicit NULL, both in the imprint and in
            // digestAlgorithms.
            MessageImprint imprint = new MessageImprint(
                new AlgorithmIdentifier(new DERObjectIdentifier(oid), new DERNull()), digest);

            // The serial is random in 0..2^64-1 and genTime is this machine's clock. Accuracy,
            // ordering, tsa and extensions are left empty.
            TSTInfo tstInfo = new TSTInfo(new DERObjectIdentifier(policy), imprint,
                new DERInteger(new BigInteger(64, random)), new DERGeneralizedTime(new Date()),
                null, null, (nonce != null) ? new DERInteger(nonce) : null, null, null);

            ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
            digestAlgs.add(new AlgorithmIdentifier(new DERObjectIdentifier(oid), new DERNull()));

            // The signerInfos set is empty and certificates and CRLs are null, so the token has no
            // signer.
            SignedData signedData = new SignedData(new DERSet(digestAlgs),
                new ContentInfo(PKCSObjectIdentifiers.id_ct_TSTInfo, new DEROctetString(tstInfo.getEncoded())),
                null, null, new DERSet());

            // Going through the BcTimeStampToken constructor applies the same content checks as a
            // received token.
            return new BcTimeStampToken(new ContentInfo(PKCSObjectIdentifiers.signedData, signedData));
        }
        catch (IOException e)
        {
            throw new TSPException("cannot encode TSTInfo: " + e.getMessage(), e);
        }
        catch (com.sydenor.dsp.module.motor.exception.CryptoException e)
        {
            throw new TSPException("unknown hash algorithm: " + hashAlgorithmName, e);
        }
    }
}
