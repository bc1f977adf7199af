package com.sydenor.dsp.module.motor.smime;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.CmsSigner;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.SMIMEException;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.smime.SMIMEAttributes;
import org.bouncycastle.asn1.smime.SMIMECapability;

/**
 * Mensaje S/MIME firmado (RFC 3851): la parte firmada y su firma CMS, en un multipart/signed
 * (firma separada) o en un application/pkcs7-mime (firma con el contenido incluido).
 */
public class SmimeDocument {

	private static final Log log = LogFactory.getLog();

	/** Tipo MIME del mensaje con la firma y el contenido en una sola estructura CMS. */
	public static final String PKCS7_MIME = "application/pkcs7-mime";

	/**
	 * Signs the parts as one multipart/mixed body.
	 */
	public static OutputStream sign(Credential signer, DigestAlgorithm digestAlgorithm, MimeBodyPart[] parts,
			OutputStream out, String capabilities, String signingTime, String mimeType)
			throws SMIMEException, MessagingException, IOException {
		// Parts go into the new multipart in array order.
		MimeMultipart mixed = new MimeMultipart();
		for (int i = 0; i < parts.length; i++) {
			mixed.addBodyPart(parts[i]);
		}
		MimeMessage holder = new MimeMessage(Session.getDefaultInstance(new Properties()));
		holder.setContent(mixed);
		// saveChanges sets the multipart Content-Type with its boundary. That header must be in
		// the written bytes so the part parsed below keeps its structure.
		holder.saveChanges();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Only the MIME entity is kept: the message headers are not part of the signed content.
		holder.writeTo(body, new String[] { "Message-ID", "MIME-Version", "Date" });
		// Parsed back as a single body part: the written headers not in the ignore list, such as
		// Content-Type, become the part headers.
		return sign(signer, digestAlgorithm, new MimeBodyPart(new ByteArrayInputStream(body.toByteArray())), out,
				capabilities, signingTime, mimeType);
	}

	/**
	 * Signs the part. mimeType application/pkcs7-mime gives the signature with the content
	 * inside; any other value (or null) gives multipart/signed. capabilities, when given, is a
	 * comma separated list of algorithm OIDs added as the SMIMECapabilities signed attribute.
	 * signingTime is not used: the signature always carries the current signing time.
	 */
	public static OutputStream sign(Credential signer, DigestAlgorithm digestAlgorithm, MimeBodyPart part,
			OutputStream out, String capabilities, String signingTime, String mimeType)
			throws SMIMEException, MessagingException {
		try {
			// The exact bytes written are the bytes signed; the part is read back from them so
			// that writing it again gives the same bytes.
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			part.writeTo(content);
			MimeBodyPart signedPart = new MimeBodyPart(new ByteArrayInputStream(content.toByteArray()));

			SignatureOptions options = new SignatureOptions();
			// Without capabilities, no signed attribute list is set in the options.
			if (capabilities != null) {
				CmsAttributeList attrs = new CmsAttributeList();
				attrs.add(capabilitiesAttribute(capabilities));
				options.setCertificatePath(attrs);
			}

			// Case is ignored; null or any other type gives multipart/signed.
			boolean opaque = PKCS7_MIME.equalsIgnoreCase(mimeType);
			ByteArrayOutputStream cms = new ByteArrayOutputStream();
			// The boolean is true for a detached CMS: multipart/signed carries the content beside
			// the signature, while pkcs7-mime carries it inside.
			CmsSigner.signStream(new ByteArrayInputStream(content.toByteArray()), signer, digestAlgorithm, cms,
					!opaque, options);

			MimeMessage message = new MimeMessage(Session.getDefaultInstance(new Properties()));
			if (opaque) {
				message.setDataHandler(new DataHandler(new ByteArrayDataSource(cms.toByteArray(),
						"application/pkcs7-mime; smime-type=signed-data; name=\"smime.p7m\"")));
				message.setHeader("Content-Transfer-Encoding", "base64");
				message.setDisposition("attachment; filename=\"smime.p7m\"");
			} else {
				MimeBodyPart signaturePart = new MimeBodyPart();
				signaturePart.setDataHandler(new DataHandler(new ByteArrayDataSource(cms.toByteArray(),
						"application/pkcs7-signature; name=\"smime.p7s\"")));
				signaturePart.setHeader("Content-Transfer-Encoding", "base64");
				signaturePart.setDisposition("attachment; filename=\"smime.p7s\"");

				MimeMultipart signed = new MimeMultipart("signed; protocol=\"application/pkcs7-signature\"; micalg="
						+ micalg(digestAlgorithm));
				signed.addBodyPart(signedPart);
				signed.addBodyPart(signaturePart);
				message.setContent(signed);
			}
			message.saveChanges();
			// The message headers are written too. out is not closed and is returned to the
			// caller.
			message.writeTo(out);
			log.debug("Mensaje S/MIME firmado (" + (opaque ? PKCS7_MIME : "multipart/signed") + ")");
			return out;
		} catch (IOException e) {
			throw new SMIMEException(4, e);
		} catch (PKCS7Exception e) {
			throw new SMIMEException(4, e);
		} catch (CryptoException e) {
			throw new SMIMEException(4, e);
		} catch (SignaturePolicyValidatorException e) {
			throw new SMIMEException(4, e);
		}
	}

	/**
	 * micalg parameter of multipart/signed (RFC 3851/5751): sha1, sha-256...
	 */
	private static String micalg(DigestAlgorithm digestAlgorithm) {
		String name = digestAlgorithm.getName().toLowerCase();
		// For example, SHA1 stays sha1, SHA256 becomes sha-256 and SHA-512 becomes sha-512. Names
		// not starting with sha are only lowercased.
		if (name.equals("sha1") || name.equals("md5")) {
			return name;
		}
		if (name.startsWith("sha") && name.indexOf('-') < 0) {
			return "sha-" + name.substring(3);
		}
		return name;
	}

	private static Attribute capabilitiesAttribute(String capabilities) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		String[] oids = capabilities.split(",");
		for (int i = 0; i < oids.length; i++) {
			// Blank entries are skipped, so "1.2.3, ,1.2.4" gives two capabilities.
			if (oids[i].trim().length() > 0) {
				v.add(new SMIMECapability(new DERObjectIdentifier(oids[i].trim()), null));
			}
		}
		// All capabilities go in one sequence inside a single-valued set. With every entry blank,
		// the sequence is empty but the attribute is still added.
		return new Attribute(SMIMEAttributes.smimeCapabilities, new DERSet(new DERSequence(v)));
	}
}
