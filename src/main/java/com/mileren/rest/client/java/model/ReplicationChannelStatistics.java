/*
 * Read-only statistics of one replication channel: its state, operating mode and replication mode
 * as enums, an inconsistency reason, and traffic, key, redo log and throughput figures. The three
 * enums turn lowercase JSON strings into constants through Gson's SerializedName, and each
 * getValue and toString returns the same lowercase text, so printing a field shows what was
 * received. Gson reads a string that matches no constant as null, so an unknown state or mode
 * shows up as a null field.
 */
package com.mileren.rest.client.java.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class ReplicationChannelStatistics {

    public enum ChannelStateEnum {
        @SerializedName("disconnected") DISCONNECTED,
        @SerializedName("connected") CONNECTED,
        @SerializedName("active") ACTIVE;

        /**
         * Locale.ROOT keeps the lowercasing independent of the default locale, so DISCONNECTED
         * always gives disconnected.
         */
        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    public enum OperatingModeEnum {
        @SerializedName("sync") SYNC,
        @SerializedName("async") ASYNC,
        @SerializedName("reliable_async") RELIABLE_ASYNC;

        /**
         * RELIABLE_ASYNC lowercases to reliable_async, which equals its SerializedName, so
         * getValue and the JSON text agree.
         */
        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    public enum ReplicationModeEnum {
        @SerializedName("active_space") ACTIVE_SPACE,
        @SerializedName("backup_space") BACKUP_SPACE,
        @SerializedName("mirror") MIRROR;

        /**
         * ACTIVE_SPACE becomes active_space, again matching the serialized name.
         */
        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    private ChannelStateEnum channelState;
    private OperatingModeEnum operatingMode;
    private ReplicationModeEnum replicationMode;
    private String inconsistencyReason;
    /**
     * The traffic, key and redo log figures are boxed Longs, so a missing one is null and unboxing
     * it throws NullPointerException.
     */
    private Long generatedTrafficBytes;
    private Long generatedTrafficPerPacket;
    private Long generatedTrafficTP;
    private Long lastConfirmedKeyFromTarget;
    private Long lastKeyToReplicate;
    private Long receivedTrafficBytes;
    private Long receivedTrafficTP;
    private Long redologRetainedWeight;
    private Long redologRetainedSize;
    /**
     * Throughput alone is an Integer rather than a Long.
     */
    private Integer throughput;
    private Long totalNumberOfReplicatedPackets;

    public ChannelStateEnum getChannelState() { return channelState; }
    public OperatingModeEnum getOperatingMode() { return operatingMode; }
    public ReplicationModeEnum getReplicationMode() { return replicationMode; }
    public String getInconsistencyReason() { return inconsistencyReason; }
    public Long getGeneratedTrafficBytes() { return generatedTrafficBytes; }
    public Long getGeneratedTrafficPerPacket() { return generatedTrafficPerPacket; }
    public Long getGeneratedTrafficTP() { return generatedTrafficTP; }
    public Long getLastConfirmedKeyFromTarget() { return lastConfirmedKeyFromTarget; }
    public Long getLastKeyToReplicate() { return lastKeyToReplicate; }
    public Long getReceivedTrafficBytes() { return receivedTrafficBytes; }
    public Long getReceivedTrafficTP() { return receivedTrafficTP; }
    public Long getRedologRetainedWeight() { return redologRetainedWeight; }
    public Long getRedologRetainedSize() { return redologRetainedSize; }
    public Integer getThroughput() { return throughput; }
    public Long getTotalNumberOfReplicatedPackets() { return totalNumberOfReplicatedPackets; }
}
