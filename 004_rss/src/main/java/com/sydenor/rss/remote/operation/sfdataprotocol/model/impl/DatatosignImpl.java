/*
 * Element form of DatatosignTypeImpl: same content, plus the fixed name datatosign in the empty
 * namespace, which getQName reports.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.Datatosign;

import org.apache.ws.jaxme.JMElement;

public class DatatosignImpl extends DatatosignTypeImpl implements Datatosign, JMElement  {
          /**
           * One shared static instance, so every object returns the same QName.
           */
          private static final javax.xml.namespace.QName __qName = new javax.xml.namespace.QName("", "datatosign");

          public javax.xml.namespace.QName getQName() {
        return __qName;
    }

    
}
