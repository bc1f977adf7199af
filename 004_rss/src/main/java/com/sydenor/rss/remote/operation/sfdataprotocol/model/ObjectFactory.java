/*
 * Builds instances of this package's model interfaces for callers that do not name the
 * implementation classes. The constructor loads a JAXB context for the package. Most create
 * methods then pass an interface class to newInstance, which asks that context's manager for an
 * element and casts it to the requested type. The creators for nested CertificateType and SfdaType
 * skip the context and construct the impl classes with new. A separate string-keyed property map
 * sits beside all this, but no create method reads it.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ChangePinRequestTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.PrepareCertRequestTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.PrepareCertResponseTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteMultiSignsRequestTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteSignRequestTypeImpl;

import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {

    /**
     * Typed as the JaxMe implementation rather than the JAXB interface, because newInstance needs
     * getManager, which the standard JAXBContext does not declare.
     */
    private JAXBContextImpl jaxbContext;
    /**
     * Raw map that stays null until the first setProperty, so an unused factory allocates nothing.
     * getProperty treats null as empty.
     */
    private Map properties;

    /**
     * Throws JAXBException if the context cannot be built for the package, so a constructed
     * factory always holds a context.
     */
    public ObjectFactory() throws JAXBException {
        // The cast throws ClassCastException if the JAXB provider found at runtime is not JaxMe,
        // because only JaxMe's JAXBContextImpl offers getManager.
        jaxbContext = (JAXBContextImpl) javax.xml.bind.JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
    }

    /**
     * Creates a new element instance for the given interface through the JAXB context's manager.
     */
    public Object newInstance(java.lang.Class pElementInterface) throws javax.xml.bind.JAXBException {
        // Each typed creator casts this result, so it throws ClassCastException if the manager's
        // element does not implement the requested interface.
        return jaxbContext.getManager(pElementInterface).getElementJ();
    }

    /**
     * Returns null both for a name that was never set and for one set to null, so the two cases
     * cannot be told apart here.
     */
    public Object getProperty(String pName) {
        // Before any setProperty the map is absent, so every lookup answers null.
        if (properties == null) {
            return null;
        }
        return properties.get(pName);
    }

    /**
     * Creates the map lazily, then stores the value. A repeated name replaces its earlier value,
     * as HashMap.put does, and null names or values are accepted.
     */
    public void setProperty(String pName, Object pValue) {
        if (properties == null) {
            properties = new java.util.HashMap();
        }
        properties.put(pName, pValue);
    }

    /**
     * Element and content-type creators come in pairs. QueryCertificatesRequest is the root
     * element form and QueryCertificatesRequestType its content, and the context's manager builds
     * both.
     */
    public QueryCertificatesRequest createQueryCertificatesRequest() throws javax.xml.bind.JAXBException {
        return (QueryCertificatesRequest) newInstance(QueryCertificatesRequest.class);
    }

    public QueryCertificatesRequestType createQueryCertificatesRequestType() throws javax.xml.bind.JAXBException {
        return (QueryCertificatesRequestType) newInstance(QueryCertificatesRequestType.class);
    }

    public QueryCertificatesResponse createQueryCertificatesResponse() throws javax.xml.bind.JAXBException {
        return (QueryCertificatesResponse) newInstance(QueryCertificatesResponse.class);
    }

    public QueryCertificatesResponseType createQueryCertificatesResponseType() throws javax.xml.bind.JAXBException {
        return (QueryCertificatesResponseType) newInstance(QueryCertificatesResponseType.class);
    }

    public PrepareCertRequest createPrepareCertRequest() throws javax.xml.bind.JAXBException {
        return (PrepareCertRequest) newInstance(PrepareCertRequest.class);
    }

    public PrepareCertRequestType createPrepareCertRequestType() throws javax.xml.bind.JAXBException {
        return (PrepareCertRequestType) newInstance(PrepareCertRequestType.class);
    }

    /**
     * Unlike the pairs above, nested certificate types are made with new on the impl class, so no
     * JAXB context lookup happens for them.
     */
    public PrepareCertRequestType.CertificateType createPrepareCertRequestTypeCertificateType() throws javax.xml.bind.JAXBException {
        return new PrepareCertRequestTypeImpl.CertificateTypeImpl();
    }

    /**
     * Builds the innermost nested type, PrepareCertRequestType.CertificateType.SfdaType, by
     * constructing its impl directly, like the other nested creators.
     */
    public PrepareCertRequestType.CertificateType.SfdaType createPrepareCertRequestTypeCertificateTypeSfdaType() throws javax.xml.bind.JAXBException {
        return new PrepareCertRequestTypeImpl.CertificateTypeImpl.SfdaTypeImpl();
    }

    public PrepareCertResponse createPrepareCertResponse() throws javax.xml.bind.JAXBException {
        return (PrepareCertResponse) newInstance(PrepareCertResponse.class);
    }

    public PrepareCertResponseType createPrepareCertResponseType() throws javax.xml.bind.JAXBException {
        return (PrepareCertResponseType) newInstance(PrepareCertResponseType.class);
    }

    /**
     * The response's nested certificate type is distinct from the request's, so each has its own
     * creator.
     */
    public PrepareCertResponseType.CertificateType createPrepareCertResponseTypeCertificateType() throws javax.xml.bind.JAXBException {
        return new PrepareCertResponseTypeImpl.CertificateTypeImpl();
    }

    public RemoteSignRequest createRemoteSignRequest() throws javax.xml.bind.JAXBException {
        return (RemoteSignRequest) newInstance(RemoteSignRequest.class);
    }

    public RemoteSignRequestType createRemoteSignRequestType() throws javax.xml.bind.JAXBException {
        return (RemoteSignRequestType) newInstance(RemoteSignRequestType.class);
    }

    /**
     * Built directly as well. A RemoteSignRequestType.CertificateType made here cannot be given to
     * RemoteMultiSignsRequestType, whose setter takes its own nested type.
     */
    public RemoteSignRequestType.CertificateType createRemoteSignRequestTypeCertificateType() throws javax.xml.bind.JAXBException {
        return new RemoteSignRequestTypeImpl.CertificateTypeImpl();
    }

    public RemoteSignResponse createRemoteSignResponse() throws javax.xml.bind.JAXBException {
        return (RemoteSignResponse) newInstance(RemoteSignResponse.class);
    }

    public RemoteSignResponseType createRemoteSignResponseType() throws javax.xml.bind.JAXBException {
        return (RemoteSignResponseType) newInstance(RemoteSignResponseType.class);
    }

    public RemoteMultiSignsRequest createRemoteMultiSignsRequest() throws javax.xml.bind.JAXBException {
        return (RemoteMultiSignsRequest) newInstance(RemoteMultiSignsRequest.class);
    }

    public RemoteMultiSignsRequestType createRemoteMultiSignsRequestType() throws javax.xml.bind.JAXBException {
        return (RemoteMultiSignsRequestType) newInstance(RemoteMultiSignsRequestType.class);
    }

    public RemoteMultiSignsRequestType.CertificateType createRemoteMultiSignsRequestTypeCertificateType() throws javax.xml.bind.JAXBException {
        return new RemoteMultiSignsRequestTypeImpl.CertificateTypeImpl();
    }

    public RemoteMultiSignsResponse createRemoteMultiSignsResponse() throws javax.xml.bind.JAXBException {
        return (RemoteMultiSignsResponse) newInstance(RemoteMultiSignsResponse.class);
    }

    public RemoteMultiSignsResponseType createRemoteMultiSignsResponseType() throws javax.xml.bind.JAXBException {
        return (RemoteMultiSignsResponseType) newInstance(RemoteMultiSignsResponseType.class);
    }

    public ImportKeyStoreRequest createImportKeyStoreRequest() throws javax.xml.bind.JAXBException {
        return (ImportKeyStoreRequest) newInstance(ImportKeyStoreRequest.class);
    }

    public ImportKeyStoreRequestType createImportKeyStoreRequestType() throws javax.xml.bind.JAXBException {
        return (ImportKeyStoreRequestType) newInstance(ImportKeyStoreRequestType.class);
    }

    public ImportKeyStoreResponse createImportKeyStoreResponse() throws javax.xml.bind.JAXBException {
        return (ImportKeyStoreResponse) newInstance(ImportKeyStoreResponse.class);
    }

    public ImportKeyStoreResponseType createImportKeyStoreResponseType() throws javax.xml.bind.JAXBException {
        return (ImportKeyStoreResponseType) newInstance(ImportKeyStoreResponseType.class);
    }

    public ChangePinRequest createChangePinRequest() throws javax.xml.bind.JAXBException {
        return (ChangePinRequest) newInstance(ChangePinRequest.class);
    }

    public ChangePinRequestType createChangePinRequestType() throws javax.xml.bind.JAXBException {
        return (ChangePinRequestType) newInstance(ChangePinRequestType.class);
    }

    /**
     * ChangePinRequestType.CertificateType carries both pin and newpin. It is built directly like
     * the other nested types.
     */
    public ChangePinRequestType.CertificateType createChangePinRequestTypeCertificateType() throws javax.xml.bind.JAXBException {
        return new ChangePinRequestTypeImpl.CertificateTypeImpl();
    }

    public ChangePinResponse createChangePinResponse() throws javax.xml.bind.JAXBException {
        return (ChangePinResponse) newInstance(ChangePinResponse.class);
    }

    public ChangePinResponseType createChangePinResponseType() throws javax.xml.bind.JAXBException {
        return (ChangePinResponseType) newInstance(ChangePinResponseType.class);
    }

    /**
     * Signs and Datatosign keep the element-and-type pairing. The creators after them build shared
     * content types only, all through newInstance.
     */
    public Signs createSigns() throws javax.xml.bind.JAXBException {
        return (Signs) newInstance(Signs.class);
    }

    public SignsType createSignsType() throws javax.xml.bind.JAXBException {
        return (SignsType) newInstance(SignsType.class);
    }

    public Datatosign createDatatosign() throws javax.xml.bind.JAXBException {
        return (Datatosign) newInstance(Datatosign.class);
    }

    public DatatosignType createDatatosignType() throws javax.xml.bind.JAXBException {
        return (DatatosignType) newInstance(DatatosignType.class);
    }

    public OwnerType createOwnerType() throws javax.xml.bind.JAXBException {
        return (OwnerType) newInstance(OwnerType.class);
    }

    /**
     * Returns the top-level CertificateType, not any of the nested CertificateType interfaces of
     * the request and response types.
     */
    public CertificateType createCertificateType() throws javax.xml.bind.JAXBException {
        return (CertificateType) newInstance(CertificateType.class);
    }

    public CertificateDataType createCertificateDataType() throws javax.xml.bind.JAXBException {
        return (CertificateDataType) newInstance(CertificateDataType.class);
    }

    /**
     * Top-level SfdaType, separate from PrepareCertRequestType.CertificateType.SfdaType, which
     * createPrepareCertRequestTypeCertificateTypeSfdaType builds.
     */
    public SfdaType createSfdaType() throws javax.xml.bind.JAXBException {
        return (SfdaType) newInstance(SfdaType.class);
    }

    public SfdaIdentifierType createSfdaIdentifierType() throws javax.xml.bind.JAXBException {
        return (SfdaIdentifierType) newInstance(SfdaIdentifierType.class);
    }

    public DataPrepareOperationType createDataPrepareOperationType() throws javax.xml.bind.JAXBException {
        return (DataPrepareOperationType) newInstance(DataPrepareOperationType.class);
    }

    public DataExchangeType createDataExchangeType() throws javax.xml.bind.JAXBException {
        return (DataExchangeType) newInstance(DataExchangeType.class);
    }

    public SfdaErrorType createSfdaErrorType() throws javax.xml.bind.JAXBException {
        return (SfdaErrorType) newInstance(SfdaErrorType.class);
    }

    public SfdaSignRequestType createSfdaSignRequestType() throws javax.xml.bind.JAXBException {
        return (SfdaSignRequestType) newInstance(SfdaSignRequestType.class);
    }

    public SfdaSignResponseType createSfdaSignResponseType() throws javax.xml.bind.JAXBException {
        return (SfdaSignResponseType) newInstance(SfdaSignResponseType.class);
    }

    public ParametersType createParametersType() throws javax.xml.bind.JAXBException {
        return (ParametersType) newInstance(ParametersType.class);
    }

    public DataSignatureOperationType createDataSignatureOperationType() throws javax.xml.bind.JAXBException {
        return (DataSignatureOperationType) newInstance(DataSignatureOperationType.class);
    }

    /**
     * StoreType is the type that ImportKeyStoreRequestType.setStore takes.
     */
    public StoreType createStoreType() throws javax.xml.bind.JAXBException {
        return (StoreType) newInstance(StoreType.class);
    }

}
