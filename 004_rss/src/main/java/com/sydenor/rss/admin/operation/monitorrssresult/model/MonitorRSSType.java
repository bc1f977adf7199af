/*
 * Declares the result root's data: a short version and one monitor, which holds a raw, untyped
 * list of components.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model;

import java.util.List;

public interface MonitorRSSType
{
    public short getVersion();
    public void setVersion( short version );
    public MonitorType getMonitor();
    public void setMonitor( MonitorType monitor );

    public interface MonitorType
    {
        public List getComponent();
    }
}
