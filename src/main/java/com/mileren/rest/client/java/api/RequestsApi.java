/*
 * Fetches one Request from "/requests/{id}", escaping the id as a path segment and parsing the
 * JSON answer into a Request model.
 */
package com.mileren.rest.client.java.api;

import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.mileren.rest.client.java.model.Request;

public class RequestsApi {

    private final ApiClient c = Configuration.getDefaultApiClient();

    public ApiResponse<Request> requestsIdGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("requests", id), null, Request.class);
    }
}
