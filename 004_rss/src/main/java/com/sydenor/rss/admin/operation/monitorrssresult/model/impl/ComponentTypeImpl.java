/*
 * Plain field holder for one component; the fields stay null, false and null until a parser or
 * caller sets them.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.ComponentType;

public class ComponentTypeImpl implements ComponentType
{
    private String _name;
    private boolean _available;
    private String _info;
    public String getName() { return _name; }
    public void setName( String pName ) { _name = pName; }
    public boolean isAvailable() { return _available; }
    public void setAvailable( boolean pAvailable ) { _available = pAvailable; }
    public String getInfo() { return _info; }
    public void setInfo( String pInfo ) { _info = pInfo; }
}
