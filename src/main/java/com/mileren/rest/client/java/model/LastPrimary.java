/*
 * Pairs a partition id with the instance id held in the field insatnceId.
 */
package com.mileren.rest.client.java.model;

public class LastPrimary {

    private Integer partitionId;
    private String insatnceId;

    public Integer getPartitionId() { return partitionId; }
    public String getInsatnceId() { return insatnceId; }
}
