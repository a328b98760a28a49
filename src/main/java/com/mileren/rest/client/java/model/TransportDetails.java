/*
 * Read-only transport settings: bind host, host address and name, an SSL flag, thread pool bounds
 * and port.
 */
package com.mileren.rest.client.java.model;

public class TransportDetails {

    private String bindHost;
    private String hostAddress;
    private String hostName;
    private Boolean isSslEnabled;
    private Integer maxThreads;
    private Integer minThreads;
    private Integer port;

    public String getBindHost() { return bindHost; }
    public String getHostAddress() { return hostAddress; }
    public String getHostName() { return hostName; }
    /**
     * Because the field is named isSslEnabled, the getter is isIsSslEnabled; it returns a boxed
     * Boolean that may be null.
     */
    public Boolean isIsSslEnabled() { return isSslEnabled; }
    public Integer getMaxThreads() { return maxThreads; }
    public Integer getMinThreads() { return minThreads; }
    public Integer getPort() { return port; }
}
