/*
 * Entry points for signing PDFs given as bytes, a string or a stream. Each builds a
 * DocumentContext and then calls its sign method with the credential held in the SigningOptions. A
 * non-empty password is passed to the context as bytes; otherwise the document is opened without
 * one. PAdESException from signing is wrapped as PDFException code 17, while PDFException passes
 * through. createPdfSigner builds the SigningOptions those methods take, and it fixes the digest
 * algorithm through resolveDigestAlgorithm against the policy's ESS signing-certificate
 * attributes.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.pdf.AppearanceConfig;
import com.sydenor.dsp.module.motor.pdf.DocumentContext;
import com.sydenor.dsp.module.motor.pdf.SignaturePolicyAttributes;
import com.sydenor.dsp.module.motor.pdf.SigningOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class PdfSignatureUtils {
   private static final Log LOG = LogFactory.getLog();

   public static byte[] signPdfBytes(byte[] fileContent, SigningOptions signer) throws PDFException {
      // A null password makes the document open without one.
      return signPdfBytesEncoded(fileContent, signer, null);
   }

   public static byte[] signPdfBytesEncoded(byte[] fileContent, SigningOptions signer, String password) throws PDFException {
      try {
         LOG.debug("Empezando firma pdf (byte[])...");
         DocumentContext ctx;
         // An empty password is treated the same as null, and the no-password constructor is used.
         if (BasicUtils.isEmptyOrNull(password)) {
            ctx = new DocumentContext(new ByteArrayInputStream(fileContent), null);
         } else {
            // The password reaches the context as bytes from StringEncoding.getBytes.
            ctx = new DocumentContext(new ByteArrayInputStream(fileContent), StringEncoding.getBytes(password), null, false);
         }

         // The signed PDF is collected in memory and returned whole.
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         ctx.sign(signer.getCredential(), bos, signer);
         return bos.toByteArray();
      } catch (PDFException e) {
         throw e;
      } catch (PAdESException e) {
         throw new PDFException(17, e);
      }
   }

   public static void signPdfString(String fileContent, OutputStream os, SigningOptions signer) throws PDFException {
      // Delegates with a null password, so the output goes straight to os.
      signPdfStringEncoded(fileContent, os, null, signer);
   }

   public static void signPdfStringEncoded(String fileContent, OutputStream os, String password, SigningOptions signer) throws PDFException {
      try {
         LOG.debug("Empezando firma pdf (String)...");
         DocumentContext ctx;
         if (BasicUtils.isEmptyOrNull(password)) {
            // The string is handed to the context as it is; no conversion to bytes happens here.
            ctx = new DocumentContext(fileContent, null);
         } else {
            ctx = new DocumentContext(fileContent, StringEncoding.getBytes(password), null, false);
         }

         ctx.sign(signer.getCredential(), os, signer);
      } catch (PDFException e) {
         throw e;
      } catch (PAdESException e) {
         throw new PDFException(17, e);
      }
   }

   public static void signPdfStream(InputStream fileContent, OutputStream os, SigningOptions signer) throws PDFException {
      signPdfStreamEncoded(fileContent, os, null, signer);
   }

   /**
    * Same flow as the byte-array variant, except that the signed PDF is written to os instead of
    * being returned.
    */
   public static void signPdfStreamEncoded(InputStream fileContent, OutputStream os, String password, SigningOptions signer) throws PDFException {
      try {
         LOG.debug("Empezando firma pdf(InputStream)...");
         DocumentContext ctx;
         if (BasicUtils.isEmptyOrNull(password)) {
            ctx = new DocumentContext(fileContent, null);
         } else {
            ctx = new DocumentContext(fileContent, StringEncoding.getBytes(password), null, false);
         }

         ctx.sign(signer.getCredential(), os, signer);
      } catch (PDFException e) {
         throw e;
      } catch (PAdESException e) {
         throw new PDFException(17, e);
      }
   }

   /**
    * Chooses the digest algorithm to be consistent with the policy's ESS signing-certificate
    * attribute. With v2 present the given algorithm must equal the one of its first certificate
    * entry; with v1 present it must be SHA1; with neither, or no policy, the given algorithm is
    * kept, with SHA1 used only when none was passed.
    */
   static DigestAlgorithm resolveDigestAlgorithm(SignaturePolicyAttributes pa, DigestAlgorithm algorithm) throws CryptoException, PDFException {
      DigestAlgorithm digestAlgorithm = algorithm;
      LOG.debug("Algoritmo digest de entrada: " + digestAlgorithm);
      Attribute essV2 = null;
      if (pa != null) {
         essV2 = pa.getAttributeTable().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2);
      }

      Attribute essV1 = null;
      if (pa != null) {
         essV1 = pa.getAttributeTable().get(PKCSObjectIdentifiers.id_aa_signingCertificate);
      }

      // Having both attributes at once is rejected with code 10.
      if (essV2 != null && essV1 != null) {
         throw new PDFException(10, "One, and only one, of the following alternative attributes SHALL be present, 'ESS signing certificate attribute' or 'ESS signing certificate v2 attribute'");
      } else {
         if (essV2 != null) {
            // Reads the first attribute value as a SigningCertificateV2 and takes the hash
            // algorithm OID of its first certificate entry.
            SigningCertificateV2 signingCertificate = SigningCertificateV2.getInstance((DERSequence)essV2.getAttrValues().getObjectAt(0).getDERObject());
            String digestID = signingCertificate.getCerts()[0].getHashAlgorithm().getObjectId().getId();
            DigestAlgorithm digestAlg = DigestAlgorithm.forName(digestID);
            // Example: a credential using SHA1 against a v2 attribute with a SHA-256 entry fails
            // with code 17.
            if (!digestAlg.equals(digestAlgorithm)) {
               throw new PDFException(17, "Digest algorithm not match. Received: " + digestAlgorithm.getName() + ", SigningCertificateV2: " + digestAlg.getName());
            }
         } else if (essV1 != null) {
            if (!digestAlgorithm.equals(DigestAlgorithm.SHA1)) {
               throw new PDFException(17, "Digest algorithm not match. Received: " + digestAlgorithm.getName() + ", SigningCertificate: SHA1");
            }
         } else if (digestAlgorithm == null) {
            digestAlgorithm = DigestAlgorithm.SHA1;
         }

         LOG.debug("Algoritmo digest de salida: " + digestAlgorithm);
         return digestAlgorithm;
      }
   }

   public static SigningOptions createPdfSigner(Credential signerKey, SignaturePolicyAttributes pa, AppearanceConfig appearance, File tmpFile, TimeStampManager timestampAuthority, boolean detached) throws PDFException {
      try {
         // The anonymous subclass keeps the credential and appearance in its own fields. The other
         // setters used below belong to SigningOptions itself.
         SigningOptions signingOptions = new SigningOptions() {
            private Credential credential = null;
            private AppearanceConfig appearance = null;

            public Credential getCredential() {
               return this.credential;
            }

            public void setCredential(Credential credential) {
               this.credential = credential;
            }

            @Override
            public AppearanceConfig getAppearance() {
               return this.appearance;
            }

            @Override
            public void setAppearance(AppearanceConfig appearance) {
               this.appearance = appearance;
            }
         };
         signingOptions.setCredential(signerKey);
         signingOptions.setAppearance(appearance);
         signingOptions.setDetached(detached);
         // The algorithm comes from the credential, checked against the policy. A mismatch
         // therefore fails here, before any document is opened.
         signingOptions.setAlgorithm(resolveDigestAlgorithm(pa, signerKey.getDigestAlgorithm()));
         signingOptions.setFile(tmpFile);
         signingOptions.setTsAuthority(timestampAuthority);
         // The policy attributes are stored through setSigner.
         signingOptions.setSigner(pa);
         return signingOptions;
      } catch (CryptoException e) {
         // CryptoException from resolveDigestAlgorithm becomes code 17, and PDFException from it
         // passes through.
         throw new PDFException(17, e);
      }
   }
}
