/*
 * Wraps the manager's host endpoints: the host list, one host, its containers, and its operating
 * system details and statistics. Each method builds the path from escaped segments and lets
 * ApiClient parse the JSON answer into the model type it names.
 */
package com.mileren.rest.client.java.api;

import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.mileren.rest.client.java.model.Host;
import com.mileren.rest.client.java.model.OperatingSystemDetails;
import com.mileren.rest.client.java.model.OperatingSystemStatistics;
import com.mileren.rest.client.java.model.ProcessingUnitInstanceContainer;

import java.util.List;

public class HostsApi {

    private final ApiClient c = Configuration.getDefaultApiClient();

    /**
     * ApiClient.listOf builds the List<Host> type that gson needs, since a plain class literal
     * cannot name the item type.
     */
    public ApiResponse<List<Host>> hostsGetWithHttpInfo() throws ApiException {
        return c.call("GET", "/hosts", null, ApiClient.listOf(Host.class));
    }

    public ApiResponse<Host> hostsIdGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("hosts", id), null, Host.class);
    }

    /**
     * The answer is parsed as a list of containers; e.g. host id "h1" requests
     * "/hosts/h1/containers".
     */
    public ApiResponse<List<ProcessingUnitInstanceContainer>> hostsIdContainersGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("hosts", id, "containers"), null, ApiClient.listOf(ProcessingUnitInstanceContainer.class));
    }

    public ApiResponse<OperatingSystemDetails> hostsIdDetailsOsGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("hosts", id, "details", "os"), null, OperatingSystemDetails.class);
    }

    public ApiResponse<OperatingSystemStatistics> hostsIdStatisticsOsGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("hosts", id, "statistics", "os"), null, OperatingSystemStatistics.class);
    }
}
