/*
 * Relocates one processing unit instance to another container as an asynchronous request; the
 * target container is optional. validate runs first and derives the unit name from the instance
 * ID. The AsyncRequest then sends the unit name, instance ID and optional target container to the
 * relocate endpoint. Its success message names the target only when one was given.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "relocate", header = "" +
        "Move a Service instance to a different container\n" +
        "(for Service Grid)" +
        "")
public class ProcessingUnitRelocateCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters(paramLabel = "<instance ID>", index = "0", description = "The ID of the Service instance to relocate")
    String instanceId;

    /**
     * arity 0..1 makes this positional optional; when it is absent the field stays null, is passed
     * as null to the REST call and is left out of the success message.
     */
    @CommandLine.Parameters(paramLabel = "<container ID>", index = "1", arity = "0..1", description = "The ID of the container to relocate to")
    String targetContainerId;

    /**
     * Filled by validate, so validate must run before executeRest; createAsyncRequest does not set
     * it.
     */
    private String puName;

    @Override
    protected void validate() throws CliCommandException {
        // Base validation runs first so its checks apply before the unit name is derived.
        super.validate();
        this.puName = CliManagerUtils.retrievePuName(instanceId);
    }

    @Override
    protected AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {

        protected AsyncRequest() {
            super();
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            return new ProcessingUnitsApi().pusIdInstancesInstanceIdRelocatePostWithHttpInfo(puName, instanceId, targetContainerId);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            // With target c1 the message ends in "relocated to [ c1]"; with no target it ends in
            // "relocated".
            return String.format("Processing Unit instance [%s] was successfully relocated%s", instanceId, targetContainerId == null ? "" : " to [ " + targetContainerId + "]");
        }
    }

}
