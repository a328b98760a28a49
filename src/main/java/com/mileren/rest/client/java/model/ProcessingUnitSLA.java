/*
 * Read-only placement rules for a processing unit: allowed zones, an isolation flag and caps on
 * instances per VM and per machine.
 */
package com.mileren.rest.client.java.model;

import java.util.List;

public class ProcessingUnitSLA {

    private List<String> zones;
    private Boolean requiresIsolation;
    private Integer maxInstancesPerVM;
    private Integer maxInstancesPerMachine;

    public List<String> getZones() { return zones; }
    /**
     * A boxed Boolean, so null is distinct from false.
     */
    public Boolean isRequiresIsolation() { return requiresIsolation; }
    public Integer getMaxInstancesPerVM() { return maxInstancesPerVM; }
    public Integer getMaxInstancesPerMachine() { return maxInstancesPerMachine; }
}
