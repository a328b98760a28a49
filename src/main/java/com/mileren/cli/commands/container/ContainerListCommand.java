/*
 * Fetches every container through the REST containers endpoint, optionally keeps only those in any
 * of the requested zones, and prints them as a four-column table followed by a summary of
 * container and instance counts. getContainers is public and static so the fetch-and-filter step
 * can be reused outside execute; hasZone supplies its per-container predicate. execute lays out
 * one table row per processing unit instance, so a container with several instances spans several
 * rows with blank leading cells.
 */
package com.mileren.cli.commands.container;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.ContainersApi;
import com.mileren.rest.client.java.model.ProcessingUnitInstanceContainer;

import java.util.List;
import java.util.Set;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "list", header = "Lists all containers")
public class ContainerListCommand extends MileRenRestCommand {

    /**
     * Column order must match the argument order of every addRow call in execute.
     */
    private static final String[] headersList = new String[]{"Container ID", "PID", "Zones", "Processing Units Instances"};

    /**
     * Picocli splits a comma-separated value, so "--zones a,b" yields {a, b}; the field stays null
     * when the option is absent, which getContainers treats as no filtering.
     */
    @CommandLine.Option(names = "--zones", split = ",", description = "Show only containers from specified zone(s)")
    Set<String> zones;

    @Override
    protected void execute() throws Exception {
        List<ProcessingUnitInstanceContainer> responseData = getContainers(zones);

        Output output = new Output();
        output.addColumns(headersList);

        int totalInstances = 0;
        for (ProcessingUnitInstanceContainer container : responseData) {
            final List<String> instances = container.getInstances();
            // A container with no instances still gets one row, with the empty marker in the
            // instance column.
            final String firstInstanceId = instances.isEmpty() ? Output.EMPTY : instances.get(0);
            output.addRow(
                    container.getId(),
                    String.valueOf(container.getPid()),
                    CliManagerUtils.getZonesPresentation(container),
                    firstInstanceId);

            // Remaining instances go on continuation rows whose first three cells are blank; e.g.
            // instances [i1, i2, i3] give one full row holding i1, then two rows holding only i2
            // and i3.
            for (int i = 1; i < instances.size(); i++) {
                output.addRow(Output.EMPTY, Output.EMPTY, Output.EMPTY, instances.get(i));
            }
            // Sums list sizes, so the summary total can differ from the table's row count: a
            // container with no instances adds a row but zero instances.
            totalInstances += instances.size();
        }

        ConsoleOutput.newline();
        ConsoleOutput.println(output);

        // Summary:
        Output sumOutput = new Output();
        sumOutput.addColumn("SUMMARY");
        // addRow returns the Output, which allows the chained second row.
        sumOutput.addRow("Containers:", String.valueOf(responseData.size()))
                .addRow("Instances:", String.valueOf(totalInstances));
        ConsoleOutput.newline();
        ConsoleOutput.println(sumOutput);
    }

    /**
     * Removes non-matching entries in place from the list returned by executeRestApi; a null
     * filter returns everything, while an empty set removes every container because hasZone can
     * never match.
     */
    public static List<ProcessingUnitInstanceContainer> getContainers(Set<String> zonesFilter) throws CliCommandException {
        List<ProcessingUnitInstanceContainer> result = executeRestApi(() -> new ContainersApi().containersGetWithHttpInfo());
        if (zonesFilter != null) {
            result.removeIf(c -> !hasZone(c, zonesFilter));
        }
        return result;
    }

    /**
     * True when at least one of the container's zones is in the requested set; a container with no
     * zones never matches.
     */
    private static boolean hasZone(ProcessingUnitInstanceContainer container, Set<String> zones) {
        for (String zone : container.getZones()) {
            if (zones.contains(zone)) {
                return true;
            }
        }
        return false;
    }
}
