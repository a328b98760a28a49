/*
 * Lists the hosts the manager reports as a table of name, address and containers, followed by a
 * summary table with the host and container counts. One loop over the REST result fills the table
 * rows and sums the containers. Both tables are printed only after that loop ends.
 */
package com.mileren.cli.commands.host;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.rest.client.java.api.HostsApi;
import com.mileren.rest.client.java.model.Host;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "list", header = "Lists all hosts")
public class HostListCommand extends MileRenRestCommand {

    private static final String[] headersList = new String[]{"Host Name", "Address", "Containers"};

    @Override
    protected void execute() throws Exception {
        List<Host> responseData = executeRestApi(() -> new HostsApi().hostsGetWithHttpInfo());

        Output output = new Output();
        output.addColumns(headersList);

        int totalContainers = 0;
        // For example, host "h1" with containers c1, c2 and c3 gives the rows (h1, address, c1),
        // ("", "", c2) and ("", "", c3), and adds 3 to the total.
        for (Host host : responseData) {
            final List<String> containers = host.getContainers();
            // The first container shares the host's row and the others go on continuation rows
            // with blank name and address cells. A host with no containers still gets one row.
            output.addRow(
                    host.getName(),
                    host.getAddress(),
                    containers.isEmpty() ? Output.EMPTY : containers.get(0));
            for (int i = 1; i < containers.size(); i++) {
                output.addRow(Output.EMPTY, Output.EMPTY, containers.get(i));
            }
            totalContainers += containers.size();
        }

        ConsoleOutput.newline();
        ConsoleOutput.println(output);

        // Summary:
        Output sumOutput = new Output();
        // Only one title is given, but the rows have two cells; Output sizes each column from
        // every line, so the counts still line up.
        sumOutput.addColumn("SUMMARY");
        sumOutput.addRow("Hosts:", String.valueOf(responseData.size()))
                .addRow("Containers:", String.valueOf(totalContainers));
        ConsoleOutput.newline();
        ConsoleOutput.println(sumOutput);
    }
}
