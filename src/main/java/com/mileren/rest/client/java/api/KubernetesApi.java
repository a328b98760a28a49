/*
 * Sends a PATCH to a named stateful set. gson writes the list of patch requests as one JSON array
 * in the body, and the answer is read as text.
 */
package com.mileren.rest.client.java.api;

import com.mileren.rest.client.java.invoker.ApiClient;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.invoker.Configuration;
import com.mileren.rest.client.java.model.PatchJsonRequest;

import java.util.List;

public class KubernetesApi {

    private final ApiClient c = Configuration.getDefaultApiClient();

    public ApiResponse<String> kubernetesStatefulsetsNamePatchWithHttpInfo(String name, List<PatchJsonRequest> body) throws ApiException {
        return c.call("PATCH", c.path("kubernetes", "statefulsets", name), body, String.class);
    }
}
