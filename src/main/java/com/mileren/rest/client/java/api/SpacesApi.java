/*
 * Wraps the manager's space endpoints: listing and creating spaces, reading spaces and their
 * instances, querying their data, demoting an instance, and reading operation, type and
 * replication statistics. Each method builds its path from escaped segments and parses the answer
 * into the model type it declares. Optional arguments are query parameters that ApiClient leaves
 * out when null.
 */
package com.mileren.rest.client.java.api;

import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.mileren.rest.client.java.model.Space;
import com.mileren.rest.client.java.model.SpaceInstance;
import com.mileren.rest.client.java.model.SpaceInstanceOperationsStatistics;
import com.mileren.rest.client.java.model.SpaceInstanceReplicationStatistics;
import com.mileren.rest.client.java.model.SpaceInstanceTypesStatistics;
import com.mileren.rest.client.java.model.SpaceOperationsStatistics;
import com.mileren.rest.client.java.model.SpaceQueryResult;
import com.mileren.rest.client.java.model.SpaceTypesStatistics;

import java.util.List;

public class SpacesApi {

    private final ApiClient c = Configuration.getDefaultApiClient();

    public ApiResponse<List<Space>> spacesGetWithHttpInfo() throws ApiException {
        return c.call("GET", "/spaces", null, ApiClient.listOf(Space.class));
    }

    /**
     * The context properties are one value, e.g. "k1=v1;k2=v2".
     */
    public ApiResponse<String> spacesPostWithHttpInfo(String name, Integer partitions, Boolean ha, Boolean requiresIsolation, String contextProperties) throws ApiException {
        // All options go in the query string with no body, so ApiClient sends an empty body for
        // the POST. "k1=v1;k2=v2" is escaped to "contextProperties=k1%3Dv1%3Bk2%3Dv2", which keeps
        // it one parameter.
        return c.call("POST", "/spaces", null, String.class, "name", name, "partitions", partitions, "ha", ha,
                "requiresIsolation", requiresIsolation, "contextProperties", contextProperties);
    }

    public ApiResponse<Space> spacesIdGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("spaces", id), null, Space.class);
    }

    /**
     * These are statistics for the whole space; the instance-level versions below add the
     * "instances" and instance id segments.
     */
    public ApiResponse<SpaceOperationsStatistics> spacesIdStatisticsOperationsGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("spaces", id, "statistics", "operations"), null, SpaceOperationsStatistics.class);
    }

    public ApiResponse<SpaceTypesStatistics> spacesIdStatisticsTypesGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("spaces", id, "statistics", "types"), null, SpaceTypesStatistics.class);
    }

    /**
     * The columns list becomes one comma-joined, escaped value, and a null filter, columns or
     * maxResults is omitted; e.g. typeName "T" alone gives ".../query?typeName=T".
     */
    public ApiResponse<SpaceQueryResult> spacesIdQueryGetWithHttpInfo(String id, String typeName, String filter, List<String> columns, Integer maxResults) throws ApiException {
        return c.call("GET", c.path("spaces", id, "query"), null, SpaceQueryResult.class,
                "typeName", typeName, "filter", filter, "columns", columns, "maxResults", maxResults);
    }

    public ApiResponse<List<SpaceInstance>> spacesIdInstancesGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("spaces", id, "instances"), null, ApiClient.listOf(SpaceInstance.class));
    }

    /**
     * Instance ids keep their "~" in the path, e.g. ("s", "s~1_1") gives
     * "/spaces/s/instances/s~1_1".
     */
    public ApiResponse<SpaceInstance> spacesIdInstancesInstanceIdGetWithHttpInfo(String id, String instanceId) throws ApiException {
        return c.call("GET", c.path("spaces", id, "instances", instanceId), null, SpaceInstance.class);
    }

    /**
     * maxSuspendTime is passed as the given text and left out when null. The answer is the raw
     * response text.
     */
    public ApiResponse<String> spacesIdInstancesInstanceIdDemotePostWithHttpInfo(String id, String instanceId, String maxSuspendTime) throws ApiException {
        return c.call("POST", c.path("spaces", id, "instances", instanceId, "demote"), null, String.class,
                "maxSuspendTime", maxSuspendTime);
    }

    /**
     * Queries one instance instead of the whole space, with the same query parameters and the same
     * omission of null values.
     */
    public ApiResponse<SpaceQueryResult> spacesIdInstancesInstanceIdQueryGetWithHttpInfo(String id, String instanceId, String typeName, String filter, List<String> columns, Integer maxResults) throws ApiException {
        return c.call("GET", c.path("spaces", id, "instances", instanceId, "query"), null, SpaceQueryResult.class,
                "typeName", typeName, "filter", filter, "columns", columns, "maxResults", maxResults);
    }

    public ApiResponse<SpaceInstanceOperationsStatistics> spacesIdInstancesInstanceIdStatisticsOperationsGetWithHttpInfo(String id, String instanceId) throws ApiException {
        return c.call("GET", c.path("spaces", id, "instances", instanceId, "statistics", "operations"), null, SpaceInstanceOperationsStatistics.class);
    }

    /**
     * The answer is parsed into the replication statistics model. This class has replication
     * statistics only per instance, with no space-level method.
     */
    public ApiResponse<SpaceInstanceReplicationStatistics> spacesIdInstancesInstanceIdStatisticsReplicationGetWithHttpInfo(String id, String instanceId) throws ApiException {
        return c.call("GET", c.path("spaces", id, "instances", instanceId, "statistics", "replication"), null, SpaceInstanceReplicationStatistics.class);
    }

    public ApiResponse<SpaceInstanceTypesStatistics> spacesIdInstancesInstanceIdStatisticsTypesGetWithHttpInfo(String id, String instanceId) throws ApiException {
        return c.call("GET", c.path("spaces", id, "instances", instanceId, "statistics", "types"), null, SpaceInstanceTypesStatistics.class);
    }
}
