package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.certificates.bcadapted.IssuingDistributionPoint;
import com.sydenor.dsp.module.motor.exception.CRLException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.X509CRLObject;

/**
 * Representa una CRL.
 *
 * @see org.bouncycastle.jce.provider.X509CRLObject
 */
public class CrlWrapper extends CrlBase
{

	/**
	 * Placed above the logger field, so MotorBootstrap.init() runs before LogFactory.getLog()
	 * because static initializers run in textual order.
	 */
	static
	{
		MotorBootstrap.init();
	}

	/**
	 * Define y obtiene el Logger.
	 */
	private static Log log = LogFactory.getLog();

    /**
      * OID de las CRL Extensions IssuingDistributionPoint.
      */
     private static final String issuingDistributionPointOid = X509Extensions.IssuingDistributionPoint.getId();

     /**
      * OID de las CRL Extensions CRLNumber.
      */
     private static final String crlNumberOid = X509Extensions.CRLNumber.getId();

	/**
	 * Objeto Bouncy castle.
	 */
	private transient X509CRLObject crlObject = null;

	/**
	 * Información de la certificate list.
	 */
	private transient CertificateList certificateList = null;

    /**
     * Representación de la extensión IssuingDistributionPoint.
     */
    private transient IssuingDistributionPoint issuingDistPoint = null;

	/**
	 * Crea un CRL Wrapper para un {@link X509CRL} y su ruta original.
	 *
	 * @param crl       Objeto CRL.
	 * @param crlString Ruta original.
	 * @throws com.sydenor.dsp.module.motor.exception.CRLException Error.
	 */
	public CrlWrapper(X509CRL crl, String crlString) throws CRLException
	{
		// The CRL is re-read from its DER encoding so that crlObject, certificateList and
		// issuingDistPoint all come from the same bytes.
		super(crl, crlString);

		try
		{
			this.parseCrl(new ByteArrayInputStream(crl.getEncoded()));
		}
		catch (java.security.cert.CRLException e)
		{
			// The JCA CRLException thrown by getEncoded() is wrapped into the module's
			// CRLException with code 1, the code used throughout this class.
			throw new CRLException(1, e);
		}
	}

	/**
	 * Crea un CRL Wrapper a partir de un byte[] binario (DER) o en base64.
	 *
	 * @param object Objeto CRL.
	 * @param crlNumber Número de la CRL.
	 * @throws CRLException Error.
	 */
	public CrlWrapper(byte[] object, String crlNumber) throws CRLException
	{

		super(object, crlNumber);
		// The bytes may be DER or Base64; parseCrl tries DER first and falls back to Base64 only
		// when the DER attempt yields no CRL.
		this.parseCrl(new ByteArrayInputStream(object));
	}

	/**
	 * Crea un CRL Wrapper para un {@link java.io.InputStream} y su ruta original.
	 *
	 * @param str  InputStream de la CRL Binary(DER).
	 * @param path Ruta original.
	 * @throws CRLException Error.
	 */
	public CrlWrapper(InputStream str, String path) throws CRLException
	{
    	super(str, path);

		// parseCrl reads everything left in str into memory before decoding.
		this.parseCrl(str);
	}

	/**
	 * Decodifica la CRL.
	 *
	 * @param str InputStream.
	 * @throws CRLException Error al decodificar la CRL.
	 */
	private void parseCrl(InputStream str) throws CRLException
	{
		try
		{
            // The whole input is buffered so the same bytes can be decoded a second time as
            // Base64.
            byte[] data = BasicUtils.readInputStream(str, 4096);

            crlObject = decodeCrl(new ByteArrayInputStream(data));
            // Only a null result triggers the Base64 retry. A module CRLException from decodeCrl
            // is not caught below, so it propagates without a retry.
            if (crlObject == null)
            {
            	/* Puede ser que sea una CRL en Base64 y no binario */
            	log.debug("Posible CRL en Base64, decodificamos y lo intentamos de nuevo.");
            	byte[] dataDecoded = ByteUtils.decodeBase64(data);
            	crlObject = decodeCrl(new ByteArrayInputStream(dataDecoded));
            	if (crlObject == null)
            	{
            		// Reached only when both the DER and the Base64 attempts give no CRL.
            		throw new CRLException(1, "Certificate is null.");
            	}
            }

            // Inicializamos los objetos que se usan para validar
            this.certificateList = new CertificateList((ASN1Sequence)parseDer(crlObject.getEncoded()));

            // Inicializamos el IssuingDistributionPoint
            byte[] extValue = getExtensionValue(issuingDistributionPointOid);
            // The extension is optional. When it is absent, issuingDistPoint stays null and
            // getRevokedEntries returns an empty list.
            if (null != extValue)
            {
                // getExtensionValue returns the value still wrapped in an OCTET STRING;
                // getExtensionObject unwraps it before it is parsed.
                DERObject extObject = getExtensionObject(issuingDistributionPointOid, extValue);
                this.issuingDistPoint = IssuingDistributionPoint.getInstance(extObject);
            }
		}
		catch (IOException e)
		{
			throw new CRLException(1, e);
		}
        catch (EncodingException e)
        {
            throw new CRLException(1, e);
        }
        catch (java.security.cert.CRLException e)
        {
            throw new CRLException(1, e);
        }
	}

