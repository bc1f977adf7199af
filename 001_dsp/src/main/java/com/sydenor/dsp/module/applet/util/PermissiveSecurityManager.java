/*
 * Security manager whose two checkPermission overrides have empty bodies, so no check made through
 * them throws.
 */
package com.sydenor.dsp.module.applet.util;

/**
 * Clase que permite hacer todo
 * 
 */
public class PermissiveSecurityManager extends SecurityManager
{
    public PermissiveSecurityManager(){}

    @Override
    public void checkPermission(java.security.Permission perm)
    {
    }

    @Override
    public void checkPermission(java.security.Permission perm, java.lang.Object context)
    {
    }
}
