/*
 * Read-only description of an operating system: identity and vendor strings, processor count, a
 * time delta and total memory and swap sizes. Nothing here assigns the fields, so each getter
 * returns null on a default-constructed instance.
 */
package com.mileren.rest.client.java.model;

public class OperatingSystemDetails {

    private String name;
    private String id;
    private String arch;
    private String vendor;
    private String vendorCodeName;
    private String vendorName;
    private String vendorVersion;
    private String version;
    /**
     * Boxed numbers keep an absent value distinct from zero; unboxing a null one, for example in
     * arithmetic, throws NullPointerException.
     */
    private Integer availableProcessors;
    private Long timeDelta;
    private Long totalPhysicalMemorySizeInBytes;
    private Long totalSwapSpaceSizeInBytes;

    public String getName() { return name; }
    public String getId() { return id; }
    public String getArch() { return arch; }
    public String getVendor() { return vendor; }
    public String getVendorCodeName() { return vendorCodeName; }
    public String getVendorName() { return vendorName; }
    public String getVendorVersion() { return vendorVersion; }
    public String getVersion() { return version; }
    public Integer getAvailableProcessors() { return availableProcessors; }
    public Long getTimeDelta() { return timeDelta; }
    public Long getTotalPhysicalMemorySizeInBytes() { return totalPhysicalMemorySizeInBytes; }
    public Long getTotalSwapSpaceSizeInBytes() { return totalSwapSpaceSizeInBytes; }
}
