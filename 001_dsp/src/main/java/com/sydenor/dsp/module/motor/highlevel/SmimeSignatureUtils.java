/*
 * Builds MIME content and passes it to SmimeDocument.sign, returning whatever that returns. One
 * variant makes a text part from the subject followed by one part per attachment; the other parses
 * a single part from a MIME stream. Argument errors use SMIMEException code 6, and mail, I/O and
 * runtime failures are wrapped with code 4.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.SMIMEException;
import com.sydenor.dsp.module.motor.smime.SmimeDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class SmimeSignatureUtils {
   public static OutputStream signSmimeWithAttachments(Credential signer, OutputStream signature, DigestAlgorithm digestAlg, String subject, InputStream[] fileAtachments, String[] nameFiles, String SMIMECapabilities, String signingTime, String mimeType) throws SMIMEException {
      try {
         // One slot is reserved for the text part, so two attachments give three parts.
         int len = 1;
         if (fileAtachments != null) {
            // All arguments are checked before any part is built or any stream is read.
            if (nameFiles == null) {
               throw new SMIMEException(6, "Some file name is null");
            }

            // Names are paired with streams by index, so the two arrays must have the same length.
            if (nameFiles.length != fileAtachments.length) {
               throw new SMIMEException(6, "nameFiles.length != fileAtachments.length");
            }

            for(int i = 0; i < fileAtachments.length; ++i) {
               if (fileAtachments[i] == null) {
                  throw new SMIMEException(6, "Some file atachments is null");
               }

               if (nameFiles[i] == null) {
                  throw new SMIMEException(6, "Some file name is null");
               }
            }

            len += fileAtachments.length;
         }

         MimeBodyPart[] content = new MimeBodyPart[len];
         MimeBodyPart mimeBody = new MimeBodyPart();
         // The subject becomes the body text of the first part.
         mimeBody.setText(subject);
         content[0] = mimeBody;
         if (fileAtachments != null) {
            for(int i = 0; i < fileAtachments.length; ++i) {
               MimeBodyPart mimeBodyPart = new MimeBodyPart();
               // Creating AttachmentDataSource reads the stream to its end here; its IOException
               // is wrapped with code 4 below.
               mimeBodyPart.setDataHandler(new DataHandler(new AttachmentDataSource(fileAtachments[i], nameFiles[i])));
               // Every attachment is labelled as binary with base64 transfer encoding, whatever
               // its file name.
               mimeBodyPart.setHeader("Content-Type", "application/octet-stream");
               mimeBodyPart.setHeader("Content-Transfer-Encoding", "base64");
               mimeBodyPart.setFileName(nameFiles[i]);
               // Offset by one because slot 0 holds the text part.
               content[i + 1] = mimeBodyPart;
            }
         }

         return SmimeDocument.sign(signer, digestAlg, content, signature, SMIMECapabilities, signingTime, mimeType);
      } catch (SMIMEException e) {
         // Argument errors pass through unchanged, with code 6.
         throw e;
      } catch (MessagingException e) {
         throw new SMIMEException(4, e);
      } catch (IOException e) {
         throw new SMIMEException(4, e);
      } catch (RuntimeException e) {
         throw new SMIMEException(4, e);
      }
   }

   public static OutputStream signSmime(Credential signer, OutputStream signedOutputStream, DigestAlgorithm digestAlgorithm, InputStream mimeLinea, String SMIMECapabilities, String signingTime, String mimeType) throws SMIMEException {
      try {
         // Parses the whole MIME entity from the stream as a single body part and signs it.
         MimeBodyPart message = new MimeBodyPart(mimeLinea);
         return SmimeDocument.sign(signer, digestAlgorithm, message, signedOutputStream, SMIMECapabilities, signingTime, mimeType);
      } catch (SMIMEException e) {
         throw e;
      } catch (MessagingException e) {
         throw new SMIMEException(4, e);
      } catch (RuntimeException e) {
         throw new SMIMEException(4, e);
      }
   }
}
