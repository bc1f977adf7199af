package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSException;

/**
 * Lector en flujo de un sobre PKCS#7 (EnvelopedData).
 */
public class EnvelopedMessageParser
{
    private final CMSEnvelopedDataParser parser;
    private RecipientStore recipientStore;

    public EnvelopedMessageParser(InputStream envelopedData)
        throws CMSException, IOException
    {
        // The parser reads the stream as needed, so the stream has to stay open until a recipient
        // has read the content.
        this.parser = new CMSEnvelopedDataParser(envelopedData);
    }

    /**
     * Built on first call; the encrypted content is read only when a recipient decrypts it.
     */
    public RecipientStore getRecipientStore()
    {
        if (recipientStore == null)
        {
            // Built once; later calls return the same store and the same entries.
            recipientStore = new RecipientStore(parser.getRecipientInfos());
        }
        return recipientStore;
    }

    public String getEncryptionAlgOID()
    {
        return parser.getEncryptionAlgOID();
    }
}
