package com.sydenor.rss.admin.operation.monitorrss.model;

import javax.xml.bind.Element;

/**
 * The interface representing 
 * element {@link MonitorRSS}.
 */
public interface MonitorRSS extends Element, MonitorRSSType {
}
