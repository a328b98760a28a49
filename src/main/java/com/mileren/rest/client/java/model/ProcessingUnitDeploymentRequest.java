package com.mileren.rest.client.java.model;

import java.util.Map;

/**
 * The body of a deployment: the uploaded resource's URL, the topology and the context properties.
 * What is left null is not sent.
 */
public class ProcessingUnitDeploymentRequest {

    private String name;
    private String resource;
    private String schema;
    private Integer partitions;
    private Integer backupsPerPartition;
    private Integer instances;
    private Map<String, String> contextProperties;

    public void setName(String name) { this.name = name; }
    public void setResource(String resource) { this.resource = resource; }
    public void setSchema(String schema) { this.schema = schema; }
    public void setPartitions(Integer partitions) { this.partitions = partitions; }
    public void setBackupsPerPartition(Integer backupsPerPartition) { this.backupsPerPartition = backupsPerPartition; }
    public void setInstances(Integer instances) { this.instances = instances; }
    public void setContextProperties(Map<String, String> contextProperties) { this.contextProperties = contextProperties; }
}
