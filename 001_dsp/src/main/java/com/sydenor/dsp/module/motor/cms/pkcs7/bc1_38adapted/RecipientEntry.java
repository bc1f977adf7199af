/*
 * Decrypts the content for one recipient of a PKCS#7 envelope, the BouncyCastle
 * RecipientInformation held in the inherited recipient field. The private key overload hands
 * everything to BouncyCastle. The Credential overload works only for key transport recipients. It
 * reads two private BouncyCastle fields by reflection, lets the credential decrypt the encrypted
 * session key, and wraps the result in a SecretKeySpec named after the content algorithm. It then
 * calls BouncyCastle's private getContentFromSessionKey to obtain the decrypted stream.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.KeyTransRecipientInformation;
import org.bouncycastle.cms.RecipientInformation;

/**
 * Destinatario de un sobre PKCS#7 capaz de descifrar el contenido, bien con la clave privada,
 * bien con una credencial que descifra la clave de sesión.
 */
public class RecipientEntry extends SignerReference
{
    public RecipientEntry(RecipientInformation recipient)
    {
        super(recipient);
    }

    public CMSTypedStream decrypt(PrivateKey key, String provider)
        throws CMSException, NoSuchProviderException
    {
        // BouncyCastle decrypts the session key with the private key and then the content, using
        // the provider named.
        return recipient.getContentStream(key, provider);
    }

    /**
     * The credential decrypts the session key (key transport recipients only); the content is
     * then decrypted with it.
     */
    public CMSTypedStream decrypt(Credential credential, String provider)
        throws CMSException, CryptoException
    {
        // The field read below is declared only on KeyTransRecipientInformation, so other
        // recipient kinds are refused first.
        if (!(recipient instanceof KeyTransRecipientInformation))
        {
            throw new CMSException("Recipient type not supported: " + recipient.getClass().getName());
        }

        // Looked up by name because getContentFromSessionKey takes a Provider object, not a name.
        // Null means no provider with that name is installed.
        Provider prov = Security.getProvider(provider);
        if (prov == null)
        {
            throw new CMSException("provider " + provider + " not found.");
        }

        try
        {
            // BouncyCastle keeps the KeyTransRecipientInfo and the content algorithm private;
            // they are read by reflection, as elsewhere in the engine.
            Field infoField = KeyTransRecipientInformation.class.getDeclaredField("info");
            infoField.setAccessible(true);
            KeyTransRecipientInfo info = (KeyTransRecipientInfo)infoField.get(recipient);

            // encAlg is declared on the base class, so it is looked up there and not on the
            // subclass.
            Field encAlgField = RecipientInformation.class.getDeclaredField("encAlg");
            encAlgField.setAccessible(true);
            AlgorithmIdentifier encAlg = (AlgorithmIdentifier)encAlgField.get(recipient);

            // The credential receives the wrapped key octets and returns the raw session key.
            byte[] sessionKey = credential.decrypt(info.getEncryptedKey().getOctets());

            // The content algorithm OID is turned into a name for the key, because SecretKeySpec
            // needs an algorithm name.
            String algName = AlgorithmNameNormalizer.INSTANCE.getEncryptionAlgName(encAlg.getObjectId().getId());
            Key sKey = new SecretKeySpec(sessionKey, algName);

            // The parameter types must be exactly Key and Provider, or NoSuchMethodException is
            // thrown.
            Method m = RecipientInformation.class.getDeclaredMethod("getContentFromSessionKey",
                new Class[] { Key.class, Provider.class });
            m.setAccessible(true);
            return (CMSTypedStream)m.invoke(recipient, new Object[] { sKey, prov });
        }
        catch (NoSuchFieldException e)
        {
            // A missing field or method, or refused access, is reported as a CMSException.
            throw new CMSException("can't read recipient info.", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new CMSException("can't read recipient info.", e);
        }
        catch (IllegalAccessException e)
        {
            throw new CMSException("can't read recipient info.", e);
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getTargetException();
            // invoke wraps whatever the method throws, so a CMSException is unwrapped and rethrown
            // unchanged, as the private key path would throw it.
            if (t instanceof CMSException)
            {
                throw (CMSException)t;
            }
            throw new CMSException("can't decrypt content.", (Exception)t);
        }
    }
}
