/*
 * Wraps the manager's container endpoints with one method per path and HTTP method, each handing
 * the call to the ApiClient taken when the object is created. The id is escaped as a single path
 * segment. Any status outside 200-299 comes back as an ApiException carrying the code, message and
 * body.
 */
package com.mileren.rest.client.java.api;

import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.mileren.rest.client.java.model.CreateContainerRequest;
import com.mileren.rest.client.java.model.JvmDetails;
import com.mileren.rest.client.java.model.JvmStatistics;
import com.mileren.rest.client.java.model.ProcessingUnitInstanceContainer;
import com.mileren.rest.client.java.model.TransportDetails;
import com.mileren.rest.client.java.model.TransportStatistics;

import java.util.List;

public class ContainersApi {

    private final ApiClient c = Configuration.getDefaultApiClient();

    public ApiResponse<List<ProcessingUnitInstanceContainer>> containersGetWithHttpInfo() throws ApiException {
        return c.call("GET", "/containers", null, ApiClient.listOf(ProcessingUnitInstanceContainer.class));
    }

    /**
     * The request goes as a JSON body. The String answer is the raw response text, unless it
     * begins with a quote, in which case it is parsed as a JSON string.
     */
    public ApiResponse<String> containersPostWithHttpInfo(CreateContainerRequest body) throws ApiException {
        return c.call("POST", "/containers", body, String.class);
    }

    public ApiResponse<ProcessingUnitInstanceContainer> containersIdGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("containers", id), null, ProcessingUnitInstanceContainer.class);
    }

    public ApiResponse<String> containersIdDeleteWithHttpInfo(String id) throws ApiException {
        return c.call("DELETE", c.path("containers", id), null, String.class);
    }

    /**
     * With no body, the POST still sends an empty request body, because ApiClient builds one for
     * any method other than GET and DELETE.
     */
    public ApiResponse<String> containersIdRestartPostWithHttpInfo(String id) throws ApiException {
        return c.call("POST", c.path("containers", id, "restart"), null, String.class);
    }

    /**
     * For example, id "c 1" gives the path "/containers/c%201/details/jvm" before the base path is
     * put in front.
     */
    public ApiResponse<JvmDetails> containersIdDetailsJvmGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("containers", id, "details", "jvm"), null, JvmDetails.class);
    }

    public ApiResponse<TransportDetails> containersIdDetailsTransportGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("containers", id, "details", "transport"), null, TransportDetails.class);
    }

    public ApiResponse<JvmStatistics> containersIdStatisticsJvmGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("containers", id, "statistics", "jvm"), null, JvmStatistics.class);
    }

    public ApiResponse<TransportStatistics> containersIdStatisticsTransportGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("containers", id, "statistics", "transport"), null, TransportStatistics.class);
    }
}
