/*
 * Restarts one container, identified by its ID, through the REST containers API. It hands the
 * asynchronous-command base class an AsyncRequest whose executeRest posts the restart and whose
 * success message reports the completion time and resulting status.
 */
package com.mileren.cli.commands.container;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.ContainersApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import picocli.CommandLine;

@CommandLine.Command(name = "restart", header = "Restart the specified container")
public class ContainerRestartCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters(paramLabel = "<container ID>", index = "0", description = "Container to restart")
    String containerId;

    @Override
    protected AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    /**
     * Declared as an inner, non-static class so executeRest and the message can read the enclosing
     * command's containerId.
     */
    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {

        protected AsyncRequest() {
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            return new ContainersApi().containersIdRestartPostWithHttpInfo(containerId);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            // Both the completion time and the status come from the finished Request; the status
            // part is whatever getStatusUrlTail extracts from it.
            return String.format("Container [%s] was successfully restarted at %s and is now [%s]",
                    containerId, request.getCompletedAt(), ContainerRestartCommand.getStatusUrlTail(request));
        }
    }
}
