/*
 * Read-only runtime JVM counters for garbage collection, committed and used memory, thread counts
 * and uptime, exposed through getters only.
 */
package com.mileren.rest.client.java.model;

public class JvmStatistics {

    private Long gcCount;
    private Long gcTime;
    private Long memoryHeapCommittedInBytes;
    private Long memoryHeapUsedInBytes;
    private Long memoryNonHeapCommittedInBytes;
    private Long memoryNonHeapUsedInBytes;
    /**
     * Thread counts are Integers while the other counters are Longs; all are boxed, so a missing
     * value reads as null and unboxing it throws NullPointerException.
     */
    private Integer peakThreadCount;
    private Integer threadCount;
    private Long uptime;

    public Long getGcCount() { return gcCount; }
    public Long getGcTime() { return gcTime; }
    public Long getMemoryHeapCommittedInBytes() { return memoryHeapCommittedInBytes; }
    public Long getMemoryHeapUsedInBytes() { return memoryHeapUsedInBytes; }
    public Long getMemoryNonHeapCommittedInBytes() { return memoryNonHeapCommittedInBytes; }
    public Long getMemoryNonHeapUsedInBytes() { return memoryNonHeapUsedInBytes; }
    public Integer getPeakThreadCount() { return peakThreadCount; }
    public Integer getThreadCount() { return threadCount; }
    public Long getUptime() { return uptime; }
}
