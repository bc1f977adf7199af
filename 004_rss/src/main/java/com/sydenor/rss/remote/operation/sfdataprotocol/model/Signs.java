package com.sydenor.rss.remote.operation.sfdataprotocol.model;

/**
 * Subelement interface.
 */
public interface Signs
extends javax.xml.bind.Element, com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType
{
}
