/*
 * Read-only replication statistics of a Space instance: redo log keys and size, external storage
 * use, the memory packet count and per-channel statistics.
 */
package com.mileren.rest.client.java.model;

public class SpaceInstanceReplicationStatistics {

    private Long externalStoragePacketsCount;
    private Long externalStorageSpaceUsed;
    private Long firstKeyInRedoLog;
    private Long lastConfirmedKey;
    private Long lastKeyInRedoLog;
    private Long memoryPacketsCount;
    private Long redoLogSize;
    /**
     * A ReplicationChannels map from channel name to ReplicationChannelStatistics; it is null when
     * absent.
     */
    private ReplicationChannels channels;

    public Long getExternalStoragePacketsCount() { return externalStoragePacketsCount; }
    public Long getExternalStorageSpaceUsed() { return externalStorageSpaceUsed; }
    public Long getFirstKeyInRedoLog() { return firstKeyInRedoLog; }
    public Long getLastConfirmedKey() { return lastConfirmedKey; }
    public Long getLastKeyInRedoLog() { return lastKeyInRedoLog; }
    public Long getMemoryPacketsCount() { return memoryPacketsCount; }
    public Long getRedoLogSize() { return redoLogSize; }
    public ReplicationChannels getChannels() { return channels; }
}
