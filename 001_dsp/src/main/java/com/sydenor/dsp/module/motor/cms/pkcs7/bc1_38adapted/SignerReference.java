package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import org.bouncycastle.cms.RecipientId;
import org.bouncycastle.cms.RecipientInformation;

/**
 * Referencia a un destinatario de un sobre PKCS#7 (EnvelopedData).
 */
public class SignerReference
{
    protected final RecipientInformation recipient;

    /**
     * recipient is not checked, so a null one fails only when getRecipientId is called.
     */
    public SignerReference(RecipientInformation recipient)
    {
        this.recipient = recipient;
    }

    /**
     * Issuer and serial number (or key identifier) of the recipient certificate.
     */
    public RecipientId getRecipientId()
    {
        return recipient.getRID();
    }
}
