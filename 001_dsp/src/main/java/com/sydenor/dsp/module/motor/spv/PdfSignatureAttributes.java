/*
 * Holds the PDF reader and the raw signer signature value alongside the inherited attribute sets.
 * It also converts BouncyCastle AttributeTable objects into the ASN1 sets the parent class stores.
 */
package com.sydenor.dsp.module.motor.spv;

import com.lowagie.text.pdf.PdfReader;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;

public class PdfSignatureAttributes extends SignatureAttributes
{
    PdfReader pdfReader = null;
    /** Valor de la firma (SignerInfo.signature). */
    private byte[] signature = null;

	public byte[] getSignature()
	{
		return signature;
	}

	public void setSignature(byte[] signature)
	{
		this.signature = signature;
	}

	/**
	 * Get the pdf reader.
	 * @return The pdf reader.
	 */
	public PdfReader getPdfReader()
	{
		return pdfReader;
	}
        /**
	 * Set the pdf reader.
	 * @param pdfReader Reader to use for set.
	 */
	public void setPdfReader(PdfReader pdfReader)
	{
		this.pdfReader = pdfReader;
	}

        public void setSignedAttributesFromTable(AttributeTable signedAttributes)
   	{
   		setSignedAttributes(toAttributeSet(signedAttributes));
   	}

   	@SuppressWarnings("rawtypes")
		public void setUnsignedAttributesFromTable(AttributeTable unsignedAttributes)
   	{
   		setUnsignedAttributes(toAttributeSet(unsignedAttributes));
   	}

   	@SuppressWarnings("rawtypes")
		private DERSet toAttributeSet(AttributeTable at)
   	{
   		// A null table yields null, so the parent's attribute set is set to null rather than left
   		// unchanged.
   		if(at!=null)
   		{
   			// Hashtable iteration order is not defined, so the attribute order in the vector does
   			// not follow the table's insertion order.
   			Hashtable h=at.toHashtable();
   			Collection c=h.values();
   			Iterator i=c.iterator();
   			ASN1EncodableVector av=new ASN1EncodableVector();
   			while(i.hasNext())
   			{
   				Object valobj=i.next();
   				// AttributeTable keeps several attributes of the same type as a list under one
   				// key, so lists are flattened. For example, a table holding one signing-time
   				// attribute and two counter-signatures gives a set of three.
   				if(valobj instanceof List)
   				{
   					List vallist=(List)valobj;
   					for(int j=0; j<vallist.size(); ++j)
   					{
	   					av.add(Attribute.getInstance(vallist.get(j)));
   					}
   				}
   				else
   				{
   					av.add(Attribute.getInstance(valobj));
   				}
   			}
   			DERSet r=new DERSet(av);
   			return r;
   		}
   		return null;
   	}
}
