package com.mileren.start.manager;

/**
 * One configured manager server: its host and the port of its REST API.
 */
public class XapManagerConfig {
    private static final String DEFAULT_ADMIN_REST_PORT = "8090";

    private final String host;

    public XapManagerConfig(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public String getAdminRest() {
        return DEFAULT_ADMIN_REST_PORT;
    }

    public String getAdminRestUrl() {
        return getAdminRestUrl(getAdminRest());
    }

    /**
     * https when the system property com.gs.manager.rest.ssl.enabled is true.
     */
    public String getAdminRestUrl(String port) {
        String protocol = Boolean.getBoolean("com.gs.manager.rest.ssl.enabled") ? "https" : "http";
        return protocol + "://" + host + ":" + port;
    }
}
