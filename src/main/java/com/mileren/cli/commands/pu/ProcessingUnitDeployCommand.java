package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.cli.commands.space.SpaceDeployCommand;
import com.mileren.cli.commands.utils.HttpStatusCodes;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.ProcessingUnitDeploymentRequest;
import com.mileren.rest.client.java.model.Request;

import java.io.File;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

/**
 * Uploads the file (a folder is zipped first) and deploys it under the given name. The name,
 * partitions, ha and context properties, their validation and the progress of the instances are
 * those of space deploy.
 */
@CommandLine.Command(name = "deploy", header = "Deploy a Processing Unit on the MileRen cluster")
public class ProcessingUnitDeployCommand extends SpaceDeployCommand {

    @CommandLine.Parameters(index = "1", description = "Path to Processing Unit file or folder")
    File file;

    @CommandLine.Option(names = "--instances", description = "Specify the number of instances for a stateless Processing Unit")
    int instances;

    @CommandLine.Option(names = "--schema", description = "Cluster schema: ${COMPLETION-CANDIDATES}")
    ProcessingUnitUploadResourceCommand.Schema schema;

    /**
     * The URL of the uploaded resource, which the deployment request names.
     */
    private String resource;

    /**
     * Checks the options as space deploy does, then uploads the resource, so the deployment
     * request is built only when the upload succeeded.
     */
    @Override
    protected void validate() throws CliCommandException {
        super.validate();
        if (instances < 0) {
            throw CliCommandException.userError("Illegal argument: '--instances=" + instances + "' must be positive");
        }
        if (!file.exists()) {
            throw CliCommandException.userError("Invalid parameter: path to Processing Unit archive file points to non existing file: " + file.getPath());
        }

        File uploadFile = file.isDirectory() ? ProcessingUnitUploadResourceCommand.createTempZip(file) : file;
        try {
            resource = executeRestApi(() -> new ProcessingUnitsApi().pusResourcesPutWithHttpInfo(uploadFile), HttpStatusCodes.CODE_201);
        } finally {
            if (file != uploadFile) {
                ProcessingUnitUploadResourceCommand.deleteTempFile(uploadFile);
            }
        }
    }

    @Override
    protected AbstractAsynchronousCommand.AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    protected class AsyncRequest extends SpaceDeployCommand.AsyncRequest {

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            ProcessingUnitDeploymentRequest request = new ProcessingUnitDeploymentRequest();
            request.setName(name);
            request.setResource(resource);
            // Options not given are left out of the request, so the manager applies its defaults.
            if (schema != null) {
                request.setSchema(schema.name());
            }
            if (partitions != 0) {
                request.setPartitions(partitions);
                request.setBackupsPerPartition(ha ? 1 : 0);
            }
            if (instances != 0) {
                request.setInstances(instances);
            }
            request.setContextProperties(contextProperties);
            return new ProcessingUnitsApi().pusPostWithHttpInfo(request);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            return String.format("Processing Unit [%s] was successfully deployed at %s", getStatusUrlTail(request), request.getCompletedAt());
        }
    }
}
