/*
 * Demotes one primary Space instance to backup through an asynchronous REST request and reports
 * progress as instances finish. validate first resolves the Space name from the instance ID. The
 * nested AsyncRequest then uses both to submit the demote call, build the final success message
 * and turn each progress snapshot into new console lines. The set of instances already reported
 * lives in the AsyncRequest, so it carries over between progress updates.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.cli.commands.utils.CliManagerUtils;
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

@CommandLine.Command(name = "demote-instance", header = "Demote a primary Space to backup")
public class SpaceDemoteCommand extends AbstractAsynchronousCommand {

    @CommandLine.Parameters(paramLabel = "<instance ID>", index ="0", description = "ID of Space instance to demote")
    String spaceInstanceId;

    /**
     * Optional; when omitted the field stays null and is passed as null to the demote call.
     */
    @CommandLine.Option(names = "--max-suspend-time", paramLabel = "<max Suspend Time>", description = "Maximum suspend time of space during demote,\ne.g 15s")
    String maxSuspendTime;

    private String spaceName;

    @Override
    protected void validate() throws CliCommandException {
        super.validate();
        // executeRest needs spaceName, so this lookup has to run during validation, before the
        // request is sent.
        spaceName = CliManagerUtils.retrieveSpaceName(spaceInstanceId);
    }

    @Override
    protected AsyncRequest createAsyncRequest() {
        return new AsyncRequest();
    }

    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {
        private Set<String> deployedInstances = new HashSet<>();

        protected AsyncRequest() {
            super();
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            return new SpacesApi().spacesIdInstancesInstanceIdDemotePostWithHttpInfo(spaceName, spaceInstanceId, maxSuspendTime);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            return String.format("Space instance [%s] was successfully demoted at %s", spaceInstanceId, request.getCompletedAt());
        }

        @Override
        protected Collection<String> updateProgress(Map<String, String> progressResult) {
            Collection<String> result = new ArrayList<>();
            // Reports each instance only the first time its value is SUCCESS and skips null
            // values. For example, a snapshot {a=SUCCESS, b=PENDING} yields a line for a, and a
            // later {a=SUCCESS, b=SUCCESS} yields a line only for b.
            progressResult.forEach((key, value) -> {
                if (value != null && value.equals("SUCCESS") && !deployedInstances.contains(key)) {
                    result.add("Instance [" + key + "] successfully demoted");
                    deployedInstances.add(key);
                }
            });

            return result;
        }
    }
}
