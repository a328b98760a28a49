/*
 * Defines a "deploy" command that asks the Spaces REST API to create a Space with an optional
 * partition count, one backup per partition when --ha is set, an isolation flag and context
 * properties. validate rejects negative partitions and rejects --ha without partitions. The nested
 * request flattens the properties map into a single string and sends the POST. It then turns each
 * progress map into one message per instance, but only the first time that instance reports
 * SUCCESS.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.SpacesApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "deploy", header = "Define a Space (data grid) for deployment")
public class SpaceDeployCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters (index = "0", description = "Name of Space to deploy")
    protected String name;

    @CommandLine.Option(names = "--partitions", description = "Specify the number of partitions for the Space")
    protected int partitions;

    @CommandLine.Option(names = "--ha", description = "High availability (add one backup per partition)")
    protected boolean ha;

    @CommandLine.Option(names = "--requires-isolation", description = "Provision instances in a dedicated container, \n" +
            "Deprecation Note: Since 15.0 the service-limit was changed to 1, and the requires-isolation parameter is no longer required.")
    boolean requiresIsolation;

    @CommandLine.Option(names = {"-p", "--property"}, description = "Context properties (for example: -p k1=v1 -p k2=v2)")
    protected Map<String,String> contextProperties;


    @Override
    protected void validate() throws CliCommandException {
        super.validate();

        // For example, --ha alone leaves partitions at 0 and fails, --partitions=-2 fails, and
        // --partitions=2 --ha passes.
        if (partitions == 0){
            if (ha){
                throw CliCommandException.userError("Missing argument: '--partitions' when used in conjunction with '--ha' option");
            }
        } else if (partitions < 0){
            throw CliCommandException.userError("Illegal argument: '--partitions=" + partitions + "' must be positive");
        }
    }

    @Override
    protected AbstractAsynchronousCommand.AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {

        /**
         * Remembers instance keys already reported, so later progress updates don't print the same
         * instance twice. It lives as long as this request object.
         */
        private Set<String> deployedInstances = new HashSet<>();

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            String contextPropertiesString = "";
            if (contextProperties != null && !contextProperties.isEmpty()) {
                StringBuilder propertiesBuilder = new StringBuilder();
                contextProperties.forEach((key, value) -> {
                    propertiesBuilder.append(key).append("=").append(value).append(";");
                });
                // Drops the trailing semicolon, so {k1=v1, k2=v2} becomes k1=v1;k2=v2 in the map's
                // iteration order. A null or empty map sends an empty string.
                contextPropertiesString = propertiesBuilder.substring(0, propertiesBuilder.length() - 1);
            }

            return new SpacesApi().spacesPostWithHttpInfo(name, partitions, ha, requiresIsolation, contextPropertiesString);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            return String.format("Space [%s] was successfully deployed at %s", getStatusUrlTail(request), request.getCompletedAt());
        }

        @Override
        protected Collection<String> updateProgress(Map<String, String> progressResult) {
            Collection<String> result = new ArrayList<>();
            progressResult.forEach((key, value) -> {
                // Only the exact value SUCCESS counts. Null or other states are not recorded, so
                // such an instance can still be reported later once it succeeds.
                if (value != null && value.equals("SUCCESS")) {
                    if (!deployedInstances.contains(key)) {
                        result.add("Instance [" + key + "] successfully deployed");
                        deployedInstances.add(key);
                    }
                }
            });
            return result;
        }
    }


}
