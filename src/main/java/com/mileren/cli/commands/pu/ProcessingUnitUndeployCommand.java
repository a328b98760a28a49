/*
 * Undeploys a named processing unit as an asynchronous request. The AsyncRequest passes the name,
 * the keep-file flag, and the optional drain mode and timeout strings to the delete endpoint. The
 * success message takes the unit identifier from the request's status URL via getStatusUrlTail and
 * adds the completion time.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.Request;

import picocli.CommandLine;

@CommandLine.Command(name = "undeploy", header = "Undeploys a Service from the MileRen cluster\n(for ServiceGrid and ElasticGrid)")
public class ProcessingUnitUndeployCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters(index = "0", description = "Name of Processing Unit to undeploy")
    String name;

    @CommandLine.Option(names = "--keep-file", description = "Do not delete the Service file (keep for future deployment)")
    boolean keepFile = false;

    /**
     * Passed on as a plain string; no check against the listed values happens in this class.
     */
    @CommandLine.Option(names = "--drain-mode", description = "specify the wanted drain behaviour on shutdown" +
            "\n\tNONE - no drain before undeploy" +
            "\n\tREQUIRED - undeploy only if drain succeeded in timeout" +
            "\n\tATTEMPT - undeploy even if drain didn't complete in timeout")
    String drainMode;

    /**
     * Also a plain string, null when the option is omitted.
     */
    @CommandLine.Option(names = "--drain-timeout", description = "specify the wanted timeout for the drain phase")
    String drainTimeout;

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
            // keepFile is false unless --keep-file is given, and it is sent in every call.
            return new ProcessingUnitsApi().pusIdDeleteWithHttpInfo(name, keepFile, drainMode, drainTimeout);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            // The unit shown in the message comes from the status URL rather than from the name
            // field.
            return String.format("Processing Unit [%s] was successfully undeployed at %s", getStatusUrlTail(request), request.getCompletedAt());
        }
    }

}
