/*
 * Identifies one processing unit instance and where it is placed: the unit's name, partition and
 * backup ids, and host and container ids.
 */
package com.mileren.rest.client.java.model;

public class ProcessingUnitInstance {

    private String id;
    private String processingUnitName;
    /**
     * The partition and backup ids are boxed Integers and read as null when absent.
     */
    private Integer partitionId;
    private String hostId;
    private String containerId;
    private Integer backupId;

    public String getId() { return id; }
    public String getProcessingUnitName() { return processingUnitName; }
    public Integer getPartitionId() { return partitionId; }
    public String getHostId() { return hostId; }
    public String getContainerId() { return containerId; }
    public Integer getBackupId() { return backupId; }
}
