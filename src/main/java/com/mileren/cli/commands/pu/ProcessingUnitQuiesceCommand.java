/*
 * Quiesces a named processing unit as an asynchronous request. The base
 * AbstractAsynchronousCommand obtains an AsyncRequest from createAsyncRequest. That request calls
 * the quiesce REST endpoint with the unit name and the optional description. The success message
 * is built from the completed Request, including its completion time and the token from its result
 * map.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import picocli.CommandLine;

@CommandLine.Command(name = "quiesce", header = "Quiesces (suspends) a Service for maintenance")
public class ProcessingUnitQuiesceCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters(index = "0", description = "Name of the running Service to quiesce")
    String name;

    @CommandLine.Option(names = "--description", description = "Reason for quiescing the Service (for auditing purposes)")
    String description;

    @Override
    protected AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    /**
     * An inner class, so executeRest and the message can read the outer command's name and
     * description fields that picocli filled.
     */
    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {

        protected AsyncRequest() {
            super();
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            return new ProcessingUnitsApi().pusIdQuiescePostWithHttpInfo(name, description);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            // The token is read from the result map of the completed request under the key token.
            return String.format("Processing Unit [%s] was successfully quiesced at %s with token [%s]", name, request.getCompletedAt(), request.getResult().get("token"));
        }
    }
}
