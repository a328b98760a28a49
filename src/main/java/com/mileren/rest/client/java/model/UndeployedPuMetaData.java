/*
 * Holds the metadata of an undeployed processing unit as read from JSON with Gson, whose
 * @SerializedName tags map the lower-case schema names to constants. With no setters, the fields
 * are filled only by that reflection, and each getter returns the field as held.
 */
package com.mileren.rest.client.java.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class UndeployedPuMetaData {

    public enum SchemaEnum {
        @SerializedName("partitioned") PARTITIONED,
        @SerializedName("sync_replicated") SYNC_REPLICATED,
        @SerializedName("async_replicated") ASYNC_REPLICATED,
        @SerializedName("default") DEFAULT;

        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    private String name;
    private String unDeployedAt;
    /**
     * A Boolean rather than a boolean, so it stays null when the JSON omits it.
     */
    private Boolean isPersistent;
    private Boolean gracefulShutdown;
    private SchemaEnum schema;
    private Integer numOfInstances;
    private Integer backupsPerPartition;
    private List<LastPrimary> lastPrimaries;
    private List<SpaceInstanceHost> spaceInstancesHosts;

    public String getName() { return name; }
    public String getUnDeployedAt() { return unDeployedAt; }
    public Boolean isIsPersistent() { return isPersistent; }
    public Boolean isGracefulShutdown() { return gracefulShutdown; }
    public SchemaEnum getSchema() { return schema; }
    public Integer getNumOfInstances() { return numOfInstances; }
    public Integer getBackupsPerPartition() { return backupsPerPartition; }
    public List<LastPrimary> getLastPrimaries() { return lastPrimaries; }
    public List<SpaceInstanceHost> getSpaceInstancesHosts() { return spaceInstancesHosts; }
}
