/*
 * Fetches the environment info from the fixed "/info" path with no body or query parameters. A
 * status outside 200-299 throws ApiException.
 */
package com.mileren.rest.client.java.api;

import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.mileren.rest.client.java.model.EnvironmentInfo;

public class InformationApi {

    private final ApiClient c = Configuration.getDefaultApiClient();

    public ApiResponse<EnvironmentInfo> infoGetWithHttpInfo() throws ApiException {
        return c.call("GET", "/info", null, EnvironmentInfo.class);
    }
}
