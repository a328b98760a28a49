package com.mileren.rest.client.java.model;

import java.util.HashMap;

/**
 * Statistics by data type name.
 */
public class SpaceInstanceTypesStatistics extends HashMap<String, SpaceTypeStatistics> {
}
