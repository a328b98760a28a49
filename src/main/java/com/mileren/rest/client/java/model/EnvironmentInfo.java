/*
 * Read-only description of an environment; nothing in this class assigns its fields, so a
 * default-constructed instance returns null from every getter.
 */
package com.mileren.rest.client.java.model;

import java.util.List;

public class EnvironmentInfo {

    private String lookupGroups;
    private List<String> managers;
    private String revision;
    /**
     * The start time is kept as a string and is not parsed into a date.
     */
    private String startedOn;
    private String version;

    public String getLookupGroups() { return lookupGroups; }
    public List<String> getManagers() { return managers; }
    public String getRevision() { return revision; }
    public String getStartedOn() { return startedOn; }
    public String getVersion() { return version; }
}
