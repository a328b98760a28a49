/*
 * Read-only description of a processing unit: its name, type, status, spaces, topology, resource,
 * instances, quiesce state, scalability and SLA. Each of its two nested enums maps lowercase JSON
 * strings to constants through Gson's SerializedName, and its getValue and toString give back that
 * same lowercase text, so printing a field shows what was received.
 */
package com.mileren.rest.client.java.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class ProcessingUnit {

    public enum ProcessingUnitTypeEnum {
        @SerializedName("stateful") STATEFUL,
        @SerializedName("stateless") STATELESS;

        /**
         * Lowercasing with Locale.ROOT gives the same result under any default locale; for example
         * STATEFUL becomes stateful, which matches its SerializedName.
         */
        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    public enum StatusEnum {
        @SerializedName("intact") INTACT,
        @SerializedName("scheduled") SCHEDULED,
        @SerializedName("compromised") COMPROMISED,
        @SerializedName("broken") BROKEN;

        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    private String name;
    private ProcessingUnitTypeEnum processingUnitType;
    private List<String> spaces;
    private StatusEnum status;
    private ProcessingUnitTopology topology;
    private String resource;
    private List<String> instances;
    private QuiesceDetails quiesceDetails;
    private Boolean scalable;
    private ProcessingUnitSLA sla;

    public String getName() { return name; }
    public ProcessingUnitTypeEnum getProcessingUnitType() { return processingUnitType; }
    public List<String> getSpaces() { return spaces; }
    public StatusEnum getStatus() { return status; }
    public ProcessingUnitTopology getTopology() { return topology; }
    public String getResource() { return resource; }
    public List<String> getInstances() { return instances; }
    public QuiesceDetails getQuiesceDetails() { return quiesceDetails; }
    /**
     * The flag is a boxed Boolean, so null is distinct from false, and testing it directly in an
     * if throws NullPointerException when it is null.
     */
    public Boolean isScalable() { return scalable; }
    public ProcessingUnitSLA getSla() { return sla; }
}
