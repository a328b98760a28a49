/*
 * Lists the instances of one named processing unit via REST and prints one row per instance with
 * its instance, host and container IDs. While the rows are added, host and container IDs are
 * collected into sets. The summary table after it reports distinct host and container counts next
 * to the total instance count.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.model.ProcessingUnitInstance;

import java.util.HashSet;
import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "list-instances", header = "Lists the instances of the specified Service")
public class ProcessingUnitListInstancesCommand extends MileRenRestCommand {

    /**
     * Picocli binds the first positional argument here, and it is passed to the instances endpoint
     * as the unit identifier.
     */
    @CommandLine.Parameters(index = "0", description = "Name of Service to list instances")
    String name;

    private static final String[] headersList = {"Instance ID", "Host ID", "Container ID"};

    @Override
    protected void execute() throws Exception {

        List<ProcessingUnitInstance> responseData = executeRestApi(() -> new ProcessingUnitsApi().pusIdInstancesGetWithHttpInfo(name));

        Output output = new Output();
        output.addColumns(headersList);

        // Sets drop duplicates, so instances on hosts A, A and B give Hosts: 2 while Instances: 3.
        HashSet<String> uniqueHosts = new HashSet<String>();
        HashSet<String> uniqueContainers = new HashSet<String>();

        for (ProcessingUnitInstance processingUnitInstance : responseData) {
            output.addRow(processingUnitInstance.getId(),
                    processingUnitInstance.getHostId(),
                    processingUnitInstance.getContainerId());
            uniqueHosts.add(processingUnitInstance.getHostId());
            uniqueContainers.add(processingUnitInstance.getContainerId());
        }

        ConsoleOutput.newline();
        ConsoleOutput.println(output);
        Output sumOutput = new Output();
        sumOutput.addColumn("SUMMARY");
        sumOutput.addRow("Instances:", String.valueOf(responseData.size()))
                .addRow("Hosts:", String.valueOf(uniqueHosts.size()))
                .addRow("Containers:", String.valueOf(uniqueContainers.size()));
        ConsoleOutput.newline();
        ConsoleOutput.println(sumOutput);
    }
}
