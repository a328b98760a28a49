/*
 * Describes one host by name and address, with its containers as a list of strings, through
 * getters only.
 */
package com.mileren.rest.client.java.model;

import java.util.List;

public class Host {

    private String name;
    private String address;
    private List<String> containers;

    public String getName() { return name; }
    public String getAddress() { return address; }
    public List<String> getContainers() { return containers; }
}
