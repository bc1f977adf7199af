/*
 * Wraps every recipient of a BouncyCastle RecipientInformationStore in a RecipientEntry, once at
 * construction, in the store's iteration order.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;

/**
 * Destinatarios de un sobre PKCS#7, cada uno como RecipientEntry.
 */
public class RecipientStore
{
    private final List recipients = new ArrayList();

    public RecipientStore(RecipientInformationStore store)
    {
        for (Iterator it = store.getRecipients().iterator(); it.hasNext();)
        {
            recipients.add(new RecipientEntry((RecipientInformation)it.next()));
        }
    }

    public Collection getRecipients()
    {
        // A new list each time, so callers cannot change the stored recipients.
        return new ArrayList(recipients);
    }

    public int size()
    {
        return recipients.size();
    }
}
