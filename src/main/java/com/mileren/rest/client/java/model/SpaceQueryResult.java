/*
 * Holds a query result as column names and rows, each row being a StringCollection, plus a flag
 * saying whether more rows exist.
 */
package com.mileren.rest.client.java.model;

import java.util.List;

public class SpaceQueryResult {

    private List<String> columns;
    private List<StringCollection> results;
    private Boolean hasMore;

    public List<String> getColumns() { return columns; }
    public List<StringCollection> getResults() { return results; }
    /**
     * The flag is a boxed Boolean, so it may be null.
     */
    public Boolean isHasMore() { return hasMore; }
}
