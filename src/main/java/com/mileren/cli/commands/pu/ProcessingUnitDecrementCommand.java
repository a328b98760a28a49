package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

/**
 * Removes exactly the instance given. The DELETE starts an asynchronous request, and the success
 * message is built from the completed Request.
 */
@CommandLine.Command(name = "decrement", header = "Remove one instance from the specified Processing Unit")
public class ProcessingUnitDecrementCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters(paramLabel = "<instance ID>", index = "0", description = "ID of the stateless Processing Unit instance to remove")
    String instanceId;

    private String puName;

    /**
     * The endpoint needs the Processing Unit name as well as the instance ID; the name is derived
     * from the instance ID, so an ID without the delimiter is reported before any request.
     */
    @Override
    protected void validate() throws CliCommandException {
        super.validate();
        this.puName = CliManagerUtils.retrievePuName(instanceId);
    }

    @Override
    protected AbstractAsynchronousCommand.AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {

        protected AsyncRequest() {
            super();
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            return new ProcessingUnitsApi().pusIdInstancesInstanceIdDeleteWithHttpInfo(puName, instanceId);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            return String.format("Processing Unit [%s] was successfully decreased by removing [%s] instance at %s",
                    puName, instanceId, request.getCompletedAt());
        }
    }
}
