package com.mileren.rest.client.java.model;

import java.util.HashMap;

/**
 * Statistics by replication channel name.
 */
public class ReplicationChannels extends HashMap<String, ReplicationChannelStatistics> {
}
