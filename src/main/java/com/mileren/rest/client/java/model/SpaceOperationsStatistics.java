package com.mileren.rest.client.java.model;

/**
 * The operations statistics of a whole Space: those of an instance, summed, plus its size.
 */
public class SpaceOperationsStatistics extends SpaceInstanceOperationsStatistics {

    private Integer size;

    public Integer getSize() { return size; }
}
