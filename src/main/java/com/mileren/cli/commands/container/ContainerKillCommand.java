/*
 * Kills containers chosen either by id or by zone, never both in one run. validate requires
 * exactly one of the two selections. For zones, it replaces containerIds with the ids that
 * ContainerListCommand.getContainers returns for those zones. createAsyncRequests then makes one
 * delete request per id, so validate has to run first for the zone path to have any ids.
 */
package com.mileren.cli.commands.container;

import com.mileren.cli.commands.AbstractAsynchronousCommand;
import com.mileren.rest.client.java.api.ContainersApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.ProcessingUnitInstanceContainer;
import com.mileren.rest.client.java.model.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "kill", header = "Kill specified container(s)")
public class ContainerKillCommand extends AbstractAsynchronousCommand {

	/**
	 * Arity 0..* makes the ids optional, so --zones can be used alone. Being a Set, it holds each
	 * id only once.
	 */
	@CommandLine.Parameters(paramLabel = "<container ID>", arity = "0..*", description = "Container(s) to kill")
	Set<String> containerIds;

	/**
	 * Values are split on commas into a set, e.g. --zones a,b gives {a, b}.
	 */
	@CommandLine.Option(names = "--zones", split = ",", description = "Kill all containers in specified zone(s)")
	Set<String> zones;

	@Override
	protected void validate() throws CliCommandException {
        super.validate();
		// Null and empty count the same, so this fails when neither option was given.
		if (isNullOrEmpty(containerIds) && isNullOrEmpty(zones)) {
			throw new CliCommandException("No containers ids were provided");
		}
		
		if (!isNullOrEmpty(zones)){
			if (!isNullOrEmpty(containerIds)) {
				throw new CliCommandException("Cannot use --zones with containers ids parameters");
		    }
			
			// The zone lookup fills a new HashSet. If no containers match, the set stays empty and
			// createAsyncRequests loops zero times.
			containerIds = new HashSet<>();
			List<ProcessingUnitInstanceContainer> containers = ContainerListCommand.getContainers(zones);
			containers.forEach(c->containerIds.add(c.getId()));
			System.out.println("Killing " + containerIds.size() + " containers: " + containerIds);
		}
	}
	
    @Override
    protected AbstractAsynchronousCommand.AsyncRequest createAsyncRequest() {
        throw new IllegalStateException(
                "Unreachable code - should be circumvented by createAsyncRequests");
    }

    @Override
    protected List<AbstractAsynchronousCommand.AsyncRequest> createAsyncRequests() {
        List<AbstractAsynchronousCommand.AsyncRequest> result = new ArrayList<>();
        for (String containerId : containerIds) {
            result.add(new AsyncRequest(containerId));
        }
        return result;
    }
    
    protected class AsyncRequest extends AbstractAsynchronousCommand.AsyncRequest {
        private final String containerId;

        public AsyncRequest(String containerId) {
            this.containerId = containerId;
        }

        @Override
        public ApiResponse<String> executeRest() throws ApiException {
            return new ContainersApi().containersIdDeleteWithHttpInfo(containerId);
        }

        @Override
        protected String getSuccessfulResultMessage(Request request) {
            // The message uses the id held by this request rather than the status URL tail used by
            // the create command.
            return String.format("Container [%s] was killed at %s", containerId, request.getCompletedAt());
        }
    }

	/**
	 * Treats null, which picocli leaves in a collection field when the option is absent, the same
	 * as an empty collection.
	 */
	private static boolean isNullOrEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
