/*
 * Pairs a Space instance id with a host string.
 */
package com.mileren.rest.client.java.model;

public class SpaceInstanceHost {

    private String instanceId;
    private String host;

    public String getInstanceId() { return instanceId; }
    public String getHost() { return host; }
}
