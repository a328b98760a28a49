/*
 * Holds entry and notify template counts as boxed Longs; SpaceTypesStatistics maps type names to
 * these.
 */
package com.mileren.rest.client.java.model;

public class SpaceTypeStatistics {

    private Long entries;
    private Long notifyTemplates;

    public Long getEntries() { return entries; }
    public Long getNotifyTemplates() { return notifyTemplates; }
}
