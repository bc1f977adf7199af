/*
 * Declares one component's fields: a name, an availability flag and info, each readable and
 * writable.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model;

public interface ComponentType
{
    public String getName();
    public void setName( String name );
    public boolean isAvailable();
    public void setAvailable( boolean available );
    public String getInfo();
    public void setInfo( String info );
}