	/**
	 * Decodificación de la CRL.
	 *
	 * @param  str InputStream.
	 * @return X509CRLObject Objeto X509.
	 * @throws CRLException Error al decodificar la CRL.
	 */
    public final X509CRLObject decodeCrl(InputStream str) throws CRLException
    {
    	X509CRLObject cLobj = null;
        try
        {
            BcCertificateFactory cf = new BcCertificateFactory("X.509");

            cLobj =  (X509CRLObject)cf.generateCRL (str);
        }
        catch (java.security.cert.CRLException e)
        {
        	throw new CRLException(1, e);
        }

        // A null here is what parseCrl treats as "not DER" before it retries the bytes as Base64.
        return cLobj;
    }

	/**
	 * Obtiene la versión.
	 *
	 * @return versión.
	 */
	@Override
	public int getVersion()
	{
		// Every accessor below delegates to crlObject. A successful constructor always leaves it
		// non-null, because parseCrl throws when no CRL is decoded.
		return crlObject.getVersion();
	}

    /**
    * Obtiene el valor codificado completo de la CRL.
    *
    * @return valor codificado de la CRL.
    * @throws java.security.cert.CRLException Error al obtener el encoding de la CRL.
    */
	@Override
	public byte[] getEncoded() throws java.security.cert.CRLException
	{
		return crlObject.getEncoded();
	}

	/**
	 * Obtiene los parámetros del algoritmo de la firma codificada.
	 *
	 * @return bytes Parámetros.
	 */
	@Override
	public byte[] getSigAlgParams()
	{
		return crlObject.getSigAlgParams();
	}

	/**
	 * Obtiene la firma codificada de la CRL.
	 *
	 * @return Bytes codificados de la firma.
	 */
	@Override
	public byte[] getSignature()
	{
		return crlObject.getSignature();
	}

	/**
	 * Obtiene el TBS (To Be Signed) de la CRL.
	 *
	 * @return bytes TBS.
	 */
	@Override
	public byte[] getTBSCertList() throws java.security.cert.CRLException
	{
		return crlObject.getTBSCertList();
	}

	/**
	 * Obtiene el nombre del algoritmo de firma.
	 *
	 * @return Nombre del algoritmo.
	 */
	@Override
	public String getSigAlgName()
	{
		return crlObject.getSigAlgName();
	}

	/**
	 * Obtiene el OID Sig Alg.
	 *
	 * @return OID.
	 */
	@Override
	public String getSigAlgOID()
	{
		return crlObject.getSigAlgOID();
	}

	/**
	 * Obtiene el nombre del emisor de la CRL.
	 *
	 * @return nombre del emisor de la CRL.
	 */
	@Override
	public Principal getIssuerDN()
	{
		return crlObject.getIssuerDN();
	}

	/**
	 * Verifica la fima de la CRL.
	 *
	 * @param key Clave requerida para verifica la CRL.
	 * @throws CRLException Error.
	 * @throws NoSuchAlgorithmException Error.
	 * @throws InvalidKeyException Error.
	 * @throws NoSuchProviderException Error.
	 * @throws SignatureException Error.
	 */
	@Override
	public void verify(PublicKey key) throws java.security.cert.CRLException,
		NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
		SignatureException
	{
		crlObject.verify(key);
	}

	/**
	 * Obtiene la fecha de la próxima actualización de la CRL.
	 *
	 * @return Date fecha de la próxima actualización.
	 */
	@Override
	public Date getNextUpdate()
	{
		return crlObject.getNextUpdate();
	}

