package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Colección ordenada de firmantes (CmsSignerInfo) de una estructura SignedData.
 */
public class MultiValueIndex
{
    private final List all;

    /**
     * The signers are copied in the order the collection gives them.
     */
    public MultiValueIndex(Collection signerInfos)
    {
        // Copied, so later changes to the passed collection do not show here.
        this.all = new ArrayList(signerInfos);
    }

    /**
     * Return all signers, in their original order.
     */
    public Collection getAll()
    {
        // A copy, so callers cannot reorder or remove signers.
        return new ArrayList(all);
    }

    public Collection getSigners()
    {
        return getAll();
    }

    /**
     * Return the signers whose SID matches the selector.
     */
    public Collection getSigners(CertificateSelector selector)
    {
        List list = new ArrayList();

        for (Iterator it = all.iterator(); it.hasNext();)
        {
            // Elements must be CmsSignerInfo, otherwise this cast throws.
            CmsSignerInfo signer = (CmsSignerInfo)it.next();
            // Matching depends on the selector's equals.
            if (signer.getSID().equals(selector))
            {
                list.add(signer);
            }
        }
        return list;
    }

    public int size()
    {
        return all.size();
    }
}
