/*
 * Holds a topology's schema together with its partition, backup and instance counts, read through
 * getters only.
 */
package com.mileren.rest.client.java.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A partitioned topology has partitions and backupsPerPartition; a stateless one has instances
 * (schema default).
 */
public class ProcessingUnitTopology {

    /**
     * Each constant's SerializedName is the JSON text Gson reads, and getValue lowercases the
     * constant name, so SYNC_REPLICATED yields sync_replicated, the same text.
     */
    public enum SchemaEnum {
        @SerializedName("partitioned") PARTITIONED,
        @SerializedName("sync_replicated") SYNC_REPLICATED,
        @SerializedName("async_replicated") ASYNC_REPLICATED,
        @SerializedName("default") DEFAULT;

        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    private SchemaEnum schema;
    /**
     * The counts are boxed, so a count that does not apply to the schema can stay null.
     */
    private Integer partitions;
    private Integer backupsPerPartition;
    private Integer instances;

    public SchemaEnum getSchema() { return schema; }
    public Integer getPartitions() { return partitions; }
    public Integer getBackupsPerPartition() { return backupsPerPartition; }
    public Integer getInstances() { return instances; }
}
