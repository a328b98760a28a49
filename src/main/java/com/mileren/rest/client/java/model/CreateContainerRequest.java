/*
 * Collects the settings for a container request: host, memory and zone are set directly, while VM
 * arguments are added one at a time.
 */
package com.mileren.rest.client.java.model;

import java.util.ArrayList;
import java.util.List;

public class CreateContainerRequest {

    private String host;
    private String memory;
    private String zone;
    private List<String> vmArguments;

    public void setHost(String host) { this.host = host; }
    public void setMemory(String memory) { this.memory = memory; }
    public void setZone(String zone) { this.zone = zone; }

    /**
     * Creates the list on first use, so it stays null until an item is added, and returns this so
     * calls can be chained.
     */
    public CreateContainerRequest addVmArgumentsItem(String vmArgumentsItem) {
        if (vmArguments == null) {
            vmArguments = new ArrayList<>();
        }
        vmArguments.add(vmArgumentsItem);
        return this;
    }
}
