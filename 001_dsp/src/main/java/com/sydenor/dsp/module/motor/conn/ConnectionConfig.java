package com.sydenor.dsp.module.motor.conn;

/** Recoge la configuración para la conexión avanzadas como parámetros
 * de operaciones adicionales a realizar por cada uno de los módulos.
 */
public class ConnectionConfig
{
    /**
     * host is matched exactly against the requesting host in ProxyAuthenticator. port is unboxed
     * when opening a connection through the proxy, so it must be set.
     */
    private String host;
    private Integer port;
    private String user;
    private String password;
    
    /**
     * @return the host
     */
    public String getHost()
    {
        return this.host;
    }
    /**
     * @param host the host to set
     */
    public void setHost(String host)
    {
        this.host = host;
    }
    /**
     * @return the password
     */
    public String getPassword()
    {
        return this.password;
    }
    /**
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        this.password = password;
    }
    /**
     * @return the port
     */
    public Integer getPort()
    {
        return this.port;
    }
    /**
     * @param port the port to set
     */
    public void setPort(Integer port)
    {
        this.port = port;
    }
    public void setPortFromString (String sport)
    {
    	// Parses a decimal string. A null or non-numeric value throws NumberFormatException. There
    	// is no range check, so "70000" is accepted.
    	this.port = new Integer(sport);
    }
    /**
     * @return the user
     */
    public String getUser()
    {
        return this.user;
    }
    /**
     * @param user the user to set
     */
    public void setUser(String user)
    {
        this.user = user;
    }
}
