/*
 * Read-only record of an asynchronous operation: its id, description, status, submitter details,
 * submission and completion times as strings, an error text and a result map.
 */
package com.mileren.rest.client.java.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

/**
 * An asynchronous operation. Its statusUrl is the URL of the object it made or changed; its result
 * holds the progress, e.g. instance id to "SUCCESS".
 */
public class Request {

    /**
     * Gson maps running, successful and failed to these constants by SerializedName, and getValue
     * lowercases the name back, so SUCCESSFUL prints as successful.
     */
    public enum StatusEnum {
        @SerializedName("running") RUNNING,
        @SerializedName("successful") SUCCESSFUL,
        @SerializedName("failed") FAILED;

        public String getValue() { return name().toLowerCase(Locale.ROOT); }
        @Override public String toString() { return getValue(); }
    }

    private String id;
    private String description;
    private StatusEnum status;
    private String statusUrl;
    private String submittedBy;
    private String submittedFrom;
    /**
     * Both times are kept as unparsed strings.
     */
    private String submittedAt;
    private String completedAt;
    private String error;
    private Map<String, String> result;

    public String getId() { return id; }
    public String getDescription() { return description; }
    public StatusEnum getStatus() { return status; }
    public String getStatusUrl() { return statusUrl; }
    public String getSubmittedBy() { return submittedBy; }
    public String getSubmittedFrom() { return submittedFrom; }
    public String getSubmittedAt() { return submittedAt; }
    public String getCompletedAt() { return completedAt; }
    public String getError() { return error; }
    /**
     * The map is returned as held, so changes made through it alter this request.
     */
    public Map<String, String> getResult() { return result; }
}
