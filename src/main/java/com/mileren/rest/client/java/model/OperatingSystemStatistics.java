/*
 * Read-only sample of operating-system load: CPU use plus free, used and swap memory figures.
 */
package com.mileren.rest.client.java.model;

public class OperatingSystemStatistics {

    /**
     * CPU use arrives as formatted text, so it must be parsed before it can be compared as a
     * number.
     */
    private String cpuPercFormatted;
    private Long actualFreePhysicalMemorySizeInBytes;
    private Long actualMemoryUsed;
    private Long freePhysicalMemorySizeInBytes;
    private Long freeSwapSpaceSizeInBytes;
    /**
     * This is a Double, unlike the Long sizes, so it can hold a fractional value.
     */
    private Double physicalMemoryUsedPerc;

    public String getCpuPercFormatted() { return cpuPercFormatted; }
    public Long getActualFreePhysicalMemorySizeInBytes() { return actualFreePhysicalMemorySizeInBytes; }
    public Long getActualMemoryUsed() { return actualMemoryUsed; }
    public Long getFreePhysicalMemorySizeInBytes() { return freePhysicalMemorySizeInBytes; }
    public Long getFreeSwapSpaceSizeInBytes() { return freeSwapSpaceSizeInBytes; }
    public Double getPhysicalMemoryUsedPerc() { return physicalMemoryUsedPerc; }
}
