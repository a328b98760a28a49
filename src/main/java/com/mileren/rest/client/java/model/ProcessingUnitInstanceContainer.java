/*
 * Describes a container by id and process id, with its zones and the instances it holds as string
 * lists.
 */
package com.mileren.rest.client.java.model;

import java.util.List;

public class ProcessingUnitInstanceContainer {

    private String id;
    /**
     * The pid is a boxed Integer and is null when absent.
     */
    private Integer pid;
    private List<String> zones;
    private List<String> instances;

    public String getId() { return id; }
    public Integer getPid() { return pid; }
    public List<String> getZones() { return zones; }
    public List<String> getInstances() { return instances; }
}
