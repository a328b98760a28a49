/*
 * Builds one or more container-creation requests for a host and submits them through the
 * asynchronous command machinery. validate rejects a non-positive count. createAsyncRequests then
 * yields count separate AsyncRequest objects. When executed, each one builds a
 * CreateContainerRequest from the option fields and posts it through ContainersApi. The request's
 * JVM arguments are assembled in a fixed order: system properties as -D pairs, then raw VM
 * options, then a jdwp agent string derived from --xdebug.
 */
package com.mileren.cli.commands.container;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.ContainersApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.CreateContainerRequest;
import com.mileren.rest.client.java.model.Request;
import com.mileren.start.SystemInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "create", header = "Create a new container")
public class ContainerCreateCommand extends AbstractAsynchronousCommand {

    @CommandLine.Option(names = "--memory", description = "Container's JVM max memory")
    String memory;

    @CommandLine.Option(names = "--zone", description = "Container's zone")
    String zone;

    /**
     * Defaults to one container. validate rejects zero and negative values.
     */
    @CommandLine.Option(names = "--count", description = "Number of containers to create")
    int count = 1;

    /**
     * Each --property key=value pair becomes a -Dkey=value JVM argument.
     */
    @CommandLine.Option(names = "--property", description = "Additional System properties")
    Map<String, String> properties;

    @CommandLine.Option(names = "--vm-option", description = "Additional JVM options")
    Collection<String> vmOptions;

    @CommandLine.Option(names = "--xdebug", description = "Remote debugging options", hidden = true)
    String xdebug;

    @CommandLine.Parameters(index = "0", description = "Host to create container on")
    String host;

    @Override
    protected void validate() throws CliCommandException {
        super.validate();
        // Runs after the parent's checks. With a count of 0, the loop in createAsyncRequests would
        // add nothing, so no request would be made.
        if (count < 1) {
            throw new CliCommandException("Invalid count " + count + ": must be positive");
        }
    }

    private CreateContainerRequest createContainerRequest() {
        CreateContainerRequest createContainerRequest = new CreateContainerRequest();
        // Only the exact string localhost is replaced. The resolved name from SystemInfo is
        // written back into the host field, so later requests in the same run reuse that value.
        if (host.equals("localhost")) {
            host = SystemInfo.singleton().network().getHost().getHostName();
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("'localhost' resolved to " + host);
        }
        createContainerRequest.setHost(host);
        createContainerRequest.setMemory(memory);
        createContainerRequest.setZone(zone);
        // Properties and VM options are both optional, and null means the option was not given.
        // Property entries are added in the map's iteration order.
        if (properties != null) {
            Set<Map.Entry<String, String>> entries = properties.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                createContainerRequest.addVmArgumentsItem("-D" + entry.getKey() + "=" + entry.getValue());
            }
        }
        if (vmOptions != null) {
            for (String vmOption : vmOptions) {
                createContainerRequest.addVmArgumentsItem(vmOption);
            }
        }
        if (xdebug != null) {
            createContainerRequest.addVmArgumentsItem(parseDebug(xdebug));
        }
        return createContainerRequest;
    }

    /**
     * Starts from the defaults transport=dt_socket, server=y and suspend=n in a LinkedHashMap.
     * Output therefore keeps insertion order, and user keys override defaults in place. A
     * comma-separated item without '=' is taken as the address. Example: "5005,suspend=y" gives
     * -agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=5005.
     */
    private static String parseDebug(String xdebug) {
        Map<String,String> options = new LinkedHashMap<>();
        options.put("transport","dt_socket" );
        options.put("server", "y");
        options.put("suspend", "n");
        for (String option : xdebug.split(",")) {
            String[] tokens = option.split("=");
            if (tokens.length == 1) {
                options.put("address", tokens[0]);
            } else {
                options.put(tokens[0], tokens[1]);
            }
        }
        // The prefix -agentlib:jdwp= comes before the first pair, the pairs are joined by commas,
        // and there is no suffix.
        StringJoiner sj = new StringJoiner(",", "-agentlib:jdwp=", "");
        options.forEach((key, value) -> sj.add(key + "=" + value));
        String result = sj.toString();
        // Echoes the built agent string to standard output.
        System.out.println("--xdebug parsed to [" + result + "]");
        return result;
    }

    @Override
    protected AbstractAsynchronousCommand.AsyncRequest createAsyncRequest() {
        throw new IllegalStateException(
                "Unreachable code - should be circumvented by createAsyncRequests");
    }

    @Override
    protected List<AbstractAsynchronousCommand.AsyncRequest> createAsyncRequests() {
        List<AbstractAsynchronousCommand.AsyncRequest> result = new ArrayList<>();
        // Makes one request per container to create. Each request builds its own payload only when
        // executed.
        for (int i = 0; i < count; i++) {
            result.add(new AsyncRequest());
        }
        return result;
    }

    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {
        protected AsyncRequest() {
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            // The payload is built here at execution time, not when the AsyncRequest is
            // constructed.
            return new ContainersApi().containersPostWithHttpInfo(createContainerRequest());
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            // The bracketed value comes from the tail of the request's status URL, through the
            // inherited getStatusUrlTail.
            return String.format("Container [%s] was successfully created at %s",
                    getStatusUrlTail(request), request.getCompletedAt());
        }
    }
}
