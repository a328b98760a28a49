/*
 * Describes one Space instance: its id, mode, host and container ids, and its suspend information.
 */
package com.mileren.rest.client.java.model;

public class SpaceInstance {

    private String id;
    /**
     * The mode is a plain string, unlike the suspend type, which is an enum.
     */
    private String mode;
    private String hostId;
    private String containerId;
    private SuspendInfo suspendInfo;

    public String getId() { return id; }
    public String getMode() { return mode; }
    public String getHostId() { return hostId; }
    public String getContainerId() { return containerId; }
    public SuspendInfo getSuspendInfo() { return suspendInfo; }
}
