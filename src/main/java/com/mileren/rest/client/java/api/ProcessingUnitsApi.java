/*
 * Wraps the manager's Processing Unit endpoints: listing, deploying, removing, scaling, relocating
 * and quiescing units and instances, uploading resources, and handling undeployed units. Options
 * travel as query parameters given to ApiClient as name/value pairs. A null option is left out of
 * the URL, so the manager chooses its value. Calls that start work answer with plain text, which
 * is returned as is.
 */
package com.mileren.rest.client.java.api;

import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.mileren.rest.client.java.model.ProcessingUnit;
import com.mileren.rest.client.java.model.ProcessingUnitDeploymentRequest;
import com.mileren.rest.client.java.model.ProcessingUnitInstance;
import com.mileren.rest.client.java.model.UndeployedPuMetaData;

import java.io.File;
import java.util.List;

public class ProcessingUnitsApi {

    private final ApiClient c = Configuration.getDefaultApiClient();

    public ApiResponse<List<ProcessingUnit>> pusGetWithHttpInfo() throws ApiException {
        return c.call("GET", "/pus", null, ApiClient.listOf(ProcessingUnit.class));
    }

    /**
     * The deployment request goes as a JSON body. gson omits null fields by default, so unset
     * options are absent from the JSON.
     */
    public ApiResponse<String> pusPostWithHttpInfo(ProcessingUnitDeploymentRequest body) throws ApiException {
        return c.call("POST", "/pus", body, String.class);
    }

    public ApiResponse<ProcessingUnit> pusIdGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("pus", id), null, ProcessingUnit.class);
    }

    /**
     * For example, keepFile true with the other two null gives "?keepFile=true"; with all three
     * null the URL has no query.
     */
    public ApiResponse<String> pusIdDeleteWithHttpInfo(String id, Boolean keepFile, String drainMode, String drainTimeout) throws ApiException {
        return c.call("DELETE", c.path("pus", id), null, String.class,
                "keepFile", keepFile, "drainMode", drainMode, "drainTimeout", drainTimeout);
    }

    public ApiResponse<List<ProcessingUnitInstance>> pusIdInstancesGetWithHttpInfo(String id) throws ApiException {
        return c.call("GET", c.path("pus", id, "instances"), null, ApiClient.listOf(ProcessingUnitInstance.class));
    }

    public ApiResponse<String> pusIdInstancesPostWithHttpInfo(String id) throws ApiException {
        return c.call("POST", c.path("pus", id, "instances"), null, String.class);
    }

    public ApiResponse<ProcessingUnitInstance> pusIdInstancesInstanceIdGetWithHttpInfo(String id, String instanceId) throws ApiException {
        return c.call("GET", c.path("pus", id, "instances", instanceId), null, ProcessingUnitInstance.class);
    }

    public ApiResponse<String> pusIdInstancesInstanceIdDeleteWithHttpInfo(String id, String instanceId) throws ApiException {
        return c.call("DELETE", c.path("pus", id, "instances", instanceId), null, String.class);
    }

    /**
     * For example, id "p", instance "p~1" and target "c1" give
     * "/pus/p/instances/p~1/relocate?targetContainerId=c1", since "~" is not escaped.
     */
    public ApiResponse<String> pusIdInstancesInstanceIdRelocatePostWithHttpInfo(String id, String instanceId, String targetContainerId) throws ApiException {
        return c.call("POST", c.path("pus", id, "instances", instanceId, "relocate"), null, String.class,
                "targetContainerId", targetContainerId);
    }

    /**
     * The description is percent-encoded, so "a b" is sent as "description=a%20b".
     */
    public ApiResponse<String> pusIdQuiescePostWithHttpInfo(String id, String description) throws ApiException {
        return c.call("POST", c.path("pus", id, "quiesce"), null, String.class, "description", description);
    }

    public ApiResponse<String> pusIdUnquiescePostWithHttpInfo(String id) throws ApiException {
        return c.call("POST", c.path("pus", id, "unquiesce"), null, String.class);
    }

    public ApiResponse<String> pusIdScaleHPostWithHttpInfo(String id, Integer target, String memory, String cpu) throws ApiException {
        return c.call("POST", c.path("pus", id, "scale-h"), null, String.class,
                "target", target, "memory", memory, "cpu", cpu);
    }

    /**
     * The partitions list is joined with commas into one value and then escaped, so ["1", "2"] is
     * sent as "partitions=1%2C2".
     */
    public ApiResponse<String> pusIdScaleVPostWithHttpInfo(String id, List<String> partitions, String memory, String cpu, String timeout) throws ApiException {
        return c.call("POST", c.path("pus", id, "scale-v"), null, String.class,
                "partitions", partitions, "memory", memory, "cpu", cpu, "timeout", timeout);
    }

    /**
     * Uploads the file as the multipart part "file"; the answer (201) is the resource URL.
     */
    public ApiResponse<String> pusResourcesPutWithHttpInfo(File file) throws ApiException {
        // No query parameters are sent. A File body makes ApiClient send multipart form data
        // instead of JSON, and the URL text comes back unparsed unless it starts with a quote.
        return c.call("PUT", "/pus/resources", file, String.class);
    }

    public ApiResponse<List<UndeployedPuMetaData>> pusUndeployedGetWithHttpInfo() throws ApiException {
        return c.call("GET", "/pus/undeployed", null, ApiClient.listOf(UndeployedPuMetaData.class));
    }

    /**
     * The "undeployed" segment comes before the id, e.g. id "p" gives "/pus/undeployed/p".
     */
    public ApiResponse<String> pusUndeployedIdDeleteWithHttpInfo(String id) throws ApiException {
        return c.call("DELETE", c.path("pus", "undeployed", id), null, String.class);
    }
}
