package com.mileren.rest.client.java.invoker;

/**
 * Holds the one client that every api class uses, so the settings made before a command runs
 * apply to all its calls.
 */
public class Configuration {

    private static final ApiClient defaultApiClient = new ApiClient();

    public static ApiClient getDefaultApiClient() {
        return defaultApiClient;
    }
}
