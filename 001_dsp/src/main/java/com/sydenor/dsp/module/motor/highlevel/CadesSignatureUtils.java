/*
 * Static helpers around CadesDocument. The signing wrappers hand their arguments straight to
 * CadesDocument.sign. The other operations parse a document and walk its tree of CadesSignerInfo
 * nodes, where each node's getChildren returns groups (SignerInfoSet) of nested signer infos. From
 * that walk they either sign the selected nodes, set a signature value, or describe the tree as
 * text, CadesSignatureImpl objects or XML. Every walk visits a node before its children,
 * depth-first, in group order. findSignatures is the shared search, driven by a numeric type and a
 * HashMap of parameters. Operations that change the document end by writing the whole document to
 * the caller's stream with cades.write.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.asn1.SignerInfoSet;
import com.sydenor.dsp.module.motor.cades.CadesDocument;
import com.sydenor.dsp.module.motor.cades.CadesSignerInfo;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CAdESException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CadesSignatureUtils {
   /**
    * Search type codes read by collectMatches. The callers in this class pass the literal numbers
    * 0 to 3 rather than these names, so a change to a code must also be made at those literal
    * uses.
    */
   private static final int LEVEL_SEARCH_TYPE = 0;
   private static final int LEAF_SEARCH_TYPE = 1;
   private static final int ID_SEARCH_TYPE = 2;
   static final int NO_TIMESTAMP_SEARCH_TYPE = 3;
   /**
    * Keys into the search-parameter map; collectMatches and its callers use the same literal
    * strings.
    */
   private static final String LEVEL_SEARCH = "LEVEL_SEARCH";
   private static final String ID_SEARCH = "ID_SEARCH";

   /**
    * Returns the same stream it was given, after CadesDocument.sign has written to it.
    */
   public static OutputStream signCades(InputStream content, Credential signer, DigestAlgorithm digestAlg, boolean detached, OutputStream os, SignatureOptions options) throws CAdESException {
      CadesDocument.sign(content, signer, digestAlg, detached, os, options);
      return os;
   }

   public static OutputStream signCadesWithContent(InputStream content, InputStream externalContent, Credential signer, DigestAlgorithm digestAlg, OutputStream os, String[] childrenID, SignatureOptions options) throws CAdESException {
      CadesDocument.sign(content, externalContent, signer, digestAlg, os, childrenID, options);
      return os;
   }

   /**
    * Calls the same CadesDocument.sign overload as signCadesWithContent, with null external
    * content and attributesName in the array slot that signCadesWithContent fills with childrenID.
    */
   public static OutputStream signCadesWithNames(InputStream content, Credential signer, DigestAlgorithm digestAlg, OutputStream os, String[] attributesName, SignatureOptions options) throws CAdESException {
      CadesDocument.sign(content, null, signer, digestAlg, os, attributesName, options);
      return os;
   }

   /**
    * The level is a decimal string compared with each signature's depth, which is counted from the
    * dots in its id. Every matching signer info is signed with the credential's own digest
    * algorithm, then the whole document is written.
    */
   public static OutputStream signCadesAtLevel(InputStream content, String level, Credential signer, OutputStream os, SignatureOptions options) throws CAdESException {
      try {
         CadesDocument cades = new CadesDocument(content);
         HashMap hmSearchParams = new HashMap();
         hmSearchParams.put("LEVEL_SEARCH", level);
         // Example: with level "1", the ids "1.1" and "2.3" match, while "1" and "1.1.1" do not.
         List list = findSignatures(cades, 0, hmSearchParams);

         for(int i = 0; i < list.size(); ++i) {
            ((CadesSignerInfo)list.get(i)).sign(signer, signer.getDigestAlgorithm(), options);
         }

         cades.write(os);
         return os;
      } catch (CAdESException e) {
         // CAdESException passes through unchanged. Anything else is wrapped with code 1,
         // including the NumberFormatException from a non-numeric or null level.
         throw e;
      } catch (Throwable e) {
         throw new CAdESException(1, "", e);
      }
   }

   public static OutputStream signUnsignedLeaves(InputStream content, Credential signer, OutputStream os, SignatureOptions options) throws CAdESException {
      try {
         CadesDocument cades = new CadesDocument(content);
         // Type 1 needs no parameters, so null is passed for the map.
         List list = findSignatures(cades, 1, null);

         for(int i = 0; i < list.size(); ++i) {
            ((CadesSignerInfo)list.get(i)).sign(signer, signer.getDigestAlgorithm(), options);
         }

         cades.write(os);
         return os;
      } catch (CAdESException e) {
         throw e;
      } catch (Throwable e) {
         throw new CAdESException(1, "", e);
      }
   }

   public static OutputStream convertCades(InputStream content, OutputStream os) throws CAdESException {
      // The two-argument constructor does all the work of reading and writing; the object itself
      // is not kept.
      new CadesDocument(content, os);
      return os;
   }

   public static OutputStream setSignatureValue(InputStream content, OutputStream os, String signatureId, byte[] signatureValue, boolean isDer, byte[] externalSignedData, byte[][] certificateChain) throws CAdESException {
      OutputStream result;
      try {
         CadesDocument cades = new CadesDocument(content);
         CadesSignerInfo csi = null;
         if (signatureId == null) {
            // Rejected before any search with code 3.
            throw new CAdESException(3, "Empty id list");
         }

         // A mutable list is required because the search removes each id it finds.
         List listId = new ArrayList();
         listId.add(signatureId);
         List list = findById(cades, listId);
         // findById removes every id it finds, so any id left was not found
         if (listId.size() != 0) {
            throw new CAdESException(3, "Signature ids not found: " + listId);
         }

         // Only one id was searched. Because a found id is removed at once, a repeated id yields
         // just its first node in depth-first order.
         csi = (CadesSignerInfo)list.get(0);
         csi.setSignatureValue(signatureValue, isDer, externalSignedData, certificateChain);
         cades.write(os);
         result = os;
      } catch (RuntimeException e) {
         // Only runtime failures are wrapped here; CAdESException from parsing or setting the
         // value propagates as is.
         throw new CAdESException(1, "", e);
      }

      return result;
   }

   public static List getSignatureList(InputStream content) throws CAdESException {
      CadesDocument cades = new CadesDocument(content);
      return buildSignatureInfoList(cades);
   }

   public static String getSignaturesInfo(InputStream content) throws CAdESException {
      CadesDocument cades = new CadesDocument(content);
      return describeAll(cades);
   }

   public static byte[] toXmlIdentifiers(InputStream content, boolean needExtraInfo) throws CAdESException, XMLException {
      CadesDocument cades = new CadesDocument(content);
      return toXml(cades, needExtraInfo);
   }

   /**
    * Builds one CadesSignatureImpl tree per top-level signer info, in document order.
    */
   private static List buildSignatureInfoList(CadesDocument cades) {
      List ret = new ArrayList();
      List list = cades.getSignerInfos();

      for(int i = 0; i < list.size(); ++i) {
         CadesSignerInfo osi = (CadesSignerInfo)list.get(i);
         ret.add(toSignatureInfo(osi));
      }

      return ret;
   }

   /**
    * Each child is converted recursively and added, so the returned object mirrors the whole
    * subtree.
    */
   private static CadesSignatureImpl toSignatureInfo(CadesSignerInfo osi) {
      CadesSignatureImpl si = new CadesSignatureImpl(osi.getId(), osi.getCertificate(), osi);
      var children = osi.getChildren();

      for(int i = 0; i < children.size(); ++i) {
         SignerInfoSet group = children.get(i);

         for(int j = 0; j < group.size(); ++j) {
            si.addChild(toSignatureInfo(group.get(j).getValue()));
         }
      }

      return si;
   }

   /**
    * Concatenates the description of every top-level tree into a single string, with no separator
    * between trees.
    */
   public static String describeAll(CadesDocument cades) {
      StringBuffer sb = new StringBuffer();
      List list = cades.getSignerInfos();

      for(int i = 0; i < list.size(); ++i) {
         CadesSignerInfo osi = (CadesSignerInfo)list.get(i);
         sb.append(describeSignature(osi, ""));
      }

      return sb.toString();
   }

   public static String describeSignature(CadesSignerInfo csi, String blank) {
      // No line break is added. Nesting shows only through the prefix, which gains one tab per
      // level: a root "1" with child "1.1" gives "-Id firma: 1 <dn>\t-Id firma: 1.1 <dn>".
      String str = blank + "-Id firma: " + csi.getId() + " " + csi.getSubjectDN();
      StringBuffer sb = new StringBuffer(str);
      var children = csi.getChildren();

      for(int i = 0; i < children.size(); ++i) {
         SignerInfoSet group = children.get(i);

         for(int j = 0; j < group.size(); ++j) {
            sb.append(describeSignature(group.get(j).getValue(), blank + "\t"));
         }
      }

      return sb.toString();
   }

   /**
    * Searches every top-level signer info and its descendants. Matches are returned in depth-first
    * order, and a parent comes before its children.
    */
   static List findSignatures(CadesDocument cades, int type, HashMap hmSearchParams) {
      List list = cades.getSignerInfos();
      List rets = new ArrayList();

      for(int i = 0; i < list.size(); ++i) {
         CadesSignerInfo csi = (CadesSignerInfo)list.get(i);
         collectMatches(csi, rets, type, hmSearchParams);
      }

      return rets;
   }

   // Walks the signature and all its descendants, adding those that match the search type
   private static void collectMatches(CadesSignerInfo csi, List found, int type, HashMap hmSearchParams) {
      // Types 0 and 2 read from the map and fail on a null map; types 1 and 3 never read it.
      var children = csi.getChildren();
      switch(type) {
      case 0:
         String level = (String)hmSearchParams.get("LEVEL_SEARCH");
         // The depth is the number of parts minus one: "1.2.1" splits into 3 parts, so depth 2.
         if (StringUtils.split(csi.getId(), ".").length - 1 == Integer.parseInt(level)) {
            found.add(csi);
         }
         break;
      case 1:
         // A leaf is a node with no child groups at all; a node that holds only an empty group is
         // not counted.
         if (children.size() == 0) {
            found.add(csi);
         }
         break;
      case 2:
         List idList = (List)hmSearchParams.get("ID_SEARCH");
         if (idList.contains(csi.getId())) {
            found.add(csi);
            // Removing the id makes the caller's list end up holding just the ids that were never
            // found.
            idList.remove(csi.getId());
         }
         break;
      case 3:
         // Matches nodes that carry no timestamp attribute.
         if (csi.getTimeStampAttrNumber() == 0) {
            found.add(csi);
         }
         break;
      default:
         // An unknown type matches nothing, but the children are still walked.
         break;
      }

      // The recursion runs for every type, so matches can occur at any depth.
      for(int i = 0; i < children.size(); ++i) {
         SignerInfoSet group = children.get(i);

         for(int j = 0; j < group.size(); ++j) {
            collectMatches(group.get(j).getValue(), found, type, hmSearchParams);
         }
      }

   }

   /**
    * Produces a SignaturesIdentifiers document with one nested SignatureInfo element per top-level
    * signer info, serialized to bytes.
    */
   public static byte[] toXml(CadesDocument cades, boolean needExtraInfo) throws XMLException {
      Document doc = XmlDocumentUtil.newDocument();
      Element root = doc.createElement("SignaturesIdentifiers");
      doc.appendChild(root);
      List l = cades.getSignerInfos();

      for(int i = 0; i < l.size(); ++i) {
         CadesSignerInfo csi = (CadesSignerInfo)l.get(i);
         Element siElement = buildXmlElement(root, csi, "SignatureInfo", needExtraInfo);
         root.appendChild(siElement);
      }

      return XmlDocumentUtil.toBytes(doc);
   }

   /**
    * rootElement is used only to reach the owner document. The element is returned unattached, and
    * the caller must append it.
    */
   public static Element buildXmlElement(Element rootElement, CadesSignerInfo parent, String elementName, boolean needExtraInfo) throws XMLException {
      try {
         Element siElement = rootElement.getOwnerDocument().createElement(elementName);
         siElement.setAttribute("IdSignature", parent.getId());
         siElement.setAttribute("SubjectDN", parent.getSubjectDN());
         // The timestamp attribute count is stored as decimal text.
         siElement.setAttribute("SignatureTimeStampAttrNumber", parent.getTimeStampAttrNumber() + "");
         // ExtraInfo is added only when requested and when the content hints have an OID or a
         // description.
         if (needExtraInfo && (parent.getContentHints().getOid() != null || parent.getContentHints().getDescription() != null)) {
            Element extraInfoElement = rootElement.getOwnerDocument().createElement("ExtraInfo");
            Element propertyElement;
            if (parent.getContentHints().getOid() != null) {
               propertyElement = rootElement.getOwnerDocument().createElement("Property");
               propertyElement.setAttribute("Key", "ContentHintsOid");
               propertyElement.setAttribute("Value", parent.getContentHints().getOid());
               extraInfoElement.appendChild(propertyElement);
            }

            if (parent.getContentHints().getDescription() != null) {
               propertyElement = rootElement.getOwnerDocument().createElement("Property");
               propertyElement.setAttribute("Key", "ContentHintsDesc");
               propertyElement.setAttribute("Value", parent.getContentHints().getDescription());
               extraInfoElement.appendChild(propertyElement);
            }

            if (parent.getContentHints().getDescription() != null) {
               propertyElement = rootElement.getOwnerDocument().createElement("Property");
               propertyElement.setAttribute("Key", "ContentHintsAttrBase64");
               // Encoded with ByteUtils.encodeToString; its EncodingException becomes XMLException
               // code 2 below.
               propertyElement.setAttribute("Value", ByteUtils.encodeToString(parent.getContentHints().getAttributes()));
               extraInfoElement.appendChild(propertyElement);
            }

            siElement.appendChild(extraInfoElement);
         }

         var children = parent.getChildren();

         for(int i = 0; i < children.size(); ++i) {
            SignerInfoSet group = children.get(i);

            for(int j = 0; j < group.size(); ++j) {
               // Children become nested SignatureInfo elements inside this element, to any depth.
               siElement.appendChild(buildXmlElement(siElement, group.get(j).getValue(), "SignatureInfo", needExtraInfo));
            }
         }

         return siElement;
      } catch (DOMException e) {
         // DOM failures map to code 1 and encoding failures to code 2.
         throw new XMLException(1, e);
      } catch (EncodingException e) {
         throw new XMLException(2, e);
      }
   }

   /**
    * The caller's list is mutated: ids found in the document are removed from it.
    */
   static List findById(CadesDocument cades, List idList) {
      HashMap hmSearchParams = new HashMap();
      hmSearchParams.put("ID_SEARCH", idList);
      return findSignatures(cades, 2, hmSearchParams);
   }
}
