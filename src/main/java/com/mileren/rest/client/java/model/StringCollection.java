/*
 * Wraps one list of strings; SpaceQueryResult uses it for each result row.
 */
package com.mileren.rest.client.java.model;

import java.util.List;

public class StringCollection {

    private List<String> values;

    public List<String> getValues() { return values; }
}
