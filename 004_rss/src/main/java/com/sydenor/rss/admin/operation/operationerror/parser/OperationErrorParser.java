/*
 * Builds an error document from a code, message and detail, and converts it to XML bytes or back
 * again using JAXB over the operationerror model package. The constructor fills the single
 * OperationError held by the instance and stamps it with this class's version. classToXML marshals
 * that object, while the static XMLToClass reads bytes without needing an instance. A
 * JAXBException from either direction is rethrown as XMLException, carrying the JAXB error code.
 */
package com.sydenor.rss.admin.operation.operationerror.parser;

import com.sydenor.rss.admin.operation.operationerror.model.ErrorType;
import com.sydenor.rss.admin.operation.operationerror.model.OperationError;
import com.sydenor.rss.admin.operation.operationerror.model.impl.ErrorTypeImpl;
import com.sydenor.rss.admin.operation.operationerror.model.impl.OperationErrorImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class OperationErrorParser {
    private OperationError operationError = null;
    /**
     * Version number written into each error this class builds.
     */
    public static final short version=1;

    public OperationErrorParser(String code, String message, String detail) {
        operationError = new OperationErrorImpl();
        ErrorType errorType = new ErrorTypeImpl();
        errorType.setCode(code);
        errorType.setMessage(message);
        errorType.setDetail(detail);
        operationError.setError(errorType);
        operationError.setVersion(OperationErrorParser.version);
    }

    public byte[] classToXML() throws XMLException {
        JAXBContext contextResult;
        try {
            // A fresh JAXB context is built from the model package name on every call, and nothing
            // is cached between calls.
            contextResult = JAXBContext.newInstance("com.sydenor.rss.admin.operation.operationerror.model");
            Marshaller marshaller = contextResult.createMarshaller();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            marshaller.marshal(operationError, baos);
            return baos.toByteArray();
        } catch (JAXBException e) {
            throw new XMLException(e.getErrorCode(), e);
        }
    }


    public static  OperationError XMLToClass(byte[] xml) throws XMLException {
        JAXBContext context;
        try {
            context = JAXBContext.newInstance("com.sydenor.rss.admin.operation.operationerror.model");
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // The cast assumes the root element maps to OperationError. Any other root ends in a
            // ClassCastException, which is not wrapped in XMLException.
            return (OperationError) unmarshaller.unmarshal(new ByteArrayInputStream(xml));
        } catch (JAXBException e) {
            throw new XMLException(e.getErrorCode(), e);
        }
    }
}
