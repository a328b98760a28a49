/*
 * Lists every instance of a named Space, one row each, then prints a summary. A single pass over
 * the REST result adds the row, counts primaries and backups by exact mode string, and collects
 * host and container IDs into sets. The sets' sizes give the distinct counts.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.rest.client.java.api.SpacesApi;
import com.mileren.rest.client.java.model.SpaceInstance;

import java.util.HashSet;
import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "list-instances", header = "Lists the instances of the specified Space")
public class SpaceListInstancesCommand extends MileRenRestCommand {

    /**
     * The space name is passed unchanged as the path ID of the instances request.
     */
    @CommandLine.Parameters(index = "0", description = "Name of Space to list instances")
    String name;

    private static final String[] headersList = {"Instance ID", "Mode", "Suspend Type", "Host ID", "Container ID"};

    @Override
    protected void execute() throws Exception {
        List<SpaceInstance> responseData = executeRestApi(() -> new SpacesApi().spacesIdInstancesGetWithHttpInfo(name));
        Output output = new Output();
        output.addColumns(headersList);
        int totalPrimaries = 0;
        int totalBackups = 0;
        HashSet<String> uniqueHosts = new HashSet<>();
        HashSet<String> uniqueContainers = new HashSet<>();
        for(SpaceInstance spaceInstance : responseData) {
            output.addRow(
                    spaceInstance.getId(),
                    spaceInstance.getMode(),
                    spaceInstance.getSuspendInfo().getSuspendType().name(),
                    spaceInstance.getHostId(),
                    spaceInstance.getContainerId()
            );
            // The match is exact and case-sensitive. An instance whose mode is neither "PRIMARY"
            // nor "BACKUP" is counted in Instances but in neither of these totals.
            totalPrimaries += spaceInstance.getMode().equals("PRIMARY") ? 1 : 0;
            totalBackups += spaceInstance.getMode().equals("BACKUP") ? 1 : 0;
            // Sets remove duplicates. Four instances spread over two hosts report Hosts: 2, even
            // though there are four rows.
            uniqueHosts.add(spaceInstance.getHostId());
            uniqueContainers.add(spaceInstance.getContainerId());
        }
        ConsoleOutput.newline();
        ConsoleOutput.println(output);

        Output sumOutput = new Output();
        sumOutput.addColumn("SUMMARY");
        sumOutput.addRow("Instances:", String.valueOf(responseData.size()))
                .addRow("Primaries:", String.valueOf(totalPrimaries))
                .addRow("Backups:", String.valueOf(totalBackups))
                .addRow("Hosts:", String.valueOf(uniqueHosts.size()))
                .addRow("Containers:", String.valueOf(uniqueContainers.size()));
        ConsoleOutput.newline();
        ConsoleOutput.println(sumOutput);
    }
}
