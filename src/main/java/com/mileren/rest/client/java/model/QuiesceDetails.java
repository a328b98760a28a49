/*
 * Tells whether something is quiesced, as a boxed Boolean that may be null, along with a
 * description.
 */
package com.mileren.rest.client.java.model;

public class QuiesceDetails {

    private Boolean quiesced;
    private String description;

    public Boolean isQuiesced() { return quiesced; }
    public String getDescription() { return description; }
}
