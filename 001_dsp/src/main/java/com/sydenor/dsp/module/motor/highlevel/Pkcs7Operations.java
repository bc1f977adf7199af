/*
 * Signs, counter-signs, inspects and re-writes PKCS#7/CMS messages given as streams. Most
 * operations parse the input into a CmsMessage while copying its content into a ContentBuffer,
 * pick target signatures, and then write the message back with the buffered content. Selection
 * goes through searchSignatures, which visits each top-level signature and its countersignatures
 * in pre-order and applies one of the MODE_ rules; the id rule consumes matched ids from the
 * caller's list. The inspection calls turn the same tree into SignatureNode objects, indented text
 * or an XML document.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.cms.CmsMessage;
import com.sydenor.dsp.module.motor.cms.CmsSignature;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.pkcs7.Pkcs7Signer;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.util.content.ContentBuffer;
import com.sydenor.dsp.module.motor.util.content.MemoryContentBuffer;
import com.sydenor.dsp.module.motor.util.content.NullContentBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Pkcs7Operations {
    /**
     * Search modes read by searchSignature; MODE_NO_TIMESTAMP is package-visible because
     * SignatureOperations also uses it.
     */
    private static final int MODE_LEVEL = 0;
    private static final int MODE_LEAF = 1;
    private static final int MODE_ID = 2;
    static final int MODE_NO_TIMESTAMP = 3;
    /**
     * Keys under which searchSignature reads its criterion from the keyList map: a level string
     * for MODE_LEVEL and a List of ids for MODE_ID.
     */
    private static final String LEVEL_SEARCH = "LEVEL_SEARCH";
    private static final String ID_SEARCH = "ID_SEARCH";


    /**
     * Hands all the work to CmsMessage.transform and returns the same out stream, so calls can be
     * chained.
     */
    public static OutputStream transformPkcs7(InputStream in,
                                              Credential id,
                                              DigestAlgorithm digestAlgorithm,
                                              boolean detached,
                                              OutputStream out,
                                              SignatureOptions outputObject) throws PKCS7Exception {

        CmsMessage.transform(in, id, digestAlgorithm, detached, out, outputObject);
        return out;
    }

    public static OutputStream transformDetached(InputStream in, InputStream detachedStream,
                                                 Credential id, OutputStream out, String[] expectedDigests,
                                                 SignatureOptions outputObject, boolean generateProps) throws PKCS7Exception {

        // Without a detached stream the content is kept in a MemoryContentBuffer; when one is
        // given, a NullContentBuffer is passed instead.
        ContentBuffer ms = null;
        if (detachedStream == null) {
            ms = new MemoryContentBuffer();
        } else {
            ms = new NullContentBuffer();
        }
        // The digest algorithm comes from the credential, not from a parameter.
        CmsMessage.transformDetached(in, detachedStream,
                id, id.getDigestAlgorithm(), out,
                expectedDigests, ms, outputObject, generateProps);
        return out;
    }

    public static OutputStream processByLevel(InputStream in, String level, Credential id, OutputStream out,
                                              SignatureOptions options) throws PKCS7Exception {
        try {
            // The buffer is filled while the message is parsed, so its output side goes to the
            // CmsMessage constructor and its input side is opened only for writeTo afterwards.
            ContentBuffer ms = null;
            ms = new MemoryContentBuffer();
            CmsMessage p = new CmsMessage(in, null, ms.openOutput(), false);
            HashMap keyList = new HashMap();
            keyList.put(LEVEL_SEARCH, level);
            // Selects signatures whose depth equals level. A level that is not a number throws
            // NumberFormatException, which the Throwable handler wraps.
            List signerInfoList = searchSignatures(p, MODE_LEVEL, keyList);
            for (int i = 0; i < signerInfoList.size(); i++) {
                CmsSignature si = (CmsSignature) signerInfoList.get(i);
                si.sign(id, id.getDigestAlgorithm(), options);

            }
            p.writeTo(ms.openInput(), out);

            return out;

        } catch (PKCS7Exception ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new PKCS7Exception(1, "", ex);
        }
    }

    public static OutputStream processLeaves(InputStream in, Credential id, OutputStream out,
                                             SignatureOptions outputObject) throws PKCS7Exception {
        try {
            ContentBuffer ms = null;
            ms = new MemoryContentBuffer();
            CmsMessage p = new CmsMessage(in, null, ms.openOutput(), false);
            // Leaf mode reads no keys, so null is passed; only signatures without
            // countersignatures are selected.
            List signerInfoList = searchSignatures(p, MODE_LEAF, null);
            for (int i = 0; i < signerInfoList.size(); i++) {
                CmsSignature si = (CmsSignature) signerInfoList.get(i);
                si.sign(id, id.getDigestAlgorithm(), outputObject);

            }
            p.writeTo(ms.openInput(), out);

            return out;

        } catch (PKCS7Exception ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new PKCS7Exception(1, "", ex);
        }
    }

    public static OutputStream extractContent(InputStream in,
                                              OutputStream out) throws PKCS7Exception {
        // Parsing alone writes the content to out; the CmsMessage object is then discarded.
        new CmsMessage(in, null, out, false);
        return out;
    }

    public static List parseSignatures(InputStream in) throws PKCS7Exception {
        // A null output stream is passed, so only the signature structure is used.
        CmsMessage p = new CmsMessage(in, null, null, false);
        List signatures = toSignatureNodes(p);
        return signatures;
    }

    public static String describeSignatures(InputStream in) throws PKCS7Exception {
        CmsMessage p = new CmsMessage(in, null, null, false);
        String desc = describeSignatures(p);
        return desc;
    }

    public static byte[] exportSignaturesXml(InputStream in) throws PKCS7Exception, XMLException {
        CmsMessage p = new CmsMessage(in, null, null, false);
        byte[] output = exportSignaturesXml(p);
        return output;
    }

    /**
     * Returns one SignatureNode tree for each top-level signature, in message order.
     */
    public static List toSignatureNodes(CmsMessage p) {
        List plainSignatures = new ArrayList();
        List signatures = p.getSignatures();
        for (int i = 0; i < signatures.size(); i++) {
            CmsSignature si = (CmsSignature) signatures.get(i);
            plainSignatures.add(toSignatureNode(si));
        }
        return plainSignatures;
    }

    /**
     * Countersignatures come as a list of lists. Both levels are flattened, in order, into this
     * node's children, and the method recurses for deeper nesting.
     */
    private static SignatureNode toSignatureNode(CmsSignature sInfo) {
        SignatureNode signatureNode = new SignatureNode(
                sInfo.getIdentifier(),
                sInfo.getSignerCertificate(),
                sInfo);
        signatureNode.setSignature(sInfo.getSignatureValue());
        List children = sInfo.getCounterSignatures();
        for (int i = 0; i < children.size(); i++) {
            List sublist = (List) children.get(i);
            for (int j = 0; j < sublist.size(); j++) {
                CmsSignature childInfo = (CmsSignature) sublist.get(j);
                SignatureNode childNode = toSignatureNode(childInfo);
                signatureNode.addChild(childNode);
            }
        }
        return signatureNode;
    }


    /**
     * Concatenates the description of each top-level signature, each starting with an empty
     * indent.
     */
    public static String describeSignatures(CmsMessage p) {
        StringBuffer output = new StringBuffer();
        List signatures = p.getSignatures();
        for (int i = 0; i < signatures.size(); i++) {
            CmsSignature si = (CmsSignature) signatures.get(i);
            output.append(describeSignature(si, ""));
        }
        return output.toString();
    }

    /**
     * Each nesting level adds one tab to the prefix, so a countersignature of a countersignature
     * starts with two tabs.
     */
    public static String describeSignature(CmsSignature si, String tabs) {
        String signerInfoDesc = tabs + "-Id firma: " + si.getIdentifier() + " " + si.getSignerName();
        StringBuffer output = new StringBuffer(signerInfoDesc);
        List children = si.getCounterSignatures();
        for (int i = 0; i < children.size(); i++) {
            List sublist = (List) children.get(i);
            for (int j = 0; j < sublist.size(); j++) {
                CmsSignature siinner = (CmsSignature) sublist.get(j);
                output.append(describeSignature(siinner, tabs + "\t"));
            }
        }
        return output.toString();
    }

    /**
     * Returns matches in pre-order: a top-level signature, then its countersignatures depth first,
     * before the next top-level signature.
     */
    public static List searchSignatures(CmsMessage p, int searchMode, HashMap keyList) {
        List signerInfoList = p.getSignatures();
        List selectedSignerInfoList = new ArrayList();

        for (int i = 0; i < signerInfoList.size(); i++) {
            CmsSignature signerInfo = (CmsSignature) signerInfoList.get(i);
            searchSignature(signerInfo, selectedSignerInfoList, searchMode, keyList);
        }
        return selectedSignerInfoList;
    }

    /**Perform search in tree pre-order*/
    private static void searchSignature(CmsSignature basesi, List matchList, int searchMode, HashMap keyList) {
        // The children are read before the switch so that the recursion below visits them in every
        // mode; a node that does not match still has its countersignatures searched.
        List children = basesi.getCounterSignatures();

        switch (searchMode) {
            case MODE_LEVEL:
                String level = (String) keyList.get(LEVEL_SEARCH);
                // Depth is the number of pieces from splitting on '.' minus one; for example,
                // "0.1.2" gives 3 pieces and depth 2, so it matches level "2".
                int dotNumber = StringUtils.split(basesi.getIdentifier(), ".").length - 1;
                if (dotNumber == Integer.parseInt(level)) {
                    matchList.add(basesi);
                }
                break;
            case MODE_LEAF:
                if (children.size() == 0) {
                    matchList.add(basesi);
                }
                break;
            case MODE_ID:
                // A matched id is removed from the caller's list, so each listed id matches once
                // and the ids left afterwards are those not found. The list must be mutable.
                List idList = (List) keyList.get(ID_SEARCH);
                if (idList.contains(basesi.getIdentifier())) {
                    matchList.add(basesi);
                    idList.remove(basesi.getIdentifier());
                }
                break;
            case MODE_NO_TIMESTAMP:
                // Selects signatures that have no time-stamp attribute.
                if (basesi.getTimeStampCount() == 0) {
                    matchList.add(basesi);
                }
                break;
            // An unknown mode selects nothing, but the recursion below still runs.
            default:
                break;

        }

        for (int i = 0; i < children.size(); i++) {
            List sublist = (List) children.get(i);
            for (int j = 0; j < sublist.size(); j++) {
                CmsSignature siinner = (CmsSignature) sublist.get(j);
                searchSignature(siinner, matchList, searchMode, keyList);
            }
        }

    }

    /**
     * Builds a SignaturesIdentifiers root with one SignatureInfo element per top-level signature,
     * nests countersignatures inside them, and serialises the document to bytes.
     */
    public static byte[] exportSignaturesXml(CmsMessage p) throws XMLException {

        Document doc = XmlDocumentUtil.createDocument();
        Element root = doc.createElement("SignaturesIdentifiers");
        doc.appendChild(root);

        List signatures = p.getSignatures();

        for (int i = 0; i < signatures.size(); i++) {
            CmsSignature sinfo = (CmsSignature) signatures.get(i);
            Element signatureElement = buildSignatureElement(root, sinfo, "SignatureInfo");
            root.appendChild(signatureElement);
        }

        byte[] output = XmlDocumentUtil.toBytes(doc);
        return output;

    }

    /**
     * root is used only for its owner document; the new element is not attached here, so the
     * caller must append it. ns is used as the element name, and the time-stamp count is written
     * as a decimal string, for example "0".
     */
    public static Element buildSignatureElement(Element root, CmsSignature sinfo, String ns) {
        Element signatureElement = root.getOwnerDocument().createElement(ns);
        signatureElement.setAttribute("IdSignature", sinfo.getIdentifier());
        signatureElement.setAttribute("SubjectDN", sinfo.getSignerName());
        signatureElement.setAttribute("SignatureTimeStampAttrNumber", "" + sinfo.getTimeStampCount());
        List children = sinfo.getCounterSignatures();
        for (int i = 0; i < children.size(); i++) {
            List sl = (List) children.get(i);
            for (int j = 0; j < sl.size(); j++) {
                Element childE = buildSignatureElement(signatureElement, (CmsSignature) sl.get(j), "SignatureInfo");
                signatureElement.appendChild(childE);
            }
        }
        return signatureElement;

    }


    /**
     * Changes idList: matched ids are removed from it.
     */
    static List findSignaturesById(CmsMessage p, List idList) {
        HashMap keyList = new HashMap();
        keyList.put(ID_SEARCH, idList);
        List signatures = searchSignatures(p, MODE_ID, keyList);
        return signatures;
    }

    /**Receive an existing signature in bytes and add it to the indicated signature id.
     **/
    public static OutputStream updateSignatureById(InputStream in, OutputStream os, String id,
                                                   byte[] signature, boolean detached, byte[] toBeSigned,
                                                   byte[][] crl) throws PKCS7Exception {

        try {
            ContentBuffer ms = null;
            ms = new MemoryContentBuffer();
            CmsMessage p = new CmsMessage(in, null, ms.openOutput(), false);
            List elements = null;
            // A null id is rejected with code 5 before any search.
            if (id == null) {
                throw new PKCS7Exception(5, "Empty id list");
            }
            List idList = new ArrayList();
            idList.add(id);
            elements = findSignaturesById(p, idList);
            // Matches are removed from idList, so a non-empty list means no signature carries the
            // id.
            if (idList.size() != 0) {
                throw new PKCS7Exception(5, "Signature ids not found: " + idList);
            }
            //Exactly one SignerInfo must match
            if (elements.size() != 1) {
                throw new PKCS7Exception(5, "SignerInfo not found: " + idList);

            }


            // The matched signature receives the external signature value, the detached flag, the
            // signed data and the CRLs; the message is then re-written with the buffered content.
            CmsSignature si = (CmsSignature) elements.get(0);
            si.setSignatureValue(signature, detached, toBeSigned, crl);
            p.writeTo(ms.openInput(), os);

            return os;

        } catch (IOException ex) {
            throw new PKCS7Exception(5, "", ex);

        } catch (RuntimeException ex) {
            throw new PKCS7Exception(1, "", ex);

        }
    }

    public static void dispatchPkcs7(Credential certificate,
                                     InputStream contenido,
                                     OutputStream cms,
                                     InputStream externalContent,
                                     boolean usePkcs1,
                                     boolean timestamp,
                                     SignatureOptions opciones)
            throws CryptoException, PKCS7Exception {
        // When timestamp is set, a Pkcs7Signer signs the content with the credential's digest
        // algorithm and externalContent is not used; IOException and policy validation failures
        // become code 5.
        if (timestamp) {
            Pkcs7Signer signer = new Pkcs7Signer(certificate, certificate.getDigestAlgorithm());
            try {
                signer.sign(contenido, cms, true, opciones);
            } catch (java.io.IOException e) {
                throw new PKCS7Exception(5, e);
            } catch (com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException e) {
                throw new PKCS7Exception(5, e);
            }
        } else {
            // Otherwise the detached path runs with no expected digests, and usePkcs1 is passed as
            // generateProps.
            transformDetached(contenido, externalContent, certificate, cms,
                    null, opciones, usePkcs1);
        }
    }

}
