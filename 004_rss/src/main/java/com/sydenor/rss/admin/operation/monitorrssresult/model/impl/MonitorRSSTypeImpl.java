/*
 * Plain data class for the result root, with the monitor type nested inside it holding the
 * component list.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.MonitorRSSType;

import java.util.ArrayList;
import java.util.List;

public class MonitorRSSTypeImpl implements MonitorRSSType
{
    private short _version;
    private MonitorType _monitor;

    public static class MonitorTypeImpl implements MonitorType
    {
        private List _component;

        {
            // The list is created in an instance initializer, so getComponent never returns null;
            // since there is no setter, callers add to the returned list directly.
            _component = new ArrayList();
        }

        public List getComponent() { return _component; }
    }

    public short getVersion() { return _version; }
    public void setVersion( short pVersion ) { _version = pVersion; }
    public MonitorType getMonitor() { return _monitor; }
    public void setMonitor( MonitorType pMonitor ) { _monitor = pMonitor; }
}
