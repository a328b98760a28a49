/*
 * Defines a picocli "unquiesce" command that takes one positional Service name and sends an
 * unquiesce POST for it through the processing-units REST client. Its nested request object
 * supplies both the REST call and the success message, which reports the name and the request's
 * completion time.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import picocli.CommandLine;

@CommandLine.Command(name = "unquiesce", header = "Unquiesce a quiesced Service")
public class ProcessingUnitUnquiesceCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters (index = "0", description = "Name of the quiesced Service to unquiesce")
    String name;

    @Override
    protected AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            // The name is read from the enclosing command's field, so picocli must have filled it
            // before this call runs.
            return new ProcessingUnitsApi().pusIdUnquiescePostWithHttpInfo(name);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            return String.format("Processing Unit [%s] was successfully unquiesced at %s", name, request.getCompletedAt());
        }
    }
}
