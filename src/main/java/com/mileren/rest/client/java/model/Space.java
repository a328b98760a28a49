/*
 * Describes a Space by name, the processing unit that owns it, its topology and the ids of its
 * instances.
 */
package com.mileren.rest.client.java.model;

import java.util.List;

public class Space {

    private String name;
    private String processingUnitName;
    private ProcessingUnitTopology topology;
    /**
     * Instances are held as id strings, not as SpaceInstance objects.
     */
    private List<String> instancesIds;

    public String getName() { return name; }
    public String getProcessingUnitName() { return processingUnitName; }
    public ProcessingUnitTopology getTopology() { return topology; }
    public List<String> getInstancesIds() { return instancesIds; }
}
