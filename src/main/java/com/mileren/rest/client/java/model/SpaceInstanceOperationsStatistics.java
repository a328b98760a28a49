/*
 * Read-only operation counters of a Space instance: object and notify template counts, active
 * connections and transactions, and, for each kind of operation, a running count paired with a
 * per-second rate. SpaceOperationsStatistics extends this class, so a field or getter added here
 * also appears there.
 */
package com.mileren.rest.client.java.model;

public class SpaceInstanceOperationsStatistics {

    /**
     * All values are boxed and are null when absent; unboxing a null one throws
     * NullPointerException.
     */
    private Long objectCount;
    private Long notifyTemplateCount;
    private Long activeConnectionCount;
    private Long activeTransactionCount;
    /**
     * Each count is a Long and each rate a Double; the rate is held as its own value and is not
     * derived from the count here.
     */
    private Long changeCount;
    private Double changePerSecond;
    private Long executeCount;
    /**
     * The rate field and getter for executes are spelled executesPerSecond, plural unlike the
     * other rates, so code that builds names from a pattern must allow for this.
     */
    private Double executesPerSecond;
    private Long notifyAckCount;
    private Double notifyAckPerSecond;
    private Long notifyRegistrationCount;
    private Double notifyRegistrationPerSecond;
    private Long notifyTriggerCount;
    private Double notifyTriggerPerSecond;
    private Long readCount;
    private Double readPerSecond;
    private Long takeCount;
    private Double takePerSecond;
    private Long updateCount;
    private Double updatePerSecond;
    private Long writeCount;
    private Double writePerSecond;

    public Long getObjectCount() { return objectCount; }
    public Long getNotifyTemplateCount() { return notifyTemplateCount; }
    public Long getActiveConnectionCount() { return activeConnectionCount; }
    public Long getActiveTransactionCount() { return activeTransactionCount; }
    public Long getChangeCount() { return changeCount; }
    public Double getChangePerSecond() { return changePerSecond; }
    public Long getExecuteCount() { return executeCount; }
    public Double getExecutesPerSecond() { return executesPerSecond; }
    public Long getNotifyAckCount() { return notifyAckCount; }
    public Double getNotifyAckPerSecond() { return notifyAckPerSecond; }
    public Long getNotifyRegistrationCount() { return notifyRegistrationCount; }
    public Double getNotifyRegistrationPerSecond() { return notifyRegistrationPerSecond; }
    public Long getNotifyTriggerCount() { return notifyTriggerCount; }
    public Double getNotifyTriggerPerSecond() { return notifyTriggerPerSecond; }
    public Long getReadCount() { return readCount; }
    public Double getReadPerSecond() { return readPerSecond; }
    public Long getTakeCount() { return takeCount; }
    public Double getTakePerSecond() { return takePerSecond; }
    public Long getUpdateCount() { return updateCount; }
    public Double getUpdatePerSecond() { return updatePerSecond; }
    public Long getWriteCount() { return writeCount; }
    public Double getWritePerSecond() { return writePerSecond; }
}
