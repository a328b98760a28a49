/*
 * Read-only snapshot of a JVM's fixed details: class paths, launch arguments, environment and
 * system properties, VM identity, a JMX URL, heap and non-heap sizes and start time. No field is
 * assigned in this class, so a default-constructed instance returns null from every getter.
 */
package com.mileren.rest.client.java.model;

import java.util.List;
import java.util.Map;

public class JvmDetails {

    private String bootClassPath;
    private String classPath;
    private List<String> inputArguments;
    /**
     * Both maps are string to string and are returned as held, so a caller that changes a returned
     * map changes this object's data.
     */
    private Map<String, String> environmentVariables;
    private Map<String, String> systemProperties;
    private String vmName;
    private String vmVendor;
    private String vmVersion;
    private String jmxUrl;
    /**
     * The numbers are boxed Longs, so a missing value stays null rather than becoming 0, and
     * unboxing a null one throws NullPointerException.
     */
    private Long memoryHeapInitInBytes;
    private Long memoryHeapMaxInBytes;
    private Long memoryNonHeapInitInBytes;
    private Long memoryNonHeapMaxInBytes;
    private Long startTime;

    public String getBootClassPath() { return bootClassPath; }
    public String getClassPath() { return classPath; }
    public List<String> getInputArguments() { return inputArguments; }
    public Map<String, String> getEnvironmentVariables() { return environmentVariables; }
    public Map<String, String> getSystemProperties() { return systemProperties; }
    public String getVmName() { return vmName; }
    public String getVmVendor() { return vmVendor; }
    public String getVmVersion() { return vmVersion; }
    public String getJmxUrl() { return jmxUrl; }
    public Long getMemoryHeapInitInBytes() { return memoryHeapInitInBytes; }
    public Long getMemoryHeapMaxInBytes() { return memoryHeapMaxInBytes; }
    public Long getMemoryNonHeapInitInBytes() { return memoryNonHeapInitInBytes; }
    public Long getMemoryNonHeapMaxInBytes() { return memoryNonHeapMaxInBytes; }
    public Long getStartTime() { return startTime; }
}
