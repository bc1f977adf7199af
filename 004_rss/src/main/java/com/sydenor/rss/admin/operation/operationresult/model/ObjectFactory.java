/*
 * Creates model objects for the operationresult package through a JaxMe JAXB context built once in
 * the constructor. The element and type interfaces are resolved by newInstance, which asks the
 * context's manager for that interface and returns its element instance, so those create methods
 * only cast. The nested OperationType objects are instead built directly from their impl classes.
 * A lazily created map holds free-form properties.
 */
package com.sydenor.rss.admin.operation.operationresult.model;

import com.sydenor.rss.admin.operation.operationresult.model.impl.CreateKeyResultTypeImpl;
import com.sydenor.rss.admin.operation.operationresult.model.impl.OperationResultTypeImpl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {
   private JAXBContextImpl jaxbContext;
   private Map properties;
   public ObjectFactory() throws JAXBException {
      // The cast requires the active JAXB provider to be JaxMe. With another provider, this
      // constructor fails with ClassCastException.
      jaxbContext = (JAXBContextImpl) JAXBContext.newInstance("com.sydenor.rss.admin.operation.operationresult.model");
   }
   public Object newInstance(Class pElementInterface) throws JAXBException {
      return jaxbContext.getManager(pElementInterface).getElementJ();
   }
   public Object getProperty(String pName) {
      // Unknown names, and any lookup made before setProperty first creates the map, both yield
      // null.
      if (properties == null) {
         return null;
      }
      return properties.get(pName);
   }
   public void setProperty(String pName, Object pValue) {
      if (properties == null) {
         properties = new HashMap();
      }
      properties.put(pName, pValue);
   }
   public OperationResult createOperationResult() throws JAXBException {
      return (OperationResult) newInstance(OperationResult.class);
   }
   public OperationResultType createOperationResultType() throws JAXBException {
      return (OperationResultType) newInstance(OperationResultType.class);
   }
   public OperationResultType.OperationType createOperationResultTypeOperationType() throws JAXBException {
      return new OperationResultTypeImpl.OperationTypeImpl();
   }
   public CreateKeyResult createCreateKeyResult() throws JAXBException {
      return (CreateKeyResult) newInstance(CreateKeyResult.class);
   }
   public CreateKeyResultType createCreateKeyResultType() throws JAXBException {
      return (CreateKeyResultType) newInstance(CreateKeyResultType.class);
   }
   public CreateKeyResultType.OperationType createCreateKeyResultTypeOperationType() throws JAXBException {
      return new CreateKeyResultTypeImpl.OperationTypeImpl();
   }
}
