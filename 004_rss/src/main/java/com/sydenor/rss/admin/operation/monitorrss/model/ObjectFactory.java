/*
 * Creates MonitorRSS model objects through the JaxMe context built for the monitorrss model
 * package. Interface types are resolved through the context's manager for each class. The inner
 * monitor type is built directly. A small property map is kept alongside.
 */
package com.sydenor.rss.admin.operation.monitorrss.model;

import com.sydenor.rss.admin.operation.monitorrss.model.impl.MonitorRSSTypeImpl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {
  private JAXBContextImpl jaxbContext;
  /**
   * Created on the first setProperty call, so getProperty returns null until then.
   */
  private Map properties;

  public ObjectFactory() throws JAXBException {
    jaxbContext = (JAXBContextImpl) JAXBContext.newInstance("com.sydenor.rss.admin.operation.monitorrss.model");
  }

  public Object newInstance(Class pElementInterface) throws JAXBException {
      // Returns a new object from the manager registered for the interface. An interface with no
      // manager in this context is handled by the context, not here.
      return jaxbContext.getManager(pElementInterface).getElementJ();
  }

  public Object getProperty(String pName) {
    if (properties == null) { return null; }
    return properties.get(pName);
  }

  public void setProperty(String pName, Object pValue) {
    if (properties == null) {
      properties = new HashMap();
    }
    properties.put(pName, pValue);
  }

  public MonitorRSS createMonitorRSS() throws JAXBException {
    return (MonitorRSS) newInstance(MonitorRSS.class);
  }

  public MonitorRSSType createMonitorRSSType() throws JAXBException {
    return (MonitorRSSType) newInstance(MonitorRSSType.class);
  }

  public MonitorRSSType.MonitorType createMonitorRSSTypeMonitorType() throws JAXBException {
    // Built directly rather than through the context, so it gets no manager lookup.
    return new MonitorRSSTypeImpl.MonitorTypeImpl();
  }
}
