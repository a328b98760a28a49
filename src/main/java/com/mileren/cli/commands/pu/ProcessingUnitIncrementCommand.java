/*
 * Picocli subcommand that asks the server to add one instance to a named Processing Unit as an
 * asynchronous request. The base command gets the request object from createAsyncRequest. That
 * object runs the REST POST for the name argument and builds the success text from the finished
 * request.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import picocli.CommandLine;

@CommandLine.Command(name = "increment",  header = "Add one instance to the specified Processing Unit")
public class ProcessingUnitIncrementCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters(index = "0", description = "Name of the stateless Processing Unit to increment")
    String name;

    @Override
    protected AbstractAsynchronousCommand.AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    /**
     * This is an inner, non-static class, so executeRest and the message can read the outer
     * command's name field that picocli fills in.
     */
    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {

        protected AsyncRequest() {
            super();
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            return new ProcessingUnitsApi().pusIdInstancesPostWithHttpInfo(name);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            // The bracketed instance value is the tail of the completed request's status URL, and
            // the time is the request's completedAt field.
            return String.format("Processing Unit [%s] was successfully increased by adding [%s] instance at %s",
                    name, getStatusUrlTail(request), request.getCompletedAt());
        }
    }
}
