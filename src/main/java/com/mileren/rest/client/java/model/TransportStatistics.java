/*
 * Read-only transport load figures: active threads as a count and as a percentage, completed tasks
 * as a total and as a per-second rate, and the queue size.
 */
package com.mileren.rest.client.java.model;

public class TransportStatistics {

    private Integer activeThreadsCount;
    /**
     * Percentages and rates are Doubles and counts are boxed Integers or Longs, all of which are
     * null when absent.
     */
    private Double activeThreadsPerc;
    private Long completedTaskCount;
    private Double completedTaskPerSecond;
    private Integer queueSize;

    public Integer getActiveThreadsCount() { return activeThreadsCount; }
    public Double getActiveThreadsPerc() { return activeThreadsPerc; }
    public Long getCompletedTaskCount() { return completedTaskCount; }
    public Double getCompletedTaskPerSecond() { return completedTaskPerSecond; }
    public Integer getQueueSize() { return queueSize; }
}