	/**
	 * Obtiene la fecha de inicio de la CRL.
	 *
	 * @return Date fecha de inicio de la CRL.
	 */
	@Override
	public Date getThisUpdate()
	{
		return crlObject.getThisUpdate();
	}

	/**
	 * Obtiene un conjunto de certificados revocados de la CRL.
	 *
	 * @return Objeto Set.
	 */
	@Override
	public Set getRevokedCertificates()
	{
		return crlObject.getRevokedCertificates();
	}

	/**
	 * Verifica que la CRL esté verificada por la clave.
	 *
	 * @param key Clave.
	 * @param sigProvider Proveedor.
	 * @throws CRLException Error.
	 * @throws NoSuchAlgorithmException Error.
	 * @throws InvalidKeyException Error.
	 * @throws NoSuchProviderException Error.
	 * @throws SignatureException Error.
	 **/
	@Override
	public void verify(PublicKey key, String sigProvider) throws java.security.cert.CRLException,
		NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
		SignatureException
	{
		crlObject.verify(key, sigProvider);
	}

	/**
	 * Obtiene un certificado revocado de la CRL.
	 *
	 * @param serialNumber Número serie del certificado a buscar.
	 * @return Certificado revocado.
	 */
	@Override
	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber)
	{
		return crlObject.getRevokedCertificate(serialNumber);
	}

	/**
	 * Exporta a ASCII un certificado X509CRL firmado.
	 *
	 * @return String.
	 */
	@Override
	public String toString()
	{
		return crlObject.toString();
	}

	/**
	 * Indica si un certificado ha sido revocado.
	 *
	 * @param cert Certificado.
	 * @return True si el certificado está revocado o false en caso
	 *   contrario.
	 */
	@Override
	public boolean isRevoked(Certificate cert)
	{
		return crlObject.isRevoked(cert);
	}

	/**
	 * Indica si hay una extensión de CRL no soportada.
	 *
	 * @return True si hay una extensión de CRL no soportada o false en caso
	 *   contrario.
	 */
	public boolean hasUnsupportedCriticalExtension()
	{
		return crlObject.hasUnsupportedCriticalExtension();
	}

	/**
	 * Obtiene un valor de extensión de certificado CRL.
	 *
	 * @return Bytes del valor de la extensión del certificado o null si no hay
	 *   ninguna.
	 */
	public byte[] getExtensionValue(String oid)
	{
		// Returns the DER OCTET STRING that wraps the extension value, or null when the CRL lacks
		// the extension.
		return crlObject.getExtensionValue(oid);
	}

	/**
	 * Obtiene el conjunto de OID de extensiones críticas.
	 *
	 * @return Conjunto OID.
	 */
	public Set getCriticalExtensionOIDs()
	{
		return crlObject.getCriticalExtensionOIDs();
	}

	/**
	 * Obtiene el conjunto de OID de extensiones no críticas.
	 *
	 * @return Conjunto OID.
	 */
	public Set getNonCriticalExtensionOIDs()
	{
		return crlObject.getNonCriticalExtensionOIDs();
	}

    /**
     * Obtiene los nombres del punto de distribución de la extensión
     * IssuingDistributionPoint.
     * @return Lista de nombres; vacía si la CRL no tiene la extensión.
     */
	@Override
	public List getRevokedEntries()
    {
        List serials = new ArrayList();
        String tmp = null;

        // Without an IssuingDistributionPoint the list is returned empty.
        if (null != this.issuingDistPoint && null != this.issuingDistPoint.getDistributionPoint())
        {
            DistributionPointName distPtName = this.issuingDistPoint.getDistributionPoint();
            // With FULL_NAME, each GeneralName adds at most one string, in the order it appears.
            if (distPtName.getType() == DistributionPointName.FULL_NAME)
            {
                GeneralNames genNames = GeneralNames.getInstance(distPtName.getName().getDERObject());
                for (int j = 0; j < genNames.getNames().length; j++)
                {
                    GeneralName genName = genNames.getNames()[j];
                    switch (genName.getTagNo())
                    {
                        case GeneralName.otherName:
                            tmp = X509Name.getInstance(genName.getName()).toString(true, X509Name.DefaultSymbols);
                            serials.add(tmp);
                            break;
                        case GeneralName.directoryName:
                        {
                            tmp = X509Name.getInstance(genName.getName()).toString(true, X509Name.DefaultSymbols);
                            serials.add(tmp);
                            break;
                        }
                        // These three name types are IA5String, so their text is added unchanged.
                        case GeneralName.rfc822Name:
                        case GeneralName.dNSName:
                        case GeneralName.uniformResourceIdentifier:
                        {
                            tmp = (DERIA5String.getInstance(genName.getName())).getString();
                            serials.add(tmp);
                            break;
                        }
                        // These tags add nothing. Any other tag also leaves the switch without
                        // adding.
                        case GeneralName.x400Address:
                        case GeneralName.ediPartyName:
                        case GeneralName.iPAddress:
                        case GeneralName.registeredID:
                           break;
                    }
                }
            }
            else if (distPtName.getType() == DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER)
            {
                // A name relative to the CRL issuer yields a single entry. Passing true to
                // toString formats it in reversed RDN order, the same as directoryName entries.
                tmp = X509Name.getInstance(distPtName.getName().getDERObject()).
                        toString(true, X509Name.DefaultSymbols);
                serials.add(tmp);
            }
        }

        return serials;
    }

    /**
     * Obtiene el valor de la extensión CRLNumber.
     * @return the number or null if not present in the CRL.
     * @throws com.sydenor.dsp.module.motor.exception.CRLException error.
     */
    @Override
    public BigInteger getCrlNumber() throws CRLException
    {
        // Stays null when the CRL has no CRLNumber extension.
        BigInteger number = null;
        try
        {
            byte[] extVal = getExtensionValue(crlNumberOid);
            if (null != extVal)
            {
                // The extension carries an INTEGER inside its OCTET STRING. For example, bytes 04
                // 03 02 01 05 unwrap to 02 01 05, which is the value 5.
                number = (DERInteger.getInstance(getExtensionObject(crlNumberOid, extVal))).getValue();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a value that is not an INTEGER, becomes a CRLException with
            // code 1.
            throw new CRLException (1, e);
        }
        return number;
    }

    /**
     * Obtiene el emisor codificado de la certificate list.
     * @return Bytes del emisor.
     * @throws CertificateException Error al codificar el emisor.
     */
    @Override
    public byte[] getTbsCertList() throws CertificateException
    {
        byte[] kval = null;
        try
        {
            // Returns only the DER encoding of the issuer Name from certificateList.
            // getTBSCertList above returns the full TBS bytes.
            kval = this.certificateList.getIssuer().getEncoded();
        }
        catch (IOException e)
        {
            throw new CertificateException(e.toString());
        }
        return kval;
    }

    /**
    * Devuelve el objeto de una extensión de la crl a partir de los bytes del valor.
    * @param oid String asociado a la extensión.
    * @param b Bytes del valor de la extensión.
    * @return Objeto que representa el valor.
    * @throws CRLException Error al procesar la extensión.
    */
    private DERObject getExtensionObject(String oid, byte[] b) throws CRLException
    {
        // Primero decodificamos el OCTET STRING que envuelve el valor de la extensión.
        ASN1InputStream oct = null;
        ASN1OctetString omString = null;
        try
        {
            oct = new ASN1InputStream(b);
            omString = (ASN1OctetString)oct.readObject();
            // The first stream is closed before oct is reassigned, so that finally only has the
            // second stream left to close.
            if (null != oct) oct.close();

            //y para el valor del OCTETSTRING, decodificamos el valor propiamente
            oct = new ASN1InputStream(omString.getOctets());
            // Returns the first ASN.1 object inside the octets; any trailing bytes are not read.
            return oct.readObject();
        }
        catch (IOException ie)
        {
            throw new CRLException(1, "Exception processing extension " + oid);
        }
        finally
        {
            if (null != oct)
            {
                try
                {
                    oct.close();
                }
                catch (IOException e)
                {
                    /* Do nothing */
                }
            }
        }
    }

    /**
    * Obtiene el objeto DER.
    *
    * @param enc Bytes codificados.
    * @throws IOException
    * @return objeto parseado.
    */
    private DERObject parseDer(byte[] enc) throws IOException
    {
        // A null input gives null instead of an exception.
        if (null == enc) return null;
        ByteArrayInputStream bai = new ByteArrayInputStream(enc);
        ASN1InputStream ais = new ASN1InputStream(bai);
        // Reads one ASN.1 object; bytes after it are ignored.
        return ais.readObject();
    }
}
