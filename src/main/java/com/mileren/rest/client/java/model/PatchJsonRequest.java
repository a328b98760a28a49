/*
 * Write-only holder of the op, path and value of a patch step; it has setters but no getters.
 */
package com.mileren.rest.client.java.model;

/**
 * One JSON Patch operation.
 */
public class PatchJsonRequest {

    private String op;
    private String path;
    private String value;

    public void setOp(String op) { this.op = op; }
    public void setPath(String path) { this.path = path; }
    /**
     * The value is a String only, so a non-text value must be supplied as text.
     */
    public void setValue(String value) { this.value = value; }
}
